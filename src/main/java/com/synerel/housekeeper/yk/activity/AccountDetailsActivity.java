/*
 * Shows a titled account-details screen whose content is an empty FrameLayout, with no data
 * loaded.
 */
package com.synerel.housekeeper.yk.activity;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.synerel.housekeeper.yk.BaseActivity;

/**
 * 账户明细
 */
public class AccountDetailsActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        setTitleShow("账户明细");
    }
}
