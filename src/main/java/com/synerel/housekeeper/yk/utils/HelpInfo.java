/*
 * Handles login and payment requests and their results. tosumbitData posts credentials to the
 * "login" endpoint. On success it saves ssid, uid, card number, password and the Logged flag to
 * preferences, and HttpUtilNew then attaches that ssid to every later request. Type 1 moves from
 * the login screen to the main page. Type 2 is the silent re-login that other callbacks start on
 * result 97, and it restarts the task at the main page or, if rejected, at the phone-number login.
 * toSubmitOrder fetches payment parameters for an order and hands them to the WeChat SDK, falling
 * back to re-login on 97.
 */
package com.synerel.housekeeper.yk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synerel.housekeeper.yk.MainActivity;
import com.synerel.housekeeper.yk.PhoneNumberLoginActivity;
import com.synerel.housekeeper.yk.R;
import com.synerel.housekeeper.yk.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.yk.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.yk.utils.okhttp.RequestParams;
import com.synerel.housekeeper.yk.utils.okhttp.UrlConfigManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class HelpInfo {
    /**
     * 同时有多个请求返回 97 时只重新登录一次
     */
    private static boolean relogin = false;

    /**
     * type 1：手机号和验证码登录；type 2：登录失效时用保存的卡号密码重新登录
     */
    public static void tosumbitData(final Context context, final int type, String username, String password) {
        if (type == 2) {
            if (relogin) {
                return;
            }
            relogin = true;
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("type", type + "");
        params.addBodyParameter("username", username);
        params.addBodyParameter("password", password);
        HttpUtilNew.send(context, UrlConfigManager.getURLData(context, "login"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception e, String msg) {
                // Clearing the flag on failure lets the next 97 response try again.
                relogin = false;
                ToastUtil.showShort(context, "网络异常，请稍后尝试");
            }

            @Override
            public void onResponse(String response) {
                relogin = false;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("result") == 0) {
                        // getString throws JSONException on a missing field. Fields already
                        // written stay saved, while the Logged flag and the navigation below are
                        // skipped.
                        PreferencesUtils.putString(context, "ssid", jsonObject.getString("ssid"));
                        PreferencesUtils.putString(context, "uid", jsonObject.getString("uid"));
                        PreferencesUtils.putString(context, "cardno", jsonObject.getString("cardno"));
                        PreferencesUtils.putString(context, "cardpwd", jsonObject.getString("cardpwd"));
                        PreferencesUtils.putBoolean(context, "Logged", true);
                        if (type == 1) {
                            // Type 1 needs an Activity context, because the login screen is cast
                            // and finished after the main page starts.
                            MainActivity.actionStart(context);
                            ((Activity) context).finish();
                        } else {
                            // 重新打开主页面，各页重新加载
                            restart(context, MainActivity.class);
                        }
                    } else {
                        // Type 1 only shows the message, while type 2 also clears Logged and sends
                        // the user to the phone-number login.
                        ToastUtil.showShort(context, jsonObject.getString("msg"));
                        if (type == 2) {
                            PreferencesUtils.putBoolean(context, "Logged", false);
                            restart(context, PhoneNumberLoginActivity.class);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * NEW_TASK with CLEAR_TASK removes every activity in the task and starts cls as the only one,
     * which also lets a non-Activity context start it.
     */
    private static void restart(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 取订单的支付参数，调起微信支付
     */
    public static void toSubmitOrder(final Context context, String orderno) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("orderno", orderno);
        HttpUtilNew.send(context, UrlConfigManager.getURLData(context, "payorder"), params, new RequestCallBack<String>() {
            @Override
            public void onFailure(Exception e, String msg) {
                ToastUtil.showShort(context, "网络异常，请稍后尝试");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("result") == 0) {
                        // The install check comes after a successful response, so an order's
                        // payment parameters are fetched even when the client is absent.
                        if (!AppInstallUtils.isWeChatAppInstalled(context)) {
                            ToastUtil.showShort(context, "请先安装微信客户端");
                            return;
                        }
                        // The API is created with the app id from resources but registered with
                        // the server's "appid".
                        IWXAPI api = WXAPIFactory.createWXAPI(context, context.getString(R.string.wx_app_id));
                        PayReq req = new PayReq();
                        // Every field is required, and a missing one throws and is only logged, so
                        // no payment screen opens.
                        req.appId = jsonObject.getString("appid");
                        req.partnerId = jsonObject.getString("partnerid");
                        req.prepayId = jsonObject.getString("prepayid");
                        req.packageValue = jsonObject.getString("package");
                        req.nonceStr = jsonObject.getString("noncestr");
                        req.timeStamp = jsonObject.getString("timestamp");
                        req.sign = jsonObject.getString("sign");
                        api.registerApp(req.appId);
                        api.sendReq(req);
                    } else if (jsonObject.optInt("result") == 97) {
                        // Nothing here retries the payment after re-login.
                        HelpInfo.tosumbitData(context, 2, PreferencesUtils.getString(context, "cardno", ""),
                                PreferencesUtils.getString(context, "cardpwd", ""));
                    } else {
                        ToastUtil.showShort(context, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
