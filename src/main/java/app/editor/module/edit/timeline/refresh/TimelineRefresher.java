/*
 * Turns the editor's project model into SDK objects and keeps the two in step. build clears every
 * video and audio track, then refills them in a fixed order: the main track, one track per pip
 * clip, the music and sound tracks, then the captions, stickers and timeline effects. Later steps
 * rely on the track indices that earlier steps created. Filling the main track writes each clip's
 * in point, out point and index back into the model, and filling a pip writes its out point, so
 * the model follows the layout the SDK chose. refreshMainTrack, refreshPipTracks, refreshFilters,
 * refreshAttachments and refresh re-read the timeline and data from EditManager, refill their
 * part, and then seek the preview to the stored play position.
 */
package app.editor.module.edit.timeline.refresh;

import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;

import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAudioClip;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsTimelineVideoFx;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.veltatix.sdk.utils.dataInfo.CaptionInfo;
import com.veltatix.sdk.utils.dataInfo.FxEffectClipInfo;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.veltatix.sdk.utils.dataInfo.MusicInfo;
import com.veltatix.sdk.utils.dataInfo.StickerInfo;
import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;
import com.veltatix.sdk.utils.dataInfo.TransitionInfo;
import com.veltatix.sdk.utils.dataInfo.VideoClipFxInfo;

import java.util.ArrayList;
import java.util.List;

import app.editor.module.edit.data.manager.EditManager;
import lib.sdk.common.util.NvsIdHelper;

/**
 * Builds the video SDK timeline of the older editor from its project data (TimelineDataSource) and
 * brings it up to date after an edit: the main video track (track 0), one video track per
 * picture-in-picture clip, the music and sound tracks, the captions, stickers and timeline effects.
 * Each SDK object carries its model id (see NvsIdHelper), so the helpers can find it again.
 */
public class TimelineRefresher {
    /**
     * Index of the main video track. build appends it first after removing all tracks, so it is
     * track 0 and pip tracks start at 1.
     */
    public static final int MAIN_TRACK = 0;
    /** Length of a picture (or a file of unknown length) on the timeline. */
    public static final long STILL_DURATION = 4000000;
    /**
     * Audio track indices. build appends exactly two audio tracks, music first, and fillAudio
     * fetches them by these indices.
     */
    private static final int MUSIC_TRACK = 0;
    private static final int SOUND_TRACK = 1;

    private TimelineRefresher() {
    }

    private static NvsStreamingContext context() {
        return NvsStreamingContext.getInstance();
    }

    /**
     * The data and the timeline are looked up through EditManager on each call rather than cached,
     * so a project or timeline swapped in there is picked up at once.
     */
    private static TimelineDataSource data() {
        return EditManager.getInstance().getTimelineDataSource();
    }

    private static NvsTimeline timeline() {
        return EditManager.getInstance().getTimeline();
    }

    /** A new timeline of the given size at 30 fps, built from the editor's data. */
    public static NvsTimeline createTimeline(NvsVideoResolution resolution) {
        // A null resolution falls back to 1280 x 720.
        NvsVideoResolution res = resolution;
        if (res == null) {
            res = new NvsVideoResolution();
            res.imageWidth = 1280;
            res.imageHeight = 720;
        }
        // The frame rate is fixed at 30/1 with a default audio resolution. build then fills the
        // new timeline from the current project data, so a null data source leaves it with no
        // tracks.
        NvsTimeline timeline = context().createTimeline(res, new NvsRational(30, 1), new NvsAudioResolution());
        build(timeline, data());
        return timeline;
    }

    public static NvsTimeline createTimeline(NvsVideoResolution resolution, String unused) {
        return createTimeline(resolution);
    }

    public static void removeTimeline(NvsTimeline timeline) {
        if (timeline != null) {
            context().removeTimeline(timeline);
        }
    }

    /** Rebuilds every part of the timeline from the data. */
    public static void build(NvsTimeline timeline, TimelineDataSource data) {
        if (timeline == null || data == null) {
            return;
        }
        // Every existing track is removed first, so build can run again on a filled timeline.
        // Removing index 0 until none is left works because the remaining tracks shift down.
        while (timeline.videoTrackCount() > 0) {
            timeline.removeVideoTrack(0);
        }
        while (timeline.audioTrackCount() > 0) {
            timeline.removeAudioTrack(0);
        }
        // Track 0 must exist before fillMainTrack looks it up by MAIN_TRACK. fillPipTracks then
        // appends above it, so pips always sit over the main track.
        timeline.appendVideoTrack();
        fillMainTrack(timeline, data);
        fillPipTracks(timeline, data);
        // Two audio tracks are appended, MUSIC_TRACK then SOUND_TRACK, before fillAudio fetches
        // them by index.
        timeline.appendAudioTrack();
        timeline.appendAudioTrack();
        fillAudio(timeline, data);
        refreshCaptions(timeline, data.getCaptionData());
        refreshStickers(timeline, data.getStickerData());
        refreshFxEffects(timeline, data.getFxEffectClipInfoList());
    }

    private static void fillMainTrack(NvsTimeline timeline, TimelineDataSource data) {
        NvsVideoTrack track = timeline.getVideoTrackByIndex(MAIN_TRACK);
        // Clearing first makes the track match the list exactly. A null list leaves the main track
        // empty, and then no volume or transitions are set.
        track.removeAllClips();
        ArrayList<MediaClipInfo> clips = data.getClipInfoData(MAIN_TRACK);
        if (clips == null) {
            return;
        }
        for (MediaClipInfo info : clips) {
            // Clips are appended in list order, and a negative trim in is clamped to 0. The
            // model's in and out points are read back only after applyClip, because a speed change
            // alters the clip's length on the track.
            NvsVideoClip clip = track.appendClip(info.getPath(), Math.max(0, info.getTrimIn()), trimOut(info));
            applyClip(clip, info, data);
            // the track lays its clips end to end: a clip's place and index are where the track put it
            info.setInPoint(clip.getInPoint());
            info.setOutPoint(clip.getOutPoint());
            info.setIndex(clip.getIndex());
        }
        // Missing main track info counts as not muted. Muting puts a gain of 0 on the whole track
        // and leaves each clip's own gain as applyClip set it.
        boolean mute = data.getMainTrackInfo() != null && data.getMainTrackInfo().mute;
        float volume = mute ? 0 : data.getOriginVideoVolume();
        track.setVolumeGain(volume, volume);
        // Transitions are set only after every clip is on the track, because each one needs the
        // clip that follows its source clip.
        refreshTransition(timeline, clips);
    }

    private static void fillPipTracks(NvsTimeline timeline, TimelineDataSource data) {
        // Every track above the main one is dropped, so each call rebuilds all pips from the list,
        // one fresh track per pip in list order.
        while (timeline.videoTrackCount() > 1) {
            timeline.removeVideoTrack(1);
        }
        List<MediaClipInfo> pips = data.getPipClipInfoList();
        if (pips == null) {
            return;
        }
        for (MediaClipInfo info : pips) {
            addPipClip(timeline, info, data);
        }
    }

    private static void addPipClip(NvsTimeline timeline, MediaClipInfo info, TimelineDataSource data) {
        // The new track's index goes into mTrackIndex. It depends on the pip's place in the list,
        // so it shifts when an earlier pip is removed.
        NvsVideoTrack track = timeline.appendVideoTrack();
        info.mTrackIndex = track.getIndex();
        // Example: a pip with in point 2,000,000 gets a gap clip spanning 0 to 2,000,000, so its
        // own clip starts at 2,000,000. A pip at 0 needs no gap. The gap's empty id keeps id
        // lookups from matching it to a model clip.
        if (info.getInPoint() > 0) {
            // the SDK lays clips end to end: a still black gap clip holds the pip at its place
            NvsIdHelper.setId(track.appendClip("", 0, info.getInPoint()), "");
        }
        NvsVideoClip clip = track.appendClip(info.getPath(), Math.max(0, info.getTrimIn()), trimOut(info));
        applyClip(clip, info, data);
        // the pip ends where its trimmed span at its speed takes it, as the track placed it
        info.setOutPoint(clip.getOutPoint());
    }

    /**
     * The end of the clip's span in its file: its trim out, else (trim out -1, a clip just
     * imported) its duration, else the whole file (a picture gets the SDK's still length).
     */
    private static long trimOut(MediaClipInfo info) {
        // The sources are tried in order: an explicit trim out (0 counts), then the model's
        // duration, then a probe of the file. Example: trim out -1, duration 0 and a picture file
        // give STILL_DURATION.
        if (info.getTrimOut() >= 0) {
            return info.getTrimOut();
        }
        if (info.getDuration() > 0) {
            return info.getDuration();
        }
        // A null probe result, a picture, or a file whose probed duration is 0 or less all take
        // STILL_DURATION rather than failing.
        NvsAVFileInfo file = NvsStreamingContext.getAVInfoFromFile(info.getPath(), 0);
        if (file == null || file.getAVFileType() == NvsAVFileInfo.AV_FILE_TYPE_IMAGE || file.getDuration() <= 0) {
            return STILL_DURATION;
        }
        return file.getDuration();
    }

    private static void applyClip(NvsVideoClip clip, MediaClipInfo info, TimelineDataSource data) {
        NvsIdHelper.setId(clip, info.getId());
        // A curve speed string wins over a plain speed. A speed of exactly 1, or of 0 or below,
        // leaves the clip at normal speed.
        if (!TextUtils.isEmpty(info.getCurveSpeed())) {
            clip.changeCurvesVariableSpeed(info.getCurveSpeed(), true);
        } else if (info.getSpeed() > 0 && info.getSpeed() != 1f) {
            clip.changeSpeed(info.getSpeed());
        }
        // Muting sets the gain to 0 but keeps the stored volume in the model, so unmuting brings
        // the old level back.
        float volume = info.getMute() ? 0 : info.getVolume();
        clip.setVolumeGain(volume, volume);
        clip.setFadeInDuration(info.getFadeIn());
        clip.setFadeOutDuration(info.getFadeOut());
        clip.setOpacity(info.getOpacity());
        clip.setBlendingMode(info.getBlendingMode());
        app.common.edit.timeline.clip.ClipEffectUpdater.updateEffect(clip, info.getAperture(), info.getIntensity());
        // The mask replaces any mask fx the clip had. A null mask or type 0 only removes the old
        // one.
        app.editor.module.edit.helper.MaskHelper.applyMask(clip, info.getMaskInfo());
        // turned by a quarter each 90 degrees, mirrored through a 2D transform
        clip.setExtraVideoRotation(((info.getRotateAngle() / 90) % 4 + 4) % 4);
        // The raw transform is added only for a non-unit scale, for example Scale X -1. A clip at
        // 1, 1 gets no extra fx.
        if (info.getScaleX() != 1 || info.getScaleY() != 1) {
            NvsVideoFx mirror = clip.appendRawBuiltinFx("Transform 2D");
            mirror.setFloatVal("Scale X", info.getScaleX());
            mirror.setFloatVal("Scale Y", info.getScaleY());
        }
        // The project's per-clip fx table wins over the fx stored on the clip model. An fx with
        // neither a package id nor a name adds nothing.
        VideoClipFxInfo fx = data.getVideoClipFxById(info.getId());
        if (fx == null) {
            fx = info.getVideoClipFxInfo();
        }
        if (fx != null && (!TextUtils.isEmpty(fx.getFxPackageId()) || !TextUtils.isEmpty(fx.getName()))) {
            // Mode 1 with a package id loads the package. Every other case uses the built-in fx by
            // name.
            NvsVideoFx videoFx = fx.getFxMode() == 1 && !TextUtils.isEmpty(fx.getFxPackageId())
                    ? clip.appendPackagedFx(fx.getFxPackageId()) : clip.appendBuiltinFx(fx.getName());
            videoFx.setFilterIntensity(fx.getFxIntensity());
        }
        // Adjust effects and the background are appended after the filter, so they come later in
        // the clip's fx list.
        applyAdjust(clip, info);
        app.editor.module.edit.helper.CanvasClipUpdater.applyBackground(clip, info.getBackgroundInfo());
    }

    /** The clip's adjust values, in the effects the adjust panel puts them in; a neutral value needs none. */
    private static void applyAdjust(NvsVideoClip clip, MediaClipInfo info) {
        // Brightness, contrast and saturation share one Color Property fx. If any one differs from
        // its default, all three are written, the others at their default values.
        if (info.getBrightnessVal() != MediaClipInfo.DEFAULT_BRIGHTNESS || info.getContrastVal() != MediaClipInfo.DEFAULT_CONTRAST
                || info.getSaturationVal() != MediaClipInfo.DEFAULT_SATURATION) {
            NvsVideoFx color = clip.appendBuiltinFx("Color Property");
            color.setFloatVal("Brightness", info.getBrightnessVal());
            color.setFloatVal("Contrast", info.getContrastVal());
            color.setFloatVal("Saturation", info.getSaturationVal());
        }
        // Each remaining adjust value gets its own fx, and only when it leaves its default. A clip
        // with all defaults gets none of them.
        if (info.getVignetteVal() != MediaClipInfo.DEFAULT_VIGNETTE) {
            clip.appendBuiltinFx("Vignette").setFloatVal("Degree", info.getVignetteVal());
        }
        if (info.getSharpenVal() != MediaClipInfo.DEFAULT_SHARPEN) {
            clip.appendBuiltinFx("Sharpen").setFloatVal("Amount", info.getSharpenVal());
        }
        if (info.getTemperatureVal() != MediaClipInfo.DEFAULT_TEMPERATURE) {
            NvsVideoFx tint = clip.appendBuiltinFx("Tint");
            tint.setAttachment("Tint", "Tint");
            tint.setFloatVal("Temperature", info.getTemperatureVal());
        }
    }

    /** Puts the project's music and sounds back on the two audio tracks. */
    public static void refreshAudio(NvsTimeline timeline) {
        // This needs the two audio tracks that build makes, and does nothing on a timeline with
        // fewer. It does not seek the preview.
        if (timeline != null && timeline.audioTrackCount() >= 2) {
            fillAudio(timeline, data());
        }
    }

    private static void fillAudio(NvsTimeline timeline, TimelineDataSource data) {
        NvsAudioTrack music = timeline.getAudioTrackByIndex(MUSIC_TRACK);
        NvsAudioTrack sound = timeline.getAudioTrackByIndex(SOUND_TRACK);
        // Both tracks are cleared and refilled together, so a change to either list rebuilds both.
        music.removeAllClips();
        sound.removeAllClips();
        addAudio(music, data.getMusicData(), data.getMusicVolume());
        addAudio(sound, data.getSoundData(), data.getRecordVolume());
    }

    private static void addAudio(NvsAudioTrack track, List<MusicInfo> list, float trackVolume) {
        if (list == null) {
            return;
        }
        for (MusicInfo music : list) {
            // A packaged asset path wins over the plain file path.
            String path = TextUtils.isEmpty(music.getAssetPath()) ? music.getPath() : music.getAssetPath();
            // Unlike appendClip on the video tracks, addClip places each sound at its own in
            // point, not end to end.
            NvsAudioClip clip = track.addClip(path, music.getInPoint(), music.getTrimIn(), music.getTrimOut());
            NvsIdHelper.setId(clip, music.getId());
            // The final gain is clip volume times track volume: a clip at 0.5 on a track at 1.2
            // plays at 0.6.
            clip.setVolumeGain(music.volume * trackVolume, music.volume * trackVolume);
            clip.setFadeInDuration(music.getFadeIn());
            clip.setFadeOutDuration(music.getFadeOut());
        }
    }

    // ---- parts ----

    public static void refreshMainTrack() {
        // Only the main track is refilled; pips, audio and attachments stay as they are. The
        // preview is seeked even when the timeline has no track to refill.
        NvsTimeline timeline = timeline();
        if (timeline != null && timeline.videoTrackCount() > 0) {
            fillMainTrack(timeline, data());
        }
        refreshPreview();
    }

    public static void rebuildMainTrack() {
        refreshMainTrack();
    }

    public static void refreshClip(UndoInfo undoInfo) {
        refreshMainTrack();
    }

    public static void refreshClip() {
        refreshMainTrack();
    }

    public static void refreshClips() {
        refreshMainTrack();
    }

    public static void refreshFilters() {
        // Filters and adjust values live on the clips, so both the main track and every pip track
        // are refilled.
        NvsTimeline timeline = timeline();
        if (timeline != null) {
            fillMainTrack(timeline, data());
            fillPipTracks(timeline, data());
        }
        refreshPreview();
    }

    public static void refreshPipTracks() {
        NvsTimeline timeline = timeline();
        if (timeline != null) {
            fillPipTracks(timeline, data());
        }
        refreshPreview();
    }

    public static void refreshPip() {
        refreshPipTracks();
    }

    public static void refreshPipTrack() {
        refreshPipTracks();
    }

    public static void rebuildPipTrack() {
        refreshPipTracks();
    }

    public static void rebuildPipTimeline() {
        refreshPipTracks();
    }

    public static void refreshPipClip(MediaClipInfo info) {
        refreshPipTracks();
    }

    /** Puts a pip clip that the data already holds on a track of its own. */
    public static void addPipClip(MediaClipInfo info) {
        // Each call appends one more track on top without clearing the others, and the preview is
        // not seeked. refreshPipTracks instead rebuilds all pips from the list.
        NvsTimeline timeline = timeline();
        if (timeline != null && info != null) {
            addPipClip(timeline, info, data());
        }
    }

    public static void refreshTransition(NvsTimeline timeline, List<MediaClipInfo> clips) {
        if (timeline == null || clips == null) {
            return;
        }
        NvsVideoTrack track = timeline.getVideoTrackByIndex(MAIN_TRACK);
        // A transition sits between a clip and the next, so n clips have n-1 transitions. Both
        // bounds keep the index inside the model list and the SDK track. Example: with 3 clips on
        // each, indices 0 and 1 are set.
        for (int i = 0; i < clips.size() - 1 && i < track.getClipCount() - 1; i++) {
            applyTransition(timeline, clips.get(i).getTransitionInfo(), i);
        }
    }

    /**
     * Puts the transition after main-track clip {@code index} (null: none) into the project (that
     * clip keeps it) and onto the timeline.
     */
    public static void applyTransition(NvsTimeline timeline, TransitionInfo info, int index) {
        NvsVideoTrack track = timeline == null ? null : timeline.getVideoTrackByIndex(MAIN_TRACK);
        if (track == null) {
            return;
        }
        // The model is updated before the timeline. An index outside the list leaves the model
        // unchanged.
        java.util.List<com.veltatix.sdk.utils.dataInfo.MediaClipInfo> clips = data().getClipInfoData(MAIN_TRACK);
        if (clips != null && index >= 0 && index < clips.size()) {
            clips.get(index).setTransitionInfo(info);
        }
        // A null info or an empty id clears the transition by setting an empty built-in name.
        if (info == null || TextUtils.isEmpty(info.getTransitionId())) {
            track.setBuiltinTransition(index, "");
        } else if (info.getTransitionMode() == TransitionInfo.TRANSITIONMODE_PACKAGE) {
            track.setPackagedTransition(index, info.getTransitionId());
        } else {
            track.setBuiltinTransition(index, info.getTransitionId());
        }
        // The duration is set only when the SDK made a transition and the interval is positive;
        // otherwise the transition keeps the SDK's default length.
        if (track.getTransitionBySourceClipIndex(index) != null && info != null && info.getTransitionInterval() > 0) {
            track.getTransitionBySourceClipIndex(index).setVideoTransitionDuration(info.getTransitionInterval(), 0);
        }
    }

    public static void applyTransitionToAll(NvsTimeline timeline, TransitionInfo info) {
        if (timeline == null) {
            return;
        }
        NvsVideoTrack track = timeline.getVideoTrackByIndex(MAIN_TRACK);
        // Source clips 0 to n-2 all get the same info, and applyTransition also stores it in each
        // of those clips' models.
        for (int i = 0; i < track.getClipCount() - 1; i++) {
            applyTransition(timeline, info, i);
        }
    }

    public static void refreshCaptions(NvsTimeline timeline, List<CaptionInfo> captions) {
        if (timeline == null) {
            return;
        }
        // Removing the first caption until none is left clears them all. The loop asks for the
        // first caption again each time instead of stepping on from the removed one.
        for (NvsTimelineCaption c = timeline.getFirstCaption(); c != null; c = timeline.getFirstCaption()) {
            timeline.removeCaption(c);
        }
        if (captions == null) {
            return;
        }
        for (CaptionInfo info : captions) {
            // A traditional caption takes its style package when it is created. A modular one is
            // created plain and gets its style applied just after, followed by its bubble,
            // renderer and animation packages. The duration passed is out point minus in point.
            NvsTimelineCaption caption = !info.isTraditionCaption()
                    ? timeline.addModularCaption(info.getTextOrDefault(), info.getInPoint(), info.getOutPoint() - info.getInPoint())
                    : timeline.addCaption(info.getTextOrDefault(), info.getInPoint(), info.getOutPoint() - info.getInPoint(), info.getStylePackageId());
            NvsIdHelper.setId(caption, info.getId());
            if (!info.isTraditionCaption() && !TextUtils.isEmpty(info.getStylePackageId())) {
                caption.applyCaptionStyle(info.getStylePackageId());
            }
            caption.setZValue(info.getCaptionZVal());
            if (!TextUtils.isEmpty(info.getFont())) {
                caption.setFontByFilePath(info.getFont());
            }
            caption.setBold(info.isBold());
            caption.setItalic(info.isItalic());
            caption.setUnderline(info.isUnderline());
            caption.setTextAlignment(info.getAlign());
            caption.setLetterSpacing(info.getLetterSpacing());
            caption.setLineSpacing(info.getLineSpacing());
            // Colours go through color(). An empty or unreadable string leaves the SDK's colour in
            // place rather than failing.
            NvsColor color = color(info.getCaptionColor(), info.getCaptionColorAlpha());
            if (color != null) {
                caption.setTextColor(color);
            }
            NvsColor background = color(info.getCaptionBackground(), info.getCaptionBackgroundAlpha());
            if (background != null) {
                caption.setBackgroundColor(background);
            }
            caption.setBackgroundRadius(info.getCaptionBackgroundRadius());
            caption.setDrawOutline(info.isHasOutline());
            NvsColor outline = color(info.getOutlineColor(), info.getOutlineColorAlpha());
            if (outline != null) {
                caption.setOutlineColor(outline);
            }
            caption.setOutlineWidth(info.getOutlineWidth());
            caption.setDrawShadow(info.isHasShadow());
            NvsColor shadow = color(info.getShadowColor(), info.getShadowColorAlpha());
            if (shadow != null) {
                caption.setShadowColor(shadow);
            }
            caption.setShadowFeather(info.getShadowFeather());
            // A scale of 0 or less is ignored, and the same factor goes to both axes.
            if (info.getScaleFactor() > 0) {
                caption.setScaleX(info.getScaleFactor());
                caption.setScaleY(info.getScaleFactor());
            }
            caption.setRotationZ(info.getRotation());
            if (info.getTranslation() != null) {
                caption.setCaptionTranslation(info.getTranslation());
            }
            if (!TextUtils.isEmpty(info.getBubblePackageId())) {
                caption.applyModularCaptionContext(info.getBubblePackageId());
            }
            if (!TextUtils.isEmpty(info.getRichPackageId())) {
                caption.applyModularCaptionRenderer(info.getRichPackageId());
            }
            // Each animation duration is set only together with its package, so a duration without
            // a package id has no effect.
            if (!TextUtils.isEmpty(info.getAnimationPackageId())) {
                caption.applyModularCaptionAnimation(info.getAnimationPackageId());
                caption.setModularCaptionAnimationPeroid(info.getAnimationDuration());
            }
            if (!TextUtils.isEmpty(info.getInAnimationPackageId())) {
                caption.applyModularCaptionInAnimation(info.getInAnimationPackageId());
                caption.setModularCaptionInAnimationDuration(info.getInAnimationDuration());
            }
            if (!TextUtils.isEmpty(info.getOutAnimationPackageId())) {
                caption.applyModularCaptionOutAnimation(info.getOutAnimationPackageId());
                caption.setModularCaptionOutAnimationDuration(info.getOutAnimationDuration());
            }
        }
    }

    /** "#RRGGBB"/"#AARRGGBB" with an alpha of 0..1, or null for an empty or unreadable colour. */
    private static NvsColor color(String hex, float alpha) {
        if (TextUtils.isEmpty(hex)) {
            return null;
        }
        try {
            // Any alpha byte in the string is dropped and the alpha argument is used instead.
            // Example: "#FF8000" with 0.5 gives (1.0, about 0.502, 0.0, 0.5).
            int c = Color.parseColor(hex);
            return new NvsColor(Color.red(c) / 255f, Color.green(c) / 255f, Color.blue(c) / 255f, alpha);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static void refreshStickers(NvsTimeline timeline, List<StickerInfo> stickers) {
        if (timeline == null) {
            return;
        }
        // Stickers are cleared with the same first-until-none loop as captions.
        for (NvsTimelineAnimatedSticker s = timeline.getFirstAnimatedSticker(); s != null; s = timeline.getFirstAnimatedSticker()) {
            timeline.removeAnimatedSticker(s);
        }
        if (stickers == null) {
            return;
        }
        for (StickerInfo info : stickers) {
            long duration = info.getOutPoint() - info.getInPoint();
            // A custom sticker also takes its image path; the others are made from the package
            // alone. Duration is out point minus in point.
            NvsTimelineAnimatedSticker sticker = info.isCustomSticker()
                    ? timeline.addCustomAnimatedSticker(info.getInPoint(), duration, info.getPackageId(), info.getPath())
                    : timeline.addAnimatedSticker(info.getInPoint(), duration, info.getPackageId());
            NvsIdHelper.setId(sticker, info.getId());
            sticker.setZValue(info.getAnimateStickerZVal());
            if (info.getScaleFactor() > 0) {
                sticker.setScale(info.getScaleFactor());
            }
            sticker.setRotationZ(info.getRotation());
            if (info.getTranslation() != null) {
                sticker.setTranslation(info.getTranslation());
            }
            sticker.setHorizontalFlip(info.isHorizontalFlip());
            sticker.setVerticalFlip(info.isVerticalFlip());
            sticker.setVolumeGain(info.getLeftVolumeGain(), info.getRightVolumeGain());
            if (!TextUtils.isEmpty(info.getInAnimationId())) {
                sticker.applyAnimatedStickerInAnimation(info.getInAnimationId());
                // Animation durations are narrowed to int for the SDK setters, and each is set
                // only with its package.
                sticker.setAnimatedStickerInAnimationDuration((int) info.getInAnimationDuration());
            }
            if (!TextUtils.isEmpty(info.getOutAnimationId())) {
                sticker.applyAnimatedStickerOutAnimation(info.getOutAnimationId());
                sticker.setAnimatedStickerOutAnimationDuration((int) info.getOutAnimationDuration());
            }
            if (!TextUtils.isEmpty(info.getPeriodAnimationId())) {
                sticker.applyAnimatedStickerPeriodAnimation(info.getPeriodAnimationId());
                sticker.setAnimatedStickerAnimationPeriod((int) info.getPeriodAnimationDuration());
            }
        }
    }

    public static void refreshSticker(NvsTimeline timeline, List<StickerInfo> stickers) {
        refreshStickers(timeline, stickers);
    }

    public static void refreshFxEffects(NvsTimeline timeline, List<FxEffectClipInfo> effects) {
        if (timeline == null) {
            return;
        }
        // This removes every timeline fx, the doodle fx included, which is why the graffiti are
        // added again below.
        for (NvsTimelineVideoFx fx = timeline.getFirstTimelineVideoFx(); fx != null; fx = timeline.getFirstTimelineVideoFx()) {
            timeline.removeTimelineVideoFx(fx);
        }
        for (int i = 0; effects != null && i < effects.size(); i++) {
            FxEffectClipInfo info = effects.get(i);
            long duration = info.getOutPoint() - info.getInPoint();
            // A package id wins; otherwise the built-in fx is looked up by name.
            NvsTimelineVideoFx fx = !TextUtils.isEmpty(info.getFxPackageId())
                    ? timeline.addPackagedTimelineVideoFx(info.getInPoint(), duration, info.getFxPackageId())
                    : timeline.addBuiltinTimelineVideoFx(info.getInPoint(), duration, info.getBuiltInName());
            NvsIdHelper.setId(fx, info.getId());
            fx.setFilterIntensity(info.getFxIntensity());
        }
        // the project's doodles are timeline effects too
        List<com.veltatix.sdk.utils.dataInfo.GraffitiInfo> graffiti = data() == null ? null : data().getGraffitiData();
        for (int i = 0; graffiti != null && i < graffiti.size(); i++) {
            app.editor.module.edit.helper.GraffitiHelper.addFx(timeline, graffiti.get(i));
        }
    }

    // ---- whole timeline and preview ----

    /** Shows the change in [start, end] of the timeline: plays that range once. */
    public static void refresh(NvsTimeline timeline, long start, long end) {
        previewRange(timeline, start, end);
    }

    /**
     * Rebuilds the whole timeline from the data, shows the current frame and tells the editor
     * (EditManager's listeners), whose timeline lays its blocks and ruler out again.
     */
    public static void refresh() {
        // The order is full rebuild, then seek, then notify. Listeners therefore run after the
        // timeline and the model's points are up to date.
        NvsTimeline timeline = timeline();
        if (timeline != null) {
            build(timeline, data());
        }
        refreshPreview();
        EditManager.getInstance().notifyChanged();
    }

    public static void rebuild() {
        refresh();
    }

    public static void rebuildTimeline() {
        refresh();
    }

    public static void refreshTimeline() {
        refresh();
    }

    public static void notifyDataChanged() {
        refresh();
    }

    public static void refreshAttachments() {
        // Only captions and stickers are refilled; tracks and timeline effects are left alone.
        NvsTimeline timeline = timeline();
        if (timeline != null) {
            refreshCaptions(timeline, data().getCaptionData());
            refreshStickers(timeline, data().getStickerData());
        }
        refreshPreview();
    }

    /** Shows the frame at the editor's current position. */
    public static void refreshPreview() {
        seekTo(EditManager.getInstance().getCurrentStamp());
    }

    public static void refreshCurrentFrame() {
        refreshPreview();
    }

    public static void prepare() {
        refresh();
    }

    public static void seekTo(long stamp) {
        NvsTimeline timeline = timeline();
        if (timeline == null) {
            return;
        }
        // Example: a request for 9,000,000 on a timeline of 6,000,000 seeks to 6,000,000. That
        // value is stored as the current stamp, unlike PreviewRefresher.seekTo, so a later
        // refreshPreview comes back to the same frame.
        long pos = Math.max(0, Math.min(stamp, timeline.getDuration()));
        EditManager.getInstance().setCurrentStamp(pos);
        context().seekTimeline(timeline, pos, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, 0);
    }

    public static void seekTo(long stamp, boolean unused) {
        seekTo(stamp);
    }

    public static void seekTimeline(long stamp) {
        seekTo(stamp);
    }

    public static void playRange(NvsTimeline timeline, long start, long end) {
        if (timeline != null) {
            // Playback runs from start to end at live window size, so refresh(timeline, start,
            // end) shows the range once.
            context().playbackTimeline(timeline, start, end, NvsStreamingContext.VIDEO_PREVIEW_SIZEMODE_LIVEWINDOW_SIZE, true, 0);
        }
    }

    public static void previewRange(NvsTimeline timeline, long start, long end) {
        playRange(timeline, start, end);
    }

    /** Frees a timeline made for a single screen (not the editor's). */
    public static void release(NvsTimeline timeline) {
        if (timeline != null) {
            removeTimeline(timeline);
        }
    }

    public static void release() {
        // Stops the shared streaming context. No timeline is removed; release(timeline) does that.
        context().stop();
    }
}
