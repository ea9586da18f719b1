/*
 * Searches products by keyword. The search button trims the input and rejects an empty keyword
 * with a toast. Otherwise it hands a "keyword" body parameter and the list view to
 * FragmentFuYong.loadGoods, which fills the list. Nothing is sent until the button is pressed.
 */
package com.synerel.housekeeper.yk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.synerel.housekeeper.yk.BaseActivity;
import com.synerel.housekeeper.yk.R;
import com.synerel.housekeeper.yk.fragment.FragmentFuYong;
import com.synerel.housekeeper.yk.utils.ToastUtil;
import com.synerel.housekeeper.yk.utils.okhttp.RequestParams;

/**
 * 商品搜索
 */
public class SearchListActivity extends BaseActivity {
    private EditText edit_search;
    private ListView listview_goods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        setTitleShow("搜索");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        edit_search = findViewById(R.id.edit_search);
        listview_goods = findViewById(R.id.listview_goods);
        findViewById(R.id.button_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.button_search) {
            // Because the input is trimmed, input made only of spaces counts as empty and is
            // rejected.
            String keyword = edit_search.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                ToastUtil.showShort(this, "请输入搜索关键字");
                return;
            }
            RequestParams params = new RequestParams();
            params.addBodyParameter("keyword", keyword);
            FragmentFuYong.loadGoods(this, params, listview_goods);
        }
    }
}
