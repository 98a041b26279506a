/*
 * Static helpers for editing clips on a track: mapping a clip type to the track type that holds
 * it, and testing or resolving overlaps between a time span and the clips in a list. isClipCover
 * and isEmptyAfterClip treat a clip's end as inclusive, position + trim length - 1, so a clip at
 * 100 with trim length 50 covers 100..149. calcNewPositionForEffect changes the passed clip's
 * position and trim end in place.
 */
package com.cydalin.mid.base;

import java.util.List;

/**
 * 编辑时对一些基础操作的处理
 */
public class ClipEditHelper {

    /**
     * FILTER and every unlisted type, including GIF, CANVAS and INVALID, map to TYPE_OTHER.
     */
    public static int getTrackTypeByClipType(int type) {
        int result;
        switch (type) {
            // Video and image clips share the main video track.
            case ClipType.TYPE_CLIP_VIDEO:
            case ClipType.TYPE_CLIP_IMAGE:
                result = TrackType.TYPE_MAIN_VIDEO;
                break;
            case ClipType.TYPE_CLIP_AUDIO:
                result = TrackType.TYPE_AUDIO;
                break;
            case ClipType.TYPE_CLIP_TEXT:
            case ClipType.TYPE_CLIP_TEXT_TEMPLATE:
                result = TrackType.TYPE_TEXT;
                break;
            case ClipType.TYPE_CLIP_STICKER:
            case ClipType.TYPE_CLIP_EMOJI:
                result = TrackType.TYPE_STICKER;
                break;
            case ClipType.TYPE_CLIP_EFFECT:
            case ClipType.TYPE_CLIP_EFFECT_VIDEO:
                result = TrackType.TYPE_EFFECT;
                break;
            case ClipType.TYPE_CLIP_WATER:
                result = TrackType.TYPE_WATER;
                break;
            case ClipType.TYPE_CLIP_MOSAIC:
                result = TrackType.TYPE_MOSAIC;
                break;
            case ClipType.TYPE_CLIP_PIP:
                result = TrackType.TYPE_PIP;
                break;
            case ClipType.TYPE_CLIP_FILTER:
            default:
                result = TrackType.TYPE_OTHER;
        }
        return result;
    }

    /**
     * Throws NullPointerException when clip is null, because getType is called on it directly.
     */
    public static int getTrackTypeByClip(Clip clip) {
        return getTrackTypeByClipType(clip.getType());
    }

    /**
     * 片段是否覆盖
     *
     * @param start    起始时间
     * @param end      结束时间
     * @param clipList 片段列表
     * @return 被覆盖片段在列表中的下标，不覆盖任何片段则返回-1
     */
    public static int isClipCover(long start, long end, List<Clip> clipList) {
        // Returns the first matching index in list order; null clips and clips without a trim
        // range are skipped.
        for (int i = 0; i < clipList.size(); i++) {
            Clip clip = clipList.get(i);
            if (clip != null && clip.getTrimRange() != null) {
                long clipStart = clip.getPosition();
                long clipEnd = clip.getPosition() + clip.getTrimLength() - 1;
                // The first test catches a span that contains the clip's start, the second a span
                // that starts inside the clip. With the clip at 100..149, [120, 200] and [50, 100]
                // both match, while [50, 99] and [150, 160] do not.
                if ((start <= clipStart && end >= clipStart)
                        || (start >= clipStart && start <= clipEnd)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 一个时间点之后的所有片段都是空
     */
    public static boolean isEmptyAfterClip(long time, List<Clip> clipList) {
        // An empty list, or one holding only null or range-less clips, returns true.
        for (int i = 0; i < clipList.size(); i++) {
            Clip clip = clipList.get(i);
            if (clip != null && clip.getTrimRange() != null) {
                // 片段的结束时间不早于指定的时间点，则返回false，代表不空
                long clipEnd = clip.getPosition() + clip.getTrimLength() - 1;
                if (clipEnd >= time) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 计算新的片段在轨道中的位置
     *
     * @param clip     待拖放的新片段
     * @param clipList 需要判重的片段列表
     */
    public static void calcNewPositionForEffect(Clip clip, List<Clip> clipList) {
        // Each step reads the newPosition left by earlier steps, so the result depends on the
        // order of clipList.
        long newPosition = clip.getPosition();
        long newPositionEnd = clip.getPosition() + clip.getTrimLength(); // 新片段的结束位置
        long originLength = clip.getTrimLength();  // 新片段的长度

        for (int i = 0; i < clipList.size(); i++) {
            Clip originClip = clipList.get(i);
            long orPos = originClip.getPosition();
            long orNewPosEnd = orPos - newPosition; // 以newPosition为原点的坐标
            // An existing clip starting before newPosition or less than 4 units after it pushes
            // the new clip to that clip's end. Example: new clip at 0 with length 100 and an
            // existing clip at 2 with length 50 give newPosition 52 and newPositionEnd 152.
            if (orNewPosEnd < 4) { // 如果起始相交
                newPosition = Math.max(newPosition, orPos + originClip.getTrimLength());
                newPositionEnd = newPosition + originLength;
            } else {
                // The new span now reaches an existing clip that starts later, so the clip is
                // shortened to end just before it. Continuing the example, a clip at 120 gives a
                // gap of 68, the position 52 and a trim end of 67.
                if (newPosition <= orPos && newPositionEnd >= orPos) {
                    clip.setPosition(newPosition);
                    clip.getTrimRange().setEnd(orNewPosEnd - 1);
                    return;
                }
            }
        }
        clip.setPosition(newPosition);
        // With no later clip in the way, the trim end becomes originLength - 1, so length 100
        // gives an end of 99.
        clip.getTrimRange().setEnd(newPositionEnd - newPosition - 1);
    }
}
