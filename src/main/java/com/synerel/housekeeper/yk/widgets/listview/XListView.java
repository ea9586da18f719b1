/*
 * Adds pull-to-refresh and load-more to a ListView. A header built in the constructor grows with
 * downward drags at the top of the list; releasing it past its full height calls onRefresh, and
 * the header stays open until stopRefresh. A drag up at the last row, or a tap on the footer,
 * calls onLoadMore, and it is not called again until stopLoadMore. The refreshing and loading
 * flags block repeat calls while the caller's work runs.
 */
package com.synerel.housekeeper.yk.widgets.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView
 */
public class XListView extends ListView {
    private IXListViewListener listener;
    private LinearLayout header;
    private TextView headerText, headerTime, footer;
    private final int headerHeight;
    /**
     * A value of -1 marks that no previous touch position is known.
     */
    private float lastY = -1;
    private boolean enableRefresh = true, enableLoad = true, refreshing, loading, pullUp;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The full header height is 60 dp in pixels: at density 2 that is 120.
        headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
        header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER);
        headerText = new TextView(context);
        headerTime = new TextView(context);
        header.addView(headerText);
        header.addView(headerTime);
        // The list keeps the wrapper's header params; only the inner height changes.
        LinearLayout wrapper = new LinearLayout(context);
        wrapper.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(wrapper, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        // The footer padding is a quarter of the header height, 30 px at density 2.
        footer.setPadding(0, headerHeight / 4, 0, headerHeight / 4);
        footer.setText("查看更多");
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
    }

    private void setVisibleHeight(int height) {
        // Clamped at 0 because negative heights are the MATCH_PARENT and WRAP_CONTENT markers of
        // LayoutParams.
        header.getLayoutParams().height = Math.max(height, 0);
        header.requestLayout();
    }

    private int getVisibleHeight() {
        return header.getLayoutParams().height;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the position on the first event after a release, so the first delta is not
        // measured from -1.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (enableRefresh && !refreshing && getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || deltaY > 0)) {
                    // The drag is damped and truncated: a 90 px finger move opens the header by 50
                    // px, and a move under 1.8 px adds nothing.
                    setVisibleHeight(getVisibleHeight() + (int) (deltaY / 1.8f));
                    headerText.setText(getVisibleHeight() > headerHeight ? "松开刷新数据" : "下拉刷新");
                    // Keeps the list pinned at its top while the header grows.
                    setSelection(0);
                } else if (deltaY < 0 && getLastVisiblePosition() == getCount() - 1) {
                    // This only marks the pull; loading starts on release.
                    pullUp = true;
                }
                break;
            // Release, cancel and any other action end the gesture.
            default:
                lastY = -1;
                // Past full height, the header snaps back to exactly that height and stays visible
                // while refreshing; otherwise it closes, unless a refresh is already showing.
                if (enableRefresh && !refreshing && getVisibleHeight() > headerHeight) {
                    refreshing = true;
                    setVisibleHeight(headerHeight);
                    headerText.setText("正在刷新...");
                    if (listener != null) {
                        listener.onRefresh();
                    }
                } else if (!refreshing) {
                    setVisibleHeight(0);
                }
                if (pullUp) {
                    pullUp = false;
                    startLoadMore();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startLoadMore() {
        if (enableLoad && !loading && listener != null) {
            loading = true;
            footer.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    public void stopRefresh() {
        if (refreshing) {
            refreshing = false;
            setVisibleHeight(0);
        }
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("查看更多");
    }

    public void setRefreshTime(String time) {
        headerTime.setText("最近更新: " + time);
    }

    public void setPullRefreshEnable(boolean enable) {
        enableRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        enableLoad = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }
}
