package app.media.sdk.util;

import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsTimelineCompoundCaption;
import com.veltatix.sdk.utils.dataInfo.CaptionInfo;

import lib.sdk.common.util.NvsIdHelper;

/** Starts a caption item of the project's data from a caption just put on the timeline. */
public class CaptionInfoConverter {

    /** Ties the caption to the item (its id) and copies its text and span. */
    public static void fillFromCaption(CaptionInfo info, NvsTimelineCaption caption) {
        NvsIdHelper.setId(caption, info.getId());
        info.setText(caption.getText());
        info.setInPoint(caption.getInPoint());
        info.setOutPoint(caption.getOutPoint());
    }

    public static void fillFromCaption(CaptionInfo info, NvsTimelineCompoundCaption caption) {
        NvsIdHelper.setId(caption, info.getId());
        info.setText(caption.getCaptionCount() > 0 ? caption.getText(0) : null);
        info.setStylePackageId(caption.getCaptionStylePackageId());
        info.setInPoint(caption.getInPoint());
        info.setOutPoint(caption.getOutPoint());
    }
}
