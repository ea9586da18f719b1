/*
 * Small shared helpers: flatten a JSON object into a string map, check for an 11-digit mobile
 * number that starts with 1 followed by a digit from 3 to 9, and read the screen height in pixels.
 */
package com.synerel.housekeeper.yk.utils;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class HelpClass {
    /**
     * JSON 对象的每个字段转成字符串
     */
    public static HashMap<String, String> getMap(JSONObject jsonObject) {
        HashMap<String, String> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString gives numbers and nested values in their text form.
            map.put(key, jsonObject.optString(key));
        }
        return map;
    }

    public static boolean isMobileNum(String mobiles) {
        return mobiles.matches("^1[3-9]\\d{9}$");
    }

    public static int getPhoneHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
