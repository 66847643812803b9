package com.ixneren.dxkt.common.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数，按加入的顺序保存键值对
 */
public class MbaParameters {
    private List<String> keys = new ArrayList<String>();
    private List<String> values = new ArrayList<String>();

    public void add(String key, String value) {
        keys.add(key);
        values.add(value);
    }

    public String getValue(String key) {
        int index = keys.indexOf(key);
        return index < 0 ? null : values.get(index);
    }

    public int size() {
        return keys.size();
    }

    public String getKey(int index) {
        return keys.get(index);
    }

    public String getValue(int index) {
        return values.get(index);
    }
}
