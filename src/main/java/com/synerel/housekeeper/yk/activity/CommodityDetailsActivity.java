/*
 * Loads one product by the "goodsid" extra and shows its name, price, description and picture;
 * tapping the picture opens it in DisplayOnePictureActivity. The BaseActivity hooks split the
 * work: initVariables reads the id, initViews binds the views and the click, and loadData posts
 * "goodsid" to the "getgoodsinfo" endpoint. A reply with result 0 fills goodsinfo and calls
 * setData. Result 97 calls HelpInfo.tosumbitData with the stored card number and password, and any
 * other result shows the server's "msg".
 */
package com.synerel.housekeeper.yk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.synerel.housekeeper.yk.BaseActivity;
import com.synerel.housekeeper.yk.R;
import com.synerel.housekeeper.yk.bean.URLData;
import com.synerel.housekeeper.yk.utils.HelpClass;
import com.synerel.housekeeper.yk.utils.HelpInfo;
import com.synerel.housekeeper.yk.utils.PreferencesUtils;
import com.synerel.housekeeper.yk.utils.ToastUtil;
import com.synerel.housekeeper.yk.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.yk.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.yk.utils.okhttp.RequestParams;
import com.synerel.housekeeper.yk.utils.okhttp.UrlConfigManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情，"goodsid" 指定商品；点击图片全屏显示
 */
public class CommodityDetailsActivity extends BaseActivity {
    private String goodsid;
    /**
     * Starts empty so that onClick can test for "pic" before any data has arrived.
     */
    private HashMap<String, String> goodsinfo = new HashMap<>();
    private ImageView image_goods;
    private TextView text_goodsname, text_goodsprice, text_goodsdes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_details);
        setTitleShow("商品详情");
    }

    @Override
    protected void initVariables() {
        super.initVariables();
        // Sent as the "goodsid" body parameter in loadData; it is null if the extra is absent.
        goodsid = getIntent().getStringExtra("goodsid");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        image_goods = findViewById(R.id.image_goods);
        text_goodsname = findViewById(R.id.text_goodsname);
        text_goodsprice = findViewById(R.id.text_goodsprice);
        text_goodsdes = findViewById(R.id.text_goodsdes);
        image_goods.setOnClickListener(this);
    }

    @Override
    protected void loadData() {
        super.loadData();
        URLData url = UrlConfigManager.getURLData(this, "getgoodsinfo");
        RequestParams params = new RequestParams();
        params.addBodyParameter("goodsid", goodsid);
        HttpUtilNew.send(this, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception e, String msg) {
                ToastUtil.showShort(CommodityDetailsActivity.this, "网络异常，请稍后尝试");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Result 0 replaces goodsinfo with the flat map of the "goodsinfo" object.
                    if (jsonObject.optInt("result") == 0) {
                        goodsinfo = HelpClass.getMap(jsonObject.getJSONObject("goodsinfo"));
                        setData();
                    } else if (jsonObject.optInt("result") == 97) {
                        String cardNo = PreferencesUtils.getString(CommodityDetailsActivity.this, "cardno", "");
                        String pwd = PreferencesUtils.getString(CommodityDetailsActivity.this, "cardpwd", "");
                        HelpInfo.tosumbitData(CommodityDetailsActivity.this, 2, cardNo, pwd);
                    } else {
                        ToastUtil.showShort(CommodityDetailsActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A malformed reply is only logged, and the screen keeps its previous content.
                    e.printStackTrace();
                }
            }
        });
    }

    private void setData() {
        text_goodsname.setText(goodsinfo.get("name"));
        // String concatenation turns a missing price into "￥null".
        text_goodsprice.setText("￥" + goodsinfo.get("price"));
        text_goodsdes.setText(goodsinfo.get("des"));
        // The same placeholder is shown while the image loads and when loading fails.
        Glide.with(this).load(goodsinfo.get("pic")).placeholder(R.mipmap.img_goodsdetails_log).error(R.mipmap.img_goodsdetails_log).into(image_goods);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The null check ignores taps that come before the data loads or on a product with no
        // picture.
        if (v.getId() == R.id.image_goods && goodsinfo.get("pic") != null) {
            Intent intent = new Intent(this, DisplayOnePictureActivity.class);
            intent.putExtra("url", goodsinfo.get("pic"));
            startActivity(intent);
        }
    }
}
