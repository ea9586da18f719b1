/*
 * Shows a titled user-recommendation screen with an empty FrameLayout as its content and no data
 * loading.
 */
package com.synerel.housekeeper.yk.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.synerel.housekeeper.yk.BaseActivity;

/**
 * 用户推荐
 */
public class RecommendedusersActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        setTitleShow("用户推荐");
    }
}
