// Stand-in for the com.stx.xmarqueeview library (not the original): a ViewFlipper that flips through its adapter's item views.
package com.stx.xmarqueeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ViewFlipper;

public class XMarqueeView extends ViewFlipper {
    public XMarqueeView(Context c) { this(c, null); }

    public XMarqueeView(Context c, AttributeSet a) {
        super(c, a);
        setFlipInterval(3000);
        setAutoStart(true);
    }

    public void setAdapter(XMarqueeViewAdapter<?> adapter) {
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            View v = adapter.onCreateView(this);
            adapter.onBindView(this, v, i);
            addView(v);
        }
        if (getChildCount() > 1) startFlipping();
    }
}
