package shared.core.base.utils;

import com.veltatix.sdk.utils.dataInfo.StickerInfo;

import lib.sdk.common.util.NvsIdHelper;

/** Ties a timeline sticker of the video SDK to the sticker item of the project's data. */
public class StickerAttachmentUtils {

    public static void bindStickerInfo(StickerInfo info, Object sdkSticker) {
        if (info != null) {
            NvsIdHelper.setId(sdkSticker, info.getId());
        }
    }
}
