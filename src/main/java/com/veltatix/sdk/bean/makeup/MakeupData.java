package com.veltatix.sdk.bean.makeup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * What the camera's makeup has applied now: the effect names and filter packages it set (so they
 * can be taken off), the makeup parts, and the look chosen in the list.
 */
public class MakeupData {
    /** The makeup parts, in the order of their bits in the custom-makeup flag. */
    public static final List<String> PARTS = Arrays.asList("Lip", "Eyeshadow", "Eyebrow", "Eyelash", "Eyeliner", "Blusher", "Brighten", "Shadow", "Eyeball");

    private static final MakeupData INSTANCE = new MakeupData();

    private final Set<String> fxSet = new LinkedHashSet<>();
    private final List<MakeupEffectContent> makeupArgs = new ArrayList<>();
    private int composeIndex;
    private final Set<Integer> positions = new LinkedHashSet<>();

    public static MakeupData getInstacne() {
        return INSTANCE;
    }

    /** One bit per makeup part the look sets. */
    public static int getMakeupFlag(List<MakeupEffectContent.MakeupArgs> args) {
        int flag = 0;
        if (args != null) {
            for (MakeupEffectContent.MakeupArgs a : args) {
                int i = PARTS.indexOf(a.type);
                if (i >= 0) {
                    flag |= 1 << i;
                }
            }
        }
        return flag;
    }

    public Set<String> getFxSet() {
        return fxSet;
    }

    public void putFx(String fx) {
        fxSet.add(fx);
    }

    public void addMakeupArgs(MakeupEffectContent content) {
        if (content != null) {
            makeupArgs.add(content);
        }
    }

    public List<MakeupEffectContent> getMakeupArgs() {
        return makeupArgs;
    }

    public void clearData() {
        fxSet.clear();
        makeupArgs.clear();
    }

    public void setComposeIndex(int index) {
        composeIndex = index;
    }

    public int getComposeIndex() {
        return composeIndex;
    }

    public void clearPositionData() {
        positions.clear();
    }
}
