/*
 * Holds ordered request parameters in two parallel lists that share indexes; HttpRequest reads
 * them back by index to build the query or form body.
 */
package com.ixneren.dxkt.common.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求参数，按加入的顺序保存键值对；再次加入同一个键时替换其值
 */
public class MbaParameters {
    private List<String> keys = new ArrayList<String>();
    private List<String> values = new ArrayList<String>();

    public void add(String key, String value) {
        int index = keys.indexOf(key);
        if (index < 0) {
            keys.add(key);
            values.add(value);
        } else {
            // A repeated key keeps its first position, e.g. adding uid=1 then uid=2 leaves one
            // entry, uid=2.
            values.set(index, value);
        }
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
