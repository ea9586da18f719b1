/*
 * Handles login with a phone number and an SMS code. onCreate installs the layout through the base
 * class, which binds the widgets in initViews, then hides the header and may open a permission
 * screen. Tapping the code label sends the number to the getsmscodebyapp endpoint. On a zero
 * result the label is disabled and a 60-second countdown runs until it reads 重新发送 and is enabled
 * again. Submitting checks both fields and passes them to HelpInfo.tosumbitData, a denied
 * permission result closes the screen, and onDestroy stops any running countdown.
 */
package com.synerel.housekeeper.yk;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.synerel.housekeeper.yk.bean.URLData;
import com.synerel.housekeeper.yk.utils.HelpInfo;
import com.synerel.housekeeper.yk.utils.ToastUtil;
import com.synerel.housekeeper.yk.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.yk.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.yk.utils.okhttp.RequestParams;
import com.synerel.housekeeper.yk.utils.okhttp.UrlConfigManager;
import com.synerel.housekeeper.yk.utils.permission.CheckPermission;
import com.synerel.housekeeper.yk.utils.permission.PermissionActivity;
import com.synerel.housekeeper.yk.utils.permission.PermissionList;
import com.synerel.housekeeper.yk.widgets.HtmlActivity_RightShow;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证码登录界面
 */
public class PhoneNumberLoginActivity extends BaseActivity {
    private EditText edittext_phonenumber, edittext_code;
    private TextView textview_code,text_problems;
    private Button button_sumbit;
    private String password;
    private CheckPermission checkPermission;
    /**
     * Matched in onActivityResult to recognise the permission screen's answer.
     */
    private static final int REQUEST_CODE = 0;//权限请求,传递的参数
    private MyCount mc;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, PhoneNumberLoginActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs the base init, so initViews has bound the widgets and listeners before this
        // returns.
        setContentView(R.layout.activity_login);
        // Needs the header that super.onCreate has bound; this screen shows no header.
        ll_head.setVisibility(View.GONE);
        try {
            checkPermission = new CheckPermission(this);
            // Takes the major version from the release string, for example "8.1.0" gives 8.0 and
            // "10" gives 10.0; a non-numeric release throws NumberFormatException, which is
            // caught, and then the permission screen is not opened.
            double sysVersion = Double.valueOf(Build.VERSION.RELEASE.split("\\.", 2)[0]);//获取系统版本
            // permissionSet is evaluated first with the full list; the screen opens only when it
            // returns true and the major version is 6 or more.
            if (checkPermission.permissionSet(PermissionList.getAllPermissonList()) && sysVersion >= 6) {//判断权限是否允许
                //进入权限请求页面
                startPermissionActivity();
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        edittext_phonenumber = findViewById(R.id.edittext_phonenumber);
        edittext_code = findViewById(R.id.edittext_code);
        textview_code = findViewById(R.id.textview_code);
        text_problems=findViewById(R.id.text_problems);
        button_sumbit = findViewById(R.id.button_sumbit);
        textview_code.setOnClickListener(this);
        button_sumbit.setOnClickListener(this);
        text_problems.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_code://获取验证码
                // Trimmed, so a number made only of spaces counts as empty and no request is sent.
                final String phoneNumber = edittext_phonenumber.getText().toString().trim();
                if (!TextUtils.isEmpty(phoneNumber)) {
                    getPhoneCodeInfo(phoneNumber);
                } else {
                    ToastUtil.showShort(PhoneNumberLoginActivity.this, "请输入手机号");
                }
                break;
            case R.id.button_sumbit:
                if (CheckInfo()) {
                    String nametext = edittext_phonenumber.getText().toString().trim();
                    String codetext = edittext_code.getText().toString().trim();
                    // Passes this activity, the constant 1, and the trimmed phone number and code.
                    HelpInfo.tosumbitData(this,1,nametext,codetext);
                }
                break;
            case R.id.text_problems:
                Intent intent = new Intent(PhoneNumberLoginActivity.this,HtmlActivity_RightShow.class);
                String webUrl="https://service.example/test/service?nouser=1";
                intent.putExtra("webUrl", webUrl);
                intent.putExtra("title", "");
                startActivity(intent);
                break;
        }
    }
    //获取验证码功能
    private void getPhoneCodeInfo(String phoneNumber) {
        // Shown before the request; the failure callback and the finally block of onResponse each
        // dismiss it.
        showProgressDialog();//加载提示框
        URLData urlData = UrlConfigManager.getURLData(this, "getsmscodebyapp");
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phoneNumber);
        HttpUtilNew.send(this, urlData, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception e, String msg) {
                ToastUtil.showShort(PhoneNumberLoginActivity.this, "网络异常，请稍后尝试");
                dissmissProgressDialog();
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getString and getInt throw when a key is missing, so such a reply goes to
                    // the JSONException branch and its generic toast.
                    String msg= jsonObject.getString("msg")==null? "网络异常，请稍后尝试" : jsonObject.getString("msg");
                    // A result of 0 shows msg and starts the countdown; any other value only shows
                    // the server's msg.
                    if (jsonObject.getInt("result") ==0) {
                        textview_code.setEnabled(false);
                        Toast.makeText(PhoneNumberLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                        // Starts a timer only while the label shows one of its two idle texts, so
                        // a reply that arrives during a countdown does not start a second one.
                        if (textview_code.getText().equals("重新发送")||textview_code.getText().equals("获取验证码")) {//重新发送或者第一次获取验证码
                            mc = new MyCount(60000, 1000);
                            mc.start();
                        }
                    } else {
                        ToastUtil.showShort(PhoneNumberLoginActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showShort(PhoneNumberLoginActivity.this, "网络异常，请稍后尝试");

                }finally {
                    dissmissProgressDialog();
                }
            }
        });
    }
    /**
     * Checks the trimmed phone field first and then the code field; the first empty one shows its
     * own toast and returns false.
     */
    private boolean CheckInfo() {

        if (TextUtils.isEmpty(edittext_phonenumber.getText().toString().trim())) {
            ToastUtil.showShort(this, "请输入手机号");
            return false;
        }
        if (TextUtils.isEmpty(edittext_code.getText().toString().trim())) {
            ToastUtil.showShort(this, "请输入手机验证码");
            return false;
        }


        return true;
    }
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The long is cast to int before dividing, which is exact for this 60-second range;
            // 42500 ms left shows "42s".
            textview_code.setText((int) millisUntilFinished / 1000 + "s");
        }

        @Override
        public void onFinish() {
            // Sets the text that the check in getPhoneCodeInfo accepts, so the next request can
            // start a new countdown.
            textview_code.setEnabled(true);
            textview_code.setText("重新发送");
        }

    }

    /**
     * Start permission request activity
     */
    private void startPermissionActivity() {
        // Sends the same full list that was checked in onCreate; the answer comes back to
        // onActivityResult with REQUEST_CODE.
        PermissionActivity.startActivityForResult(this, REQUEST_CODE, PermissionList.getAllPermissonList());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A refusal from the permission screen closes this screen after a notice.
        if (requestCode == REQUEST_CODE && resultCode == PermissionActivity.PERMISSION_DENIED) {
            Toast.makeText(this, "您没有获取手机通讯录权限，无法使用", Toast.LENGTH_SHORT).show();
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown ticking into the views of a closed screen.
        if (mc != null) {
            mc.cancel();
        }
    }
}
