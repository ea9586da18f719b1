/*
 * Read-only holder for one notice entry: an id and a title.
 */
package com.synerel.housekeeper.yk.bean;

/**
 * 首页公告 sysmsg 的一条
 */
public class ComplexItemEntity {
    private String id;
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
