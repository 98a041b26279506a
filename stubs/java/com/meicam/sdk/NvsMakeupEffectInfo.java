package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the video SDK's makeup description: a bag of named values. */
public class NvsMakeupEffectInfo {
    private final Map<String, Object> values = new HashMap<>();

    public void setValue(String name, Object value) {
        values.put(name, value);
    }

    public Object getValue(String name) {
        return values.get(name);
    }
}
