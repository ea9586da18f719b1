/*
 * Shows one order fetched by its order number and lets the user submit it, cancel it, or open
 * coupon and customer-service web pages. initVariables takes the order number from the intent.
 * loadData posts it to the getorderinfo endpoint, parserData turns the reply into a field map plus
 * a goods list, and initData fills the views from them. For an order whose order_status is 0 or 1
 * and is still valid, two countdown timers drive the status text and the submit button until
 * onDestroy cancels them. onClick reads the same map to decide what a tap does, and a successful
 * cancel posts an EventBus message before the screen closes.
 */
package com.synerel.housekeeper.yk.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerel.housekeeper.yk.BaseActivity;
import com.synerel.housekeeper.yk.MyApplication;
import com.synerel.housekeeper.yk.R;
import com.synerel.housekeeper.yk.adapter.OrderRecyclerViewAdapter;
import com.synerel.housekeeper.yk.bean.MessageEvent;
import com.synerel.housekeeper.yk.bean.URLData;
import com.synerel.housekeeper.yk.utils.HelpClass;
import com.synerel.housekeeper.yk.utils.HelpInfo;
import com.synerel.housekeeper.yk.utils.MyCountDownTimer;
import com.synerel.housekeeper.yk.utils.PreferencesUtils;
import com.synerel.housekeeper.yk.utils.ToastUtil;
import com.synerel.housekeeper.yk.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.yk.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.yk.utils.okhttp.RequestParams;
import com.synerel.housekeeper.yk.utils.okhttp.UrlConfigManager;
import com.synerel.housekeeper.yk.widgets.HtmlActivity_RightShow;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivity {
    /**
     * Order number from the intent extra. It is sent with both the load and the cancel request and
     * shown in the order-number row, and it stays null when the extra is absent.
     */
    private String orderno;
    /**
     * Flat string map of the reply's orderinfo object. It is empty until parserData runs, so
     * initData and onClick find no keys before the reply arrives.
     */
    private HashMap<String,String> orderinfo=new HashMap<>();
    /**
     * One string map per entry of orderinfo's goodslist array, kept in reply order and handed to
     * the order list adapter.
     */
    private ArrayList<HashMap<String,String>> goodslist=new ArrayList<>();

    private RecyclerView recycleview_order;
    private TextView
            order_status_name,
            order_status_context,
            text_nameANDphone,
            text_address,
            text_Remarkscontents,
            tv_Ordernumber,
            tv_Ordertime,
            tv_Paymentmethod,
            tv_goodsmoney,
            tv_money,
            tv_customerservice,
            textview_order2,
            textview_order3,
            button_orderdetails;
    private LinearLayout li_payment;
    /**
     * Both timers are created only when initData sees a status of 0 or 1 with effect_status other
     * than "0"; in every other case they stay null.
     */
    private MyCountDownTimer myCountDownTimer1;
    private MyCountDownTimer myCountDownTimer2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with the application here and removed again in onDestroy.
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_order_details);
        setTitleShow("订单详情");
    }

    @Override
    protected void initVariables() {
        super.initVariables();
        if(getIntent().hasExtra("orderno")){
            orderno=getIntent().getStringExtra("orderno");
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        recycleview_order= findViewById(R.id.recycleview_order);
        recycleview_order.setNestedScrollingEnabled(false);
        order_status_name= findViewById(R.id.order_status_name);
        order_status_context= findViewById(R.id.order_status_context);
        text_nameANDphone= findViewById(R.id.text_nameANDphone);
        text_address= findViewById(R.id.text_address);
        text_Remarkscontents= findViewById(R.id.text_Remarkscontents);
        tv_Ordernumber= findViewById(R.id.tv_Ordernumber);
        tv_Ordertime= findViewById(R.id.tv_Ordertime);
        tv_Paymentmethod= findViewById(R.id.tv_Paymentmethod);
        tv_goodsmoney= findViewById(R.id.tv_goodsmoney);
        tv_money= findViewById(R.id.tv_money);
        tv_customerservice= findViewById(R.id.tv_customerservice);
        li_payment= findViewById(R.id.li_payment);
        textview_order2= findViewById(R.id.textview_order2);
        textview_order3= findViewById(R.id.textview_order3);
        button_orderdetails= findViewById(R.id.button_orderdetails);

        // All four listeners route to onClick below, which switches on the view id.
        tv_customerservice.setOnClickListener(this);
        textview_order3.setOnClickListener(this);
        button_orderdetails.setOnClickListener(this);
        order_status_context.setOnClickListener(this);
    }

    //***************************数据加载*******************************************//
    @Override
    protected void loadData() {
        super.loadData();
        // The reply is handled by its result code: 0 is parsed, 97 hands the stored card
        // credentials to HelpInfo, and any other code shows the server's msg text.
        URLData url=UrlConfigManager.getURLData(this,"getorderinfo");
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderno",orderno);
        HttpUtilNew.send(this, url, params,new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception e, String msg) {
                ToastUtil.showShort(OrderDetailsActivity.this,"网络异常，请稍后尝试");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("result") == 0) {
                        parserData(response);
                    }else if(jsonObject.optInt("result") ==97){
                        // The stored card number and password default to empty strings and are
                        // passed on with the fixed argument 2. This screen does not repeat the
                        // load itself.
                        String cardNo=PreferencesUtils.getString(OrderDetailsActivity.this,"cardno","");
                        String pwd=PreferencesUtils.getString(OrderDetailsActivity.this,"cardpwd","");
                        HelpInfo.tosumbitData(OrderDetailsActivity.this,2,cardNo,pwd);
                    }else{
                        // getString throws when "msg" is absent; the catch below then shows the
                        // network notice.
                        ToastUtil.showShort(OrderDetailsActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A reply that is not a JSON object also ends here, so the user sees the same
                    // network notice as for a failed request.
                    ToastUtil.showShort(OrderDetailsActivity.this,"网络异常，请稍后尝试");
                }
            }
        });
    }

    private void parserData(String response) {
        try {
            // Both fields are cleared before parsing. If a key is missing partway, the
            // JSONException skips initData and the old views stay as they were.
            orderinfo=new HashMap<>();
            goodslist=new ArrayList<>();
            JSONObject jsonObject = new JSONObject(response);
            JSONObject jsonObject2=jsonObject.getJSONObject("orderinfo");
            orderinfo= HelpClass.getMap(jsonObject2);
            // getJSONArray throws when goodslist is absent, so an order without that array is
            // never shown.
            JSONArray jsonArray=jsonObject2.getJSONArray("goodslist");
            for(int i=0;i<jsonArray.length();i++){
                JSONObject jsonObject1=jsonArray.getJSONObject(i);
                goodslist.add(HelpClass.getMap(jsonObject1));
            }

            initData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //*********************************控件赋值&控件逻辑实现方法*****************************************//
    private void initData() {
        // This line runs even when the map is empty. HashMap.get returns null for a missing key,
        // and concatenation prints it as the text null, giving "null null".
        order_status_name.setText(orderinfo.get("order_status_name")+" "+orderinfo.get("goods_status_name"));
        // The order number comes from the intent, not the reply, and the payment method is fixed
        // text.
        tv_Ordernumber.setText(Html.fromHtml("订单编号: <font color=\"#969699\">"+orderno+"</font>"));
        tv_Paymentmethod.setText(Html.fromHtml("支付方式: <font color=\"#969699\">微信支付</font>"));
        // The rest of the order fields need a filled map. On an empty map only the status title,
        // order number and payment method rows are set.
        if(orderinfo.size()>0){
            text_nameANDphone.setText(orderinfo.get("linkman")+"  "+orderinfo.get("linktel"));
            text_address.setText(orderinfo.get("linkadd"));
            tv_Ordertime.setText(Html.fromHtml("下单时间:<font color=\"#969699\">" +orderinfo.get("order_time")+"</font>"));
            tv_goodsmoney.setText("￥"+orderinfo.get("goodsmoney"));
            textview_order2.setText("￥"+orderinfo.get("ordermoney"));

            String status=orderinfo.get("order_status");
            // Statuses "0" and "1" share the branch that shows the total and the payment row.
            // Every other value, null included, takes the second branch.
            if("0".equals(status)||"1".equals(status)){
                order_status_name.setTextColor(getResources().getColor(R.color.text2));
                Drawable drawable_na = getResources().getDrawable(R.mipmap.icon_paymentfail);
                // setCompoundDrawables draws the drawable at its own bounds, so they must be set
                // first; here they are 52 by 52 pixels.
                drawable_na.setBounds(0, 0, 52, 52);
                order_status_name.setCompoundDrawables(drawable_na, null, null, null);
                order_status_context.setTextColor(getResources().getColor(R.color.text2));

                tv_money.setText(Html.fromHtml("合计: <font color=\"#d9ad82\">￥"+orderinfo.get("ordermoney")+"</font>"));
                li_payment.setVisibility(View.VISIBLE);
                // effect_status "0" replaces the title with fixed text, hides the countdown text
                // and the button, and creates no timer.
                if("0".equals(orderinfo.get("effect_status"))){
                    order_status_name.setText("已失效");
                    order_status_context.setVisibility(View.GONE);
                    button_orderdetails.setVisibility(View.GONE);
                }else {
                    // leftsec is multiplied by 1000 before it reaches the timers, so 90 becomes
                    // 90000, with 1000 as the second argument. Both timers get the same values;
                    // one is bound to the status text and the other to the button.
                    long leftsec = Long.valueOf(orderinfo.get("leftsec"));
                    myCountDownTimer1 = new MyCountDownTimer(leftsec*1000, 1000, 1, order_status_context);
                    myCountDownTimer2 = new MyCountDownTimer(leftsec*1000, 1000, 1, button_orderdetails);
                    myCountDownTimer1.start();
                    myCountDownTimer2.start();
                }
            }else {
                order_status_name.setTextColor(getResources().getColor(R.color.title_bg));
                Drawable drawable_na = getResources().getDrawable(R.mipmap.icon_paymentsuccess);
                drawable_na.setBounds(0, 0, 68, 48);
                order_status_name.setCompoundDrawables(drawable_na, null, null, null);
                // Only this branch labels the status text as the coupon entry, which matches the
                // status test in onClick.
                order_status_context.setText("优惠券");
                order_status_context.setTextColor(getResources().getColor(R.color.text3));
                // This branch shows paymoney, while the status 0 or 1 branch shows ordermoney.
                tv_money.setText(Html.fromHtml("实付款: <font color=\"#d9ad82\">￥"+orderinfo.get("paymoney")+"</font>"));
                li_payment.setVisibility(View.GONE);
            }
            // A missing or empty bk value hides the remark view.
            if(TextUtils.isEmpty(orderinfo.get("bk"))){
                text_Remarkscontents.setVisibility(View.GONE);
            }else{
                text_Remarkscontents.setText(orderinfo.get("bk"));
            }
        }
        // With no goods no adapter is set, so the list stays empty.
        if(goodslist.size()>0){
            OrderRecyclerViewAdapter orderRecyclerViewAdapter=new OrderRecyclerViewAdapter(this,goodslist);
            LinearLayoutManager layoutManager=new LinearLayoutManager(this);
            recycleview_order.setLayoutManager(layoutManager);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recycleview_order.setAdapter(orderRecyclerViewAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.button_orderdetails:
                //订单提交
                HelpInfo.toSubmitOrder(this,orderno);
                break;
            case R.id.textview_order3:
                CancelorderLoad();
                break;
            case R.id.order_status_context:
                // Repeats initData's status test. Only taps on the coupon label open the page; for
                // status 0 or 1 the same view shows the countdown and the tap is ignored.
                String status=orderinfo.get("order_status");
                if(!"0".equals(status)&&!"1".equals(status)){
                    //优惠券
                    Intent intent = new Intent(this, HtmlActivity_RightShow.class);
                    // The page address carries the stored ssid preference and the order number as
                    // query values. The title extra is empty.
                    intent.putExtra("webUrl", "https://api.example/t/c?ssid=" + PreferencesUtils.getString(this, "ssid") + "&i=" + orderno);
                    intent.putExtra("title","");
                    startActivity(intent);
                }
                break;
            case R.id.tv_customerservice:
                //用户服务
                Intent intent = new Intent(this, HtmlActivity_RightShow.class);
                // Same page launch as the coupon case, with the order number sent under the
                // orderno key.
                intent.putExtra("webUrl", "https://api.example/test/service?ssid=" + PreferencesUtils.getString(this, "ssid") + "&orderno=" + orderno);
                intent.putExtra("title","");
                startActivity(intent);
                break;
        }
    }

    /**
     * 订单取消
     */
    public void CancelorderLoad(){
        // Same request shape and result handling as loadData, sent to the cancel_order endpoint.
        URLData url=UrlConfigManager.getURLData(this,"cancel_order");
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderno",orderno);
        HttpUtilNew.send(this, url, params,new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception e, String msg) {
                ToastUtil.showShort(OrderDetailsActivity.this,"网络异常，请稍后尝试");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("result") == 0) {
                        //取消成功后更新
                        EventBus.getDefault().post(new MessageEvent(11));
                        ToastUtil.showShort(OrderDetailsActivity.this,jsonObject.getString("msg"));
                        finish();
                    }else if(jsonObject.optInt("result") ==97){
                        String cardNo=PreferencesUtils.getString(OrderDetailsActivity.this,"cardno","");
                        String pwd=PreferencesUtils.getString(OrderDetailsActivity.this,"cardpwd","");
                        HelpInfo.tosumbitData(OrderDetailsActivity.this,2,cardNo,pwd);
                    }else{
                        ToastUtil.showShort(OrderDetailsActivity.this,jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // Unlike loadData, a parse error here only prints the stack trace and shows no
                    // notice.
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null checks cover orders whose status never started the timers.
        if(myCountDownTimer1!=null){
            myCountDownTimer1.cancel();
        }
        if(myCountDownTimer2!=null){
            myCountDownTimer2.cancel();
        }
        MyApplication.getInstance().removeActivity(this);
    }

}
