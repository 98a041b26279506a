/*
 * Process-wide registry of four independent id counters (clips, transitions, transition instances,
 * separated audio), each a ClipIdGenerator selected by an integer type code. A caller must call
 * initMid for a type before getMid, otherwise getMid returns -1. Calling initMid again rewinds the
 * existing counter instead of replacing it.
 */
package com.cydalin.mid;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** @hide */
public class ClipIdHelper {

  public static final int TYPE_CLIP_MID = 0;                       //分镜Mid
  public static final int TYPE_TRANSITION_MID = 1;                 // 转场id
  public static final int TYPE_TRANSITION_INSTANCE_ID = 2;         // 转场instance id
  public static final int TYPE_AUDIO_SEPARATE_ID = 3;              // 音频分离获取的音频Uuid

  public ClipIdGenerator mClipIdGenerator;
  public ClipIdGenerator mTransitionIdGenerate;                // 转场ID生成
  public ClipIdGenerator mTransitionInstanceIdGenerate;        // 转场Instance ID生成
  public ClipIdGenerator mAudioSeparateGenerate;                // 音频分离ID

  private ClipIdHelper() {
  }

  public static ClipIdHelper getInstance() {
    return ClipIdHelperHolder.INSTANCE;
  }

  /**
   * Unknown type codes and uninitialised counters both return -1, so a caller cannot tell the two
   * apart from the result alone.
   */
  public int getMid(@IdType int type) {
    // 生成分镜Id
    switch (type) {
      case TYPE_CLIP_MID:
        if (mClipIdGenerator != null) {
          return mClipIdGenerator.getUniqueId();
        }
        break;

      case TYPE_TRANSITION_MID:
        if (mTransitionIdGenerate != null) {
          return mTransitionIdGenerate.getUniqueId();
        }
        break;

      case TYPE_TRANSITION_INSTANCE_ID:
        if (mTransitionInstanceIdGenerate != null) {
          return mTransitionInstanceIdGenerate.getUniqueId();
        }
        break;
      case TYPE_AUDIO_SEPARATE_ID:
        if (mAudioSeparateGenerate != null) {
          return mAudioSeparateGenerate.getUniqueId();
        }
        break;

    }
    return -1;
  }

  /**
   *  @hide
   */
  public void initMid(@IdType int type, int initId) {
    switch (type) {
      case TYPE_CLIP_MID:
        if (mClipIdGenerator == null) {
          mClipIdGenerator = new ClipIdGenerator(initId);
        } else {
          mClipIdGenerator.resetMid(initId);
        }
        break;

      case TYPE_TRANSITION_MID:
        if (mTransitionIdGenerate == null) {
          mTransitionIdGenerate = new ClipIdGenerator(initId);
        } else {
          mTransitionIdGenerate.resetMid(initId);
        }
        break;

      case TYPE_TRANSITION_INSTANCE_ID:
        if (mTransitionInstanceIdGenerate == null) {
          mTransitionInstanceIdGenerate = new ClipIdGenerator(initId);
        } else {
          mTransitionInstanceIdGenerate.resetMid(initId);
        }
        break;
      case TYPE_AUDIO_SEPARATE_ID:
        if (mAudioSeparateGenerate == null) {
          mAudioSeparateGenerate = new ClipIdGenerator(initId);
        } else {
          mAudioSeparateGenerate.resetMid(initId);
        }
        break;
      default:
        break;
    }
  }

  /**
   * Source-retained marker with no listed values, so it documents the type parameter but does not
   * restrict which integers are passed.
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface IdType {

  }

  /**
   * Holder idiom: INSTANCE is built when getInstance first touches this class, and JVM class
   * initialisation ensures that happens only once.
   */
  public static class ClipIdHelperHolder {
    public static final ClipIdHelper INSTANCE = new ClipIdHelper();
  }

}
