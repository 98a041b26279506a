/*
 * Replays caption changes from an undo record. Add and remove mirror each other. The restoring
 * direction looks the caption up by clipId in the snapshot, adds it back through TextHelper and
 * selects it. The other direction deletes the caption by id and clears the selection. A
 * modification copies one property, chosen by the option string, from the snapshot's caption onto
 * the live caption. It then rebuilds the timeline captions from the manager's data source and
 * reports the edit.
 */
package com.cydalin.lib_common.module.edit.undo.impl;

import android.text.TextUtils;

import com.veltatix.sdk.utils.dataInfo.CaptionInfo;
import com.cydalin.lib_common.module.common.helper.TextHelper;
import com.cydalin.lib_common.module.edit.undo.IUndoInterface;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.util.UndoUtils;

import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.editor.module.edit.data.manager.EditManager;

/**
 * 字幕撤销/反撤销接口默认实现类
 */
public class CaptionUndoImpl implements IUndoInterface {
    @Override
    public void onClipAdd(UndoInfo undoInfo, boolean undo) {
        // Undoing an add deletes by clipId alone and never reads the snapshot, but undoInfo itself
        // must be non-null.
        if (undo) {
            // 撤销，则应删除字幕和预览资源
            TextHelper.deleteText(undoInfo.clipId);
            EditManager.getInstance().setSelectedId(null);
        } else {
            // If the snapshot has no entry for clipId, the call ends with nothing added and the
            // selection unchanged.
            CaptionInfo captionInfo = UndoUtils.getCaptionInfoById(undoInfo.dataSource, undoInfo.clipId);
            if (captionInfo == null) {
                return;
            }
            TextHelper.addText(captionInfo);
            EditManager.getInstance().setSelectedId(captionInfo.getId());
        }
    }

    @Override
    public void onClipRemove(UndoInfo undoInfo, boolean undo) {
        // Undoing a removal runs the same restore as redoing an add. Redoing a removal runs the
        // same delete as undoing an add.
        if (undo) {
            CaptionInfo captionInfo = UndoUtils.getCaptionInfoById(undoInfo.dataSource, undoInfo.clipId);
            if (captionInfo == null) {
                return;
            }
            TextHelper.addText(captionInfo);
            EditManager.getInstance().setSelectedId(captionInfo.getId());
        } else {
            TextHelper.deleteText(undoInfo.clipId);
            EditManager.getInstance().setSelectedId(null);
        }
    }

    /**
     * Replays the single caption property named by curOpt from the snapshot's copy of the caption.
     * curOpt must be non-null because a switch on a null string throws. Except for split, delete
     * and unknown options, the caption for clipId must exist in the snapshot, since every case
     * reads it.
     */
    @Override
    public void onClipModified(String curOpt, UndoInfo undoInfo, boolean undo) {
        CaptionInfo captionInfo = UndoUtils.getCaptionInfoById(undoInfo.dataSource, undoInfo.clipId);
        // Split and delete keep their option even when clipId has no entry, because they read the
        // snapshot's whole caption list rather than that one caption.
        if (captionInfo == null && !"opt_caption_clip_split".equals(curOpt)
                && !"opt_caption_clip_delete".equals(curOpt)) {
            // Without a snapshot entry only the common refresh runs.
            curOpt = "";
        }
        // Each case sets the value the snapshot holds, which is the state being returned to, so
        // one call serves both directions. Only the split case reads the undo flag.
        switch (curOpt) {
            case "opt_caption_clip_mod_text":      // 编辑文本
                TextHelper.updateText(captionInfo.getId(), captionInfo.getTextOrDefault());
                break;
            case "opt_caption_clip_mod_style":     // 样式
                TextHelper.setStyle(captionInfo.getId(), captionInfo.getStylePackageId());
                break;
            case "opt_caption_clip_mod_rich":      // 样式：富文本
                TextHelper.setRich(captionInfo.getId(), captionInfo.getRichPackageId());
                break;
            case "opt_caption_clip_mod_bubble":    // 样式：气泡
                TextHelper.setBubble(captionInfo.getId(), captionInfo.getBubblePackageId());
                break;
            case "opt_caption_clip_mod_bold":         // 样式：粗体
                TextHelper.setBold(captionInfo.getId(), captionInfo.isBold());
                break;
            case "opt_caption_clip_mod_italic":       // 样式：斜体
                TextHelper.setItalic(captionInfo.getId(), captionInfo.isItalic());
                break;
            case "opt_caption_clip_mod_underline":    // 样式：下划线
                TextHelper.setUnderline(captionInfo.getId(), captionInfo.isUnderline());
                break;
            case "opt_caption_clip_mod_align":        // 样式：对齐
                // The comparison of getLayoutMode() with 1 becomes the boolean third argument to
                // setAlign.
                TextHelper.setAlign(captionInfo.getId(), captionInfo.getAlign(), captionInfo.getLayoutMode() == 1);
                break;
            case "opt_caption_clip_mod_color":        // 样式：颜色
                TextHelper.setColor(captionInfo.getId(), captionInfo.getCaptionColor(), captionInfo.getCaptionColorAlpha());
                break;
            case "opt_caption_clip_mod_letter_spacing": // 样式：字间距
                TextHelper.setLetterSpacing(captionInfo.getId(), captionInfo.getLetterSpacing());
                break;
            case "opt_caption_clip_mod_line_spacing":   // 样式：行间距
                TextHelper.setLineSpacing(captionInfo.getId(), captionInfo.getLineSpacing());
                break;
            case "opt_caption_clip_mod_shadow":         // 样式：阴影
                TextHelper.setShadow(captionInfo.getId(), captionInfo.getShadowColor(), captionInfo.getShadowColorAlpha(),
                        captionInfo.getShadowRadius(), captionInfo.getShadowAngle(), captionInfo.getShadowFeather());
                break;
            case "opt_caption_clip_mod_border":         // 样式：描边
                TextHelper.setBorder(captionInfo.getId(), captionInfo.getOutlineColor(), captionInfo.getOutlineColorAlpha(),
                        captionInfo.getOutlineWidth());
                break;
            case "opt_caption_clip_mod_background":     // 样式：背景
                TextHelper.setBackground(captionInfo.getId(), captionInfo.getCaptionBackground(), captionInfo.getCaptionBackgroundAlpha(),
                        captionInfo.getCaptionBackgroundRadius());
                break;
            case "opt_caption_clip_mod_animation":      // 动画
                // A non-empty single animation id takes precedence: it is applied with type 2 and
                // its duration. The in and out animations, applied with types 0 and 1, are used
                // only when that id is empty.
                if (!TextUtils.isEmpty(captionInfo.getAnimationPackageId())) {
                    TextHelper.setAnimation(captionInfo.getId(), 2, captionInfo.getAnimationPackageId());
                    TextHelper.setAnimationDuration(captionInfo.getId(), 2, captionInfo.getAnimationDuration());
                } else {
                    TextHelper.setAnimation(captionInfo.getId(), 0, captionInfo.getInAnimationPackageId());
                    TextHelper.setAnimation(captionInfo.getId(), 1, captionInfo.getOutAnimationPackageId());
                    TextHelper.setAnimationDuration(captionInfo.getId(), 0, captionInfo.getInAnimationDuration());
                    TextHelper.setAnimationDuration(captionInfo.getId(), 1, captionInfo.getOutAnimationDuration());
                }
                break;
            case "opt_caption_clip_mod_font":           // 字体
                TextHelper.setFont(captionInfo.getId(), captionInfo.getFont());
                break;
            case "opt_caption_clip_mod_text_size":      // 调整大小
            case "opt_caption_clip_mod_scale":         // 缩放
            case "opt_caption_clip_mod_rotate":        // 旋转
                // These cases first swap in the snapshot's whole caption list. They then reapply
                // rotation before scale, both around the same anchor.
                EditManager.getInstance().getDataSource().setCaptionData(undoInfo.dataSource.getCaptionData());
                TextHelper.setRotate(captionInfo.getId(), captionInfo.getRotation(), captionInfo.getAnchor());
                TextHelper.setScale(captionInfo.getId(), captionInfo.getScaleFactor(), captionInfo.getAnchor());
                break;
            case "opt_caption_clip_mod_position":      // 移动
            case "opt_caption_clip_mod_translate":     // 平移
                // Move and translate also swap in the snapshot's caption list before restoring the
                // translation.
                EditManager.getInstance().getDataSource().setCaptionData(undoInfo.dataSource.getCaptionData());
                TextHelper.setTranslate(captionInfo.getId(), captionInfo.getTranslation());
                break;
            case "opt_caption_clip_trim_left":       // 修剪-左边
                // A left trim restores only the in point; the out point is left as it is.
                TextHelper.setInPoint(captionInfo.getId(), captionInfo.getInPoint());
                break;
            case "opt_caption_clip_trim_right":      // 修剪-右边
                TextHelper.setOutPoint(captionInfo.getId(), captionInfo.getOutPoint());
                break;
            case "opt_caption_clip_drag":            // 拖动
                // A drag shifts both ends, so both points are set together. Each trim sets only
                // one.
                TextHelper.setPoints(captionInfo.getId(), captionInfo.getInPoint(), captionInfo.getOutPoint());
                break;
            case "opt_caption_clip_delete":          // 删除
                // The older editor's delete comes here; the snapshot's caption list is swapped in.
                EditManager.getInstance().getDataSource().setCaptionData(undoInfo.dataSource.getCaptionData());
                break;
            case "opt_caption_clip_split":           // 分割
                // The snapshot's caption list replaces the live one. The caption created by the
                // split, addedId, is then deleted on undo, or found in the snapshot and added
                // again on redo.
                EditManager.getInstance().getDataSource().setCaptionData(undoInfo.dataSource.getCaptionData());
                if (undo) {
                    TextHelper.deleteText(undoInfo.addedId);
                } else if (!TextUtils.isEmpty(undoInfo.addedId)) {
                    for (CaptionInfo info : undoInfo.dataSource.getCaptionData()) {
                        if (TextUtils.equals(info.getId(), undoInfo.addedId)) {
                            TextHelper.addText(info);
                            break;
                        }
                    }
                }
                // In both directions the split caption's in and out points are reset from the
                // snapshot, so it takes the span it had in the state being restored.
                if (!TextUtils.isEmpty(undoInfo.clipId)) {
                    for (CaptionInfo info : undoInfo.dataSource.getCaptionData()) {
                        if (TextUtils.equals(info.getId(), undoInfo.clipId)) {
                            TextHelper.setPoints(undoInfo.clipId, info.getInPoint(), info.getOutPoint());
                            break;
                        }
                    }
                }
                // Split does its own refresh and notify and returns, so these steps do not run a
                // second time below.
                TimelineRefresher.refreshCaptions(EditManager.getInstance().getTimeline(), EditManager.getInstance().getDataSource().getCaptionData());
                EditManager.getInstance().notifyEditChanged();
                return;
            default:
                break;
        }
        // Every other path, including unknown options and captions missing from the snapshot, ends
        // by rebuilding the timeline captions from the live data source and reporting the edit.
        TimelineRefresher.refreshCaptions(EditManager.getInstance().getTimeline(), EditManager.getInstance().getDataSource().getCaptionData());
        EditManager.getInstance().notifyEditChanged();
    }


}
