/*
 * Backs a ListView with one row per string map, reusing the item_goods layout.
 */
package com.synerel.housekeeper.yk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.synerel.housekeeper.yk.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 一行一个条目：图片、名称，有价格时显示价格，否则显示描述
 */
public class PopularPrivilegeAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, String>> list;

    public PopularPrivilegeAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, and every field is set each time, so stale content is overwritten.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false);
        }
        HashMap<String, String> map = list.get(position);
        ((TextView) convertView.findViewById(R.id.item_name)).setText(map.get("name"));
        String price = map.get("price");
        ((TextView) convertView.findViewById(R.id.item_des)).setText(TextUtils.isEmpty(price) ? map.get("des") : "￥" + price);
        ImageView item_image = convertView.findViewById(R.id.item_image);
        // The same placeholder covers loading and a failed image.
        Glide.with(context).load(map.get("pic")).placeholder(R.mipmap.img_goodsdetails_log).error(R.mipmap.img_goodsdetails_log).into(item_image);
        return convertView;
    }
}
