package com.cydalin.edit.clip;

import app.core.track.EventTracker;

/** Analytics of the clip animation panel: which animation was applied (null: none). */
public class AnimationTracker {
    public static void track(String animationId) {
        EventTracker.trackEvent("clip_data", "clips_animation_apply", "animation_id", animationId == null ? "none" : animationId);
    }
}
