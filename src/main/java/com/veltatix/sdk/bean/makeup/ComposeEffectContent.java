package com.veltatix.sdk.bean.makeup;

import com.meicam.sdk.NvsMakeupEffectInfo;

import java.util.List;

/** A whole makeup look: beauty and shape parameters, filters and makeup parts. */
public class ComposeEffectContent extends MakeupEffectContent {
    public List<BeautyFxArgs> beauty;
    public List<BeautyFxArgs> shape;
    public List<FilterArgs> filter;

    public List<BeautyFxArgs> getBeauty() {
        return beauty;
    }

    public List<BeautyFxArgs> getShape() {
        return shape;
    }

    public List<FilterArgs> getFilter() {
        return filter;
    }

    /** The makeup parts as the video SDK takes them: "<part> Package Id" and "<part> Intensity". */
    public NvsMakeupEffectInfo parseToNvsMakeupData() {
        NvsMakeupEffectInfo info = new NvsMakeupEffectInfo();
        if (makeupArgs != null) {
            for (MakeupArgs args : makeupArgs) {
                info.setValue(args.type + " Package Id", args.packageId);
                info.setValue(args.type + " Intensity", args.intensity);
            }
        }
        return info;
    }
}
