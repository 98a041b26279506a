package com.cydalin.mid.diff.selector;

import java.util.Objects;

/**
 * Names a child of a diff node: what kind of element it is (a clip, a transition, a track, the
 * canvas or a property) and its key (an id, a level or a property name).
 */
public final class ElementSelector {
    public static final int KIND_CLIP = 1;
    public static final int KIND_TRANSITION = 2;
    public static final int KIND_TRACK = 3;
    public static final int KIND_CANVAS = 4;
    public static final int KIND_PROPERTY = 5;

    public final int mKind;
    public final Object mKey;

    public ElementSelector(int kind, Object key) {
        mKind = kind;
        mKey = key;
    }

    public int getKind() {
        return mKind;
    }

    public Object getKey() {
        return mKey;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ElementSelector)) return false;
        ElementSelector that = (ElementSelector) o;
        return mKind == that.mKind && Objects.equals(mKey, that.mKey);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mKind, mKey);
    }

    @Override
    public String toString() {
        return "[" + mKind + ":" + mKey + "]";
    }
}
