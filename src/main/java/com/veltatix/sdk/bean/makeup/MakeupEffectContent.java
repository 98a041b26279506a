package com.veltatix.sdk.bean.makeup;

import java.util.ArrayList;
import java.util.List;

/** The makeup parts of a look: for each part (lip, eyeshadow...) its package and strength. */
public class MakeupEffectContent {

    public static class MakeupArgs {
        public String type;
        public String packageId;
        public float intensity = 1f;
    }

    public List<MakeupArgs> makeupArgs = new ArrayList<>();

    public List<MakeupArgs> getMakeupArgs() {
        return makeupArgs;
    }
}
