/*
 * Adds, removes and looks up video effects on the timeline held by the EditManager singleton, in
 * two parallel forms: track effects attached to the first video track (index 0), and timeline
 * effects attached to the timeline itself. Each method fetches the current timeline on every call,
 * and when there is none it returns null or does nothing. Effects are matched by the id that
 * NvsIdHelper reads from them. Track effects and timeline effects are kept in separate lists, so
 * an effect added in one form is never found or removed by the methods for the other form.
 */
package com.cydalin.lib_common.module.common.helper.impl;

import android.text.TextUtils;
import android.util.Log;

import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.meicam.sdk.NvsTrackVideoFx;
import com.meicam.sdk.NvsVideoTrack;

import lib.sdk.common.util.NvsIdHelper;
import app.editor.module.edit.data.manager.EditManager;
/**
 * 视频效果
 */
public class EffectManager {

    public static final String TAG = "EffectManager";

    /**
     * Adds a built-in effect by name over inPoint..outPoint on video track 0 and hands back the fx
     * that the SDK returns, or null when there is no timeline.
     */
    public static NvsTrackVideoFx addBuiltinEffect(String effectId, long inPoint, long outPoint) {
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (null == timeline) {
            return null;
        }
        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(0);
        Log.d(TAG, "addBuiltinEffect: " + effectId);
        return videoTrack.addBuiltinTrackVideoFx(inPoint, outPoint, effectId);
    }

    /**
     * Timeline-level counterpart of addBuiltinEffect. The fx is attached to the timeline, so it
     * shows up in the timeline fx walks below and not in track 0's list.
     */
    public static NvsTimelineVideoFx addBuiltinEffectOnTimeline(String effectId, long inPoint, long outPoint) {
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (null == timeline) {
            return null;
        }
        Log.d(TAG, "addBuiltinEffect: " + effectId);
        return timeline.addBuiltinTimelineVideoFx(inPoint, outPoint, effectId);
    }

    /**
     * Adds an effect package, named by packageId, over inPoint..outPoint on video track 0. The
     * result is what findEffectById and removeEffect search.
     */
    public static NvsTrackVideoFx addPackagedEffect(String packageId, long inPoint, long outPoint) {
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (null == timeline) {
            return null;
        }
        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(0);
        Log.d(TAG, "addPackagedEffect: " + packageId);
        return videoTrack.addPackagedTrackVideoFx(inPoint, outPoint, packageId);
    }

    /**
     * Timeline-level counterpart of addPackagedEffect. Its result is reached only through
     * findEffectByIdOnTimeline and removeEffectOnTimeline.
     */
    public static NvsTimelineVideoFx addPackagedEffectOnTimeline(String packageId, long inPoint, long outPoint) {
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (null == timeline) {
            return null;
        }
        Log.d(TAG, "addPackagedEffect: " + packageId);
        return timeline.addPackagedTimelineVideoFx(inPoint, outPoint, packageId);
    }

    public static void removeAllEffect() {
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (null == timeline) {
            return;
        }
        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(0);
        // The next fx is read before the current one is removed, so the walk never steps from an
        // fx that has already left the track. An empty track skips the loop.
        for (NvsTrackVideoFx fx = videoTrack.getFirstTrackVideoFx(); fx != null; ) {
            NvsTrackVideoFx nextFx = videoTrack.getNextTrackVideoFx(fx);
            videoTrack.removeTrackVideoFx(fx);
            fx = nextFx;
        }
    }

    public static void removeAllEffectOnTimeline() {
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (null == timeline) {
            return;
        }
        // Same read-ahead walk over the timeline's own effect list. Effects on track 0 are left in
        // place.
        for (NvsTimelineVideoFx fx = timeline.getFirstTimelineVideoFx(); fx != null; ) {
            NvsTimelineVideoFx nextFx = timeline.getNextTimelineVideoFx(fx);
            timeline.removeTimelineVideoFx(fx);
            fx = nextFx;
        }
    }

    public static void removeEffect(String effectId) {
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (null == timeline) {
            return;
        }
        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(0);
        // Removes every fx whose id equals effectId, not just the first one. TextUtils.equals
        // treats two nulls as equal, so a null effectId matches effects whose id is null.
        for (NvsTrackVideoFx fx = videoTrack.getFirstTrackVideoFx(); fx != null; ) {
            NvsTrackVideoFx nextFx = videoTrack.getNextTrackVideoFx(fx);
            if (TextUtils.equals(NvsIdHelper.getId(fx), effectId)) {
                videoTrack.removeTrackVideoFx(fx);
            }
            fx = nextFx;
        }
    }

    public static void removeEffectOnTimeline(String effectId) {
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (null == timeline) {
            return;
        }
        for (NvsTimelineVideoFx fx = timeline.getFirstTimelineVideoFx(); fx != null; ) {
            NvsTimelineVideoFx nextFx = timeline.getNextTimelineVideoFx(fx);
            if (TextUtils.equals(NvsIdHelper.getId(fx), effectId)) {
                timeline.removeTimelineVideoFx(fx);
            }
            fx = nextFx;
        }
    }

    /**
     * Returns the first fx on track 0 whose id equals effectId, or null when none matches or there
     * is no timeline. Later effects with the same id are never reached.
     */
    public static NvsTrackVideoFx findEffectById(String effectId) {
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (null == timeline) {
            return null;
        }
        NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(0);
        NvsTrackVideoFx fx = videoTrack.getFirstTrackVideoFx();
        while (null != fx) {
            if (TextUtils.equals(NvsIdHelper.getId(fx), effectId)) {
                return fx;
            }
            fx = videoTrack.getNextTrackVideoFx(fx);
        }
        return null;
    }

    /**
     * Timeline-level lookup with the same first-match rule. It never looks at the effects on track
     * 0.
     */
    public static NvsTimelineVideoFx findEffectByIdOnTimeline(String effectId) {
        NvsTimeline timeline = EditManager.getInstance().getTimeline();
        if (null == timeline) {
            return null;
        }
        NvsTimelineVideoFx fx = timeline.getFirstTimelineVideoFx();
        while (null != fx) {
            if (TextUtils.equals(NvsIdHelper.getId(fx), effectId)) {
                return fx;
            }
            fx = timeline.getNextTimelineVideoFx(fx);
        }
        return null;
    }
}
