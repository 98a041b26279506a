package com.veltatix.sdk.bean.makeup;

import android.content.Context;

/** An entry of the camera's makeup list: a name, and a cover. */
public class BeautyData {
    public String name;
    public int nameResId;
    public String coverPath;

    /** The entry's label, from its string resource when it has one. */
    public String getName(Context context) {
        return nameResId != 0 ? context.getString(nameResId) : name;
    }
}
