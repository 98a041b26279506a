package com.veltatix.sdk.bean.makeup;

/** A makeup look of the list, with what it applies. */
public class ComposeMakeup extends BeautyData {
    public ComposeEffectContent effectContent;

    public MakeupEffectContent getEffectContent() {
        return effectContent;
    }
}
