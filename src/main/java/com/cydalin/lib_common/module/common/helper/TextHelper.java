/*
 * Keeps each timeline caption of the editing SDK in step with its CaptionInfo record in
 * EditManager's edit data: most methods find the SDK caption by clip id through TextManager,
 * change it, then store the same value, often read back from the caption, in the record. Add, copy
 * and split methods build records from new captions with CaptionInfoConverter, while
 * addText(CaptionInfo) rebuilds a caption from a record and reapplies each style whose used flag
 * is 1. Keyframes sit in the record's map under absolute times and on the caption under five
 * parameters relative to its in point. updateKeyFrameByOffset rebuilds the SDK side from that map.
 */
package com.cydalin.lib_common.module.common.helper;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meicam.sdk.NvsCaption;
import com.meicam.sdk.NvsColor;
import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsTimelineCompoundCaption;
import com.veltatix.sdk.utils.dataInfo.CaptionInfo;
import com.veltatix.sdk.utils.dataInfo.ClipInfo;
import com.veltatix.sdk.utils.dataInfo.KeyFrameInfo;
import com.cydalin.lib_common.R;
import com.cydalin.lib_common.module.common.helper.impl.TextManager;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;
import com.cydalin.lib_common.module.edit.view.VideoFragment;

import app.media.sdk.util.CaptionInfoConverter;
import app.media.sdk.util.ColorUtil;
import app.base.common.log.LogUtil;
import app.common.ResourceUtils;
import shared.editor.common.utils.StringUtils;
import base.editor.module.edit.model.text.TextPosition;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.editor.module.edit.data.manager.EditManager;
import com.cydalin.timeline.TimelineClip;
import app.core.track.EventTracker;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 文字的Helper类
 * 添加
 * {@link #addText(String)} 添加文字特效
 * {@link #addCompoundText(String)} 添加组合字幕
 * {@link #addText(CaptionInfo)} 添加文字特效
 * 修改: 修改
 * {@link #setStyle(String, String)} 设置花字样式
 * {@link #setRich(String, String)} 设置富文本样式
 * {@link #setFont(String, String)} 设置字体
 */
public class TextHelper {
    /**
     * Log tag passed to LogUtil.debug by the animation and keyframe methods.
     */
    public static final String TAG = TextHelper.class.getSimpleName();
    /**
     * Default in or out animation length in milliseconds, used by setNewAnimation when no length
     * is stored yet and the clip has room. The 500000 thresholds there are this value after the
     * ×1000 scaling applied to animation lengths.
     */
    public static final int ANIMATION_DEFAULT_DURATION = 500;
    /**
     * Default length that setNewAnimation gives a type 2 animation when its stored length is 0.
     */
    public static final int LOOP_ANIMATION_DEFAULT_DURATION = 1000;
    /**
     * Upper bound that setNewAnimation uses for an in or out animation when the clip is too short
     * for the default.
     */
    public static final int MIN_ANIMATION_DURATION = 100;

    /**
     * 添加emoji
     */
    public static CaptionInfo addEmoji(int emojiCode) {
        // Character.toChars turns the code point into one char, or into a surrogate pair of two
        // chars for code points above 0xFFFF such as 0x1F600. It throws IllegalArgumentException
        // for a value that is not a valid code point.
        String emoji = new String(Character.toChars(emojiCode));
        // A null result from TextManager means no caption was created; the method then returns
        // null and the edit data stays unchanged.
        NvsTimelineCaption newCaption = TextManager.addEmoji(emoji);
        if (newCaption != null) {
            CaptionInfo clipInfo = new CaptionInfo();
            CaptionInfoConverter.fillFromCaption(clipInfo, newCaption);
            clipInfo.setInPoint(newCaption.getInPoint());
            clipInfo.setOutPoint(newCaption.getOutPoint());
            // Trim is reset to cover the whole caption. An SDK caption from 2,000,000 to 5,000,000
            // gives trim in 0, and trim out and duration both 3,000,000.
            clipInfo.setTrimIn(0);
            long duration = newCaption.getOutPoint() - newCaption.getInPoint();
            clipInfo.setTrimOut(duration);
            clipInfo.setDuration(duration);
            clipInfo.setText(emoji);
            clipInfo.setCaptionZVal((int) newCaption.getZValue());
            //标记贴纸
            clipInfo.setEmoji(true);
            // The emoji flag set just above and this code point are what addText(CaptionInfo)
            // checks to recreate the caption with TextManager.addEmoji rather than as styled text.
            clipInfo.setEmojiCode(emojiCode);
            //添加贴纸
            EditManager.getInstance().getEditData().addCaption(clipInfo);
            return clipInfo;
        }
        return null;
    }



    /**
     * 添加文字
     *
     * @param text 文本内容
     * @return CaptionInfo
     */
    public static CaptionInfo addText(@NonNull String text) {
        // The false argument sits in the slot that addText(CaptionInfo) fills from
        // isTraditionCaption(). The new caption's timing and style are then copied into a fresh
        // record.
        NvsTimelineCaption newCaption = TextManager.addText(text, false);
        if (newCaption != null) {
            CaptionInfo clipInfo = new CaptionInfo();
            CaptionInfoConverter.fillFromCaption(clipInfo, newCaption);
            // The typed text is kept as the record's default text. addText(CaptionInfo) rebuilds
            // plain captions from getTextOrDefault().
            clipInfo.setDefaultText(text);
            clipInfo.setInPoint(newCaption.getInPoint());
            clipInfo.setOutPoint(newCaption.getOutPoint());
            clipInfo.setTrimIn(0);
            long duration = newCaption.getOutPoint() - newCaption.getInPoint();
            clipInfo.setTrimOut(duration);
            clipInfo.setDuration(duration);
            clipInfo.setFont(newCaption.getFontFilePath());
            // Setting these used flags to 1 makes copyText, splitText and addText(CaptionInfo)
            // reapply bold, letter and line spacing, and scale to the captions they build; without
            // a flag those steps are skipped.
            clipInfo.setUsedBoldFlag(1);
            clipInfo.setBold(newCaption.getBold());
            clipInfo.setUsedLetterSpacingFlag(1);
            clipInfo.setLetterSpacing(newCaption.getLetterSpacing());
            clipInfo.setLineSpacing(newCaption.getLineSpacing());
            clipInfo.setUsedScaleRotationFlag(1);
            // Only the X scale is stored as the scale factor. Replay passes it to
            // TextManager.setScale together with the stored anchor.
            clipInfo.setScaleFactor(newCaption.getScaleX());
            clipInfo.setTranslation(newCaption.getCaptionTranslation());
            clipInfo.setCaptionZVal((int) newCaption.getZValue());
            EditManager.getInstance().getEditData().addCaption(clipInfo);
            return clipInfo;
        }
        return null;
    }



    /**
     * Stores the caption's present scale, rotation and translation in the record's keyframe map
     * under currentKeyTime, replacing any entry at that time. Only the record changes: no SDK
     * keyframe is written and setCheck is not called, unlike the five-argument addKeyFrame.
     * Returns quietly when the caption or the record is missing.
     */
    public static void addKeyFrame(final TimelineClip clip, final long currentKeyTime) {
        final NvsTimelineCaption caption = TextManager.findCaptionById(clip.getId());
        if (caption == null) {
            return;
        }

        CaptionInfo captionInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clip.getId());
        if (captionInfo != null) {
            captionInfo.putKeyFrameInfoHashMap(currentKeyTime, new KeyFrameInfo()
                    .setScaleX(caption.getScaleX())
                    .setScaleY(caption.getScaleY())
                    .setRotationZ(caption.getRotationZ())
                    .setTranslation(caption.getCaptionTranslation()));
        }
    }

    /**
     * 添加组合字幕
     *
     * @param packageId 组合字幕包的 id
     * @return CaptionInfo
     */
    public static CaptionInfo addCompoundText(@NonNull String packageId) {
        // Builds a record for a new compound caption from the style package id. The record is
        // returned but not added to the edit data, unlike addText and copyCompoundText, so the
        // caller decides what to do with it.
        NvsTimelineCompoundCaption newCaption = TextManager.addCompoundText(packageId);

        if (newCaption != null) {
            CaptionInfo clipInfo = new CaptionInfo();
            CaptionInfoConverter.fillFromCaption(clipInfo, newCaption);
            clipInfo.setStylePackageId(packageId);
            return clipInfo;
        }
        return null;
    }

    /**
     * Deletes the SDK caption first, then removes the record. A missing caption ends the method
     * early, so a record whose caption is already gone stays in the edit data.
     */
    public static void deleteText(@NonNull String clipId) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }

        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.deleteText(caption);
        EditManager.getInstance().getEditData().removeCaption(clipId);
    }

    /**
     * Duplicates a plain caption. TextManager makes the SDK copy, the stored record is cloned, and
     * every style the record marks as used is applied again to the copy; the record is then
     * refreshed from the copy and added. Returns null and adds nothing for an empty id, a missing
     * caption or record, or a failed copy.
     */
    public static CaptionInfo copyText(@NonNull String clipId) {
        if (TextUtils.isEmpty(clipId)) {
            return null;
        }
        NvsTimelineCaption nvsOriginCaption = TextManager.findCaptionById(clipId);
        if (nvsOriginCaption == null) {
            return null;
        }


        CaptionInfo captionInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (captionInfo == null) {
            return null;
        }
        NvsTimelineCaption newCaption = TextManager.copyText(nvsOriginCaption, true);
        if (newCaption != null) {
            CaptionInfo clipInfo = captionInfo.clone();
            // A negative align means none was stored, so the copy keeps whatever alignment it
            // already has.
            if (clipInfo.getAlign() >= 0) {
                newCaption.setTextAlignment(clipInfo.getAlign());
            }
            // Layout mode 2 forces horizontal text and 1 forces vertical text; any other value
            // leaves the copy's layout as it is.
            short layoutMode = clipInfo.getLayoutMode();
            if (layoutMode == 2) {
                newCaption.setVerticalLayout(false);
            } else if (layoutMode == 1) {
                newCaption.setVerticalLayout(true);
            }
            if (clipInfo.getUsedColorFlag() == 1) {
                // The stored color is a hex string. If ColorUtil returns null for it, the text
                // color is skipped. The alpha comes from the separate stored alpha, not from the
                // string.
                NvsColor textColor = ColorUtil.toNvsColor(clipInfo.getCaptionColor());
                if (textColor != null) {
                    textColor.a = clipInfo.getCaptionColorAlpha();
                    newCaption.setTextColor(textColor);
                }
            }
            if (clipInfo.getUsedBackgroundFlag() == 1) {
                // The background uses the same conversion: a string ColorUtil cannot turn into a
                // color skips the background, and the alpha is set from the record.
                NvsColor textColor = ColorUtil.toNvsColor(clipInfo.getCaptionBackground());
                if (textColor != null) {
                    textColor.a = clipInfo.getCaptionBackgroundAlpha();
                    newCaption.setBackgroundColor(textColor);
                }
            }
            if (clipInfo.getUsedBackgroundRadiusFlag() == 1) {
                newCaption.setBackgroundRadius(clipInfo.getCaptionBackgroundRadius());
            }
            if (clipInfo.getUsedScaleRotationFlag() == 1) {
                // Scale goes through TextManager with the stored anchor. Rotation is applied under
                // the same flag because setScale, setRotate, rotate and scale all set the shared
                // scale-rotation flag.
                TextManager.setScale(newCaption, clipInfo.getScaleFactor(), clipInfo.getAnchor());
                newCaption.setRotationZ(clipInfo.getRotation());
            }
            if (clipInfo.getUsedOutlineFlag() == 1) {
                // setDrawOutline runs whenever the flag is set, so a stored false turns the
                // outline off. Color, alpha and width are pushed only when the outline is on.
                boolean hasOutline = clipInfo.isHasOutline();
                newCaption.setDrawOutline(hasOutline);
                if (hasOutline) {
                    TextManager.setBorder(newCaption, clipInfo.getOutlineColor(),
                            clipInfo.getOutlineColorAlpha(),
                            clipInfo.getOutlineWidth());
                }
            }
            // A font path is applied whenever one is stored; there is no used flag for it.
            if (!TextUtils.isEmpty(clipInfo.getFont())) {
                newCaption.setFontByFilePath(clipInfo.getFont());
            }
            if (clipInfo.getUsedBoldFlag() == 1) {
                newCaption.setBold(clipInfo.isBold());
            }

            if (clipInfo.getUsedItalicFlag() == 1) {
                newCaption.setItalic(clipInfo.isItalic());
            }
            if (clipInfo.getUsedUnderlineFlag() == 1) {
                newCaption.setUnderline(clipInfo.isUnderline());
            }
            if (clipInfo.getUsedShadowFlag() == 1) {
                // As with the outline, shadow drawing is switched by the stored boolean, and the
                // five shadow values are sent only when it is true.
                boolean hasShadow = clipInfo.isHasShadow();
                newCaption.setDrawShadow(hasShadow);
                if (hasShadow) {
                    TextManager.setShadow(newCaption, clipInfo.getShadowColor(),
                            clipInfo.getShadowColorAlpha(),
                            clipInfo.getShadowRadius(), clipInfo.getShadowAngle(),
                            clipInfo.getShadowFeather());
                }
            }
            if (clipInfo.getUsedTranslationFlag() == 1) {
                TextManager.setTranslate(newCaption, clipInfo.getTranslation());
            }
            // Letter and line spacing share one flag, so a setLineSpacing call also brings the
            // stored letter spacing across on replay.
            if (clipInfo.getUsedLetterSpacingFlag() == 1) {
                TextManager.setLetterSpacing(newCaption, clipInfo.getLetterSpacing());
                newCaption.setLineSpacing(clipInfo.getLineSpacing());
            }
            // The copy's z value is read back from the new caption rather than cloned from the
            // source.
            clipInfo.setCaptionZVal((int) newCaption.getZValue());
            // Refilling after all styles are applied lets the record take the new caption's own
            // values in place of those the clone carried over from the source.
            CaptionInfoConverter.fillFromCaption(clipInfo, newCaption);
            EditManager.getInstance().getEditData().addCaption(clipInfo);
            // The timeline track is redrawn from the full caption list so the copy appears.
            // addText and copyCompoundText do not redraw here.
            TimelineRefresher.refreshCaptions(EditManager.getInstance().getTimeline(),
                    EditManager.getInstance().getEditData().getCaptionData());
            return clipInfo;
        }
        return null;
    }

    /**
     * Copies a compound caption and adds a record cloned from the source's record and refreshed
     * from the copy. Unlike copyText, no styles are reapplied and the timeline is not redrawn. The
     * clone call expects the source record to be in the edit data.
     */
    public static CaptionInfo copyCompoundText(@NonNull String clipId) {
        if (TextUtils.isEmpty(clipId)) {
            return null;
        }
        NvsTimelineCompoundCaption nvsOriginCaption = TextManager.findCompoundCaptionById(clipId);
        if (nvsOriginCaption == null) {
            return null;
        }
        NvsTimelineCompoundCaption newCaption = TextManager.copyCompoundText(nvsOriginCaption);
        if (newCaption != null) {
            CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId).clone();
            CaptionInfoConverter.fillFromCaption(clipInfo, newCaption);
            EditManager.getInstance().getEditData().addCaption(clipInfo);
            return clipInfo;
        }
        return null;
    }

    /**
     * Splits a plain caption in two with TextManager. The original record is narrowed to the
     * original caption's new range, and a clone becomes the record for the second part, with its
     * styles reapplied to the new SDK caption. Returns the new part's record, or null when the id
     * is empty, the caption or record is missing, or the split fails.
     */
    public static CaptionInfo splitText(@NonNull String clipId) {
        if (TextUtils.isEmpty(clipId)) {
            return null;
        }
        NvsTimelineCaption nvsOriginCaption = TextManager.findCaptionById(clipId);
        if (nvsOriginCaption == null) {
            return null;
        }
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo == null) {
            return null;
        }
        NvsTimelineCaption newCaption = TextManager.splitText(nvsOriginCaption);
        if (newCaption != null) {
            CaptionInfo newClipInfo = clipInfo.clone();
            // The clone is refreshed from the new caption before styles are reapplied; the stored
            // style fields are then pushed onto that caption.
            CaptionInfoConverter.fillFromCaption(newClipInfo, newCaption);
            if (newClipInfo.getAlign() >= 0) {
                newCaption.setTextAlignment(newClipInfo.getAlign());
            }
            short layoutMode = newClipInfo.getLayoutMode();
            if (layoutMode == 2) {
                newCaption.setVerticalLayout(false);
            } else if (layoutMode == 1) {
                newCaption.setVerticalLayout(true);
            }
            if (newClipInfo.getUsedColorFlag() == 1) {
                NvsColor textColor = ColorUtil.toNvsColor(newClipInfo.getCaptionColor());
                if (textColor != null) {
                    textColor.a = newClipInfo.getCaptionColorAlpha();
                    newCaption.setTextColor(textColor);
                }
            }
            if (newClipInfo.getUsedBackgroundFlag() == 1) {
                NvsColor textColor = ColorUtil.toNvsColor(newClipInfo.getCaptionBackground());
                if (textColor != null) {
                    textColor.a = newClipInfo.getCaptionBackgroundAlpha();
                    newCaption.setBackgroundColor(textColor);
                }
            }
            if (newClipInfo.getUsedBackgroundRadiusFlag() == 1) {
                newCaption.setBackgroundRadius(newClipInfo.getCaptionBackgroundRadius());
            }
            if (newClipInfo.getUsedScaleRotationFlag() == 1) {
                TextManager.setScale(newCaption, newClipInfo.getScaleFactor(), newClipInfo.getAnchor());
                newCaption.setRotationZ(newClipInfo.getRotation());
            }
            if (newClipInfo.getUsedOutlineFlag() == 1) {
                boolean hasOutline = newClipInfo.isHasOutline();
                newCaption.setDrawOutline(hasOutline);
                if (hasOutline) {
                    TextManager.setBorder(newCaption, newClipInfo.getOutlineColor(),
                            newClipInfo.getOutlineColorAlpha(),
                            newClipInfo.getOutlineWidth());
                }
            }
            if (newClipInfo.getUsedBoldFlag() == 1) {
                newCaption.setBold(newClipInfo.isBold());
            }
            if (newClipInfo.getUsedItalicFlag() == 1) {
                newCaption.setItalic(newClipInfo.isItalic());
            }
            if (newClipInfo.getUsedUnderlineFlag() == 1) {
                newCaption.setUnderline(newClipInfo.isUnderline());
            }
            if (newClipInfo.getUsedShadowFlag() == 1) {
                boolean hasShadow = newClipInfo.isHasShadow();
                newCaption.setDrawShadow(hasShadow);
                if (hasShadow) {
                    TextManager.setShadow(newCaption, newClipInfo.getShadowColor(),
                            newClipInfo.getShadowColorAlpha(),
                            newClipInfo.getShadowRadius(), newClipInfo.getShadowAngle(),
                            newClipInfo.getShadowFeather());
                }
            }
            if (newClipInfo.getUsedTranslationFlag() == 1) {
                TextManager.setTranslate(newCaption, newClipInfo.getTranslation());
            }
            if (newClipInfo.getUsedLetterSpacingFlag() == 1) {
                TextManager.setLetterSpacing(newCaption, newClipInfo.getLetterSpacing());
                newCaption.setLineSpacing(newClipInfo.getLineSpacing());
            }

            // After the split the original SDK caption is shorter, so its record is rewritten from
            // the caption. If the original caption is left from 0 to 2,000,000, the record gets in
            // 0, out 2,000,000, trim in 0, and trim out and duration 2,000,000.
            clipInfo.setInPoint(nvsOriginCaption.getInPoint());
            clipInfo.setOutPoint(nvsOriginCaption.getOutPoint());
            long originDuration = nvsOriginCaption.getOutPoint() - nvsOriginCaption.getInPoint();
            clipInfo.setTrimIn(0);
            clipInfo.setTrimOut(originDuration);
            clipInfo.setDuration(originDuration);

            // The second part takes its own range from the new caption, with trim reset to cover
            // it and its z value read back.
            newClipInfo.setInPoint(newCaption.getInPoint());
            newClipInfo.setOutPoint(newCaption.getOutPoint());
            long newDuration = newCaption.getOutPoint() - newCaption.getInPoint();
            newClipInfo.setDuration(newDuration);
            newClipInfo.setTrimIn(0);
            newClipInfo.setTrimOut(newDuration);
            newClipInfo.setCaptionZVal((int) newCaption.getZValue());
            EditManager.getInstance().getEditData().addCaption(newClipInfo);

            // getCheckKeyFrame removes the checked keyframe from the original map. That same
            // KeyFrameInfo is then stored at the current playhead time in both records, so each
            // part keeps the selected pose.
            long currentKeyTime = EditManager.getInstance().getCurrentPosition();
            KeyFrameInfo keyFrameInfo = getCheckKeyFrame(clipInfo);
            if (keyFrameInfo != null) {
                clipInfo.putKeyFrameInfoHashMap(currentKeyTime, keyFrameInfo);
                newClipInfo.putKeyFrameInfoHashMap(currentKeyTime, keyFrameInfo);
            }
            // Rebuilding with offset 0 rewrites each caption's SDK keyframes from its map and
            // drops entries outside the caption's new range. It also replaces each map with fresh
            // KeyFrameInfo objects, so the two records stop sharing the object put in just above.
            updateKeyFrameByOffset(clipInfo.getId(), 0);
            updateKeyFrameByOffset(newClipInfo.getId(), 0);
            return newClipInfo;
        }
        return null;
    }

    /**
     * 分割组合字幕
     *
     * @param clipId 项目中组合字幕的 id，未添加到项目中的组合字幕的 id
     * @return CaptionInfo
     */
    public static CaptionInfo splitCompoundText(@NonNull String clipId) {
        // Splits a compound caption and returns a clone of the source record refreshed from the
        // new part. The clone is not added to the edit data, the source record is not updated, and
        // the clone call expects the source record to exist.
        if (TextUtils.isEmpty(clipId)) {
            return null;
        }
        NvsTimelineCompoundCaption nvsOriginCaption = TextManager.findCompoundCaptionById(clipId);
        if (nvsOriginCaption == null) {
            return null;
        }

        NvsTimelineCompoundCaption newCaption = TextManager.splitCompoundText(nvsOriginCaption);
        if (newCaption != null) {
            CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId).clone();
            CaptionInfoConverter.fillFromCaption(clipInfo, newCaption);
            return clipInfo;
        }
        return null;
    }

    /**
     * Replaces the text of one group inside a compound caption. This method and deleteCompoundText
     * are instance methods and need a TextHelper object, though they use no field. Only the SDK
     * caption changes; no record is updated.
     */
    public void updateCompoundText(@NonNull String clipId, int groupIndex, @NonNull String text) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCompoundCaption nvsOriginCaption = TextManager.findCompoundCaptionById(clipId);
        TextManager.updateCompoundText(nvsOriginCaption, groupIndex, text);
    }

    /**
     * Deletes a compound caption from the timeline only; its record stays in the edit data.
     */
    public void deleteCompoundText(@NonNull String clipId) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCompoundCaption nvsOriginCaption = TextManager.findCompoundCaptionById(clipId);
        TextManager.deleteCompoundText(nvsOriginCaption);
    }

    /**
     * 添加文字
     *
     * @param clipInfo 要添加的文字clip对象
     */
    public static void addText(@NonNull CaptionInfo clipInfo) {
        // Rebuilds an SDK caption from a stored record. Emoji records are recreated from their
        // text through addEmoji, others from getTextOrDefault() with the record's tradition flag.
        // The record is refilled from the new caption, then timing, rich renderer, bubble context,
        // animations, each style marked used, z value and keyframes are pushed from the record
        // onto it. The record is not added to the edit data here, and nothing happens if
        // TextManager returns null.
        NvsTimelineCaption newCaption = clipInfo.isEmoji() ? TextManager.addEmoji(clipInfo.getText()) : TextManager.addText(clipInfo.getTextOrDefault(), clipInfo.isTraditionCaption());
        if (newCaption != null) {
            CaptionInfoConverter.fillFromCaption(clipInfo, newCaption);
            newCaption.changeInPoint(clipInfo.getInPoint());
            newCaption.changeOutPoint(clipInfo.getOutPoint());
            // Rich and bubble package ids are applied with no emptiness check, unlike the
            // animation ids below.
            newCaption.applyModularCaptionRenderer(clipInfo.getRichPackageId());
            newCaption.applyModularCaptionContext(clipInfo.getBubblePackageId());
            // A type 2 package id takes precedence: when it is set, stored in and out animations
            // are not applied. Otherwise in (type 0) and out (type 1) are applied independently,
            // each only when its id is non-empty.
            if (!TextUtils.isEmpty(clipInfo.getAnimationPackageId())) {
                TextManager.setAnimation(newCaption, 2, clipInfo.getAnimationPackageId(), clipInfo.getAnimationDuration());
            } else {
                if (!TextUtils.isEmpty(clipInfo.getInAnimationPackageId())) {
                    TextManager.setAnimation(newCaption, 0, clipInfo.getInAnimationPackageId(), clipInfo.getInAnimationDuration());
                }
                if (!TextUtils.isEmpty(clipInfo.getOutAnimationPackageId())) {
                    TextManager.setAnimation(newCaption, 1, clipInfo.getOutAnimationPackageId(), clipInfo.getOutAnimationDuration());
                }
            }
            if (clipInfo.getAlign() >= 0) {
                newCaption.setTextAlignment(clipInfo.getAlign());
            }
            short layoutMode = clipInfo.getLayoutMode();
            if (layoutMode == 2) {
                newCaption.setVerticalLayout(false);
            } else if (layoutMode == 1) {
                newCaption.setVerticalLayout(true);
            }
            // Unlike copyText, the text color goes through TextManager.setColor with the hex
            // string and alpha, rather than through an NvsColor built here.
            if (clipInfo.getUsedColorFlag() == 1) {
                TextManager.setColor(newCaption, clipInfo.getCaptionColor(), clipInfo.getCaptionColorAlpha());
            }
            if (clipInfo.getUsedBackgroundFlag() == 1) {
                NvsColor textColor = ColorUtil.toNvsColor(clipInfo.getCaptionBackground());
                if (textColor != null) {
                    textColor.a = clipInfo.getCaptionBackgroundAlpha();
                    newCaption.setBackgroundColor(textColor);
                }
            }
            if (clipInfo.getUsedBackgroundRadiusFlag() == 1) {
                newCaption.setBackgroundRadius(clipInfo.getCaptionBackgroundRadius());
            }

            if (clipInfo.getUsedScaleRotationFlag() == 1) {
                TextManager.setScale(newCaption, clipInfo.getScaleFactor(), clipInfo.getAnchor());
                newCaption.setRotationZ(clipInfo.getRotation());
            }
            if (clipInfo.getUsedOutlineFlag() == 1) {
                boolean hasOutline = clipInfo.isHasOutline();
                newCaption.setDrawOutline(hasOutline);
                if (hasOutline) {
                    TextManager.setBorder(newCaption, clipInfo.getOutlineColor(), clipInfo.getOutlineColorAlpha(), clipInfo.getOutlineWidth());
                }
            }
            if (!TextUtils.isEmpty(clipInfo.getFont())) {
                newCaption.setFontByFilePath(clipInfo.getFont());
            }
            if (clipInfo.getUsedBoldFlag() == 1) {
                newCaption.setBold(clipInfo.isBold());
            }
            if (clipInfo.getUsedItalicFlag() == 1) {
                newCaption.setItalic(clipInfo.isItalic());
            }
            if (clipInfo.getUsedUnderlineFlag() == 1) {
                newCaption.setUnderline(clipInfo.isUnderline());
            }
            if (clipInfo.getUsedShadowFlag() == 1) {
                boolean hasShadow = clipInfo.isHasShadow();
                newCaption.setDrawShadow(hasShadow);
                if (hasShadow) {
                    TextManager.setShadow(newCaption, clipInfo.getShadowColor(), clipInfo.getShadowColorAlpha(), clipInfo.getShadowRadius(),
                            clipInfo.getShadowAngle(), clipInfo.getShadowFeather());
                }
            }
            if (clipInfo.getUsedTranslationFlag() == 1) {
                TextManager.setTranslate(newCaption, clipInfo.getTranslation());
            }
            if (clipInfo.getUsedLetterSpacingFlag() == 1) {
                TextManager.setLetterSpacing(newCaption, clipInfo.getLetterSpacing());
                newCaption.setLineSpacing(clipInfo.getLineSpacing());
            }

            // The stored z value restores stacking order. TextManager then applies the record's
            // keyframes to the finished caption.
            newCaption.setZValue(clipInfo.getCaptionZVal());
            // 设置关键帧
            TextManager.setCaptionKeyFrame(newCaption, clipInfo);
        }
    }

    /**
     * Returns the largest corner radius the background allows: half the shorter side of the
     * caption's text bounding rectangle, truncated to int. A 200 by 60 rectangle gives 30. An
     * empty id or a missing caption gives 100.
     */
    public static int getMaxBackgroundRadius(@NonNull String clipId) {
        if (TextUtils.isEmpty(clipId)) {
            return 100;
        }
        NvsCaption caption = TextManager.findCaptionById(clipId);
        int maxCornerRadius = 100;
        if (caption != null) {
            RectF rectF = caption.getTextBoundingRect();
            // abs keeps the sizes positive whichever of top and bottom is larger in the SDK's
            // coordinates.
            float height = Math.abs(rectF.top - rectF.bottom);
            float width = Math.abs(rectF.right - rectF.left);
            if (height >= width) {
                maxCornerRadius = (int) (width / 2);
            } else {
                maxCornerRadius = (int) (height / 2);
            }
        }
        return maxCornerRadius;
    }

    /**
     * Returns true once the SDK caption is found and its text updated, even if there is no record
     * to receive the text. Returns false for an empty id or a missing caption.
     */
    public static boolean updateText(@NonNull String clipId, @NonNull String text) {
        if (TextUtils.isEmpty(clipId)) {
            return false;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return false;
        }
        TextManager.updateText(caption, text);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (null != clipInfo) {
            clipInfo.setText(text);
        }
        return true;
    }

    /**
     * Most setters below follow this order: skip an empty id, look up the SDK caption and stop if
     * it is absent, change the caption through TextManager, then mirror the value in the record if
     * one exists. A null packageId is passed on and stored as is.
     */
    public static void setStyle(@NonNull String clipId, @Nullable String packageId) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setStyle(caption, packageId);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setStylePackageId(packageId);
        }
    }

    /**
     * A null font path is passed to TextManager and stored unchanged in the record.
     */
    public static void setFont(@NonNull String clipId, @Nullable String fontPath) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setFont(caption, fontPath);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setFont(fontPath);
        }
    }

    /**
     * Moves only the start. The record's duration is read back from the caption after the change,
     * and trim is reset to cover the whole caption. Keyframes are rebuilt with offset 0, so they
     * keep their absolute times, and any that now fall before the new start are dropped.
     */
    public static void setInPoint(@NonNull String clipId, long inPoint) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        caption.changeInPoint(inPoint);
        ClipInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (null != clipInfo) {
            clipInfo.setInPoint(inPoint);
            long duration = caption.getOutPoint() - caption.getInPoint();
            clipInfo.setTrimIn(0);
            clipInfo.setTrimOut(duration);
            clipInfo.setDuration(duration);
        }
        updateKeyFrameByOffset(clipId, 0);

    }

    /**
     * Counterpart of setInPoint for the end: the rebuild drops keyframes that now fall after the
     * new out point.
     */
    public static void setOutPoint(@NonNull String clipId, long outPoint) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        caption.changeOutPoint(outPoint);
        ClipInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (null != clipInfo) {
            clipInfo.setOutPoint(outPoint);
            long duration = caption.getOutPoint() - caption.getInPoint();
            clipInfo.setTrimIn(0);
            clipInfo.setTrimOut(duration);
            clipInfo.setDuration(duration);
        }
        updateKeyFrameByOffset(clipId, 0);
    }

    /**
     * Moves both ends and shifts keyframes with the caption. For a move from in 1,000,000 to
     * 1,500,000, offset is -500,000, so a keyframe at 2,000,000 moves to 2,500,000 and keeps its
     * place relative to the start.
     */
    public static void setPoints(@NonNull String clipId, long inPoint, long outPoint) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        // offset must be read before changeInPoint, which replaces the value it is taken from.
        long offset = caption.getInPoint() - inPoint;
        caption.changeInPoint(inPoint);
        caption.changeOutPoint(outPoint);
        ClipInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (null != clipInfo) {
            clipInfo.setInPoint(inPoint);
            clipInfo.setOutPoint(outPoint);
            // Here the duration comes from the arguments, not from the caption as in setInPoint
            // and setOutPoint.
            long duration = outPoint - inPoint;
            clipInfo.setDuration(duration);
            clipInfo.setTrimIn(0);
            clipInfo.setTrimOut(duration);
        }
        updateKeyFrameByOffset(clipId, offset);
    }

    /**
     * The record stores layout mode 1 for vertical text and 0 otherwise, next to the alignment
     * value.
     */
    public static void setAlign(@NonNull String clipId, int align, boolean isVerticalLayout) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setAlign(caption, align, isVerticalLayout);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setLayoutMode((short) (isVerticalLayout ? 1 : 0));
            clipInfo.setAlign(align);
        }
    }

    /**
     * Stores the int color as a hex string through ColorUtil and sets the color flag so copy,
     * split and rebuild reapply it.
     */
    public static void setColor(@NonNull String clipId, int color, float alpha) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setColor(caption, color, alpha);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setUsedColorFlag(1);
            clipInfo.setCaptionColor(ColorUtil.toHexColor(color));
            clipInfo.setCaptionColorAlpha(alpha);
        }
    }

    /**
     * Only the timeline caption changes here; the record's color, alpha and flag stay as they
     * were, unlike the int overload.
     */
    public static void setColor(@NonNull String clipId, String color, float alpha) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setColor(caption, color, alpha);
    }

    /**
     * Changes alpha only. The color flag is not set, so replays use this alpha only when a color
     * was already marked as used.
     */
    public static void setColorAlpha(@NonNull String clipId, float alpha) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setColorAlpha(caption, alpha);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setCaptionColorAlpha(alpha);
        }
    }

    /**
     * Only the color string is cleared; the record keeps its color flag and alpha.
     */
    public static void removeColor(@NonNull String clipId) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.removeColor(caption);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setCaptionColor("");
        }
    }

    /**
     * Sets the background color, alpha and corner radius together, and sets both the background
     * flag and the radius flag.
     */
    public static void setBackground(@NonNull String clipId, int color, float alpha, float cornerRadius) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setBackground(caption, color, alpha, cornerRadius);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setUsedBackgroundFlag(1);
            clipInfo.setCaptionBackground(ColorUtil.toHexColor(color));
            clipInfo.setCaptionBackgroundAlpha(alpha);
            clipInfo.setUsedBackgroundRadiusFlag(1);
            clipInfo.setCaptionBackgroundRadius(cornerRadius);
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, before
     * anything changes. The string itself is stored in the record unchanged.
     */
    public static void setBackground(@NonNull String clipId, @NonNull String color, float alpha, float cornerRadius) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setBackground(caption, Color.parseColor(color), alpha, cornerRadius);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setUsedBackgroundFlag(1);
            clipInfo.setCaptionBackground(color);
            clipInfo.setCaptionBackgroundAlpha(alpha);
            clipInfo.setUsedBackgroundRadiusFlag(1);
            clipInfo.setCaptionBackgroundRadius(cornerRadius);
        }
    }

    /**
     * Records the same fields as setBackground but changes the caption through
     * TextManager.setBackgroundColor.
     */
    public static void setBackgroundColor(@NonNull String clipId, int color, float alpha, float cornerRadius) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setBackgroundColor(caption, color, alpha, cornerRadius);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setUsedBackgroundFlag(1);
            clipInfo.setCaptionBackground(ColorUtil.toHexColor(color));
            clipInfo.setCaptionBackgroundAlpha(alpha);
            clipInfo.setUsedBackgroundRadiusFlag(1);
            clipInfo.setCaptionBackgroundRadius(cornerRadius);
        }
    }

    /**
     * Changes background alpha only and leaves the used flags alone.
     */
    public static void setBackgroundColorAlpha(@NonNull String clipId, float alpha) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setBackgroundColorAlpha(caption, alpha);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setCaptionBackgroundAlpha(alpha);
        }
    }

    /**
     * Sets only the radius flag, so a radius stored without a background color is still replayed.
     */
    public static void setBackgroundRadius(@NonNull String clipId, float cornerRadius) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setBackgroundRadius(caption, cornerRadius);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setUsedBackgroundRadiusFlag(1);
            clipInfo.setCaptionBackgroundRadius(cornerRadius);
        }
    }

    /**
     * setBold, setItalic and setUnderline each set their own used flag, so copy, split and rebuild
     * reapply the chosen value.
     */
    public static void setBold(@NonNull String clipId, boolean bold) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setBold(caption, bold);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setUsedBoldFlag(1);
            clipInfo.setBold(bold);
        }
    }

    public static void setItalic(@NonNull String clipId, boolean italic) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setItalic(caption, italic);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setUsedItalicFlag(1);
            clipInfo.setItalic(italic);
        }

    }

    public static void setUnderline(@NonNull String clipId, boolean underline) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setUnderline(caption, underline);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setUsedUnderlineFlag(1);
            clipInfo.setUnderline(underline);
        }
    }

    /**
     * Unlike most setters, this one does not check for an empty id before the lookup. The stored
     * scale factor is the caption's X scale read back after the change, not the argument.
     */
    public static void setScale(@NonNull String clipId, float scaleFactor, PointF anchor) {
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setScale(caption, scaleFactor, anchor);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setUsedScaleRotationFlag(1);
            clipInfo.setScaleFactor(caption.getScaleX());
            clipInfo.setAnchor(anchor);
        }
    }

    /**
     * Turns a font size into a scale factor relative to 18: size 36 gives 2.0 and size 9 gives
     * 0.5. A null anchor is passed, so the anchor stored in the record is kept.
     */
    public static void setFontSize(@NonNull String clipId, float fontSize) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setScale(caption, (fontSize * 1.0f) / 18.0F, null);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setUsedScaleRotationFlag(1);
            clipInfo.setScaleFactor(caption.getScaleX());
        }
    }

    /**
     * The stored rotation is read back from the caption after TextManager.setRotate and saved with
     * the given anchor.
     */
    public static void setRotate(@NonNull String clipId, float rotation, PointF anchor) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setRotate(caption, rotation, anchor);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setUsedScaleRotationFlag(1);
            clipInfo.setRotation(caption.getRotationZ());
            clipInfo.setAnchor(anchor);
        }
    }

    /**
     * Applies separate X and Y scales, but the record keeps only the X scale as its scale factor.
     */
    public static void setScale(@NonNull String clipId, float scaleX, float scaleY, PointF anchor) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setScale(caption, scaleX, scaleY, anchor);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setUsedScaleRotationFlag(1);
            clipInfo.setScaleFactor(caption.getScaleX());
            clipInfo.setAnchor(anchor);
        }
    }

    /**
     * rotate skips the empty-id check. Like setRotate, it stores the rotation read back from the
     * caption after the change.
     */
    public static void rotate(@NonNull String clipId, float rotation, PointF anchor) {
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.rotate(caption, rotation, anchor);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setUsedScaleRotationFlag(1);
            clipInfo.setRotation(caption.getRotationZ());
            clipInfo.setAnchor(anchor);
        }
    }

    /**
     * Stores the X scale read back after TextManager.scale, together with the anchor.
     */
    public static void scale(@NonNull String clipId, float factor, PointF anchor) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.scale(caption, factor, anchor);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setUsedScaleRotationFlag(1);
            clipInfo.setScaleFactor(caption.getScaleX());
            clipInfo.setAnchor(anchor);
        }
    }

    /**
     * Every translate and setTranslate overload stores the translation the caption reports after
     * the change, so the record holds the SDK's result rather than the arguments.
     */
    public static void setTranslate(@NonNull String clipId, float transX, float transY) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setTranslate(caption, transX, transY);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setUsedTranslationFlag(1);
            clipInfo.setTranslation(caption.getCaptionTranslation());
        }
    }

    public static void setTranslate(@NonNull String clipId, PointF translation) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setTranslate(caption, translation);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setUsedTranslationFlag(1);
            clipInfo.setTranslation(caption.getCaptionTranslation());
        }
    }

    public static void translate(@NonNull String clipId, float transX, float transY) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.translate(caption, transX, transY);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setUsedTranslationFlag(1);
            clipInfo.setTranslation(caption.getCaptionTranslation());
        }
    }

    public static void translate(@NonNull String clipId, PointF transPoint) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.translate(caption, transPoint);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setUsedTranslationFlag(1);
            clipInfo.setTranslation(caption.getCaptionTranslation());
        }
    }

    /**
     * Changes one animation length on the caption and records it by type. Types 0 and 1 store the
     * duration as given. For type 2 the record gets the clip length minus the duration times 1000,
     * divided by 1000: a clip from 0 to 5,000,000 with duration 1000 stores (5,000,000 -
     * 1,000,000) / 1000 = 4000. The X scale is recorded as well, with the scale-rotation flag.
     */
    public static void setAnimationDuration(@NonNull String clipId, int type, int duration) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setAnimationDuration(caption, type, duration);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo == null) {
            return;
        }
        if (2 == type) {
            int realDuration = (int) ((clipInfo.getOutPoint() - clipInfo.getInPoint() - duration * 1000) / 1000);
            clipInfo.setAnimationDuration(realDuration);
        } else if (0 == type) {
            clipInfo.setInAnimationDuration(duration);
        } else if (1 == type) {
            clipInfo.setOutAnimationDuration(duration);
        }
        clipInfo.setUsedScaleRotationFlag(1);
        clipInfo.setScaleFactor(caption.getScaleX());
    }

    /**
     * 计算除去另一端动画后剩余的时长(毫秒)
     *
     * @param type 0 入场动画，1 出场动画
     */
    public static long getRemainingAnimationDuration(int type, CaptionInfo clipInfo) {
        // Converts the clip length to animation-length units by dividing by 1000, then subtracts
        // the other end's animation if that one has a package. For type 0, a length of 3,000,000
        // with an out animation of 500 gives 3000 - 500 = 2500. Any other type returns the whole
        // converted length.
        long duration = (long) (clipInfo.getLength() * 1.0F / 1000.0F);
        if (type == 0) {
            if (!StringUtils.isEmpty(clipInfo.getOutAnimationPackageId())) {
                duration -= (long) clipInfo.getOutAnimationDuration();
                LogUtil.debug(TAG, "getRemainingAnimationDuration(), duration: " + duration);
            }
        } else if (type == 1 && !StringUtils.isEmpty(clipInfo.getInAnimationPackageId())) {
            duration -= (long) clipInfo.getInAnimationDuration();
            LogUtil.debug(TAG, "getRemainingAnimationDuration(), duration: " + duration);
        }
        return duration;
    }

    /**
     * Applies an animation package to the caption, then records it. Type 2 clears both the in and
     * out ids, while type 0 or 1 clears the type 2 id. Each duration is read back from the caption
     * after the package is applied. Returns false for an empty id, a missing caption or a missing
     * record; in the last case the caption has already changed.
     */
    public static boolean setAnimation(@NonNull String clipId, int type, @Nullable String packageId) {
        if (TextUtils.isEmpty(clipId)) {
            return false;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return false;
        }
        TextManager.setAnimation(caption, type, packageId);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo == null) {
            return false;
        }
        if (2 == type) {
            clipInfo.setInAnimationPackageId(null);
            clipInfo.setOutAnimationPackageId(null);
            clipInfo.setAnimationPackageId(packageId);
            clipInfo.setAnimationDuration(caption.getModularCaptionAnimationPeroid());
        } else if (0 == type) {
            clipInfo.setAnimationPackageId(null);
            clipInfo.setInAnimationPackageId(packageId);
            clipInfo.setInAnimationDuration(caption.getModularCaptionInAnimationDuration());
        } else if (1 == type) {
            clipInfo.setAnimationPackageId(null);
            clipInfo.setOutAnimationPackageId(packageId);
            clipInfo.setOutAnimationDuration(caption.getModularCaptionOutAnimationDuration());
        }
        clipInfo.setUsedScaleRotationFlag(1);
        clipInfo.setScaleFactor(caption.getScaleX());
        return true;
    }

    /**
     * Works like setAnimation, but the length is chosen here and passed to TextManager instead of
     * being read back. Returns true whenever both the caption and the record exist.
     */
    public static boolean setNewAnimation(@NonNull String clipId, int type, @Nullable String packageId) {
        if (TextUtils.isEmpty(clipId)) {
            return false;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return false;
        }
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo == null) {
            return false;
        }
        // Clip length in timeline units; animation lengths are multiplied by 1000 to compare with
        // it.
        long clipDuration = clipInfo.getOutPoint() - clipInfo.getInPoint();
        if (2 == type) {
            clipInfo.setInAnimationPackageId(null);
            clipInfo.setOutAnimationPackageId(null);
            clipInfo.setAnimationPackageId(packageId);
            long animationDuration;
            // A stored length of 0 means none has been chosen yet, so the loop default of 1000 is
            // used. The SDK gets the clip length minus that, divided by 1000: a 3,000,000 clip
            // with length 1000 gets 2000.
            if (clipInfo.getAnimationDuration() == 0) {
                animationDuration = LOOP_ANIMATION_DEFAULT_DURATION;
            } else {
                animationDuration = clipInfo.getAnimationDuration();
            }
            clipInfo.setAnimationDuration((int) animationDuration);
            TextManager.setAnimation(caption, type, packageId, (int) ((clipDuration - animationDuration * 1000L) / 1000L));
            // Removing the package with null resets the stored length, so a later package starts
            // from the default again.
            if (packageId == null) {
                clipInfo.setAnimationDuration(0);
            }
        } else if (type == 0) {
            clipInfo.setAnimationPackageId(null);
            clipInfo.setInAnimationPackageId(packageId);
            long animationDuration;
            // With no stored in length, the default of 500 is used when the clip is at least
            // 500000 long and still has 500000 left after the out animation, or when the in id
            // just set is empty. Otherwise the length is the smaller of 100 and
            // getRemainingAnimationDuration: an 800,000 clip with a 500 out animation gives
            // min(100, 800 - 500) = 100.
            if (clipInfo.getInAnimationDuration() == 0) {
                if (clipDuration - clipInfo.getOutAnimationDuration() * 1000 >= 500000L && clipDuration >= 500000L
                        || TextUtils.isEmpty(clipInfo.getInAnimationPackageId())) {
                    animationDuration = ANIMATION_DEFAULT_DURATION;
                } else {
                    animationDuration = Math.min(MIN_ANIMATION_DURATION, getRemainingAnimationDuration(type, clipInfo));
                }
            } else {
                animationDuration = clipInfo.getInAnimationDuration();
            }
            // A null package stores length 0 but still passes the chosen length to TextManager.
            clipInfo.setInAnimationDuration(packageId != null ? (int) animationDuration : 0);
            TextManager.setAnimation(caption, type, packageId, (int) animationDuration);
        } else if (1 == type) {
            clipInfo.setAnimationPackageId(null);
            clipInfo.setOutAnimationPackageId(packageId);
            long animationDuration;
            // Counterpart of the in case, measuring the room left after the in animation.
            if (clipInfo.getOutAnimationDuration() == 0) {
                if (clipDuration - clipInfo.getInAnimationDuration() * 1000 >= 500000L && clipDuration >= 500000L
                        || TextUtils.isEmpty(clipInfo.getOutAnimationPackageId())) {
                    animationDuration = ANIMATION_DEFAULT_DURATION;
                } else {
                    animationDuration = Math.min(MIN_ANIMATION_DURATION, getRemainingAnimationDuration(type, clipInfo));
                }
            } else {
                animationDuration = clipInfo.getOutAnimationDuration();
            }
            clipInfo.setOutAnimationDuration(packageId != null ? (int) animationDuration : 0);
            TextManager.setAnimation(caption, type, packageId, (int) animationDuration);
        }
        clipInfo.setUsedScaleRotationFlag(1);
        clipInfo.setScaleFactor(caption.getScaleX());
        return true;
    }

    /**
     * Updates stored and SDK animation lengths for whichever packages the record holds. A type 2
     * package takes inDuration as its stored length and sends the clip length minus it to the SDK,
     * ignoring outDuration. A 1,000,000 clip with inDuration 1000 works out to 0, which is sent as
     * 100. Otherwise in and out are each updated only when their package id is set.
     */
    public static void setNewAnimationDuration(@NonNull String clipId, int inDuration, int outDuration) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(clipInfo.getAnimationPackageId())) {
            clipInfo.setAnimationDuration(inDuration);
            int realDuration = (int) ((clipInfo.getOutPoint() - clipInfo.getInPoint() - inDuration * 1000) / 1000L);
            TextManager.setAnimationDuration(caption, 2, realDuration == 0 ? 100 : realDuration);
        } else {
            if (!TextUtils.isEmpty(clipInfo.getInAnimationPackageId())) {
                clipInfo.setInAnimationDuration(inDuration);
                TextManager.setAnimationDuration(caption, 0, inDuration);
            }
            if (!TextUtils.isEmpty(clipInfo.getOutAnimationPackageId())) {
                clipInfo.setOutAnimationDuration(outDuration);
                TextManager.setAnimationDuration(caption, 1, outDuration);
            }
        }
        clipInfo.setUsedScaleRotationFlag(1);
        clipInfo.setScaleFactor(caption.getScaleX());
    }

    /**
     * Stores the rich package id and rereads the X scale after TextManager.setRich.
     */
    public static void setRich(@NonNull String clipId, @Nullable String packageId) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setRich(caption, packageId);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setRichPackageId(packageId);
            clipInfo.setUsedScaleRotationFlag(1);
            clipInfo.setScaleFactor(caption.getScaleX());
        }
    }

    /**
     * removeStyle, removeRich and removeBubble each clear a package by applying an empty id to
     * both caption and record.
     */
    public static void removeRich(@NonNull String clipId) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setRich(caption, "");
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setRichPackageId("");
            clipInfo.setUsedScaleRotationFlag(1);
            clipInfo.setScaleFactor(caption.getScaleX());
        }
    }

    /**
     * Stores the letter spacing read back from the caption and sets the letter spacing flag, which
     * also governs line spacing on replay.
     */
    public static void setLetterSpacing(@NonNull String clipId, float letterSpacing) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setLetterSpacing(caption, letterSpacing);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setUsedLetterSpacingFlag(1);
            clipInfo.setLetterSpacing(caption.getLetterSpacing());
        }
    }

    /**
     * Line spacing shares the letter spacing flag and is stored as read back from the caption.
     */
    public static void setLineSpacing(@NonNull String clipId, float lineSpacing) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setLineSpacing(caption, lineSpacing);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setUsedLetterSpacingFlag(1);
            clipInfo.setLineSpacing(caption.getLineSpacing());
        }
    }

    /**
     * Parses the color string with Color.parseColor, which throws on an unparseable string before
     * anything changes. The record then holds an active outline with this color, alpha and width.
     */
    public static void setBorder(@NonNull String clipId, @NonNull String color, float alpha, float width) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setBorder(caption, Color.parseColor(color), alpha, width);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setUsedOutlineFlag(1);
            clipInfo.setHasOutline(true);
            clipInfo.setOutlineColor(color);
            clipInfo.setOutlineColorAlpha(alpha);
            clipInfo.setOutlineWidth(width);
        }
    }

    /**
     * The record stores the alpha taken from the caption's text color, so record and caption
     * agree. The width argument reaches only the caption.
     */
    public static void setBorderColor(@NonNull String clipId, int color, float width) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        // 描边透明度沿用文字颜色的透明度
        TextManager.setBorderColor(caption, color, caption.getTextColor().a, width);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setUsedOutlineFlag(1);
            clipInfo.setHasOutline(true);
            clipInfo.setOutlineColor(ColorUtil.toHexColor(color));
            clipInfo.setOutlineColorAlpha(caption.getTextColor().a);
        }
    }

    /**
     * Same as the overload above but with an explicit alpha, and here the width is recorded too.
     */
    public static void setBorderColor(@NonNull String clipId, int color, float alpha, float width) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setBorderColor(caption, color, alpha, width);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setUsedOutlineFlag(1);
            clipInfo.setHasOutline(true);
            clipInfo.setOutlineColor(ColorUtil.toHexColor(color));
            clipInfo.setOutlineColorAlpha(alpha);
            clipInfo.setOutlineWidth(width);
        }
    }

    /**
     * Updates the width only; the outline flags stay as they are.
     */
    public static void setBorderWidth(@NonNull String clipId, float width) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setBorderWidth(caption, width);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setOutlineWidth(width);
        }
    }

    /**
     * Clears the record's outline values: hasOutline false, empty color, width 0. The used flag
     * stays 1, so a replay calls setDrawOutline(false).
     */
    public static void removeBorder(@NonNull String clipId) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.removeBorder(caption);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setHasOutline(false);
            clipInfo.setOutlineColor("");
            clipInfo.setOutlineWidth(0);
        }
    }

    /**
     * Whether a shadow is drawn is read back from the caption, and the given color string and
     * values are stored alongside it.
     */
    public static void setShadow(@NonNull String clipId, String color, float alpha, float radius, float angle, float feather) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setShadow(caption, Color.parseColor(color), alpha, radius, angle, feather);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setUsedShadowFlag(1);
            clipInfo.setHasShadow(caption.getDrawShadow());
            clipInfo.setShadowColor(color);
            clipInfo.setShadowColorAlpha(alpha);
            clipInfo.setShadowRadius(radius);
            clipInfo.setShadowAngle(angle);
            clipInfo.setShadowFeather(feather);
        }
    }

    /**
     * Records the shadow color as hex, and rereads shadow drawing and feather from the caption
     * after the change.
     */
    public static void setShadowColor(@NonNull String clipId, int color, float alpha) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setShadowColor(caption, color, alpha);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setUsedShadowFlag(1);
            clipInfo.setHasShadow(caption.getDrawShadow());
            clipInfo.setShadowColor(ColorUtil.toHexColor(color));
            clipInfo.setShadowColorAlpha(alpha);
            clipInfo.setShadowFeather(caption.getShadowFeather());
        }
    }

    /**
     * Changes shadow alpha only; no used flag is set.
     */
    public static void setShadowColorAlpha(@NonNull String clipId, float alpha) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setShadowColorAlpha(caption, alpha);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setShadowColorAlpha(alpha);
        }
    }

    /**
     * Records radius and angle as given, and reads shadow drawing back from the caption.
     */
    public static void setShadowOffset(@NonNull String clipId, float radius, float angle) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setShadowOffset(caption, radius, angle);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setHasShadow(caption.getDrawShadow());
            clipInfo.setShadowRadius(radius);
            clipInfo.setShadowAngle(angle);
        }

    }

    /**
     * The PointF overload changes only the caption; the record is not updated.
     */
    public static void setShadowOffset(@NonNull String clipId, PointF offset) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setShadowOffset(caption, offset);
    }

    public static void setShadowFeather(@NonNull String clipId, float feather) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setShadowFeather(caption, feather);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setShadowFeather(feather);
        }
    }

    /**
     * Resets the record's shadow fields: no shadow, empty color, alpha 1, and feather, radius and
     * angle 0. The shadow flag stays set, so replays apply setDrawShadow(false).
     */
    public static void removeShadow(@NonNull String clipId) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.removeShadow(caption);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setHasShadow(false);
            clipInfo.setShadowColor("");
            clipInfo.setShadowColorAlpha(1F);
            clipInfo.setShadowFeather(0f);
            clipInfo.setShadowRadius(0);
            clipInfo.setShadowAngle(0);
        }
    }

    /**
     * Both setPosition overloads store the translation the caption reports after TextManager has
     * placed it.
     */
    public static void setPosition(@NonNull String clipId, PointF transPoint) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setPosition(caption, transPoint);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setUsedTranslationFlag(1);
            clipInfo.setTranslation(caption.getCaptionTranslation());
        }
    }

    public static void setPosition(@NonNull String clipId, TextPosition transPoint) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setPosition(caption, transPoint);
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setUsedTranslationFlag(1);
            clipInfo.setTranslation(caption.getCaptionTranslation());
        }
    }

    public static void removeStyle(@NonNull String clipId) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        TextManager.setStyle(caption, "");
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        if (clipInfo != null) {
            clipInfo.setStylePackageId("");
        }
    }

    /**
     * The record is looked up before the caption changes because its text color is an argument to
     * TextManager.setBubble; null is passed when there is no record.
     */
    public static void removeBubble(@NonNull String clipId) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        TextManager.setBubble(caption, "", clipInfo != null ? clipInfo.getCaptionColor() : null);
        if (clipInfo != null) {
            clipInfo.setBubblePackageId("");
            clipInfo.setUsedScaleRotationFlag(1);
            clipInfo.setScaleFactor(caption.getScaleX());
        }
    }

    /**
     * Follows the same order as removeBubble: the record first for its color, then the caption,
     * then the record's bubble id and X scale.
     */
    public static void setBubble(@NonNull String clipId, @Nullable String packageId) {
        if (TextUtils.isEmpty(clipId)) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clipId);
        if (caption == null) {
            return;
        }
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clipId);
        TextManager.setBubble(caption, packageId, clipInfo != null ? clipInfo.getCaptionColor() : null);
        if (clipInfo != null) {
            clipInfo.setBubblePackageId(packageId);
            clipInfo.setUsedScaleRotationFlag(1);
            clipInfo.setScaleFactor(caption.getScaleX());
        }
    }

    /**
     * Samples the caption's five animated parameters at the given time and packs them into a
     * keyframe marked checked. The parameter names are the same ones removeKeyFrame and
     * updateKeyFrameByOffset use for SDK keyframes.
     */
    public static KeyFrameInfo getAddKeyFrame(NvsTimelineCaption caption, long currentKeyleTime) {
        float transX = (float) caption.getFloatValAtTime("Caption TransX", currentKeyleTime);
        float transY = (float) caption.getFloatValAtTime("Caption TransY", currentKeyleTime);
        float scaleX = (float) caption.getFloatValAtTime("Caption ScaleX", currentKeyleTime);
        float scaleY = (float) caption.getFloatValAtTime("Caption ScaleY", currentKeyleTime);
        float rotationZ = (float) caption.getFloatValAtTime("Caption RotZ", currentKeyleTime);
        return new KeyFrameInfo()
                .setScaleX(scaleX)
                .setScaleY(scaleY)
                .setRotationZ(rotationZ)
                .setTranslation(new PointF(transX, transY))
                .setCheck(true);
    }

    /**
     * Finds the first keyframe marked checked, removes it from the record's map and returns it, or
     * returns null when none is checked. The removal during the entry loop is followed at once by
     * break, so iteration never continues over the changed map.
     */
    public static KeyFrameInfo getCheckKeyFrame(CaptionInfo clipInfo) {
        KeyFrameInfo keyFrameInfo = null;
        Map<Long, KeyFrameInfo> keyFrameInfoHashMap = clipInfo.getKeyFrameInfoHashMap();
        for (Map.Entry<Long, KeyFrameInfo> keyFrameEntry : keyFrameInfoHashMap.entrySet()) {
            KeyFrameInfo keyInfo = keyFrameEntry.getValue();
            boolean check = keyInfo.isCheck();
            if (check) {
                keyFrameInfo = keyInfo;
                keyFrameInfoHashMap.remove(keyFrameEntry.getKey());
                break;
            }
        }
        return keyFrameInfo;
    }

    /**
     * Deletes the keyframe at currentKeyTime from the record and from the caption's five
     * parameters, then records an undo step and a tracking event. It posts -1 to clear the
     * selection, reseeks the preview, updates the caption frame and refreshes the editor.
     */
    public static void removeKeyFrame(TimelineClip clip, long currentKeyTime, VideoFragment fragment) {
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clip.getId());
        if (clipInfo == null) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clip.getId());
        if (caption == null) {
            return;
        }
        // The map is keyed by absolute timeline time, while SDK keyframes are addressed relative
        // to the caption's in point. A keyframe at 3,000,000 on a caption starting at 1,000,000 is
        // removed at 2,000,000.
        clipInfo.getKeyFrameInfoHashMap().remove(currentKeyTime);
        long relativeKeyTime = currentKeyTime - caption.getInPoint();
        boolean delKeyFrameX = caption.removeKeyframeAtTime("Caption TransX", relativeKeyTime);
        boolean delKeyFrameY = caption.removeKeyframeAtTime("Caption TransY", relativeKeyTime);
        boolean delKeyFrameZScaleX = caption.removeKeyframeAtTime("Caption ScaleX", relativeKeyTime);
        boolean delKeyFrameZScaleY = caption.removeKeyframeAtTime("Caption ScaleY", relativeKeyTime);
        boolean delKeyFrameZ = caption.removeKeyframeAtTime("Caption RotZ", relativeKeyTime);
        // These results only decide whether to log; a failed removal does not stop the steps that
        // follow.
        if (delKeyFrameX || delKeyFrameY || delKeyFrameZScaleX || delKeyFrameZScaleY || delKeyFrameZ) {
            LogUtil.debug(TAG, "onScrollX  removeKeyframeAtTime success");
        }

        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_mod_translate", clip.getId(), ResourceUtils.getString(R.string.edit_operation_remove_keyframe)));

        EventTracker.track("clip_data", "clips_key_frame", "clips_key_frame_scene", "text", true);
        //标记关键帧
        LiveEventBus.get("key_frame_select_change").post(-1L);
        fragment.seekTimeline(EditManager.getInstance().getCurrentPosition(), 2);
        fragment.updateCaptionCoordinate(caption);
        EditManager.getInstance().refresh();
    }

    /**
     * Adds a checked keyframe at currentKeyTime holding the caption's present pose, and writes it
     * to the SDK by pointing the caption at that relative time and setting scale, translation and
     * rotation. Automatic adds skip the undo entry and the tracking event. The new time is then
     * posted as the selected keyframe and the preview is refreshed.
     */
    public static void addKeyFrame(long currentKeyTime, VideoFragment fragment, final CaptionInfo clipInfo, final NvsTimelineCaption caption, boolean isAuto) {
        if (caption == null) {
            return;
        }
        if (clipInfo == null) {
            return;
        }
        KeyFrameInfo addKeyFrame = generateKeyFrameInfo(caption, true);
        clipInfo.putKeyFrameInfoHashMap(currentKeyTime, addKeyFrame);
        // The current keyframe time is set before the four setters, the same order
        // updateKeyFrameByOffset uses when it writes keyframes.
        caption.setCurrentKeyFrameTime(currentKeyTime - caption.getInPoint());
        caption.setScaleX(addKeyFrame.getScaleX());
        caption.setScaleY(addKeyFrame.getScaleY());
        caption.setCaptionTranslation(addKeyFrame.getTranslation());
        caption.setRotationZ(addKeyFrame.getRotationZ());

        if (!isAuto) {
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_caption_clip_mod_translate", clipInfo.getId(), ResourceUtils.getString(R.string.edit_operation_add_keyframe)));

            EventTracker.track("clip_data", "clips_key_frame", "clips_key_frame_scene", "text", true);
        }

        LiveEventBus.get("key_frame_select_change").post(currentKeyTime);
        fragment.updateCaptionCoordinate(caption);
        EditManager.getInstance().refresh();
        //刷新预览窗口
        fragment.seekTimeline(EditManager.getInstance().getCurrentPosition(), 2);
    }

    /**
     * Captures the caption's present scale, rotation and translation, with the given checked
     * state.
     */
    public static KeyFrameInfo generateKeyFrameInfo(NvsTimelineCaption caption, boolean isCheck) {
        return new KeyFrameInfo()
                .setScaleX(caption.getScaleX())
                .setScaleY(caption.getScaleY())
                .setRotationZ(caption.getRotationZ())
                .setTranslation(caption.getCaptionTranslation())
                .setCheck(isCheck);
    }

    /**
     * With no keyframes, a keyframe is added only for a manual change. Otherwise the first checked
     * keyframe is overwritten with the current pose at that keyframe's time, or a new keyframe is
     * added at currentKeyTime when none is checked.
     */
    public static void updateOrAddKeyFrame(TimelineClip clip, long currentKeyTime, VideoFragment fragment, boolean isAuto) {
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clip.getId());
        if (clipInfo == null) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clip.getId());
        if (caption == null) {
            return;
        }
        Map<Long, KeyFrameInfo> keyFrameInfoHashMap = clipInfo.getKeyFrameInfoHashMap();
        if (keyFrameInfoHashMap.isEmpty()) {
            if (!isAuto) {
                addKeyFrame(currentKeyTime, fragment, clipInfo, caption, false);
            }
        } else {
            boolean currentKeyFrame = false;

            Long curKeyTime = -1L;
            Set<Map.Entry<Long, KeyFrameInfo>> entries = keyFrameInfoHashMap.entrySet();
            for (Map.Entry<Long, KeyFrameInfo> keyMap : entries) {
                KeyFrameInfo v = keyMap.getValue();
                // The loop stops at the first checked entry. If none is checked, currentKeyFrame
                // ends false and the last key seen in curKeyTime goes unused.
                currentKeyFrame = v.isCheck();
                curKeyTime = keyMap.getKey();
                if (currentKeyFrame) {
                    break;
                }
            }

            if (currentKeyFrame) {
                // Only the record is updated here; the SDK keyframe and the selection event are
                // left alone.
                KeyFrameInfo keyInfo = generateKeyFrameInfo(caption, currentKeyFrame);
                clipInfo.putKeyFrameInfoHashMap(curKeyTime, keyInfo);
            } else {
                addKeyFrame(currentKeyTime, fragment, clipInfo, caption, isAuto);
            }
        }
    }

    /**
     * Rebuilds a caption's SDK keyframes from its record after timing changes. All keyframes on
     * the five parameters are removed. Each map entry is then shifted by subtracting offset,
     * dropped if it falls outside the caption's in and out points, and written back through
     * setCurrentKeyFrameTime and the setters. The values are read back into a new time-sorted map
     * that replaces the old one, so dropped entries leave the record too.
     */
    public static void updateKeyFrameByOffset(String id, long offset) {
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(id);
        if (clipInfo == null) {
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(id);
        if (caption == null) {
            return;
        }
        // The old map's entry set is taken before setKeyFrameInfoHashMap replaces the map at the
        // end, so the loop reads the original keys.
        Set<Map.Entry<Long, KeyFrameInfo>> keyFrameInfoHashMap = clipInfo.getKeyFrameInfoHashMap().entrySet();
        boolean delAllKeyFrameX = caption.removeAllKeyframe("Caption TransX");
        boolean delAllKeyFrameY = caption.removeAllKeyframe("Caption TransY");
        boolean delAllKeyFrameZScaleX = caption.removeAllKeyframe("Caption ScaleX");
        boolean delAllKeyFrameZScaleY = caption.removeAllKeyframe("Caption ScaleY");
        boolean delAllKeyFrameZ = caption.removeAllKeyframe("Caption RotZ");
        if (delAllKeyFrameX || delAllKeyFrameY || delAllKeyFrameZScaleX || delAllKeyFrameZScaleY || delAllKeyFrameZ) {
            LogUtil.debug(TAG, "removeAllKeyframeAtTime success");
        }
        TreeMap<Long, KeyFrameInfo> clipKeyFrameHashMap = new TreeMap<>(Long::compareTo);
        for (Map.Entry<Long, KeyFrameInfo> keyFrameInfo : keyFrameInfoHashMap) {
            long frameKey = keyFrameInfo.getKey();
            frameKey -= offset;
            KeyFrameInfo frameValue = keyFrameInfo.getValue();


            // A key exactly on the in or out point is kept, since only negative distances are
            // skipped. For a caption from 1,000,000 to 4,000,000, a key at 4,000,000 is kept at
            // relative time 3,000,000, and a key at 4,000,001 is dropped.
            long leftLen = frameKey - caption.getInPoint();
            long rightLen = caption.getOutPoint() - frameKey;

            if (leftLen < 0 || rightLen < 0) {
                continue;
            }

            caption.setCurrentKeyFrameTime(frameKey - caption.getInPoint());
            caption.setScaleX(frameValue.getScaleX());
            caption.setScaleY(frameValue.getScaleY());
            caption.setCaptionTranslation(frameValue.getTranslation());
            caption.setRotationZ(frameValue.getRotationZ());
            boolean isCheck = frameValue.isCheck();

            // The value stored is read back from the caption after writing, not the old
            // KeyFrameInfo, so the map holds what the SDK holds, with the old checked state.
            clipKeyFrameHashMap.put(frameKey, generateKeyFrameInfo(caption, isCheck));
        }
        clipInfo.setKeyFrameInfoHashMap(clipKeyFrameHashMap);
    }

    /**
     * Syncs the keyframe selection and the caption frame with the playhead. With no keyframes it
     * posts -1 and returns before the caption lookup. With a checked keyframe it points the
     * caption at that keyframe's time and posts that time. Otherwise it points the caption at
     * currentKeyTime and posts -1. The fragment then redraws the caption frame.
     */
    public static void updateCaptionPosition(TimelineClip clip, long currentKeyTime, VideoFragment fragment) {
        CaptionInfo clipInfo = EditManager.getInstance().getEditData().getCaptionInfoById(clip.getId());
        if (clipInfo == null) {
            return;
        }
        Map<Long, KeyFrameInfo> keyFrameInfoHashMap = clipInfo.getKeyFrameInfoHashMap();
        if (keyFrameInfoHashMap.isEmpty()) {
            LiveEventBus.get("key_frame_select_change").post(-1L);
            return;
        }
        NvsTimelineCaption caption = TextManager.findCaptionById(clip.getId());
        if (caption == null) {
            return;
        }


        long curKeyTime = -1L;
        boolean currentKeyFrame = false;
        for (Map.Entry<Long, KeyFrameInfo> keyFrameInfo : keyFrameInfoHashMap.entrySet()) {
            KeyFrameInfo keyInfo = keyFrameInfo.getValue();
            currentKeyFrame = keyInfo.isCheck();
            curKeyTime = keyFrameInfo.getKey();
            if (currentKeyFrame) {
                break;
            }
        }

        if (currentKeyFrame) {
            caption.setCurrentKeyFrameTime(curKeyTime - caption.getInPoint());
            LiveEventBus.get("key_frame_select_change").post(curKeyTime);
        } else {
            caption.setCurrentKeyFrameTime(currentKeyTime - caption.getInPoint());
            LiveEventBus.get("key_frame_select_change").post(-1L);
        }
        fragment.updateCaptionCoordinate(caption);
    }
}
