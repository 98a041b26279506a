/*
 * Replays effect clip changes from an undo record. Add and remove mirror each other. The restoring
 * direction looks the effect up by clipId in the snapshot, adds it through EffectHelper and
 * selects it; the other direction removes it by id and clears the selection. A modification
 * reapplies one property from the snapshot's copy, chosen by the option string. It does nothing
 * when the snapshot or the effect is missing.
 */
package com.cydalin.lib_common.module.edit.undo.impl;

import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.dataInfo.FxEffectClipInfo;
import com.cydalin.lib_common.module.common.helper.EffectHelper;
import com.cydalin.lib_common.module.edit.undo.IUndoInterface;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;

import app.editor.module.edit.data.manager.EditManager;

/**
 * 特效撤销/反撤销接口默认实现类
 */
public class EffectUndoImpl implements IUndoInterface {
    @Override
    public void onClipAdd(UndoInfo undoInfo, boolean undo) {
        // Undoing an add needs only clipId. Only the redo branch reads the snapshot, and it
        // returns without selecting anything when the id is absent.
        if (undo) {
            EffectHelper.removeEffect(undoInfo.clipId);
            EditManager.getInstance().setSelectedId(null);
        } else {
            FxEffectClipInfo effectClipInfo = undoInfo.dataSource.getEffectClipInfoById(undoInfo.clipId);
            if (effectClipInfo == null) {
                return;
            }
            EffectHelper.addEffect(effectClipInfo);
            EditManager.getInstance().setSelectedId(effectClipInfo.getId());
        }
    }

    @Override
    public void onClipRemove(UndoInfo undoInfo, boolean undo) {
        // Undoing a removal restores the effect from the snapshot. Redoing the removal deletes it
        // again by id.
        if (undo) {
            FxEffectClipInfo effectClipInfo = undoInfo.dataSource.getEffectClipInfoById(undoInfo.clipId);
            if (effectClipInfo == null) {
                return;
            }
            EffectHelper.addEffect(effectClipInfo);
            EditManager.getInstance().setSelectedId(effectClipInfo.getId());
        } else {
            EffectHelper.removeEffect(undoInfo.clipId);
            EditManager.getInstance().setSelectedId(null);
        }
    }

    @Override
    public void onClipModified(String curOpt, UndoInfo undoInfo, boolean undo) {
        // curOpt must be non-null, because a switch on a null string throws. Unknown options do
        // nothing, no refresh or notify call follows any case, and the undo flag is never read
        // because the snapshot already holds the target state.
        switch (curOpt) {
            case "opt_effect_clip_mod":                 // 修改特效包id
                if (undoInfo.dataSource == null) {
                    return;
                }
                FxEffectClipInfo effectClipInfo = undoInfo.dataSource.getEffectClipInfoById(undoInfo.clipId);
                if (effectClipInfo == null) {
                    return;
                }
                // updateType takes the new type as an AssetsItem. It is built from the snapshot's
                // package id, mode, and cartoon, stroke-only and grayscale flags.
                AssetsItem assetsItem = new AssetsItem();
                assetsItem.setCartoon(effectClipInfo.isCartoon());
                assetsItem.setStrokeOnly(effectClipInfo.isStrokeOnly());
                assetsItem.setGrayScale(effectClipInfo.isGrayScale());
                assetsItem.setId(effectClipInfo.getFxPackageId());
                assetsItem.setFilterMode(effectClipInfo.getFxMode());
                EffectHelper.updateType(undoInfo.clipId, assetsItem);
                break;
            case "opt_effect_clip_mod_intensity":       // 修改强度
                if (undoInfo.dataSource == null) {
                    return;
                }
                effectClipInfo = undoInfo.dataSource.getEffectClipInfoById(undoInfo.clipId);
                if (effectClipInfo == null) {
                    return;
                }
                // Only the intensity is restored; the effect's type and points are left unchanged.
                EffectHelper.updateFxIntensity(undoInfo.clipId, effectClipInfo.getFxIntensity());
                break;
            case "opt_effect_clip_trim_left":
                if (undoInfo.dataSource == null) {
                    return;
                }
                effectClipInfo = undoInfo.dataSource.getEffectClipInfoById(undoInfo.clipId);
                if (effectClipInfo == null) {
                    return;
                }
                EffectHelper.setInPoint(undoInfo.clipId, effectClipInfo.getInPoint());
                break;
            case "opt_effect_clip_trim_right":
                if (undoInfo.dataSource == null) {
                    return;
                }
                effectClipInfo = undoInfo.dataSource.getEffectClipInfoById(undoInfo.clipId);
                if (effectClipInfo == null) {
                    return;
                }
                EffectHelper.setOutPoint(undoInfo.clipId, effectClipInfo.getOutPoint());
                break;
            case "opt_effect_clip_drag":
                if (undoInfo.dataSource == null) {
                    return;
                }
                effectClipInfo = undoInfo.dataSource.getEffectClipInfoById(undoInfo.clipId);
                if (effectClipInfo == null) {
                    return;
                }
                // A drag moves both ends, so both points are set together from the snapshot. The
                // left and right trims each set only one.
                EffectHelper.setPoints(undoInfo.clipId, effectClipInfo.getInPoint(), effectClipInfo.getOutPoint());
                break;
            default:
                break;
        }
    }
}
