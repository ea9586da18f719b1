/*
 * Forms an abstract base for paged order lists that load with pull to refresh and pull to load
 * more. Subclasses supply loadData, which runs once per created view, and getLoadType, which is
 * handed to the adapter. toGetListData posts a filter string as "s" together with the current page
 * number to "getorder_list" and keeps the filter for later reloads. Each successful page is parsed
 * into dataList and merged into OrderBaseAdapter: page 1 replaces its contents and later pages
 * append. pageNum and pageOld together decide whether load-more asks for a new page, repeats a
 * failed one or stops.
 */
package com.synerel.housekeeper.yk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synerel.housekeeper.yk.BaseFragment;
import com.synerel.housekeeper.yk.MainActivity;
import com.synerel.housekeeper.yk.R;
import com.synerel.housekeeper.yk.activity.OrderDetailsActivity;
import com.synerel.housekeeper.yk.adapter.OrderBaseAdapter;
import com.synerel.housekeeper.yk.bean.MessageEvent;
import com.synerel.housekeeper.yk.bean.URLData;
import com.synerel.housekeeper.yk.utils.HelpClass;
import com.synerel.housekeeper.yk.utils.HelpInfo;
import com.synerel.housekeeper.yk.utils.PreferencesUtils;
import com.synerel.housekeeper.yk.utils.ToastUtil;
import com.synerel.housekeeper.yk.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.yk.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.yk.utils.okhttp.RequestParams;
import com.synerel.housekeeper.yk.utils.okhttp.UrlConfigManager;
import com.synerel.housekeeper.yk.widgets.listview.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单  基类Fragment
 */
public abstract class OrderBaseFragment extends BaseFragment implements XListView.IXListViewListener {
    /**
     * Protected so subclasses can reach the list and its placeholder views.
     */
    protected XListView listview_orderbase;
    protected View emptyview, divider_base;
    /**
     * The last filter passed to toGetListData, reused by onRefresh and onLoadMore; null until the
     * first call.
     */
    private String paramStr;
    /**
     * pageNum is the page to request next; pageOld is the last page that returned result 0, and 0
     * means none yet.
     */
    private int pageNum = 1, pageOld = 0;
    private ImageView image_nodata;
    private TextView text_nodata;
    private Button button_nodata;
    private OrderBaseAdapter orderBaseAdapter;
    /**
     * Holds only the most recently parsed page, not everything shown; onLoadMore judges the page
     * size from it.
     */
    private List<HashMap<String, String>> dataList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_base, container, false);
        // Paired with the unregister in onDestroyView; EventBus rejects registering the same
        // subscriber twice.
        EventBus.getDefault().register(this);
        // initView runs before loadData because the response path uses the list and the adapter it
        // creates.
        initView(view);
        loadData();
        return view;
    }

    /**
     * 加载数据
     */
    protected abstract void loadData();

    private void initView(View view) {
        listview_orderbase = view.findViewById(R.id.listview_orderbase);
        // Both pull gestures are enabled, and their callbacks go to onRefresh and onLoadMore
        // through the listener set next.
        listview_orderbase.setPullLoadEnable(true);
        listview_orderbase.setPullRefreshEnable(true);
        listview_orderbase.setXListViewListener(this);
        emptyview = view.findViewById(R.id.emptyview);
        //empty
        listview_orderbase.setEmptyView(emptyview);
        divider_base = view.findViewById(R.id.divider_base);

        image_nodata = view.findViewById(R.id.image_nodata);
        text_nodata = view.findViewById(R.id.text_nodata);
        button_nodata = view.findViewById(R.id.button_nodata);
        // The placeholder gets a no-orders image, a label and a button that leads back to the main
        // screen.
        image_nodata.setImageResource(R.mipmap.img_order_nodata);
        text_nodata.setText("暂无订单");
        button_nodata.setText("去逛逛");

        // getLoadType is called during onCreateView, so a subclass must be able to answer by then.
        orderBaseAdapter = new OrderBaseAdapter(getActivity(), getLoadType());
        listview_orderbase.setAdapter(orderBaseAdapter);


        listview_orderbase.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                // position counts the list header; the adapter holds every loaded page
                intent.putExtra("orderno", ((HashMap<String, String>) parent.getItemAtPosition(position)).get("orderno"));
                startActivity(intent);
            }
        });
        button_nodata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MainActivity.class);
                // MainActivity receives "type" = "1" when started from the empty placeholder.
                intent.putExtra("type", "1");
                startActivity(intent);
            }
        });

    }

    /**
     * 加载订单数据
     */
    public void toGetListData(String params) {
        // The filter is stored before sending, so a failed request can still be repeated by
        // refresh or load-more.
        this.paramStr = params;
        URLData loadUrl = UrlConfigManager.getURLData(getActivity(), "getorder_list");
        RequestParams mParams = new RequestParams();
        mParams.addBodyParameter("s", params);
        mParams.addBodyParameter("page", pageNum + "");
        HttpUtilNew.send(getActivity(), loadUrl, mParams, new RequestCallBack<String>() {

            @Override
            public void onFailure(Exception e, String s) {
                ToastUtil.showShort(getActivity(), "网络异常，请稍后尝试");
                // pageOld stays as it was, so the next load-more asks for the same page again.
                onStopLoad();
            }

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.optInt("result") == 0) {
                        parserData(s);
                        // parserData catches its own JSON errors, so pageOld advances even when
                        // "list" is missing or malformed.
                        pageOld = pageNum;
                    } else if (object.optInt("result") == 97) {
                        String cardno = PreferencesUtils.getString(getActivity(), "cardno", "");
                        String cardpwd = PreferencesUtils.getString(getActivity(), "cardpwd", "");
                        HelpInfo.tosumbitData(getActivity(), 2, cardno, cardpwd);
                    }else{
                        // A missing "msg" throws here; the finally block below still stops the
                        // indicators.
                        ToastUtil.showShort(getActivity(), object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // The refresh and load-more indicators stop on every response, whatever the
                    // outcome.
                    onStopLoad();
                }
            }
        });
    }

    /**
     * 解析数据
     */
    private void parserData(String s) {
        // Reset before parsing, so a failed parse leaves dataList empty and load-more treats it as
        // the end.
        dataList = new ArrayList<>();

        try {
            JSONObject object = new JSONObject(s);
            JSONArray jsonArray = object.getJSONArray("list");

            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObjectDetail = jsonArray.getJSONObject(i);
                dataList.add(HelpClass.getMap(jsonObjectDetail));
            }
            // Runs only if every entry parsed; otherwise the adapter keeps its previous rows.
            initData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 前端处理数据
     */
    private void initData() {
        // An empty page leaves the adapter unchanged, except on page 1, which clears it.
        if (dataList.size() > 0 || pageNum == 1) {
            if (pageNum == 1) {
                orderBaseAdapter.clearItems();
            }
            if (dataList.size() > 0) {
                if (pageNum == 1) {
                    orderBaseAdapter.setItems(dataList);
                } else {
                    orderBaseAdapter.addItems(dataList);
                }
            }
        }
    }

    protected void onStopLoad() {
        // Both indicators are stopped because either gesture may have started the load.
        listview_orderbase.stopRefresh();
        listview_orderbase.stopLoadMore();
        listview_orderbase.setRefreshTime("刚刚");
    }

    @Override
    public void onRefresh() {
        // Resetting pageOld to 0 keeps pageNum ahead of it, so onLoadMore will not report the end
        // before page 1 returns.
        pageOld = 0;
        pageNum = 1;
        toGetListData(paramStr);
    }

    @Override
    public void onLoadMore() {
        if (dataList == null) {
            return;
        }
        // A full page of 10 that has loaded moves on to the next page. Example: page 2 returns 10
        // rows, so pageOld = 2 and pageNum becomes 3. Page 3 returns 4 rows, so pageOld = 3 and
        // pageNum stays 3, which ends loading. An empty page ends it too. After a failed page,
        // pageNum stays ahead of pageOld and that page is asked for again.
        if (pageNum == pageOld && dataList.size() > 0 && dataList.size() % 10 == 0) {
            pageNum++;
        }
        if (pageNum == pageOld) {
            Toast.makeText(getActivity(), "已经加载完所有数据", Toast.LENGTH_SHORT).show();
            onStopLoad();
        } else {
            toGetListData(paramStr);
        }
    }

    /**
     * Delivered on the main thread, where the list's refresh callbacks run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MessageEventBus(MessageEvent messageEvent) {
        // Type 11 reloads the list from page 1 with the saved filter, as pull to refresh does.
        if (11 == messageEvent.getType()) {
            onRefresh();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters in step with onCreateView, so a recreated view can register again.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Passed to the OrderBaseAdapter constructor when the view is built.
     */
    protected abstract int getLoadType();
}
