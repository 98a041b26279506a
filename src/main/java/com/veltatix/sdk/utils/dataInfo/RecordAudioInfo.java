/*
 * Describes a recorded-voice clip: it adds an effect ID and a volume to the base clip, and both
 * its type field after clear() and getType() report 11.
 */
package com.veltatix.sdk.utils.dataInfo;

public class RecordAudioInfo extends ClipInfo {
    /**
     * 音频特效ID
     */
    public String fxID;
    /**
     * 音量
     */
    public float volume;


    /**
     * Resets to an empty recording: the in and out points become -1, while trimOut is left as it
     * was. Until clear() runs, fxID is null and volume is 0.0, since neither field has an
     * initializer.
     */
    public void clear() {
        path = "";
        inPoint = -1;
        outPoint = -1;
        trimIn = 0;
        fxID = "None";
        volume = 1.0f;
        type = 11;
    }


    public String getFxID() {
        return fxID;
    }

    public void setFxID(String fxID) {
        this.fxID = fxID;
    }

    public float getVolume() {
        return volume;
    }


    public void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public RecordAudioInfo clone() {
        RecordAudioInfo info = (RecordAudioInfo) super.clone();
        info.setFxID(this.getFxID());
        info.setVolume(this.getVolume());
        return info;
    }

    @Override
    public ClipInfo newInstance() {
        return new RecordAudioInfo();
    }

    /**
     * Returns the constant 11 whatever the type field holds.
     */
    @Override
    public int getType() {
        return 11;
    }
}
