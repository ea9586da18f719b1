/*
 * Countdown that rewrites a text view each tick as minutes and seconds, then shows an expiry text
 * and disables the view when time runs out.
 */
package com.synerel.housekeeper.yk.utils;

import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

/**
 * 订单支付倒计时：type 1 是待支付订单剩余时间
 */
public class MyCountDownTimer extends CountDownTimer {
    private final int type;
    private final TextView textView;

    public MyCountDownTimer(long millisInFuture, long countDownInterval, int type, TextView textView) {
        super(millisInFuture, countDownInterval);
        this.type = type;
        this.textView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Remaining time is floored to whole seconds; for example, 125900 ms gives 125 s and shows
        // "02:05".
        long second = millisUntilFinished / 1000;
        String left = String.format("%02d:%02d", second / 60, second % 60);
        // The pay prefix needs both type 1 and a Button; every other case uses the remaining-time
        // label.
        textView.setText(type == 1 && textView instanceof Button ? "去支付 " + left : "剩余支付时间 " + left);
    }

    @Override
    public void onFinish() {
        textView.setText("订单已失效");
        textView.setEnabled(false);
    }
}
