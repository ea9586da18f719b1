/*
 * Loads a list of categories from the "gettbkcate" endpoint once the view exists and shows one
 * FragmentFuYong page per category in a scrollable tab strip. The callback reads the server's
 * "result" code. 0 parses the body, 97 re-sends the saved card number and password through
 * HelpInfo.tosumbitData, and any other code shows the server's "msg". parserData fills goodsInfo,
 * and initData then builds the pages from it. The adapter receives both fragmentList and
 * goodsInfo, so their entries line up by index.
 */
package com.synerel.housekeeper.yk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.synerel.housekeeper.yk.BaseFragment;
import com.synerel.housekeeper.yk.R;
import com.synerel.housekeeper.yk.activity.SearchListActivity;
import com.synerel.housekeeper.yk.adapter.OptimizationAdapter;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OptimizationFragment extends BaseFragment {
    private TabLayout tablayout_optimlist;
    private ViewPager viewpager_optimlist;
    private LinearLayout li_search;
    /**
     * Replaced by initData after each successful parse; page i belongs to goodsInfo entry i.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * One string map per entry of the response's "list" array. parserData writes it before
     * initData reads it.
     */
    private List<HashMap<String, String>> goodsInfo = new ArrayList<>();
    private static final String STATE_SAVE_IS_HIDDEN = "CCB_IS_HIDDEN";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates; the child views are looked up in onViewCreated.
        return inflater.inflate(R.layout.fragment_optimization, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tablayout_optimlist = view.findViewById(R.id.tablayout_optimlist);
        viewpager_optimlist = view.findViewById(R.id.viewpager_optimlist);
        li_search = view.findViewById(R.id.li_search);
        // Runs after the three views are found, because a successful response reaches initData,
        // which uses all of them.
        loadData();
    }

    private void loadData() {
        URLData gettbkcate = UrlConfigManager.getURLData(getActivity(), "gettbkcate");
        RequestParams params = new RequestParams();
        // The request carries no body parameters.
        HttpUtilNew.send(getActivity(), gettbkcate, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception e, String s) {
                // A failure only shows a toast: no tabs are built, nothing retries, and the search
                // bar gets no click listener.
                ToastUtil.showShort(getActivity(), "网络异常，请稍后尝试");
            }

            @Override
            public void onResponse(String s) {
                // The answer can arrive after the main screen has closed; the page is gone then.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(s);
                     // optInt gives 0 for a missing or non-numeric "result", so such a body also
                     // takes the parse path.
                     if (object.optInt("result") == 0) {
                        parserData(s);
                    } else if (object.optInt("result") == 97) {
                        // Code 97 reads the stored "cardno" and "cardpwd", with empty strings as
                        // defaults; the category list is not requested again here.
                        String cardno = PreferencesUtils.getString(getActivity(), "cardno", "");
                        String cardpwd = PreferencesUtils.getString(getActivity(), "cardpwd", "");
                        HelpInfo.tosumbitData(getActivity(), 2, cardno, cardpwd);
                    }else{
                         // getString throws when "msg" is absent, so that case lands in the catch
                         // below and shows no toast.
                         ToastUtil.showShort(getActivity(), object.getString("msg"));
                     }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void parserData(String s) {
        // A null or empty body builds nothing.
        if (!TextUtils.isEmpty(s)) {
            try {
                JSONObject object = new JSONObject(s);
                // A fresh list, so a second load does not append to the old categories.
                goodsInfo = new ArrayList<>();
                // getJSONArray throws when "list" is missing. goodsInfo is then left empty and
                // initData is skipped.
                JSONArray jsonArray = object.getJSONArray("list");

                // initData runs only after every entry has parsed; one bad entry drops the whole
                // update.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectDetail = jsonArray.getJSONObject(i);
                    goodsInfo.add(HelpClass.getMap(jsonObjectDetail));
                }  initData() ;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Rebuilds fragmentList, so a recreated view gets one page per category. Page i is created
     * from the "id" of goodsInfo entry i.
     */
    private void initData() {
        fragmentList = new ArrayList<>();

        for (int i = 0 ; i < goodsInfo.size() ; i ++) {
            // An entry without an "id" key passes null to newInstance.
            Fragment fragment = FragmentFuYong.newInstance(goodsInfo.get(i).get("id"));
            fragmentList.add(fragment);
        }
        // Linked before setAdapter. TabLayout then picks up the adapter when the pager receives it
        // and builds the tabs from its page titles.
        tablayout_optimlist.setupWithViewPager(viewpager_optimlist);

        // The child fragment manager keeps the pages nested in this fragment's lifecycle.
        OptimizationAdapter adapter = new OptimizationAdapter(getChildFragmentManager(), fragmentList, goodsInfo);
        viewpager_optimlist.setAdapter(adapter);
        tablayout_optimlist.setTabMode(TabLayout.MODE_SCROLLABLE);
        //搜索
        li_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchListActivity.class);
                startActivity(intent);
            }
        });
    }

}
