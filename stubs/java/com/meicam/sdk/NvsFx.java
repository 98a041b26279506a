package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the video SDK's effect base (com.meicam.sdk is a renderer, not served): keeps the
 * parameter values, key frames and attachments it is handed and gives them back.
 */
public class NvsFx {
    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, TreeMap<Long, Double>> keyframes = new HashMap<>();
    private final Map<String, Object> attachments = new HashMap<>();
    private float filterIntensity = 1f;
    private long currentKeyFrameTime = -1;

    /**
     * A name never set reads as 0 here, not as the effect's own default value.
     */
    public double getFloatVal(String name) {
        Object v = values.get(name);
        return v instanceof Number ? ((Number) v).doubleValue() : 0;
    }

    public void setFloatVal(String name, double value) {
        values.put(name, value);
    }

    public boolean getBooleanVal(String name) {
        return Boolean.TRUE.equals(values.get(name));
    }

    public void setBooleanVal(String name, boolean value) {
        values.put(name, value);
    }

    public int getIntVal(String name) {
        Object v = values.get(name);
        return v instanceof Number ? ((Number) v).intValue() : 0;
    }

    public void setIntVal(String name, int value) {
        values.put(name, value);
    }

    public String getStringVal(String name) {
        Object v = values.get(name);
        return v instanceof String ? (String) v : null;
    }

    public void setStringVal(String name, String value) {
        values.put(name, value);
    }

    public void setColorVal(String name, NvsColor value) {
        values.put(name, value);
    }

    public NvsColor getColorVal(String name) {
        Object v = values.get(name);
        return v instanceof NvsColor ? (NvsColor) v : null;
    }

    public void setArbDataVal(String name, Object value) {
        values.put(name, value);
    }

    public Object getArbDataVal(String name) {
        return values.get(name);
    }

    /**
     * Gives the key frame at or before time, or the first one when time is earlier, with no
     * interpolation between frames as the SDK does; e.g. frames at 0 with 1 and at 100 with 3 give
     * 1 at time 50, not 2.
     */
    public double getFloatValAtTime(String name, long time) {
        TreeMap<Long, Double> frames = keyframes.get(name);
        if (frames == null || frames.isEmpty()) {
            return getFloatVal(name);
        }
        Map.Entry<Long, Double> before = frames.floorEntry(time);
        return before != null ? before.getValue() : frames.firstEntry().getValue();
    }

    public void setFloatValAtTime(String name, double value, long time) {
        keyframes.computeIfAbsent(name, k -> new TreeMap<>()).put(time, value);
    }

    public boolean removeKeyframeAtTime(String name, long time) {
        TreeMap<Long, Double> frames = keyframes.get(name);
        return frames != null && frames.remove(time) != null;
    }

    public boolean removeAllKeyframe(String name) {
        return keyframes.remove(name) != null;
    }

    public boolean hasKeyframeList(String name) {
        TreeMap<Long, Double> frames = keyframes.get(name);
        return frames != null && !frames.isEmpty();
    }

    public void setCurrentKeyFrameTime(long time) {
        currentKeyFrameTime = time;
    }

    public long getCurrentKeyFrameTime() {
        return currentKeyFrameTime;
    }

    public void setFilterIntensity(float intensity) {
        filterIntensity = intensity;
    }

    public float getFilterIntensity() {
        return filterIntensity;
    }

    public void setAttachment(String key, Object value) {
        attachments.put(key, value);
    }

    public Object getAttachment(String key) {
        return attachments.get(key);
    }
}
