package lib.sdk.common.util;

import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsFx;

/**
 * The model id that a video SDK object carries as its "id" attachment, so that a timeline object
 * can be matched with the clip, caption, sticker or effect of the project data it was built from.
 */
public class NvsIdHelper {
    public static final String KEY_ID = "id";

    public static String getId(Object sdkObject) {
        Object id = null;
        if (sdkObject instanceof NvsFx) {
            id = ((NvsFx) sdkObject).getAttachment(KEY_ID);
        } else if (sdkObject instanceof NvsClip) {
            id = ((NvsClip) sdkObject).getAttachment(KEY_ID);
        }
        return id instanceof String ? (String) id : null;
    }

    public static void setId(Object sdkObject, String id) {
        if (sdkObject instanceof NvsFx) {
            ((NvsFx) sdkObject).setAttachment(KEY_ID, id);
        } else if (sdkObject instanceof NvsClip) {
            ((NvsClip) sdkObject).setAttachment(KEY_ID, id);
        }
    }
}
