/*
 * Hosts the order list as four swipeable tabs, each page a separate fragment, and can open on a
 * chosen tab. actionStart puts the tab index into the intent, initVariables reads it into mtype,
 * and initViews builds the pager and then selects that tab. This means initVariables has to run
 * before initViews.
 */
package com.synerel.housekeeper.yk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.synerel.housekeeper.yk.BaseActivity;
import com.synerel.housekeeper.yk.MyApplication;
import com.synerel.housekeeper.yk.R;
import com.synerel.housekeeper.yk.adapter.TabAdapter;
import com.synerel.housekeeper.yk.fragment.AllOrderListFragment;
import com.synerel.housekeeper.yk.fragment.CompleteOrderFragment;
import com.synerel.housekeeper.yk.fragment.DelivergoodsOrderFragment;
import com.synerel.housekeeper.yk.fragment.paymentOrderFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderListActivity extends BaseActivity {
    private TabLayout tablayout_orderlist;
    private ViewPager viewpager_orderlist;
    private List<String> titleList=new ArrayList<>();
    private List<Fragment> fragmentList=new ArrayList<>();
    private TabAdapter tabAdapter;
    /**
     * Index of the tab to open. It is 0 when the intent has no type extra, which is already the
     * pager's first page, and a negative value leaves the default selection.
     */
    private int mtype;

    /**
     * For example, actionStart(context, 1) opens the screen on the second tab.
     */
    public static void actionStart(Context context, int type) {
        Intent intent=new Intent(context, OrderListActivity.class);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    @Override
    protected void initVariables() {
        super.initVariables();
        if(getIntent().hasExtra("type")){
            mtype=getIntent().getIntExtra("type",-1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_order_list);
        setTitleShow("订单列表");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        tablayout_orderlist= findViewById(R.id.tablayout_orderlist);
        viewpager_orderlist= findViewById(R.id.viewpager_orderlist);

        // Titles and fragments are added in matching order, so position i pairs titleList's entry
        // i with fragmentList's entry i.
        titleList=new ArrayList<>();
        titleList.add("全部");
        titleList.add("待支付");
        titleList.add("已发货");
        titleList.add("已完成");
        AllOrderListFragment allOrderListFragment=new AllOrderListFragment();
        paymentOrderFragment paymentOrderFragment=new paymentOrderFragment();
        DelivergoodsOrderFragment delivergoodsOrderFragment=new DelivergoodsOrderFragment();
        CompleteOrderFragment completeOrderFragment=new CompleteOrderFragment();

        fragmentList.add(allOrderListFragment);
        fragmentList.add(paymentOrderFragment);
        fragmentList.add(delivergoodsOrderFragment);
        fragmentList.add(completeOrderFragment);
        tabAdapter=new TabAdapter(getSupportFragmentManager(),fragmentList,titleList);
        viewpager_orderlist.setAdapter(tabAdapter);
        // setupWithViewPager creates the tabs from the adapter, so getTabAt only returns a tab
        // after this call.
        tablayout_orderlist.setupWithViewPager(viewpager_orderlist);
        tablayout_orderlist.setTabMode(TabLayout.MODE_FIXED);
        // With four pages, a limit of 3 retains every page beside the current one, so all four
        // fragments stay in memory.
        viewpager_orderlist.setOffscreenPageLimit(3);
        if(mtype>=0){
            tablayout_orderlist.getTabAt(mtype).select();
        }
    }

    @Override
    protected void loadData() {
        // Nothing is fetched at the activity level beyond the base call.
        super.loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate.
        MyApplication.getInstance().removeActivity(this);
    }
}
