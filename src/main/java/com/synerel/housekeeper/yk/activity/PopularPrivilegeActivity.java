/*
 * Lists goods for the tag passed in the intent, titled either by a fixed label or by the first
 * row's name. loadData posts the tag to the getmore endpoint, parserData turns the reply's list
 * array into one string map per row, and setData sets the title and installs the list adapter.
 * initVariables has to read the tag before loadData sends it; without the extra the tag stays
 * null.
 */
package com.synerel.housekeeper.yk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.synerel.housekeeper.yk.BaseActivity;
import com.synerel.housekeeper.yk.R;
import com.synerel.housekeeper.yk.adapter.PopularPrivilegeAdapter;
import com.synerel.housekeeper.yk.bean.URLData;
import com.synerel.housekeeper.yk.utils.HelpClass;
import com.synerel.housekeeper.yk.utils.HelpInfo;
import com.synerel.housekeeper.yk.utils.PreferencesUtils;
import com.synerel.housekeeper.yk.utils.ToastUtil;
import com.synerel.housekeeper.yk.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.yk.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.yk.utils.okhttp.RequestParams;
import com.synerel.housekeeper.yk.utils.okhttp.UrlConfigManager;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopularPrivilegeActivity extends BaseActivity {
    /**
     * Tag from the intent. It selects the fixed title when it is "0" and is sent as the request's
     * tag parameter.
     */
    private String tag;
    private ListView listview_popularpri;
    /**
     * One string map per row of the reply's list array, replaced on each reply that parses.
     */
    private ArrayList<HashMap<String,String>> goodsdetailsInfo=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popular_privilege);
    }

    @Override
    protected void initVariables() {
        super.initVariables();
        if(getIntent().hasExtra("tag")){
            tag=getIntent().getStringExtra("tag");
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Only the list view is looked up here; the title is set later in setData.
        listview_popularpri= findViewById(R.id.listview_popularpri);
        }

    //***************************数据加载*******************************************//
    @Override
    protected void loadData() {
        super.loadData();
        // The result codes are handled as on the order screens: 0 is parsed, 97 hands the stored
        // card credentials to HelpInfo, and any other code shows the server's msg text.
        URLData url=UrlConfigManager.getURLData(this,"getmore");
        RequestParams params = new RequestParams();
        params.addBodyParameter("tag",tag);
        HttpUtilNew.send(this, url, params,new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception e, String msg) {
                ToastUtil.showShort(PopularPrivilegeActivity.this,"网络异常，请稍后尝试");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("result") == 0) {
                        parserData(response);
                    }else if(jsonObject.optInt("result") ==97){
                        String cardNo=PreferencesUtils.getString(PopularPrivilegeActivity.this,"cardno","");
                        String pwd=PreferencesUtils.getString(PopularPrivilegeActivity.this,"cardpwd","");
                        // The stored card number and password default to empty strings and are
                        // passed with the fixed argument 2; this screen does not reload
                        // afterwards.
                        HelpInfo.tosumbitData(PopularPrivilegeActivity.this,2,cardNo,pwd);
                    }else{
                        ToastUtil.showShort(PopularPrivilegeActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not a JSON object, or a failing reply without msg, ends with
                    // the network notice.
                    ToastUtil.showShort(PopularPrivilegeActivity.this,"网络异常，请稍后尝试");
                }
            }
        });
    }


    private void parserData(String response) {
        // An empty reply returns before parsing, leaving the list and the title untouched.
        if(TextUtils.isEmpty(response)){
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The row list is reset only after the reply parses as an object. A missing list array
            // then throws before setData, so the screen keeps its earlier contents.
            goodsdetailsInfo=new ArrayList<>();
            JSONArray jsonArray=jsonObject.getJSONArray("list");
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject1=jsonArray.getJSONObject(i);
                goodsdetailsInfo.add(HelpClass.getMap(jsonObject1));
            }

            setData();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //*********************************控件赋值&控件逻辑实现方法*****************************************//
    private void setData() {
        // Tag "0" gets a fixed title. Any other tag, including null, uses the name of the first
        // row, when there is one.
        if("0".equals(tag)){
            setTitleShow("特权列表");
        }else if(goodsdetailsInfo.size()>0){
            setTitleShow(goodsdetailsInfo.get(0).get("name"));
        }
        // The adapter is installed even for an empty list, so an empty result shows an empty list,
        // and the title changes only for tag "0".
        PopularPrivilegeAdapter adapter=new PopularPrivilegeAdapter(this,goodsdetailsInfo);
        listview_popularpri.setAdapter(adapter);
    }
}
