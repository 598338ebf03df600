/*
 * Keeps parameters in the order they were first added while storing values by key. Callers walk
 * getKey from 0 to size()-1 and look up each value by its key.
 */
package com.torlalor.dianku.http;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求参数，按添加顺序保存键值对
 */
public class RequestParameters {

    private List<String> keys = new ArrayList<String>();

    private Map<String, String> values = new HashMap<String, String>();

    /**
     * For example, add(a,1), add(b,2), add(a,3) gives keys [a, b] and getValue(a) = 3.
     */
    public void add(String key, String value) {
        // 同名参数只保留最后一次的值
        if (!values.containsKey(key)) {
            keys.add(key);
        }
        values.put(key, value);
    }

    public void add(String key, int value) {
        add(key, String.valueOf(value));
    }

    public int size() {
        return keys.size();
    }

    public String getKey(int index) {
        return keys.get(index);
    }

    public String getValue(String key) {
        return values.get(key);
    }
}
