/*
 * Holds order rows as string maps for a ListView and renders each into item_order with its number,
 * status name, goods name and amount. Callers replace the rows with setItems, append a page with
 * addItems or empty them with clearItems, and each of these refreshes the list.
 */
package com.synerel.housekeeper.yk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.synerel.housekeeper.yk.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 订单列表：订单号、状态、商品、金额
 */
public class OrderBaseAdapter extends BaseAdapter {
    private Context context;
    private List<HashMap<String, String>> items = new ArrayList<>();

    public OrderBaseAdapter(Context context, int loadType) {
        this.context = context;
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public void setItems(List<HashMap<String, String>> list) {
        // Copies the list, so later changes to the caller's list do not reach the adapter.
        items = new ArrayList<>(list);
        notifyDataSetChanged();
    }

    public void addItems(List<HashMap<String, String>> list) {
        // Appends after the existing rows; for example, 10 rows plus a page of 10 gives 20.
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; all four texts are set below, so no old values
        // remain.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false);
        }
        HashMap<String, String> map = items.get(position);
        ((TextView) convertView.findViewById(R.id.order_no)).setText("订单编号: " + map.get("orderno"));
        ((TextView) convertView.findViewById(R.id.order_status)).setText(map.get("order_status_name"));
        ((TextView) convertView.findViewById(R.id.order_goods)).setText(map.get("goodsname"));
        ((TextView) convertView.findViewById(R.id.order_money)).setText("￥" + map.get("ordermoney"));
        return convertView;
    }
}
