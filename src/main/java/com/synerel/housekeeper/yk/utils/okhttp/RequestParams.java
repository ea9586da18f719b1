/*
 * Ordered form fields: adding a name again replaces its value but keeps its original position.
 */
package com.synerel.housekeeper.yk.utils.okhttp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 表单参数
 */
public class RequestParams {
    final Map<String, String> bodyParams = new LinkedHashMap<>();

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }
}
