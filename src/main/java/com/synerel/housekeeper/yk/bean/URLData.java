/*
 * Immutable holder for one full request URL, built by UrlConfigManager.
 */
package com.synerel.housekeeper.yk.bean;

/**
 * url.xml 中一个接口的完整地址
 */
public class URLData {
    private String url;

    public URLData(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
