/*
 * Acts as the launch screen. When the FIRST_LOGIN preference is true, it opens the main screen if
 * Logged is true or the phone login otherwise, and then closes itself. When FIRST_LOGIN is false,
 * it fills a ViewPager with one inflated guide page per image.
 */
package com.synerel.housekeeper.yk;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.synerel.housekeeper.yk.adapter.GuildAdapter;
import com.synerel.housekeeper.yk.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动页
 * 欢迎并介绍页面
 */
public class WelcomeActivity extends Activity {
    private int[] images = new int[]{R.mipmap.user_guide_one, R.mipmap.user_guide_two,
            R.mipmap.user_guide_three};
    private List<View> itemViews;
    private ViewPager mainViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        initView();
    }
    public void initView() {
        mainViewPager = findViewById(R.id.mainViewPager);
        boolean firstLogin= PreferencesUtils.getBoolean(this, "FIRST_LOGIN");
        if(firstLogin){
            // Sets the window background that stays in view while this screen hands over to the
            // next one.
            getWindow().setBackgroundDrawableResource(R.mipmap.index_back);
            boolean Logged = PreferencesUtils.getBoolean(this, "Logged");//判断手机是否已登录
            if (Logged) {
                MainActivity.actionStart(this);
                this.finish();
            }else {
                PhoneNumberLoginActivity.actionStart(this);
            }
            this.finish();
        }else {
            initItems();
        }
    }

    private void initItems() {
        itemViews = new ArrayList<>();
        // One page is inflated for each of the three images, and each page is tagged with its
        // index in images; both lists go to GuildAdapter.
        for (int i = 0; i < images.length; i++) {
            View view = getLayoutInflater().inflate(R.layout.guild_item, null);
            view.setTag(i);
            itemViews.add(view);
        }
        GuildAdapter adapter = new GuildAdapter(this, images, itemViews);
        mainViewPager.setAdapter(adapter);
    }
}
