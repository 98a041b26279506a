package com.meicam.sdk;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the video SDK's clip base: file, trim, place on its track, volume and fades. */
public class NvsClip {
    final String filePath;
    long trimIn;
    long trimOut;
    long inPoint;
    int index;
    double speed = 1;
    float leftVolume = 1;
    float rightVolume = 1;
    private long fadeIn;
    private long fadeOut;
    private final Map<String, Object> attachments = new HashMap<>();

    NvsClip(String filePath, long trimIn, long trimOut) {
        this.filePath = filePath;
        this.trimIn = trimIn;
        this.trimOut = trimOut;
    }

    public String getFilePath() {
        return filePath;
    }

    public long getTrimIn() {
        return trimIn;
    }

    public long getTrimOut() {
        return trimOut;
    }

    public long getInPoint() {
        return inPoint;
    }

    public long getOutPoint() {
        return inPoint + (long) ((trimOut - trimIn) / speed);
    }

    public int getIndex() {
        return index;
    }

    /**
     * affectSibling is ignored and nothing is clamped, so the value comes back as given, whereas
     * the SDK limits the trim to the file and returns the point it actually set.
     */
    public long changeTrimInPoint(long newTrimIn, boolean affectSibling) {
        trimIn = newTrimIn;
        return trimIn;
    }

    public long changeTrimOutPoint(long newTrimOut, boolean affectSibling) {
        trimOut = newTrimOut;
        return trimOut;
    }

    public double getSpeed() {
        return speed;
    }

    public void changeSpeed(double newSpeed) {
        speed = newSpeed;
    }

    /**
     * keepAudioPitch has no effect here.
     */
    public void changeSpeed(double newSpeed, boolean keepAudioPitch) {
        speed = newSpeed;
    }

    public void setVolumeGain(float left, float right) {
        leftVolume = left;
        rightVolume = right;
    }

    public NvsVolume getVolumeGain() {
        return new NvsVolume(leftVolume, rightVolume);
    }

    public void setFadeInDuration(long duration) {
        fadeIn = duration;
    }

    public long getFadeInDuration() {
        return fadeIn;
    }

    public void setFadeOutDuration(long duration) {
        fadeOut = duration;
    }

    public long getFadeOutDuration() {
        return fadeOut;
    }

    public void setAttachment(String key, Object value) {
        attachments.put(key, value);
    }

    public Object getAttachment(String key) {
        return attachments.get(key);
    }
}
