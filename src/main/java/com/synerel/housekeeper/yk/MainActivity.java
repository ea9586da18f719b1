/*
 * Hosts the three bottom tabs as fragments that are added once and afterwards only shown or
 * hidden. A RadioGroup drives the switching: the index of the checked button picks the fragment
 * with the same index, and the static FOUR flag records whether the third tab is showing. The
 * "type" extra, from the launch intent or a later one, checks a button by its index. The activity
 * also relays every touch event to registered listeners and finishes itself when a local broadcast
 * with its action arrives.
 */
package com.synerel.housekeeper.yk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.synerel.housekeeper.yk.fragment.MeFragment;
import com.synerel.housekeeper.yk.fragment.OptimizationFragment;
import com.synerel.housekeeper.yk.fragment.PrivilegeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页面：底部三个标签 特权、优选、我的。"type" 选择标签。
 */
public class MainActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * "我的" 标签显示时为 true
     */
    public static boolean FOUR = false;
    /**
     * The order must match the order of the radio buttons in radiogroup_main, because tabs are
     * matched to fragments by child index.
     */
    private Fragment[] fragments;
    private RadioGroup radiogroup_main;
    /**
     * Filled by registerMyTouchListener and read by dispatchTouchEvent on every touch.
     */
    private List<MyTouchListener> myTouchListeners = new ArrayList<>();
    /**
     * Registered in onCreate for a local broadcast action and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 退出登录后关闭主页面
            finish();
        }
    };

    public interface MyTouchListener {
        boolean onTouchEvent(MotionEvent event);
    }

    public static void actionStart(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragments = new Fragment[]{new PrivilegeFragment(), new OptimizationFragment(), new MeFragment()};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.add(R.id.main_container, fragment);
        }
        // Only the first tab starts visible; the other two stay added, so their state survives tab
        // switches.
        transaction.hide(fragments[1]).hide(fragments[2]).commit();
        // The flag is static and outlives activity instances, so it is reset here in case an
        // earlier instance left it true.
        FOUR = false;
        radiogroup_main = findViewById(R.id.radiogroup_main);
        radiogroup_main.setOnCheckedChangeListener(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("MAINACTIVITYBACKAPPTHENSETVIEW"));
        selectTab(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it rather than the launch intent.
        setIntent(intent);
        selectTab(intent);
    }

    private void selectTab(Intent intent) {
        // type is a child index as text. For example, "2" checks the third button, which through
        // onCheckedChanged shows MeFragment and sets FOUR to true.
        String type = intent.getStringExtra("type");
        if (type != null) {
            ((RadioButton) radiogroup_main.getChildAt(Integer.parseInt(type))).setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Turns the checked view id into a position so that it can index fragments.
        int index = group.indexOfChild(group.findViewById(checkedId));
        FOUR = index == 2;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commit();
    }

    public void registerMyTouchListener(MyTouchListener listener) {
        myTouchListeners.add(listener);
    }

    public void unRegisterMyTouchListener(MyTouchListener listener) {
        myTouchListeners.remove(listener);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Listeners see each event before normal dispatch; their return values are ignored, so
        // they cannot consume it.
        for (MyTouchListener listener : myTouchListeners) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }
}
