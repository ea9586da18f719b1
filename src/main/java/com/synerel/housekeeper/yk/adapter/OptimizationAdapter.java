package com.synerel.housekeeper.yk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * 优选分类页，标题是分类的 "name"
 */
public class OptimizationAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentList;
    private List<HashMap<String, String>> goodsInfo;

    public OptimizationAdapter(FragmentManager fm, List<Fragment> fragmentList, List<HashMap<String, String>> goodsInfo) {
        super(fm);
        this.fragmentList = fragmentList;
        this.goodsInfo = goodsInfo;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return goodsInfo.get(position).get("name");
    }
}
