/*
 * Callback contract with a failure hook and a typed success hook.
 */
package com.synerel.housekeeper.yk.utils.okhttp;

/**
 * 请求结果，在主线程回调
 */
public abstract class RequestCallBack<T> {
    public abstract void onFailure(Exception e, String msg);

    public abstract void onResponse(T response);
}
