/*
 * Builds category tab pages by passing each category map's "name" to TabAdapter as the page
 * titles, in list order, alongside the given fragments.
 */
package com.synerel.housekeeper.yk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 优选分类页，标题是分类的 "name"
 */
public class OptimizationAdapter extends TabAdapter {

    public OptimizationAdapter(FragmentManager fm, List<Fragment> fragmentList, List<HashMap<String, String>> goodsInfo) {
        super(fm, fragmentList, names(goodsInfo));
    }

    private static List<String> names(List<HashMap<String, String>> goodsInfo) {
        List<String> names = new ArrayList<>();
        // Titles line up with fragments by index, so both lists must be in the same order; a map
        // without "name" adds a null title.
        for (HashMap<String, String> category : goodsInfo) {
            names.add(category.get("name"));
        }
        return names;
    }
}
