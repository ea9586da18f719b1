/*
 * Builds a privilege home page. When its view is created it sends two asynchronous requests: one
 * fetches the home data and one registers a stored push registration id. It then attaches click
 * listeners. A home response with result 0 fills four shared fields (goods, system messages,
 * bottom ad, top message), and setData binds them to a four-column grid, a marquee, an image and
 * two text views. onClick reads the same fields to build web page addresses, so a click before the
 * response arrives sees the initial empty maps. A result of 97 on either request resubmits the
 * saved card number and password.
 */
package com.synerel.housekeeper.yk.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.stx.xmarqueeview.XMarqueeView;
import com.synerel.housekeeper.yk.BaseFragment;
import com.synerel.housekeeper.yk.R;
import com.synerel.housekeeper.yk.activity.CommodityDetailsActivity;
import com.synerel.housekeeper.yk.activity.PopularPrivilegeActivity;
import com.synerel.housekeeper.yk.adapter.MarqueeViewAdapter;
import com.synerel.housekeeper.yk.adapter.MyRecyclerViewAdapter;
import com.synerel.housekeeper.yk.bean.ComplexItemEntity;
import com.synerel.housekeeper.yk.bean.URLData;
import com.synerel.housekeeper.yk.utils.HelpClass;
import com.synerel.housekeeper.yk.utils.HelpInfo;
import com.synerel.housekeeper.yk.utils.PreferencesUtils;
import com.synerel.housekeeper.yk.utils.ToastUtil;
import com.synerel.housekeeper.yk.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.yk.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.yk.utils.okhttp.RequestParams;
import com.synerel.housekeeper.yk.utils.okhttp.UrlConfigManager;
import com.synerel.housekeeper.yk.widgets.HtmlActivity_RightShow;
import com.synerel.housekeeper.yk.widgets.dialog.OneButtonAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivilegeFragment extends BaseFragment implements View.OnClickListener {
    private TextView text_usernums,text_saveprice,text_context;
    private LinearLayout li_customerservice;
    private RecyclerView recycleview_pri;
    private XMarqueeView marqueeView;
    private int curIndex;
    private ImageView image_bottomad;
    private Button button_click,button_customerservice;

    /**
     * One map per object in the "goods" array, in server order. The click listener treats the last
     * entry as the "all" tile. Each successful parse replaces the whole list.
     */
    private ArrayList<HashMap<String, String>> goodsInfo = new ArrayList<HashMap<String, String>>();
    private List<ComplexItemEntity> sysmsgInfo = new ArrayList<>();//公告
    /**
     * Filled from the "bottomad" object. setData reads its "pic" key and onClick reads its "link"
     * key.
     */
    private HashMap<String, String> bottomad = new HashMap<String, String>();
    /**
     * Filled from the "topmsg" object. setData reads "title" and "des", and the button_click
     * handler reads "link".
     */
    private HashMap<String, String> topmsg = new HashMap<String, String>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_privilege,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        text_usernums = view.findViewById(R.id.text_usernums);
        text_saveprice = view.findViewById(R.id.text_saveprice);
        text_context = view.findViewById(R.id.text_context);
        li_customerservice = view.findViewById(R.id.li_customerservice);
        recycleview_pri = view.findViewById(R.id.recycleview_pri);
        marqueeView = view.findViewById(R.id.marqueeView);
        image_bottomad = view.findViewById(R.id.image_bottomad);
        button_click = view.findViewById(R.id.button_click);
        button_customerservice = view.findViewById(R.id.button_customerservice);

        // Both requests return asynchronously in no fixed order, and initData runs before either
        // answers.
        loadData();
        loadData1();

        initData();
    }

    private void initData() {
        li_customerservice.setOnClickListener(this);
        image_bottomad.setOnClickListener(this);
        marqueeView.setOnClickListener(this);
        button_click.setOnClickListener(this);
        button_customerservice.setOnClickListener(this);
    }

    /**
     * 加载首页数据，有公告时弹窗提示。
     */
    private void loadData() {
        // The "index_gethome" key is resolved to request settings by UrlConfigManager, and the
        // request carries no body parameters.
        URLData urlData = UrlConfigManager.getURLData(getActivity(),"index_gethome");
        RequestParams params = new RequestParams();
        HttpUtilNew.send(getActivity(), urlData, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception exception, String msg) {
                ToastUtil.showShort(getActivity(), "网络异常，请稍后尝试");
            }

            @Override
            public void onResponse(String result) {
                // The answer can arrive after the main screen has closed; the page is gone then.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optInt yields 0 when "result" is missing, so a response without that key
                    // takes the success branch.
                    if(jsonObject.optInt("result") == 0) {
                        // parserData parses the same string again to fill the shared fields. It
                        // catches its own JSONException, so the user count below is still shown if
                        // a section fails.
                        parserData(result);
                        // getString throws if "usernums" is absent; the catch below then also
                        // skips the notice dialog.
                        String usernums = jsonObject.getString("usernums");
                        if(!TextUtils.isEmpty(usernums)){
                            // Html.fromHtml turns the font tag into a color span, so a count of
                            // 1200 appears in #d9ad82 inside the sentence.
                            String s1 = "此刻有<font color=\"#d9ad82\">"+usernums+"</font>位用户在使用优客管家享受购物优惠";
                            text_usernums.setText(Html.fromHtml(s1));
                        }
                        if(!TextUtils.isEmpty(jsonObject.getString("notice"))){
                            PromptDialog(jsonObject.getString("notice"));
                        }
                    } else if (jsonObject.optInt("result") == 97) {// 用保存的卡号密码重新提交
                        // Both values default to empty strings when nothing is saved, and 2 is
                        // passed as the second argument unchanged.
                        String cardNo = PreferencesUtils.getString(getActivity(), "cardno", "");
                        String cardPwd = PreferencesUtils.getString(getActivity(), "cardpwd", "");
                        HelpInfo.tosumbitData(getActivity(), 2, cardNo, cardPwd);
                    } else {
                        // Any other code shows the server's "msg"; if that key is missing, the
                        // exception is only logged.
                        ToastUtil.showShort(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void parserData(String result) {
        // An empty or null result leaves all four fields as they were.
        if(!TextUtils.isEmpty(result)){
            try {
                JSONObject jsonObject = new JSONObject(result);
                //goods
                goodsInfo = new ArrayList<HashMap<String, String>>();
                JSONArray jsonArray = jsonObject.getJSONArray("goods");
                for(int i=0;i<jsonArray.length();i++){
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    goodsInfo.add(HelpClass.getMap(jsonObject1));
                }

                //sysmsg
                JsonArray jArray=new JsonParser().parse(result).getAsJsonObject().getAsJsonArray("sysmsg");
                Gson gson = new Gson();
                sysmsgInfo = new ArrayList<>();
                for(JsonElement obj:jArray){
                    ComplexItemEntity cInfo= gson.fromJson(obj, new TypeToken<ComplexItemEntity>(){}.getType());
                    sysmsgInfo.add(cInfo);
                }

                //bottomad
                bottomad = new HashMap<String, String>();
                JSONObject jsonObject2 = jsonObject.getJSONObject("bottomad");
                bottomad = HelpClass.getMap(jsonObject2);

                //topmsg
                topmsg = new HashMap<String, String>();
                JSONObject jsonObject3 = jsonObject.getJSONObject("topmsg");
                topmsg = HelpClass.getMap(jsonObject3);

                setData();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void setData() {
        // A new layout manager and adapter are created on every call, with four cells per row.
        recycleview_pri.setLayoutManager(new GridLayoutManager(getActivity(),4));
        MyRecyclerViewAdapter goodsAdapter = new MyRecyclerViewAdapter(getActivity(),goodsInfo);
        recycleview_pri.setAdapter(goodsAdapter);
        goodsAdapter.setOnItemClickListener(new MyRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // With 8 goods, position 7 opens the full list with tag "0", and positions 0 to 6
                // open a single item.
                if(position == goodsInfo.size()-1){//全部
                    Intent intent = new Intent(getActivity(),PopularPrivilegeActivity.class);
                    intent.putExtra("tag","0");
                    startActivity(intent);
                }else{//单个
                    // An item with no appurl opens the native detail page by goodsid; otherwise
                    // its web page is opened.
                    if(TextUtils.isEmpty(goodsInfo.get(position).get("appurl"))){
                        Intent intent=new Intent(getContext(),CommodityDetailsActivity.class);
                        intent.putExtra("goodsid",goodsInfo.get(position).get("goodsid"));
                        startActivity(intent);
                    }else{
                        Intent intent=new Intent(getActivity(),HtmlActivity_RightShow.class);
                        String ssid = PreferencesUtils.getString(getActivity(), "ssid");
                        // The saved ssid is appended as a query parameter, so appurl P and ssid S
                        // give P?ssid=S.
                        intent.putExtra("webUrl",goodsInfo.get(position).get("appurl")+"?ssid="+ssid);
                        intent.putExtra("title","");
                        startActivity(intent);
                    }
                }
            }
        });
        // The marquee adapter is set only for a non-empty list, so an empty sysmsg array leaves
        // the marquee unchanged.
        if(sysmsgInfo.size() > 0){
            MarqueeViewAdapter adapter = new MarqueeViewAdapter(getActivity(),sysmsgInfo);
            marqueeView.setAdapter(adapter);
        }
        if(bottomad.size() > 0){
            // Activity.isDestroyed needs API 17, hence the TargetApi annotation. The check keeps
            // Glide from starting a load bound to an activity that is already destroyed.
            if(!getActivity().isDestroyed()){//如果成立,图片就不加载
                Glide.with(getActivity())//上下文 --> 因为Glide管理的是图片加载周期 --> 与Activity Or Fragment 绑定
                        .load(bottomad.get("pic"))// 图片Url
                        .placeholder(R.mipmap.img_goodsdetails_log) // 加载中显示的图片
                        .error(R.mipmap.img_goodsdetails_log) // 加载失败显示的图片
                        .into(image_bottomad);// 填充View
            }
        }
        // An empty topmsg map leaves both text views with their layout text.
        if(topmsg.size() > 0){
            text_saveprice.setText(topmsg.get("title"));
            text_context.setText(topmsg.get("des"));
        }
    }

    @Override
    public void onClick(View v) {
        // The ssid is read on every click, before the branch, even though the first case does not
        // use it.
        String ssid = PreferencesUtils.getString(getActivity(), "ssid");
        switch (v.getId()) {
            // A click on the customer service row has no action.
            case R.id.li_customerservice:
                break;
            case R.id.marqueeView://系统消息
                Intent intent3=new Intent(getActivity(),HtmlActivity_RightShow.class);
                // Opens the system message list page with the current ssid attached.
                intent3.putExtra("webUrl","https://app.example/web/msglist?ssid="+ssid);
                intent3.putExtra("title","");
                startActivity(intent3);
                break;
            case R.id.image_bottomad:
                Intent intent=new Intent(getActivity(),HtmlActivity_RightShow.class);
                // Joins the bottom ad link and the ssid the same way as the goods web pages.
                intent.putExtra("webUrl",bottomad.get("link")+"?ssid="+ssid);
                intent.putExtra("title","");
                startActivity(intent);
                break;
            case R.id.button_click:
                Intent intent1=new Intent(getActivity(),HtmlActivity_RightShow.class);
                // The top message link is used as given, with no ssid appended.
                intent1.putExtra("webUrl",topmsg.get("link"));
                intent1.putExtra("title","");
                startActivity(intent1);
                break;
            case R.id.button_customerservice:
                Intent intent2=new Intent(getActivity(),HtmlActivity_RightShow.class);
                // Opens the service page with the current ssid attached.
                intent2.putExtra("webUrl","https://app.example/test/service"+"?ssid="+ssid);
                intent2.putExtra("title","");
                startActivity(intent2);
                break;
        }
    }
    /**
     * 向服务器提交推送注册id
     */
    private void loadData1() {
        URLData urlData = UrlConfigManager.getURLData(getActivity(),"imreg");
        RequestParams params = new RequestParams();
        // The registration id is sent as "imid" only when one is stored; otherwise the request has
        // no body parameters.
        String registrationID = PreferencesUtils.getString(getActivity(), "registrationID");
        if(!TextUtils.isEmpty(registrationID)){
            params.addBodyParameter("imid", registrationID);
        }
        HttpUtilNew.send(getActivity(), urlData, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception exception, String msg) {
                ToastUtil.showShort(getActivity(), "网络异常，请稍后尝试");
            }

            @Override
            public void onResponse(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Success needs no further action; only code 97 and other errors are handled.
                    if(jsonObject.optInt("result") == 0) {
                    } else if (jsonObject.optInt("result") == 97) {// 用保存的卡号密码重新提交
                        String cardNo = PreferencesUtils.getString(getActivity(), "cardno", "");
                        String cardPwd = PreferencesUtils.getString(getActivity(), "cardpwd", "");
                        HelpInfo.tosumbitData(getActivity(), 2, cardNo, cardPwd);
                    } else {
                        ToastUtil.showShort(getActivity(), jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }







    /**
     * Shows a one-button dialog titled "公告" with the notice text; the button listener adds no
     * action of its own.
     */
    private void PromptDialog(String str) {
        OneButtonAlertDialog dialog = new OneButtonAlertDialog(getActivity()).builder();
        dialog.setContent("公告",str, "我知道了");
        dialog.setPositiveButton(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        dialog.show();
    }
}
