/*
 * Looks up an endpoint by key in the url XML resource and prefixes the server_url string to its
 * path.
 */
package com.synerel.housekeeper.yk.utils.okhttp;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.synerel.housekeeper.yk.R;
import com.synerel.housekeeper.yk.bean.URLData;

import org.xmlpull.v1.XmlPullParser;

/**
 * 从 res/xml/url.xml 读取接口地址
 */
public class UrlConfigManager {
    public static URLData getURLData(Context context, String key) {
        XmlResourceParser parser = context.getResources().getXml(R.xml.url);
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // The first Node element whose Key attribute matches wins, and its Url attribute
                // is appended to the base.
                if (event == XmlPullParser.START_TAG && "Node".equals(parser.getName())
                        && key.equals(parser.getAttributeValue(null, "Key"))) {
                    return new URLData(context.getString(R.string.server_url) + parser.getAttributeValue(null, "Url"));
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
        // Returns null when the key is absent or parsing fails, so callers receive a null URLData.
        return null;
    }
}
