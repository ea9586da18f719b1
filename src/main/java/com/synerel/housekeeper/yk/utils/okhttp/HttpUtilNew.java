/*
 * Sends form POST requests through one shared OkHttp client and delivers every outcome on the main
 * thread. send copies the non-null RequestParams entries into the body, appends the saved ssid
 * when present, and enqueues the call. Network errors, body read errors and non-2xx statuses all
 * reach onFailure, while 2xx bodies reach onResponse as text.
 */
package com.synerel.housekeeper.yk.utils.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.synerel.housekeeper.yk.bean.URLData;
import com.synerel.housekeeper.yk.utils.PreferencesUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 用 OkHttp 以表单 POST 请求，带上保存的 ssid，结果回到主线程
 */
public class HttpUtilNew {
    /**
     * One client serves all requests, so they share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void send(Context context, URLData urlData, RequestParams params, final RequestCallBack<String> callBack) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.bodyParams.entrySet()) {
            if (entry.getValue() != null) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        String ssid = PreferencesUtils.getString(context, "ssid");
        if (!TextUtils.isEmpty(ssid)) {
            // ssid is added after the caller's fields, so a request that carries its own "ssid"
            // sends both.
            body.add("ssid", ssid);
        }
        Request request = new Request.Builder().url(urlData.getUrl()).post(body.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFailure(e, e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                final String body;
                final int code = response.code();
                try {
                    // The body is read on this worker thread, string() consumes it fully, and the
                    // finally closes the response on every path.
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Only 2xx counts as success; for other codes the body text goes to
                        // onFailure with an exception message such as "HTTP 500".
                        if (code >= 200 && code < 300) {
                            callBack.onResponse(body);
                        } else {
                            callBack.onFailure(new IOException("HTTP " + code), body);
                        }
                    }
                });
            }
        });
    }
}
