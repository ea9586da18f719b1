/*
 * Horizontal row built in code: a weighted text that takes the spare width and can carry compound
 * drawables, followed by a ">" marker. Callers set the text and icons through the two setters.
 */
package com.synerel.housekeeper.yk.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synerel.housekeeper.yk.R;

/**
 * 菜单行：左边图标和文字，右边箭头
 */
public class CustomItem extends LinearLayout {
    private TextView leftText;

    public CustomItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        // 14 dp converted to pixels, for example 42 px at density 3, used for both the padding and
        // the gap between icon and text.
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setBackgroundColor(0xFFFFFFFF);
        leftText = new TextView(context);
        leftText.setCompoundDrawablePadding(padding);
        leftText.setTextColor(getResources().getColor(R.color.text3));
        // Width 0 with weight 1 makes the text fill the space left by the arrow.
        addView(leftText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView arrow = new TextView(context);
        arrow.setText(">");
        arrow.setTextColor(getResources().getColor(R.color.text2));
        addView(arrow);
    }

    public void setLeftText(String text) {
        leftText.setText(text);
    }

    public void setLeftCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // setCompoundDrawables needs drawables whose bounds are already set, or they do not show.
        leftText.setCompoundDrawables(left, top, right, bottom);
    }
}
