/*
 * Lists the goods of one order in a RecyclerView. It inflates item_goods for each map and shows
 * its name, a price-and-quantity line and the "pic" image.
 */
package com.synerel.housekeeper.yk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.synerel.housekeeper.yk.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 订单详情里的商品
 */
public class OrderRecyclerViewAdapter extends RecyclerView.Adapter<OrderRecyclerViewAdapter.ViewHolder> {
    private Context context;
    /**
     * Kept by reference; the adapter does not copy it.
     */
    private ArrayList<HashMap<String, String>> list;

    public OrderRecyclerViewAdapter(Context context, ArrayList<HashMap<String, String>> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_goods, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HashMap<String, String> map = list.get(position);
        holder.item_name.setText(map.get("name"));
        // For price "9.9" and num "2" the line reads "￥9.9 x2"; no total is computed.
        holder.item_des.setText("￥" + map.get("price") + " x" + map.get("num"));
        // The same placeholder is shown while the image loads and when it fails.
        Glide.with(context).load(map.get("pic")).placeholder(R.mipmap.img_goodsdetails_log).error(R.mipmap.img_goodsdetails_log).into(holder.item_image);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView item_image;
        TextView item_name, item_des;

        ViewHolder(View itemView) {
            super(itemView);
            item_image = itemView.findViewById(R.id.item_image);
            item_name = itemView.findViewById(R.id.item_name);
            item_des = itemView.findViewById(R.id.item_des);
        }
    }
}
