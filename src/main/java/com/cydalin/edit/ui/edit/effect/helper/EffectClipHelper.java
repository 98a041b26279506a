/*
 * Builds effect clips from effect items and places them on the timeline through ClipEditManager.
 * Both add overloads create either a video-effect clip or a plain effect clip with a fixed trim
 * range. They may link it to a media clip, then add it, sync quietly and post a selected, playing
 * ClipEvent. edit replaces an existing effect clip with a new one at the old clip's level and
 * position. isHumanEffect decides which download-task effects get a media-clip link.
 */
package com.cydalin.edit.ui.edit.effect.helper;

import android.util.Log;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.edit.ui.edit.sollaren.bean.EffectAssetsItem;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.effect.EffectClip;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.utils.CollectionUtils;

import app.event.ClipEvent;
import app.clip.edit.ClipEditManager;
import effect.market.download.EffectDownloadTask;

public final class EffectClipHelper {
    public static final String TAG = "EffectClipHelper";
    /**
     * Each new effect clip is trimmed to the range from 0 to this value.
     */
    public static final int defaultLength = 150;

    public static int add(EffectAssetsItem item, int count) {
        ClipEditManager clipEditManager = ClipEditManager.getInstance();
        Clip clip = null;

        if (item.getIsVideoEffect()) {
            clip = clipEditManager.getClipFactory().createClip(item.getVideoEffectPath(),
                    ClipType.TYPE_CLIP_EFFECT_VIDEO);
            clip.setMarginMode(6);
        } else {
            clip = clipEditManager.getClipFactory().createClip(item.getDataPath(),
                    ClipType.TYPE_CLIP_EFFECT);
        }
        clip.setDes(item.getName());
        clip.setCoverImageUri(item.getCoverUrl());
        clip.setTrimRange(new TimeRange(0L, defaultLength));


        Track track = ClipEditManager.getInstance().getMainTrack();
        // Only plain effects are linked, and only when the main track has clips; its first clip
        // gets its algorithm set and hands its native reference to the effect.
        if (clip.getType() == ClipType.TYPE_CLIP_EFFECT
                && !CollectionUtils.isEmpty(track.getClip())) {
            MediaClip mediaClip = (MediaClip) (track.get(0));
            mediaClip.setAlgorithm(3);
            EffectClip effectClip = (EffectClip) clip;
            effectClip.setMediaClipRef(mediaClip.getNativeRef());
        }

        // Sync and event happen only when the clip was accepted, but the new clip's mid is
        // returned either way.
        if (clipEditManager.addClip(clip)) {
            ClipEditManager.getInstance().syncQuiet(true);
            ClipEvent clipEvent = new ClipEvent(clip, false);
            clipEvent.setSelected(true);
            // 提示播放
            clipEvent.setPlaying(true);
            LiveEventBus.get(ClipEvent.class).post(clipEvent);
        }

        return clip.getMid();
    }


    /**
     * Material ids that count as human effects; matching is exact, so spelling and case must equal
     * the id set on the clip.
     */
    public static final String[] humanEffectLabels = {"BK_Afterimage", "Beam Saber FireRandom", "Beam Saber Fire",
            "Beam Edge Flow Single", "Beam Edge Flow", "Beam E Wave", "Beam E", "Beam Body Lightning"
            , "BackGround Afterimage Interval", "BackGround Afterimage Fire", "BackGround Afterimage Cover"
            , "Beam_Merge"};

    /**
     * This is a linear scan with equals: "Beam_Merge" matches, while "beam_merge" or "Beam Merge"
     * does not.
     */
    public static boolean isHumanEffect(String effectName) {
        for (String effect : humanEffectLabels) {
            if (effectName.equals(effect)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 without touching the timeline when the task has no item. The item name becomes the
     * material id that isHumanEffect checks, and the category id becomes the description and the
     * material name.
     */
    public static int add(EffectDownloadTask item, int count, int selectClipId) {
        if (item.getItem() == null) {
            return 0;
        }
        ClipEditManager clipEditManager = ClipEditManager.getInstance();
        Clip clip = null;
        if (item.getItem().isArchived()) {
            clip = clipEditManager.getClipFactory().createClip(item.getItem().getArchiveUrl(),
                    ClipType.TYPE_CLIP_EFFECT_VIDEO);
            clip.setMarginMode(6);
        } else {
            clip = clipEditManager.getClipFactory().createClip(item.getItemUrl(),
                    ClipType.TYPE_CLIP_EFFECT);
        }
        clip.setDes(item.getCategoryId());
        clip.setCoverImageUri(item.getName());
        clip.setTrimRange(new TimeRange(0L, defaultLength));
        // The tracking string joins item name, category id and count, so item "X" in category "7"
        // with count 2 gives "X-7-2".
        clip.setBuryPoint(item.getItemName() + "-" + item.getCategoryId() + "-" + count);

        clip.setMaterialId(item.getItemName());
        clip.setMaterialName(item.getCategoryId());
        Track track = ClipEditManager.getInstance().getMainTrack();
        // Only plain effects whose material id is a human effect get a media-clip link; all other
        // effects are added unlinked.
        if (clip.getType() == ClipType.TYPE_CLIP_EFFECT) {
            EffectClip effectClip = (EffectClip) clip;
            Log.e("robin", "materialId=" + effectClip.getMaterialId());
            if (isHumanEffect(effectClip.getMaterialId())) {
                Log.e("robin", "human effect,materialId=" + effectClip.getMaterialId());
                // With no selection (id 0 or less) the first main-track clip is linked with
                // onlyHuman false. With a selection, the selected clip is linked with onlyHuman
                // true.
                if (selectClipId <= 0) {
                    if (!CollectionUtils.isEmpty(track.getClip())) {
                        MediaClip mediaClip = (MediaClip) (track.get(0));
                        mediaClip.setOnlyHuman(false);
                        mediaClip.setAlgorithm(3);
                        effectClip.setMediaClipRef(mediaClip.getNativeRef());
                    }
                } else {
                    MediaClip mediaClip = (MediaClip) (ClipEditManager.getInstance().getClipById(selectClipId));
                    mediaClip.setOnlyHuman(true);
                    mediaClip.setAlgorithm(3);
                    effectClip.setMediaClipRef(mediaClip.getNativeRef());
                }
            }
        }

        if (clipEditManager.addClip(clip)) {
            ClipEditManager.getInstance().syncQuiet(true);
            ClipEvent clipEvent = new ClipEvent(clip, false);
            clipEvent.setSelected(true);
            // 提示播放
            clipEvent.setPlaying(true);
            LiveEventBus.get(ClipEvent.class).post(clipEvent);
        }
        return clip.getMid();
    }

    //原地编辑
    public static int edit(EffectDownloadTask item, int count, int selectClipId) {
        // Returns 0 and changes nothing when the id is 0 or less, the task has no item, no clip
        // has that id, or the clip's type fails the check below.
        if (selectClipId <= 0) {
            return 0;
        }
        if (item.getItem() == null) {
            return 0;
        }
        ClipEditManager clipEditManager = ClipEditManager.getInstance();
        Clip oldClip = clipEditManager.getDataSource().getClipBy(selectClipId);
        if (oldClip == null) {
            return 0;
        }
        if (oldClip.type != 3
                && oldClip.getType() != ClipType.TYPE_CLIP_EFFECT_VIDEO) {
            return 0;
        }
        // The old clip is removed before the new one is built; its level and position are still
        // read from the object below to place the replacement.
        clipEditManager.deleteClip(oldClip);
        Clip clip;
        if (item.getItem().isArchived()) {
            clip = clipEditManager.getClipFactory().createClip(item.getItem().getArchiveUrl(),
                    ClipType.TYPE_CLIP_EFFECT_VIDEO);
            clip.setMarginMode(6);
        } else {
            clip = clipEditManager.getClipFactory().createClip(item.getItemUrl(),
                    ClipType.TYPE_CLIP_EFFECT);
        }
        clip.setDes(item.getCategoryId());
        clip.setTrimRange(new TimeRange(0L, defaultLength));
        clip.setCoverImageUri(item.getName());

        ClipLayoutParam layoutParam = new ClipLayoutParam(oldClip.getLevel(), oldClip.getPosition(), 6);
        clip.setBuryPoint(item.getItemName() + "-" + item.getCategoryId() + "-" + count);


        clip.setMaterialId(item.getItemName());
        clip.setMaterialName(item.getCategoryId());
        if (clipEditManager.addClipAt(clip, layoutParam)) {
            ClipEditManager.getInstance().syncQuiet(true);
            ClipEvent clipEvent = new ClipEvent(clip, false);
            clipEvent.setSelected(true);
            // 提示播放
            clipEvent.setPlaying(true);
            LiveEventBus.get(ClipEvent.class).post(clipEvent);
        } else {
            // If the new clip is rejected, the old clip goes back at the same place, but the new
            // clip's mid is still returned.
            clipEditManager.addClipAt(oldClip, layoutParam);
        }
        return clip.getMid();
    }

}
