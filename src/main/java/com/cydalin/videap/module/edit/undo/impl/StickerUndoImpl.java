/*
 * Replays sticker edits on undo and redo. Add and remove mirror each other: undoing an add or
 * redoing a remove deletes the sticker by info.clipId and clears the selection. The reverse looks
 * the sticker up in the snapshot with UndoUtils, re-adds it through the custom or normal path, and
 * selects it. Modifications dispatch on packageType to matching StickerHelper calls, and each one
 * that finds its sticker ends with a sticker refresh built from the live data source.
 */
package com.cydalin.videap.module.edit.undo.impl;

import android.graphics.PointF;
import android.text.TextUtils;

import com.veltatix.sdk.utils.dataInfo.StickerInfo;
import com.cydalin.videap.engine.editor.manager.EditManager;
import com.cydalin.videap.engine.refresh.PreviewRefresher;
import com.cydalin.videap.module.common.helper.StickerHelper;
import com.cydalin.videap.module.edit.undo.IUndoInterface;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.util.UndoUtils;

import java.util.List;

public class StickerUndoImpl implements IUndoInterface {
    @Override
    public void onClipAdd(UndoInfo info, boolean isUndo) {
        // isUndo true means the add is being reverted, so the sticker is removed and nothing stays
        // selected.
        if (isUndo) {
            StickerHelper.removeSticker(info.clipId);
            EditManager.getInstance().setSelectedStickerId(null);
        } else {
            StickerInfo stickerInfo = UndoUtils.getStickerInfoById(info.dataSource, info.clipId);
            // Custom stickers use a separate add call. The same split appears in onClipRemove and
            // in the split case.
            if (stickerInfo.isCustomSticker()) {
                StickerHelper.addCustomSticker(stickerInfo);
            } else {
                StickerHelper.addSticker(stickerInfo);
            }
            EditManager.getInstance().setSelectedStickerId(stickerInfo.getId());
        }
    }

    @Override
    public void onClipModified(String packageType, UndoInfo info, boolean isUndo) {
        // The sticker is looked up in the snapshot, not the live data. If it is absent, nothing is
        // applied and no refresh runs.
        StickerInfo stickerInfo = UndoUtils.getStickerInfoById(info.dataSource, info.clipId);
        if (stickerInfo == null) {
            return;
        }
        // A null or empty packageType skips the switch but still reaches the refresh below, and so
        // does an unmatched type.
        if (!TextUtils.isEmpty(packageType)) {
            switch (packageType) {
                case "opt_sticker_clip_mod_translate": {
                    // The live sticker list is replaced by the snapshot's list here and in the
                    // split, scale and rotate cases. The flip, volume, drag and trim cases only
                    // push snapshot values into StickerHelper.
                    EditManager.getInstance().getDataSource().setStickerData(info.dataSource.getStickerData());
                    // A missing translation is applied as (0, 0).
                    PointF translation = stickerInfo.getTranslation() == null ? new PointF(0, 0) : stickerInfo.getTranslation();
                    StickerHelper.setTranslate(stickerInfo.getId(), translation);
                    break;
                }
                case "opt_sticker_clip_mod_flip": {
                    StickerHelper.setHorizontalFlip(stickerInfo.getId(), stickerInfo.isHorizontalFlip());
                    StickerHelper.setVerticalFlip(stickerInfo.getId(), stickerInfo.isVerticalFlip());
                    break;
                }
                case "opt_sticker_clip_mod_volume": {
                    StickerHelper.setVolumeGain(stickerInfo.getId(), stickerInfo.getLeftVolumeGain(), stickerInfo.getRightVolumeGain());
                    break;
                }
                case "opt_sticker_clip_split": {
                    // On redo the piece named by info.addedId is added again, and on undo it is
                    // removed. After that, the sticker info.clipId gets its in and out points from
                    // the snapshot, if that id is non-empty.
                    EditManager.getInstance().getDataSource().setStickerData(info.dataSource.getStickerData());

                    if (!isUndo) {
                        List<StickerInfo> stickerData = info.dataSource.getStickerData();
                        // Only the first sticker whose id matches addedId is added.
                        for (StickerInfo stickerInfo1 : stickerData) {
                            if (TextUtils.equals(stickerInfo1.getId(), info.addedId)) {
                                if (stickerInfo1.isCustomSticker()) {
                                    StickerHelper.addCustomSticker(stickerInfo1);
                                } else {
                                    StickerHelper.addSticker(stickerInfo1);
                                }
                                break;
                            }
                        }
                    } else {
                        StickerHelper.removeSticker(info.addedId);
                    }
                    if (!TextUtils.isEmpty(info.clipId)) {
                        List<StickerInfo> stickerData = info.dataSource.getStickerData();
                        for (StickerInfo stickerInfo1 : stickerData) {
                            if (TextUtils.equals(stickerInfo1.getId(), info.clipId)) {
                                StickerHelper.setPoints(info.clipId, stickerInfo1.getInPoint(), stickerInfo1.getOutPoint());
                                break;
                            }
                        }
                    }
                    break;
                }
                case "opt_sticker_clip_drag":
                    StickerHelper.setPoints(stickerInfo.getId(), stickerInfo.getInPoint(), stickerInfo.getOutPoint());
                    break;
                // Scale and rotate share this branch, so both values are reapplied from the
                // snapshot whichever one changed.
                case "opt_sticker_clip_mod_scale":
                case "opt_sticker_clip_mod_rotate":
                    EditManager.getInstance().getDataSource().setStickerData(info.dataSource.getStickerData());
                    StickerHelper.setScale(stickerInfo.getId(), stickerInfo.getScaleFactor());
                    StickerHelper.setRotate(stickerInfo.getId(), stickerInfo.getRotation());
                    break;
                // A trim sets only the edge it concerns, while a drag sets both the in and out
                // points.
                case "opt_sticker_clip_trim_left":
                    StickerHelper.setInPoint(stickerInfo.getId(), stickerInfo.getInPoint());
                    break;
                case "opt_sticker_clip_trim_right":
                    StickerHelper.setOutPoint(stickerInfo.getId(), stickerInfo.getOutPoint());
                    break;
            }
        }

        // Uses the live data source's sticker list, which only some cases above replaced with the
        // snapshot's list.
        PreviewRefresher.refreshStickers(EditManager.getInstance().getTimeline(), EditManager.getInstance().getDataSource().getStickerData());
        EditManager.getInstance().refreshSticker();
    }

    @Override
    public void onClipRemove(UndoInfo info, boolean isUndo) {
        // Undoing a remove re-adds the snapshot's sticker and selects it. Redoing the remove
        // deletes it by clipId and clears the selection.
        if (isUndo) {
            StickerInfo stickerInfo = UndoUtils.getStickerInfoById(info.dataSource, info.clipId);
            if (stickerInfo.isCustomSticker()) {
                StickerHelper.addCustomSticker(stickerInfo);
            } else {
                StickerHelper.addSticker(stickerInfo);
            }
            EditManager.getInstance().setSelectedStickerId(stickerInfo.getId());
        } else {
            StickerHelper.removeSticker(info.clipId);
            EditManager.getInstance().setSelectedStickerId(null);
        }
    }
}
