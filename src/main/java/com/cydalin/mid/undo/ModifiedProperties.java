package com.cydalin.mid.undo;

import java.util.List;

/**
 * The names of the properties that changed on one element: a clip or transition (by id) or a
 * track (by level).
 */
public class ModifiedProperties {
    public final int mClipId;
    public final List<String> mUpdatedProperties;

    public ModifiedProperties(int clipId, List<String> updatedProperties) {
        mClipId = clipId;
        mUpdatedProperties = updatedProperties;
    }

    public int getClipId() {
        return mClipId;
    }

    public List<String> getUpdatedProperties() {
        return mUpdatedProperties;
    }
}
