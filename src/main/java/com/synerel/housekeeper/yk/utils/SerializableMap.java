/*
 * Serializable wrapper for a string map, so one row can be put into an Intent extra and read back.
 */
package com.synerel.housekeeper.yk.utils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 用 Intent 传递一行数据
 */
public class SerializableMap implements Serializable {
    private HashMap<String, String> map;

    public SerializableMap(HashMap<String, String> map) {
        this.map = map;
    }

    public HashMap<String, String> getHashMap() {
        return map;
    }
}
