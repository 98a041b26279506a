package com.cydalin.jni.av;

import android.media.MediaFormat;
import android.media.MediaMuxer;

/**
 * Four-character codes of the engine ("H264", "AAC ", "mp4 ": the first character in the
 * lowest byte) and what they mean to MediaCodec and MediaMuxer.
 */
public class FourCC {

    public static int of(String code) {
        int value = 0;
        for (int i = 3; i >= 0; i--) {
            value = (value << 8) | (code.charAt(i) & 0xff);
        }
        return value;
    }

    public static String parseMimeType(int fourCC) {
        if (fourCC == of("H264") || fourCC == of("avc1")) return MediaFormat.MIMETYPE_VIDEO_AVC;
        if (fourCC == of("H265") || fourCC == of("HEVC") || fourCC == of("hvc1")) return MediaFormat.MIMETYPE_VIDEO_HEVC;
        if (fourCC == of("AAC ") || fourCC == of("mp4a")) return MediaFormat.MIMETYPE_AUDIO_AAC;
        throw new IllegalArgumentException("Unsupported codec: " + Integer.toHexString(fourCC));
    }

    public static int parseContainerFormat(int extension) {
        if (extension == of("webm")) return MediaMuxer.OutputFormat.MUXER_OUTPUT_WEBM;
        if (extension == of("3gp ")) return MediaMuxer.OutputFormat.MUXER_OUTPUT_3GPP;
        return MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4;
    }
}
