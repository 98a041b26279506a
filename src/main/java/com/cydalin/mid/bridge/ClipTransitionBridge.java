/*
 * Adapts a NativeTransition to IClipTransition. Range and source path writes go to the native
 * transition, while the source path and left and right clip ids are read from the copy of the
 * model ClipTransition stored by bridge, so those getters need bridge called first. The instance
 * id is cached here and pushed to the native side only when it changes. Group, material and bury
 * point members return fixed values and their setters do nothing.
 */
package com.cydalin.mid.bridge;

import com.cydalin.jni.NativeTransition;
import com.cydalin.mid.base.IClipTransition;
import com.cydalin.mid.transition.ClipTransition;

public class ClipTransitionBridge implements IClipTransition {

    public final int  mId;

    public ClipTransition mTransition;

    public final NativeTransition mNativeTransition;

    /**
     * Starts at -1, so calling setInstanceId(-1) on a fresh bridge sends nothing to the native
     * side.
     */
    public int mInstanceId = -1;

    public ClipTransitionBridge(NativeTransition transition,
                                int id) {
        this.mId = id;
        this.mNativeTransition = transition;
    }

    @Override
    public int getInstanceId() {
        return mInstanceId;
    }

    @Override
    public void setInstanceId(int instanceId) {
        // Skips the native call when the id is unchanged. Otherwise it is sent as its decimal
        // string, e.g. 7 becomes "7".
        if (this.mInstanceId == instanceId) {
            return;
        }
        this.mInstanceId = instanceId;
        mNativeTransition.setInstanceID("" + instanceId);
    }

    public void bridge(ClipTransition transition) {
        if (mId != transition.getMid()) {
            throw new IllegalArgumentException("Invalid ClipTransition");
        }
        // Rejects a transition whose mid differs from the constructor id, and stores the result of
        // copy() rather than the passed object.
        this.mTransition = transition.copy();
    }

    @Override
    public String getBuryPoint() {
        return "";
    }

    @Override
    public void setBuryPoint(String buryPoint) {

    }

    @Override
    public String getGroupName() {
        return "";
    }

    @Override
    public void setGroupName(String groupName) {

    }

    @Override
    public String getGroupOnlyKey() {
        return "";
    }

    @Override
    public void setGroupOnlyKey(String groupOnlyKey) {
    }

    @Override
    public int getMid() {
        return mId;
    }

    @Override
    public void setMid(int mid) {

    }

    @Override
    public String getMaterialId() {
        return null;
    }

    @Override
    public void setMaterialId(String materialId) {

    }

    @Override
    public String getMaterialName() {
        return null;
    }

    @Override
    public void setMaterialName(String materialName) {

    }

    @Override
    public boolean getMaterialPro() {
        return false;
    }

    @Override
    public void setMaterialPro(boolean hasPro) {

    }

    @Override
    public int getRange() {
        // The range reported is the native left range.
        return mNativeTransition.getLeftRange();
    }

    @Override
    public void setRange(int range) {
        mNativeTransition.setRange(range);
    }

    @Override
    public String getSourcePath() {
        return mTransition.getSourcePath();
    }

    @Override
    public void setSourcePath(String sourcePath) {
        mNativeTransition.setNativePath(sourcePath);
    }

    @Override
    public int getLeftClipId() {
        return mTransition.getLeftClipId();
    }

    @Override
    public void setLeftClipId(int leftClipId) {

    }

    @Override
    public int getRightClipId() {
        return mTransition.getRightClipId();
    }

    @Override
    public void setRightClipId(int rightClipId) {

    }

    public void syncNoneAnnotationFieldWhenCreated() {

    }

    public NativeTransition getNativeTransition() {
        return mNativeTransition;
    }

    /**
     * Removes the native left transition first, then the right one.
     */
    public void remove() {
        mNativeTransition.removeLeftTransition();
        mNativeTransition.removeRightTransition();
    }
}
