/*
 * Keeps a clip's keyframe list in step with the clip's own transform, and replays the clip after
 * animation edits. Keyframes are built from the playhead: the offset inside the clip becomes a 0
 * to 1 timeline fraction, the source frame comes from getKeyFrameTime, and sticker and PIP scales
 * are stored relative to their type's default scale. upsertKeyFrame and removeKeyFrame share one
 * rule: adding the first keyframe resets the clip's center, scale and angle to neutral values, and
 * removing the last one restores them from that keyframe. trimKeyFrames recomputes the timeline
 * fractions after the clip's start or end changes. The animation setters sync the edit model, seek
 * over the clip and record an undo step.
 */
package app.edit.bottom;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.edit.R;
import com.cydalin.mid.ClipFactory;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.KeyFrameInfo;
import com.cydalin.mid.base.PointF;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.base.SizeF;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.utils.CollectionUtils;

import app.common.ResourceUtils;
import app.event.FloatEvent;
import app.player.PlayerManager;
import app.clip.edit.ClipEditManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ClipKeyFrameHelper {

    /**
     * Snapshots the clip's current center, scale, angle and alpha as a keyframe at the given
     * frame. It replaces any keyframe that has the same frame. A null clip is ignored.
     */
    public static void addKeyFrameAt(Clip clip, int frame) {
        if (clip == null) {
            return;
        }
        KeyFrameInfo keyFrameInfo = createCurrentKeyFrame(clip);
        // The frame that createCurrentKeyFrame set is overwritten before the upsert, because
        // upsertKeyFrame matches entries on this frame.
        keyFrameInfo.setOriginalFrame(frame);
        upsertKeyFrame(clip, keyFrameInfo);
    }

    /**
     * The clip's current center, scale, angle and alpha as a keyframe at the playhead.
     */
    public static KeyFrameInfo createCurrentKeyFrame(Clip clip) {
        // This is the playhead's offset from the clip start on the timeline, and it is divided by
        // the trim length below. For example, playhead 1500, position 1000 and trim length 2000
        // give 0.25.
        float tLinePos = ClipEditManager.getInstance().getCurrentPosition() - clip.getPosition();
        double cx;
        double cy;
        // Without a transform center, the keyframe uses the middle of the frame, 0.5 and 0.5.
        if (clip.getTransformCenter() != null) {
            cx = clip.getTransformCenter().x;
            cy = clip.getTransformCenter().y;
        } else {
            cx = 0.5;
            cy = 0.5;
        }

        // The division is done in float, so a trim length of zero gives infinity or NaN rather
        // than an exception.
        tLinePos = tLinePos / clip.getTrimLength();

        SizeF sizeF = clip.getTransformScale();
        double scaleX = 1.0;
        double scaleY = 1.0;
        // Sticker and PIP sizes are divided by their type's default scale, so the keyframe holds a
        // factor relative to that default. A sticker at exactly the default scale stores 1.0. With
        // no scale set, both factors stay 1.0.
        if (sizeF != null) {
            if (clip.getType() == ClipType.TYPE_CLIP_STICKER) {
                scaleX = sizeF.mWidth / ClipFactory.DEFAULT_STICKER_SCALE;
                scaleY = sizeF.mHeight / ClipFactory.DEFAULT_STICKER_SCALE;
            } else if (clip.getType() == ClipType.TYPE_CLIP_PIP) {
                scaleX = sizeF.mWidth / ClipFactory.DEFAULT_PIP_SCALE;
                scaleY = sizeF.mHeight / ClipFactory.DEFAULT_PIP_SCALE;
            } else {
                scaleX = sizeF.mWidth;
                scaleY = sizeF.mHeight;
            }
        }
        // The cast to int drops any fractional degrees before the angle is normalized.
        int rotate = convertRotate((int) clip.getTransformAngle());
        int alpha = toAlphaPercent(clip.getAlpha());
        return new KeyFrameInfo(tLinePos, cx, cy, scaleX, scaleY, rotate, alpha, getKeyFrameTime(clip));
    }

    // Angles above 180 are turned into their negative equivalent.
    public static int convertRotate(int angle) {
        // For example, 270 gives -(360 - 270) % 360 = -90. Angles of 180 or less, negatives
        // included, only get % 360, so -30 stays -30.
        if (angle > 180) {
            return -(360 - angle % 360) % 360;
        }
        return angle % 360;
    }

    // Converts a 0-255 alpha into a percentage.
    public static int toAlphaPercent(int clipAlpha) {
        // For example, 255 gives 100, and 128 gives 12800 / 255 = 50.19, which is truncated to 50.
        return (int) (clipAlpha * 100 * 1.0f / 255);
    }

    /**
     * Adds or replaces a keyframe at the given source frame from explicit values instead of the
     * clip's transform. The single scale is used for both axes and is divided by the sticker or
     * PIP default as in createCurrentKeyFrame. The timeline fraction and alpha still come from the
     * playhead and the clip. A null clip is ignored.
     */
    public static void addKeyFrame(Clip clip, double scale, int rotate, double cx, double cy, int frame) {
        if (clip == null) {
            return;
        }
        double scaleX = scale;
        if (clip.getType() == ClipType.TYPE_CLIP_STICKER) {
            scaleX = scaleX / ClipFactory.DEFAULT_STICKER_SCALE;
        } else if (clip.getType() == ClipType.TYPE_CLIP_PIP) {
            scaleX = scaleX / ClipFactory.DEFAULT_PIP_SCALE;
        }

        float tLinePos = ClipEditManager.getInstance().getCurrentPosition() - clip.getPosition();
        tLinePos = tLinePos / clip.getTrimLength();
        upsertKeyFrame(clip, new KeyFrameInfo(tLinePos, cx, cy, scaleX, scaleX, rotate, toAlphaPercent(clip.getAlpha()), frame));
    }

    /**
     * Applies an animation to the clip and replays the clip range. animTime is written only when
     * it is positive, so 0 keeps the clip's current animation time. Text and text-template clips
     * are synced quietly and push no undo item. Other types sync with notification and record an
     * undo step labelled with animName.
     */
    public static void setClipAnimation(Clip clip, String clipType, double animTime, String animName) {
        if (clip == null) {
            return;
        }
        PlayerManager.getInstance().pause();
        if (animTime > 0) {
            clip.setAnimationTime(animTime);
        }
        clip.setAnimation(clipType);
        if (clip.getType() == ClipType.TYPE_CLIP_TEXT || clip.getType() == ClipType.TYPE_CLIP_TEXT_TEMPLATE) {
            ClipEditManager.getInstance().syncQuiet(true);
        } else {
            ClipEditManager.getInstance().syncAndNotify(false, true);
        }
        // The seek start is the clip position, clamped to 0.
        long seekToMs = clip.getPosition();
        if (seekToMs < 0) {
            seekToMs = 0;
        }
        LiveEventBus.get(FloatEvent.class).post(new FloatEvent(seekToMs));
        // Blocks the calling thread for 50 ms between posting the event and seeking. An interrupt
        // ends the wait early and sets the thread's interrupt flag again.
        try {
            Thread.sleep(50);
        } catch (InterruptedException iex) {
            Thread.currentThread().interrupt();
            iex.printStackTrace();
        }
        // First seeks, paused, to the clip start, then to the clip end, which is start plus trim
        // length.
        PlayerManager.getInstance().pauseAndSeek((int) seekToMs);
        PlayerManager.getInstance().seekTo((int) (seekToMs + clip.getTrimLength()));

        if (clip.getType() != ClipType.TYPE_CLIP_TEXT && clip.getType() != ClipType.TYPE_CLIP_TEXT_TEMPLATE) {
            ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.edit_operation_set_motion, animName));
        }
    }

    /**
     * Follows the same flow as setClipAnimation but changes only the animation time, which is
     * written even when it is zero or negative.
     */
    public static void setAnimationDuration(Clip clip, double value, String animName) {
        if (clip == null) {
            return;
        }
        PlayerManager.getInstance().pause();
        clip.setAnimationTime(value);
        if (clip.getType() == ClipType.TYPE_CLIP_TEXT || clip.getType() == ClipType.TYPE_CLIP_TEXT_TEMPLATE) {
            ClipEditManager.getInstance().syncQuiet(true);
        } else {
            ClipEditManager.getInstance().syncAndNotify(false, true);
        }
        long seekToMs = clip.getPosition();
        if (seekToMs < 0) {
            seekToMs = 0;
        }
        LiveEventBus.get(FloatEvent.class).post(new FloatEvent(seekToMs));
        try {
            Thread.sleep(50);
        } catch (InterruptedException iex) {
            Thread.currentThread().interrupt();
            iex.printStackTrace();
        }
        PlayerManager.getInstance().pauseAndSeek((int) seekToMs);
        PlayerManager.getInstance().seekTo((int) (seekToMs + clip.getTrimLength()));

        if (clip.getType() != ClipType.TYPE_CLIP_TEXT && clip.getType() != ClipType.TYPE_CLIP_TEXT_TEMPLATE) {
            ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.edit_operation_set_motion, animName));
        }
    }

    /**
     * Adds keyFrameInfo, or replaces the entry that has the same original frame. A missing list is
     * created and attached to the clip first.
     */
    public static void upsertKeyFrame(Clip clip, KeyFrameInfo keyFrameInfo) {
        if (clip == null) {
            return;
        }

        List<KeyFrameInfo> keyFrameInfoList = clip.getKeyFrameInfoList();
        if (keyFrameInfoList == null) {
            keyFrameInfoList = new ArrayList<>();
            clip.setKeyFrameInfoList(keyFrameInfoList);
        }

        // A linear search. The first entry with an equal original frame is replaced in place,
        // which keeps the order because the frame is unchanged.
        int tagIndex = -1;
        for (int i = 0; i < keyFrameInfoList.size(); i++) {
            KeyFrameInfo item = keyFrameInfoList.get(i);
            if (keyFrameInfo.getOriginalFrame() == item.getOriginalFrame()) {
                tagIndex = i;
                break;
            }
        }

        if (tagIndex < 0) {
            // Before the first keyframe goes in, the clip's center, scale and angle are reset to
            // the neutral center, the per-type default scale and 0. removeKeyFrame restores them
            // from the last keyframe when the list empties again.
            if (keyFrameInfoList.size() == 0) {
                clip.setTransformCenter(new PointF(0.5, 0.5));
                if (clip.getType() == ClipType.TYPE_CLIP_PIP) {
                    clip.setTransformScale(new SizeF(ClipFactory.DEFAULT_PIP_SCALE, ClipFactory.DEFAULT_PIP_SCALE));
                } else if (clip.getType() == ClipType.TYPE_CLIP_STICKER) {
                    clip.setTransformScale(new SizeF(ClipFactory.DEFAULT_STICKER_SCALE, ClipFactory.DEFAULT_STICKER_SCALE));
                } else {
                    clip.setTransformScale(new SizeF(1.0, 1.0));
                }
                clip.setTransformAngle(0.0);
            }
            keyFrameInfoList.add(keyFrameInfo);
            // The list is sorted ascending by original frame after each insert.
            keyFrameInfoList.sort((item1, item2) -> item1.getOriginalFrame() - item2.getOriginalFrame());
        } else {
            keyFrameInfoList.set(tagIndex, keyFrameInfo);
        }
    }

    /**
     * Removes the first keyframe whose original frame matches. Returns false for a null clip, a
     * negative frame, or a null or empty list, and true otherwise, whether or not a keyframe
     * matched.
     */
    public static boolean removeKeyFrame(Clip clip, int originFrame) {
        if (clip == null || originFrame < 0) {
            return false;
        }
        List<KeyFrameInfo> keyFrameInfoList = clip.getKeyFrameInfoList();
        if (CollectionUtils.isEmpty(keyFrameInfoList)) {
            return false;
        }

        KeyFrameInfo lastKeyFrameInfo = null;
        for (int i = 0; i < keyFrameInfoList.size(); i++) {
            KeyFrameInfo item = keyFrameInfoList.get(i);
            if (item.getOriginalFrame() == originFrame) {
                keyFrameInfoList.remove(item);
                // Only the removal of the last keyframe keeps a reference to it, for restoring the
                // transform below.
                if (keyFrameInfoList.size() == 0) {
                    lastKeyFrameInfo = item;
                }
                break;
            }
        }
        if (lastKeyFrameInfo != null) {
            clip.setTransformCenter(new PointF(lastKeyFrameInfo.getX(), lastKeyFrameInfo.getY()));
            // Scale factors are multiplied back by the PIP or sticker default, the inverse of
            // createCurrentKeyFrame. Alpha is left unchanged.
            if (clip.getType() == ClipType.TYPE_CLIP_PIP) {
                clip.setTransformScale(new SizeF(
                        lastKeyFrameInfo.getScaleX() * ClipFactory.DEFAULT_PIP_SCALE,
                        lastKeyFrameInfo.getScaleY() * ClipFactory.DEFAULT_PIP_SCALE
                ));
            } else if (clip.getType() == ClipType.TYPE_CLIP_STICKER) {
                clip.setTransformScale(new SizeF(
                        lastKeyFrameInfo.getScaleX() * ClipFactory.DEFAULT_STICKER_SCALE,
                        lastKeyFrameInfo.getScaleY() * ClipFactory.DEFAULT_STICKER_SCALE
                ));
            } else {
                clip.setTransformScale(new SizeF(lastKeyFrameInfo.getScaleX(), lastKeyFrameInfo.getScaleY()));
            }
            clip.setTransformAngle(convertRotate(lastKeyFrameInfo.getRotate()));
        }
        return true;
    }

    /**
     * Drops keyframes whose original frame lies outside the clip's start-to-end range scaled by
     * speed, and recomputes the timeline fraction of the rest. For example, start 300, end 2300,
     * speed 2 and trim length 2000 give the range 600 to 4600, and frame 1600 gets (1600 - 600) /
     * 4000 = 0.25. The clip must not be null.
     */
    public static void trimKeyFrames(Clip clip) {
        List<KeyFrameInfo> keyFrameInfoList = clip.getKeyFrameInfoList();
        if (CollectionUtils.isEmpty(clip.getKeyFrameInfoList())) {
            return;
        }
        float speed = 1.0f;
        // Speed is num / den of the media clip's Rational speed. It is 1 for other clips or when
        // the speed is null.
        if (clip instanceof MediaClip) {
            Rational repeatSpeed = ((MediaClip) clip).getSpeed();
            if (repeatSpeed != null) {
                speed = repeatSpeed.num * 1.0f / repeatSpeed.den;
            }
        }
        float start = clip.getStart() * speed;
        float end = clip.getEnd() * speed;

        Iterator<KeyFrameInfo> iterator = keyFrameInfoList.iterator();
        while (iterator.hasNext()) {
            KeyFrameInfo item = iterator.next();
            if (item.getOriginalFrame() >= start && item.getOriginalFrame() <= end) {
                float newPos = (item.getOriginalFrame() - clip.getStart() * speed) / (clip.getTrimLength() * speed);
                item.setTimeLinePos(newPos);
            } else {
                iterator.remove();
            }
        }
    }

    // Source frame of the clip under the current position, taking the clip speed into account.
    public static int getKeyFrameTime(Clip clip) {
        float scale = 1.0f;
        if (clip instanceof MediaClip) {
            Rational repeatSpeed = ((MediaClip) clip).getSpeed();
            if (repeatSpeed != null) {
                scale = repeatSpeed.num * 1.0f / repeatSpeed.den;
            }
        }
        // Adding 0.5 before the int cast rounds to the nearest value for non-negative results. For
        // example, speed 2, playhead 1500, position 1000 and start 300 give 2 * 800 = 1600.
        return (int) (scale * (ClipEditManager.getInstance().getCurrentPosition() - clip.getPosition() + clip.getStart()) + 0.5f);
    }

    public static void setKeyFrameEnabled(Clip clip, boolean isSelected) {

    }

    /**
     * Posts a FloatEvent at the timeline time of the given source frame, the inverse of
     * getKeyFrameTime. Clips that are not media clips use a speed of 1.
     */
    public static void moveEditPoint(Clip clip, int animFrame) {
        float relaFrame = 1.0f;
        if (clip instanceof MediaClip) {
            relaFrame = ((MediaClip) clip).getSpeedFloat();
        }
        // Position plus frame / speed minus start. With position 1000, start 300, speed 2 and frame
        // 1000, this gives 1200.
        long seekToMs = clip.getPosition() + (int) (animFrame / relaFrame - clip.getStart());
        LiveEventBus.get(FloatEvent.class).post(new FloatEvent(seekToMs));
    }
}
