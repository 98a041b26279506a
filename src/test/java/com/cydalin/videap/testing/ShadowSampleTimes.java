package com.cydalin.videap.testing;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.List;

/**
 * The device's media extractor as a test plays it: Robolectric's extractor hands out a track's
 * samples (buffer-sized pieces of the data the test gave the track) but leaves their times at 0
 * and appends each sample after what the buffer holds. Here a sample's time is its share of the
 * track's duration (KEY_DURATION), -1 past the end, and a sample is read into the buffer at the
 * offset given, as the device's extractor does.
 */
@Implements(MediaExtractor.class)
public class ShadowSampleTimes extends ShadowMediaExtractor {

    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) {
        buffer.clear().position(offset);
        int size = super.readSampleData(buffer, offset);
        if (size >= 0) {
            buffer.position(offset).limit(offset + size);
        }
        return size;
    }

    @Implementation
    protected long getSampleTime() {
        int track = ReflectionHelpers.getField(this, "selectedTrackIndex");
        if (track < 0) {
            return -1;
        }
        int position = ((int[]) ReflectionHelpers.getField(this, "trackSampleReadPositions"))[track];
        Object info = ((List<?>) ReflectionHelpers.getField(this, "tracks")).get(track);
        byte[] data = ReflectionHelpers.getField(info, "sampleData");
        if (position >= data.length) {
            return -1;
        }
        MediaFormat format = ReflectionHelpers.getField(info, "format");
        return format.getLong(MediaFormat.KEY_DURATION) * position / data.length;
    }
}
