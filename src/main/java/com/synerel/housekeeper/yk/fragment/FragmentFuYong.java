/*
 * Shows goods fetched from the "gettbkgoods" endpoint and opens the tapped item's link in the
 * in-app web page. newInstance stores a category id in the arguments, and onCreateView turns it
 * into a "cid" form field for the static loadGoods, which other screens can call with their own
 * params. The list stays empty until the response arrives on the main thread. A zero result fills
 * the list, 97 starts a silent re-login with the saved card number and password, and any other
 * result shows the server's message.
 */
package com.synerel.housekeeper.yk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.synerel.housekeeper.yk.BaseFragment;
import com.synerel.housekeeper.yk.R;
import com.synerel.housekeeper.yk.adapter.PopularPrivilegeAdapter;
import com.synerel.housekeeper.yk.utils.HelpClass;
import com.synerel.housekeeper.yk.utils.HelpInfo;
import com.synerel.housekeeper.yk.utils.PreferencesUtils;
import com.synerel.housekeeper.yk.utils.ToastUtil;
import com.synerel.housekeeper.yk.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.yk.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.yk.utils.okhttp.RequestParams;
import com.synerel.housekeeper.yk.utils.okhttp.UrlConfigManager;
import com.synerel.housekeeper.yk.widgets.HtmlActivity_RightShow;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个分类的商品列表，点击打开商品链接
 */
public class FragmentFuYong extends BaseFragment {

    /**
     * Factory used instead of a constructor so the id is kept in the arguments Bundle, which
     * Android restores when it recreates the fragment.
     */
    public static FragmentFuYong newInstance(String id) {
        FragmentFuYong fragment = new FragmentFuYong();
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a ListView, because it is cast directly and returned as the
        // whole view.
        ListView listView = (ListView) inflater.inflate(R.layout.fragment_fuyong, container, false);
        RequestParams params = new RequestParams();
        params.addBodyParameter("cid", getArguments().getString("id"));
        // Loading starts on every view creation, so each return to this page fetches the list
        // again.
        loadGoods(getActivity(), params, listView);
        return listView;
    }

    /**
     * 按分类 cid 或关键字 keyword 查询商品，显示到列表（搜索页共用）
     */
    public static void loadGoods(final Activity activity, RequestParams params, final ListView listView) {
        // HttpUtilNew posts the callback to the main thread, so it can update the list view
        // directly.
        HttpUtilNew.send(activity, UrlConfigManager.getURLData(activity, "gettbkgoods"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception e, String s) {
                ToastUtil.showShort(activity, "网络异常，请稍后尝试");
            }

            @Override
            public void onResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.optInt("result") == 0) {
                        // HelpClass.getMap turns each element into a string map, and the click
                        // listener reads its "link" and "name" keys.
                        final ArrayList<HashMap<String, String>> goodsList = new ArrayList<>();
                        JSONArray jsonArray = object.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            goodsList.add(HelpClass.getMap(jsonArray.getJSONObject(i)));
                        }
                        listView.setAdapter(new PopularPrivilegeAdapter(activity, goodsList));
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Intent intent = new Intent(activity, HtmlActivity_RightShow.class);
                                intent.putExtra("webUrl", goodsList.get(position).get("link"));
                                intent.putExtra("title", goodsList.get(position).get("name"));
                                activity.startActivity(intent);
                            }
                        });
                    } else if (object.optInt("result") == 97) {
                        // Re-login reuses the card credentials saved by the last successful login,
                        // and HelpInfo ignores this call if a re-login is already running.
                        String cardno = PreferencesUtils.getString(activity, "cardno", "");
                        String cardpwd = PreferencesUtils.getString(activity, "cardpwd", "");
                        HelpInfo.tosumbitData(activity, 2, cardno, cardpwd);
                    } else {
                        ToastUtil.showShort(activity, object.getString("msg"));
                    }
                } catch (JSONException e) {
                    // Malformed JSON or a missing "list" or "msg" field is only logged, and the
                    // user sees nothing.
                    e.printStackTrace();
                }
            }
        });
    }
}
