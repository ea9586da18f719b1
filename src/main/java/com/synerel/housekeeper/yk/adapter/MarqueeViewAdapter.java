/*
 * Supplies the scrolling notice rows. Each row is a single-line TextView in the text3 color
 * showing the title of the ComplexItemEntity at its position.
 */
package com.synerel.housekeeper.yk.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.stx.xmarqueeview.XMarqueeView;
import com.stx.xmarqueeview.XMarqueeViewAdapter;
import com.synerel.housekeeper.yk.R;
import com.synerel.housekeeper.yk.bean.ComplexItemEntity;

import java.util.List;

/**
 * 首页滚动公告，一条一行
 */
public class MarqueeViewAdapter extends XMarqueeViewAdapter<ComplexItemEntity> {
    private Context context;

    public MarqueeViewAdapter(Context context, List<ComplexItemEntity> datas) {
        super(datas);
        this.context = context;
    }

    @Override
    public View onCreateView(XMarqueeView parent) {
        // The row is built in code rather than inflated, so onBindView can cast it straight to
        // TextView.
        TextView textView = new TextView(context);
        textView.setSingleLine();
        textView.setTextColor(context.getResources().getColor(R.color.text3));
        return textView;
    }

    @Override
    public void onBindView(View parent, View view, int position) {
        ((TextView) view).setText(mDatas.get(position).getTitle());
    }
}
