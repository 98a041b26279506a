package app.media.editor.util;

import com.meicam.sdk.NvsClip;

import lib.sdk.common.util.NvsIdHelper;

/** The project clip id a video SDK clip was built from. */
public class ClipUtils {

    public static String getClipId(NvsClip clip) {
        return NvsIdHelper.getId(clip);
    }
}
