/*
 * Replays sticker edits on undo and redo, using the snapshot in UndoInfo and the sticker named by
 * its clipId. Add and remove mirror each other. When isUndoOrRedoOp is true, an add is reversed by
 * deleting the sticker and clearing selection, and a remove is reversed by rebuilding the sticker
 * from the snapshot and selecting it; when the flag is false the opposite happens. onClipModified
 * chooses a restore by operation name. Some cases push single properties to the live sticker,
 * while others first swap in the snapshot's whole sticker list. Every modify that passes the id
 * check ends by redrawing stickers from the live list and notifying observers.
 */
package com.cydalin.lib_common.module.edit.undo.impl;

import android.graphics.PointF;
import android.text.TextUtils;

import com.veltatix.sdk.bean.edit.AssetsType;
import com.veltatix.sdk.utils.dataInfo.StickerInfo;
import com.cydalin.lib_common.module.common.helper.StickerHelper;
import com.cydalin.lib_common.module.edit.undo.IUndoInterface;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.util.UndoUtils;

import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.editor.module.edit.data.manager.EditManager;
import java.util.List;

public class StickerUndoImpl implements IUndoInterface {


    @Override
    public void onClipAdd(UndoInfo info, boolean isUndoOrRedoOp) {
        if (isUndoOrRedoOp) {
            String id = info.clipId;
            StickerHelper.removeSticker(id);
            EditManager.getInstance().selectSticker(null);
        } else {
            // The sticker is rebuilt from the snapshot entry with the same id, through the custom
            // or the normal path according to its flag, and then selected.
            StickerInfo clipInfo = UndoUtils.getStickerInfoById(info.dataSource, info.clipId);
            if (clipInfo.isCustomSticker()) {
                StickerHelper.addCustomSticker(clipInfo);
            } else {
                StickerHelper.addSticker(clipInfo);
            }
            EditManager.getInstance().selectSticker(clipInfo.getId());

        }
    }

    @Override
    public void onClipModified(String opName, UndoInfo undoInfo, boolean isUndoOrRedoOp) {
        StickerInfo clipInfo = UndoUtils.getStickerInfoById(undoInfo.dataSource, undoInfo.clipId);
        // The older editor's delete swaps in the snapshot's list, with the sticker (undo) or
        // without it (redo). Otherwise, if the snapshot holds no sticker with this id, nothing is
        // refreshed or notified.
        if ("opt_sticker_clip_delete".equals(opName)) {
            EditManager.getInstance().getTimelineDataSource().setStickerData(undoInfo.dataSource.getStickerData());
        } else if (clipInfo == null) {
            return;
        }

        // 进行差异化处理
        if (!TextUtils.isEmpty(opName)) {
            // Cases that only call StickerHelper leave the live sticker list as it is. Translate,
            // scale, rotate, the plain mod (the older editor's Mirror, Flip and Rotate) and split
            // first replace the whole list with the snapshot's list.
            switch (opName) {
                // A drag moves the whole span, so the in and out points are set together.
                case "opt_sticker_clip_drag":
                    StickerHelper.setPoints(clipInfo.getId(), clipInfo.getInPoint(), clipInfo.getOutPoint());
                    break;
                //裁剪左边
                case "opt_sticker_clip_trim_left":
                    // Trimming one edge restores only that edge's point and leaves the other as it
                    // is.
                    StickerHelper.setInPoint(clipInfo.getId(), clipInfo.getInPoint());
                    break;
                //裁剪右边
                case "opt_sticker_clip_trim_right":
                    StickerHelper.setOutPoint(clipInfo.getId(), clipInfo.getOutPoint());
                    break;
                case "opt_sticker_clip_mod_animation":
                    // 30: 入场动画, 31: 出场动画, 32: 循环动画
                    if (TextUtils.isEmpty(clipInfo.getPeriodAnimationId())) {
                        // Without a loop animation, the in and out animations are applied with
                        // their durations cast to int. With a loop animation, it takes the loop
                        // slot, its duration goes in as the first value and 0 as the second.
                        StickerHelper.setAnimation(clipInfo.getId(), AssetsType.ASSET_ANIMATED_STICKER_IN_ANIMATION, clipInfo.getInAnimationId());
                        StickerHelper.setAnimation(clipInfo.getId(), AssetsType.ASSET_ANIMATED_STICKER_OUT_ANIMATION, clipInfo.getOutAnimationId());
                        StickerHelper.setAnimationDuration(clipInfo.getId(), (int) clipInfo.getInAnimationDuration(), (int) clipInfo.getOutAnimationDuration());
                    } else {
                        StickerHelper.setAnimation(clipInfo.getId(), AssetsType.ASSET_ANIMATED_STICKER_ANIMATION, clipInfo.getPeriodAnimationId());
                        StickerHelper.setAnimationDuration(clipInfo.getId(), (int) clipInfo.getPeriodAnimationDuration(), 0);
                    }
                    break;
                case "opt_sticker_clip_mod_volume":
                    // Left and right gains are restored as a pair.
                    StickerHelper.setVolumeGain(clipInfo.getId(), clipInfo.getLeftVolumeGain(), clipInfo.getRightVolumeGain());
                    break;
                case "opt_sticker_clip_mod_flip":
                    // Both axes are set from the snapshot, whichever one the step changed.
                    StickerHelper.setHorizontalFlip(clipInfo.getId(), clipInfo.isHorizontalFlip());
                    StickerHelper.setVerticalFlip(clipInfo.getId(), clipInfo.isVerticalFlip());
                    break;
                case "opt_sticker_clip_mod_translate":
                    EditManager.getInstance().getTimelineDataSource().setStickerData(undoInfo.dataSource.getStickerData());
                    PointF f;
                    // A snapshot without a translation resets the sticker to offset (0, 0).
                    if (clipInfo.getTranslation() == null) {
                        f = new PointF(0, 0);
                    } else {
                        f = clipInfo.getTranslation();
                    }
                    StickerHelper.setTranslate(clipInfo.getId(), f);
                    break;
                case "opt_sticker_clip_mod":
                case "opt_sticker_clip_mod_scale":
                case "opt_sticker_clip_mod_rotate":
                    EditManager.getInstance().getTimelineDataSource().setStickerData(undoInfo.dataSource.getStickerData());
                    // Mod, scale and rotate share one restore, so scale and rotation are both set
                    // whichever one changed.
                    StickerHelper.setScale(clipInfo.getId(), clipInfo.getScaleFactor());
                    StickerHelper.setRotate(clipInfo.getId(), clipInfo.getRotation());
                    break;
                case "opt_sticker_clip_split": {
                    EditManager.getInstance().getTimelineDataSource().setStickerData(undoInfo.dataSource.getStickerData());
                    // When false, the split-off piece named by addedId is re-added from the
                    // snapshot list, stopping at the first id match; with no match nothing is
                    // added. When true, that piece is removed by id.
                    if (!isUndoOrRedoOp) {
                        List<StickerInfo> stickerData = undoInfo.dataSource.getStickerData();
                        for (StickerInfo info : stickerData) {
                            if (TextUtils.equals(info.getId(), undoInfo.addedId)) {
                                if (info.isCustomSticker()) {
                                    StickerHelper.addCustomSticker(info);
                                } else {
                                    StickerHelper.addSticker(info);
                                }
                                break;
                            }
                        }
                    } else {
                        StickerHelper.removeSticker(undoInfo.addedId);
                    }
                    // The source sticker then gets its in and out points from the snapshot. For
                    // example, if the snapshot shows it spanning 0 to 10000 before a cut at 4000,
                    // setPoints puts back 0 to 10000.
                    if (!TextUtils.isEmpty(undoInfo.clipId)) {
                        for (StickerInfo stickerInfo : undoInfo.dataSource.getStickerData()) {
                            if (TextUtils.equals(stickerInfo.getId(), undoInfo.clipId)) {
                                StickerHelper.setPoints(undoInfo.clipId, stickerInfo.getInPoint(), stickerInfo.getOutPoint());
                                break;
                            }
                        }
                    }
                }
                break;
            }
        }

        // This runs after every case and also when opName is empty. It redraws from the live list,
        // so the cases that replaced the list show the snapshot's stickers.
        TimelineRefresher.refreshSticker(EditManager.getInstance().getTimeline(), EditManager.getInstance().getTimelineDataSource().getStickerData());

        EditManager.getInstance().notifyStickerUpdated();

    }

    @Override
    public void onClipRemove(UndoInfo undoInfo, boolean isUndoOrRedoOp) {
        if (isUndoOrRedoOp) {
            // When true, the removed sticker is rebuilt from the snapshot and selected; when
            // false, it is deleted again and selection is cleared.
            StickerInfo clipInfo = UndoUtils.getStickerInfoById(undoInfo.dataSource, undoInfo.clipId);
            if (clipInfo.isCustomSticker()) {
                StickerHelper.addCustomSticker(clipInfo);
            } else {
                StickerHelper.addSticker(clipInfo);
            }
            EditManager.getInstance().selectSticker(clipInfo.getId());
        } else {
            String id = undoInfo.clipId;
            StickerHelper.removeSticker(id);
            EditManager.getInstance().selectSticker(null);
        }
    }
}
