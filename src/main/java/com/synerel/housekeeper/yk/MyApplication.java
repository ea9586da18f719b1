/*
 * Keeps a static handle to the application and a static list of activities that add themselves, so
 * exitAllActivity can finish all of them at once.
 */
package com.synerel.housekeeper.yk;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口，保存打开的页面列表，退出登录时一起关闭。
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private static List<Activity> activityList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activityList.remove(activity);
    }

    public static void exitAllActivity() {
        // Iterates over a copy so the loop stays valid if the list changes while activities
        // finish.
        for (Activity activity : new ArrayList<>(activityList)) {
            activity.finish();
        }
        activityList.clear();
    }
}
