/*
 * Lists the user's delivery addresses fetched from the "getaddress" endpoint. It opens
 * NewReceiptaddressActivity in one of two ways: blank from the add button, or with a tapped
 * address passed as a SerializableMap under "modifyaddress". Each reply row becomes a map with two
 * derived keys, "fulladdress" and "defaultmark", which a SimpleAdapter binds into item_address.
 * The activity stays subscribed to EventBus from onCreate to onDestroy and reloads the list
 * whenever a MessageEvent of type 4 arrives.
 */
package com.synerel.housekeeper.yk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.synerel.housekeeper.yk.BaseActivity;
import com.synerel.housekeeper.yk.R;
import com.synerel.housekeeper.yk.bean.MessageEvent;
import com.synerel.housekeeper.yk.bean.URLData;
import com.synerel.housekeeper.yk.utils.HelpClass;
import com.synerel.housekeeper.yk.utils.HelpInfo;
import com.synerel.housekeeper.yk.utils.PreferencesUtils;
import com.synerel.housekeeper.yk.utils.SerializableMap;
import com.synerel.housekeeper.yk.utils.ToastUtil;
import com.synerel.housekeeper.yk.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.yk.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.yk.utils.okhttp.RequestParams;
import com.synerel.housekeeper.yk.utils.okhttp.UrlConfigManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址列表：点击修改，按钮新建
 */
public class ReceiptaddressActivity extends BaseActivity {
    private ListView listview_address;
    /**
     * Replaced by a new list on each load; the item click reads whichever list is current.
     */
    private ArrayList<HashMap<String, String>> addressList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy, so events stop reaching this instance once it is
        // destroyed.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_receiptaddress);
        setTitleShow("收货地址");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        listview_address = findViewById(R.id.listview_address);
        findViewById(R.id.button_addaddress).setOnClickListener(this);
        listview_address.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ReceiptaddressActivity.this, NewReceiptaddressActivity.class);
                // position indexes addressList, which is the same list the current adapter was
                // built from.
                intent.putExtra("modifyaddress", new SerializableMap(addressList.get(position)));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.button_addaddress) {
            startActivity(new Intent(this, NewReceiptaddressActivity.class));
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        URLData url = UrlConfigManager.getURLData(this, "getaddress");
        HttpUtilNew.send(this, url, new RequestParams(), new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception e, String msg) {
                ToastUtil.showShort(ReceiptaddressActivity.this, "网络异常，请稍后尝试");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Result 0 carries the addresses in the "list" array.
                    if (jsonObject.optInt("result") == 0) {
                        parserData(jsonObject.getJSONArray("list"));
                    } else if (jsonObject.optInt("result") == 97) {
                        String cardNo = PreferencesUtils.getString(ReceiptaddressActivity.this, "cardno", "");
                        String pwd = PreferencesUtils.getString(ReceiptaddressActivity.this, "cardpwd", "");
                        HelpInfo.tosumbitData(ReceiptaddressActivity.this, 2, cardNo, pwd);
                    } else {
                        ToastUtil.showShort(ReceiptaddressActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void parserData(JSONArray jsonArray) throws JSONException {
        // A new list, rather than clearing the old one, leaves the previous adapter's data
        // unchanged until the new adapter replaces it.
        addressList = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            HashMap<String, String> map = HelpClass.getMap(jsonArray.getJSONObject(i));
            // Joins the four parts with no separator. For example, "A"+"B"+"C"+"Rd 1" gives "ABCRd
            // 1", and a missing part appears as "null".
            map.put("fulladdress", map.get("province") + map.get("city") + map.get("area") + map.get("address"));
            // Only the exact string "1" marks the default; any other value, or a missing key,
            // gives an empty label.
            map.put("defaultmark", "1".equals(map.get("is_default")) ? "默认" : "");
            addressList.add(map);
        }
        // The four keys map in order onto the four text views of item_address.
        listview_address.setAdapter(new SimpleAdapter(this, addressList, R.layout.item_address,
                new String[]{"linkman", "tel", "fulladdress", "defaultmark"},
                new int[]{R.id.text_linkman, R.id.text_tel, R.id.text_fulladdress, R.id.text_default}));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageEvent messageEvent) {
        // Events of any other type are ignored.
        if (4 == messageEvent.getType()) {
            loadData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
