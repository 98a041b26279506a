package common.media.effect.preset;

import com.veltatix.sdk.utils.dataInfo.FxEffectClipInfo;

import lib.sdk.common.util.NvsIdHelper;

/** Ties an effect of the video SDK to the effect item of the project's data. */
public class FxAttachHelper {

    public static void bind(FxEffectClipInfo info, Object sdkFx) {
        if (info != null) {
            NvsIdHelper.setId(sdkFx, info.getId());
        }
    }
}
