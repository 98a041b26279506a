package com.veltatix.effect;

import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsSize;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;

/**
 * The timeline of a boomerang: the recorded video at its own size, played forward and then
 * backward on one track.
 */
public final class BoomerangTimeline {
    private BoomerangTimeline() {
    }

    /** Null when the file can't be read as a video. */
    public static NvsTimeline build(String path) {
        NvsStreamingContext context = NvsStreamingContext.getInstance();
        NvsAVFileInfo info = context.getAVFileInfo(path);
        NvsSize size = info == null ? null : info.getVideoStreamDimension(0);
        if (size == null || size.width <= 0 || size.height <= 0) {
            return null;
        }
        NvsVideoResolution resolution = new NvsVideoResolution();
        // the SDK wants a width divisible by 4 and an even height
        resolution.imageWidth = size.width / 4 * 4;
        resolution.imageHeight = size.height / 2 * 2;
        resolution.imagePAR = new NvsRational(1, 1);
        NvsTimeline timeline = context.createTimeline(resolution, new NvsRational(30, 1), new NvsAudioResolution());
        NvsVideoTrack track = timeline.appendVideoTrack();
        track.appendClip(path);
        NvsVideoClip back = track.appendClip(path);
        if (back != null) {
            back.setPlayInReverse(true);
        }
        return timeline;
    }
}
