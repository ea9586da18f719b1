/*
 * Requests a withdrawal of a user-entered amount that is capped by the balance passed in the
 * "gold" extra. The balance is read in initVariables, shown in initViews and compared in onClick.
 * Only an amount that is present and not above the balance reaches submit, which posts "money" to
 * the "withdrawal" endpoint. On result 0 it posts a MessageEvent of type 5, shows the server
 * message and closes. Result 97 calls HelpInfo.tosumbitData with the stored card credentials, and
 * other results show "msg".
 */
package com.synerel.housekeeper.yk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.synerel.housekeeper.yk.BaseActivity;
import com.synerel.housekeeper.yk.R;
import com.synerel.housekeeper.yk.bean.MessageEvent;
import com.synerel.housekeeper.yk.bean.URLData;
import com.synerel.housekeeper.yk.utils.HelpInfo;
import com.synerel.housekeeper.yk.utils.PreferencesUtils;
import com.synerel.housekeeper.yk.utils.ToastUtil;
import com.synerel.housekeeper.yk.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.yk.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.yk.utils.okhttp.RequestParams;
import com.synerel.housekeeper.yk.utils.okhttp.UrlConfigManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请提现：金额不能为空，不能大于剩余金额 "gold"
 */
public class WithdrawalActivity extends BaseActivity {
    private String gold;
    private EditText edit_money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal);
        setTitleShow("申请提现");
    }

    @Override
    protected void initVariables() {
        super.initVariables();
        gold = getIntent().getStringExtra("gold");
        // A missing or empty extra becomes "0", so the later parseDouble gets a number, and any
        // positive amount is then refused.
        if (TextUtils.isEmpty(gold)) {
            gold = "0";
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        ((TextView) findViewById(R.id.text_gold)).setText("剩余:" + gold);
        edit_money = findViewById(R.id.edit_money);
        findViewById(R.id.button_withdrawal).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() != R.id.button_withdrawal) {
            return;
        }
        String money = edit_money.getText().toString().trim();
        if (TextUtils.isEmpty(money)) {
            ToastUtil.showShort(this, "请输入提现金额");
        } else if (Double.parseDouble(money) > Double.parseDouble(gold)) {
            ToastUtil.showShort(this, "提现金额不能大于剩余金额");
        } else {
            submit(money);
        }
    }

    private void submit(String money) {
        URLData url = UrlConfigManager.getURLData(this, "withdrawal");
        RequestParams params = new RequestParams();
        params.addBodyParameter("money", money);
        HttpUtilNew.send(this, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception e, String msg) {
                ToastUtil.showShort(WithdrawalActivity.this, "网络异常，请稍后尝试");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("result") == 0) {
                        // Posted before finish, so subscribers learn of the completed withdrawal
                        // while this screen closes.
                        EventBus.getDefault().post(new MessageEvent(5));
                        ToastUtil.showShort(WithdrawalActivity.this, jsonObject.getString("msg"));
                        finish();
                    } else if (jsonObject.optInt("result") == 97) {
                        String cardNo = PreferencesUtils.getString(WithdrawalActivity.this, "cardno", "");
                        String pwd = PreferencesUtils.getString(WithdrawalActivity.this, "cardpwd", "");
                        HelpInfo.tosumbitData(WithdrawalActivity.this, 2, cardNo, pwd);
                    } else {
                        ToastUtil.showShort(WithdrawalActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    // An unparsable reply is only logged, and the screen stays open.
                    e.printStackTrace();
                }
            }
        });
    }
}
