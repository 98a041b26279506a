package com.meicam.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the video SDK's timeline: holds the tracks, captions, stickers and timeline effects
 * it is handed and gives them back. Renders nothing.
 */
public class NvsTimeline {
    private NvsVideoResolution videoRes;
    private final NvsRational fps;
    private final List<NvsVideoTrack> videoTracks = new ArrayList<>();
    private final List<NvsAudioTrack> audioTracks = new ArrayList<>();
    private final List<NvsTimelineCaption> captions = new ArrayList<>();
    private final List<NvsTimelineCompoundCaption> compoundCaptions = new ArrayList<>();
    private final List<NvsTimelineAnimatedSticker> stickers = new ArrayList<>();
    private final List<NvsTimelineVideoFx> timelineFx = new ArrayList<>();

    NvsTimeline(NvsVideoResolution videoRes, NvsRational fps) {
        this.videoRes = videoRes;
        this.fps = fps;
    }

    public NvsVideoResolution getVideoRes() {
        return videoRes;
    }

    public NvsRational getVideoFps() {
        return fps;
    }

    public boolean changeVideoSize(int width, int height) {
        NvsVideoResolution res = new NvsVideoResolution();
        res.imageWidth = width;
        res.imageHeight = height;
        videoRes = res;
        return true;
    }

    public long getDuration() {
        long d = 0;
        for (NvsVideoTrack t : videoTracks) {
            d = Math.max(d, t.getDuration());
        }
        for (NvsAudioTrack t : audioTracks) {
            d = Math.max(d, t.getDuration());
        }
        return d;
    }

    public NvsVideoTrack appendVideoTrack() {
        NvsVideoTrack track = new NvsVideoTrack();
        track.index = videoTracks.size();
        videoTracks.add(track);
        return track;
    }

    public NvsAudioTrack appendAudioTrack() {
        NvsAudioTrack track = new NvsAudioTrack();
        track.index = audioTracks.size();
        audioTracks.add(track);
        return track;
    }

    public int videoTrackCount() {
        return videoTracks.size();
    }

    public int audioTrackCount() {
        return audioTracks.size();
    }

    public NvsVideoTrack getVideoTrackByIndex(int i) {
        return i >= 0 && i < videoTracks.size() ? videoTracks.get(i) : null;
    }

    public NvsAudioTrack getAudioTrackByIndex(int i) {
        return i >= 0 && i < audioTracks.size() ? audioTracks.get(i) : null;
    }

    public boolean removeVideoTrack(int i) {
        if (i < 0 || i >= videoTracks.size()) {
            return false;
        }
        videoTracks.remove(i);
        for (int k = 0; k < videoTracks.size(); k++) {
            videoTracks.get(k).index = k;
        }
        return true;
    }

    public boolean removeAudioTrack(int i) {
        if (i < 0 || i >= audioTracks.size()) {
            return false;
        }
        audioTracks.remove(i);
        for (int k = 0; k < audioTracks.size(); k++) {
            audioTracks.get(k).index = k;
        }
        return true;
    }

    public NvsTimelineCaption addCaption(String text, long inPoint, long duration, String stylePackageId) {
        NvsTimelineCaption caption = new NvsTimelineCaption(text, inPoint, duration, stylePackageId, false);
        captions.add(caption);
        return caption;
    }

    public NvsTimelineCaption addModularCaption(String text, long inPoint, long duration) {
        NvsTimelineCaption caption = new NvsTimelineCaption(text, inPoint, duration, null, true);
        captions.add(caption);
        return caption;
    }

    public NvsTimelineCaption removeCaption(NvsTimelineCaption caption) {
        int i = captions.indexOf(caption);
        captions.remove(caption);
        return i >= 0 && i < captions.size() ? captions.get(i) : null;
    }

    public NvsTimelineCaption getFirstCaption() {
        return captions.isEmpty() ? null : captions.get(0);
    }

    public NvsTimelineCaption getNextCaption(NvsTimelineCaption caption) {
        int i = captions.indexOf(caption);
        return i >= 0 && i + 1 < captions.size() ? captions.get(i + 1) : null;
    }

    public List<NvsTimelineCaption> getCaptionsByTimelinePosition(long pos) {
        List<NvsTimelineCaption> list = new ArrayList<>();
        for (NvsTimelineCaption c : captions) {
            if (pos >= c.getInPoint() && pos < c.getOutPoint()) {
                list.add(c);
            }
        }
        return list;
    }

    public NvsTimelineCompoundCaption addCompoundCaption(long inPoint, long duration, String stylePackageId) {
        NvsTimelineCompoundCaption caption = new NvsTimelineCompoundCaption(inPoint, duration, stylePackageId);
        compoundCaptions.add(caption);
        return caption;
    }

    public NvsTimelineCompoundCaption removeCompoundCaption(NvsTimelineCompoundCaption caption) {
        int i = compoundCaptions.indexOf(caption);
        compoundCaptions.remove(caption);
        return i >= 0 && i < compoundCaptions.size() ? compoundCaptions.get(i) : null;
    }

    public NvsTimelineCompoundCaption getFirstCompoundCaption() {
        return compoundCaptions.isEmpty() ? null : compoundCaptions.get(0);
    }

    public NvsTimelineCompoundCaption getNextCaption(NvsTimelineCompoundCaption caption) {
        int i = compoundCaptions.indexOf(caption);
        return i >= 0 && i + 1 < compoundCaptions.size() ? compoundCaptions.get(i + 1) : null;
    }

    public List<NvsTimelineCompoundCaption> getCompoundCaptionsByTimelinePosition(long pos) {
        List<NvsTimelineCompoundCaption> list = new ArrayList<>();
        for (NvsTimelineCompoundCaption c : compoundCaptions) {
            if (pos >= c.getInPoint() && pos < c.getOutPoint()) {
                list.add(c);
            }
        }
        return list;
    }

    public NvsTimelineAnimatedSticker addAnimatedSticker(long inPoint, long duration, String packageId) {
        NvsTimelineAnimatedSticker sticker = new NvsTimelineAnimatedSticker(inPoint, duration, packageId, null);
        stickers.add(sticker);
        return sticker;
    }

    public NvsTimelineAnimatedSticker addCustomAnimatedSticker(long inPoint, long duration, String packageId, String imagePath) {
        NvsTimelineAnimatedSticker sticker = new NvsTimelineAnimatedSticker(inPoint, duration, packageId, imagePath);
        stickers.add(sticker);
        return sticker;
    }

    public NvsTimelineAnimatedSticker removeAnimatedSticker(NvsTimelineAnimatedSticker sticker) {
        int i = stickers.indexOf(sticker);
        stickers.remove(sticker);
        return i >= 0 && i < stickers.size() ? stickers.get(i) : null;
    }

    public NvsTimelineAnimatedSticker getFirstAnimatedSticker() {
        return stickers.isEmpty() ? null : stickers.get(0);
    }

    public NvsTimelineAnimatedSticker getNextAnimatedSticker(NvsTimelineAnimatedSticker sticker) {
        int i = stickers.indexOf(sticker);
        return i >= 0 && i + 1 < stickers.size() ? stickers.get(i + 1) : null;
    }

    public List<NvsTimelineAnimatedSticker> getAnimatedStickersByTimelinePosition(long pos) {
        List<NvsTimelineAnimatedSticker> list = new ArrayList<>();
        for (NvsTimelineAnimatedSticker s : stickers) {
            if (pos >= s.getInPoint() && pos < s.getOutPoint()) {
                list.add(s);
            }
        }
        return list;
    }

    public NvsTimelineVideoFx addBuiltinTimelineVideoFx(long inPoint, long duration, String name) {
        NvsTimelineVideoFx fx = new NvsTimelineVideoFx(name, null, inPoint, inPoint + duration);
        timelineFx.add(fx);
        return fx;
    }

    public NvsTimelineVideoFx addPackagedTimelineVideoFx(long inPoint, long duration, String packageId) {
        NvsTimelineVideoFx fx = new NvsTimelineVideoFx(null, packageId, inPoint, inPoint + duration);
        timelineFx.add(fx);
        return fx;
    }

    public NvsTimelineVideoFx getFirstTimelineVideoFx() {
        return timelineFx.isEmpty() ? null : timelineFx.get(0);
    }

    public NvsTimelineVideoFx getNextTimelineVideoFx(NvsTimelineVideoFx fx) {
        int i = timelineFx.indexOf(fx);
        return i >= 0 && i + 1 < timelineFx.size() ? timelineFx.get(i + 1) : null;
    }

    public NvsTimelineVideoFx removeTimelineVideoFx(NvsTimelineVideoFx fx) {
        int i = timelineFx.indexOf(fx);
        timelineFx.remove(fx);
        return i >= 0 && i < timelineFx.size() ? timelineFx.get(i) : null;
    }
}
