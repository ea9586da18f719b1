/*
 * Lazily created singleton that registers with the WeChat SDK once and sends web-page share
 * requests. ShareContentWebpage is an inner class, so callers build it through an instance and
 * pass it to shareByWeixin with a scene code.
 */
package com.synerel.housekeeper.yk.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.synerel.housekeeper.yk.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信分享：0 分享给好友，1 分享到朋友圈
 */
public class WeixinShareManager {
    private static WeixinShareManager instance;
    private final Context context;
    private final IWXAPI api;

    private WeixinShareManager(Context context) {
        // The application context is kept so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        String appId = context.getString(R.string.wx_app_id);
        api = WXAPIFactory.createWXAPI(this.context, appId, true);
        api.registerApp(appId);
    }

    public static WeixinShareManager getInstance(Context context) {
        // The instance is built from the first caller's context, and context arguments on later
        // calls are ignored.
        if (instance == null) {
            instance = new WeixinShareManager(context);
        }
        return instance;
    }

    public class ShareContentWebpage {
        private final String title, content, url;
        private final int pictureResource;

        public ShareContentWebpage(String title, String content, String url, int pictureResource) {
            this.title = title;
            this.content = content;
            this.url = url;
            this.pictureResource = pictureResource;
        }
    }

    public void shareByWeixin(ShareContentWebpage shareContent, int shareType) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareContent.url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareContent.title;
        msg.description = shareContent.content;
        // The thumbnail is decoded from the drawable resource id given in the content.
        msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), shareContent.pictureResource));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A timestamp-based transaction string tells requests apart: "webpage" followed by the
        // current milliseconds.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        // 0 sends to a single chat, while every other value, not just 1, posts to the timeline.
        req.scene = shareType == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }
}
