/*
 * Replays effect clip changes from an undo snapshot, where undoInfo.dataSource holds the effect
 * list to return to and clipId names the effect. Add and remove mirror each other: one direction
 * removes the effect by id and clears the selection, and the other rebuilds it from the snapshot
 * entry and selects it. Modification restores only the property or timing named by opt.
 */
package com.cydalin.videap.module.edit.undo.impl;

import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.dataInfo.ClipInfo;
import com.veltatix.sdk.utils.dataInfo.FxEffectClipInfo;
import com.cydalin.videap.engine.edit.editor.EditManager;
import com.cydalin.videap.module.common.helper.EffectHelper;
import com.cydalin.videap.module.edit.undo.IUndoInterface;
import com.cydalin.videap.module.edit.undo.UndoInfo;

public class EffectUndoImpl implements IUndoInterface {

	@Override
	public void onClipAdd(UndoInfo undoInfo, boolean isUndo) {
		if (isUndo) {
			EffectHelper.removeEffect(undoInfo.clipId);
			EditManager.getInstance().selectClip((String) null);
		} else {
			// Redo of an add rebuilds the effect from the snapshot; if no entry has this id,
			// nothing changes.
			FxEffectClipInfo effectInfo = undoInfo.dataSource.getEffectClipInfoById(undoInfo.clipId);
			if (effectInfo == null) {
				return;
			}
			EffectHelper.addEffect(effectInfo);
			EditManager.getInstance().selectClip(effectInfo.getId());
		}
	}

	@Override
	public void onClipModified(String opt, UndoInfo undoInfo, boolean isUndo) {
		switch (opt) {
			case "opt_effect_clip_mod":
				//切换特效类型
				if (undoInfo.dataSource == null) {
					return;
				}
				FxEffectClipInfo fxEffectClipInfo = undoInfo.dataSource
						.getEffectClipInfoById(undoInfo.clipId);
				if (fxEffectClipInfo == null) {
					return;
				}
				// The type change is rebuilt as an AssetsItem carrying the snapshot's package id,
				// mode, and cartoon, stroke-only and gray-scale flags. updateType then applies it
				// to the existing effect id.
				AssetsItem assetsItem = new AssetsItem();
				assetsItem.setCartoon(fxEffectClipInfo.isCartoon());
				assetsItem.setStrokeOnly(fxEffectClipInfo.isStrokeOnly());
				assetsItem.setGrayScale(fxEffectClipInfo.isGrayScale());
				assetsItem.setId(fxEffectClipInfo.getFxPackageId());
				assetsItem.setFilterMode(fxEffectClipInfo.getFxMode());
				EffectHelper.updateType(undoInfo.clipId, assetsItem);
				break;
			case "opt_effect_clip_mod_intensity":
				if (undoInfo.dataSource == null) {
					return;
				}
				fxEffectClipInfo = undoInfo.dataSource
						.getEffectClipInfoById(undoInfo.clipId);
				if (fxEffectClipInfo == null) {
					return;
				}
				EffectHelper.updateFxIntensity(undoInfo.clipId, fxEffectClipInfo.getFxIntensity());
				break;
			case "opt_effect_clip_trim_left":
				if (undoInfo.dataSource == null) {
					return;
				}
				// The timing cases hold the entry as a ClipInfo, since they need only its in and
				// out points.
				ClipInfo clipInfo = undoInfo.dataSource.getEffectClipInfoById(undoInfo.clipId);
				if (clipInfo == null) {
					return;
				}
				EffectHelper.setInPoint(undoInfo.clipId, clipInfo.getInPoint());
				break;
			case "opt_effect_clip_trim_right":
				if (undoInfo.dataSource == null) {
					return;
				}
				clipInfo = undoInfo.dataSource.getEffectClipInfoById(undoInfo.clipId);
				if (clipInfo == null) {
					return;
				}
				EffectHelper.setOutPoint(undoInfo.clipId, clipInfo.getOutPoint());
				break;
			case "opt_effect_clip_drag":
				if (undoInfo.dataSource == null) {
					return;
				}
				clipInfo = undoInfo.dataSource.getEffectClipInfoById(undoInfo.clipId);
				if (clipInfo == null) {
					return;
				}
				EffectHelper.setPoints(undoInfo.clipId, clipInfo.getInPoint(), clipInfo.getOutPoint());
				break;
			// Unknown opts do nothing, and unlike the caption and filter handlers, no shared
			// refresh follows the switch.
			default:
				break;
		}
	}

	@Override
	public void onClipRemove(UndoInfo undoInfo, boolean isUndo) {
		if (isUndo) {
			// Undo of a remove re-adds the effect from the snapshot and selects it.
			FxEffectClipInfo effectInfo = undoInfo.dataSource.getEffectClipInfoById(undoInfo.clipId);
			if (effectInfo == null) {
				return;
			}
			EffectHelper.addEffect(effectInfo);
			EditManager.getInstance().selectClip(effectInfo.getId());
		} else {
			EffectHelper.removeEffect(undoInfo.clipId);
			EditManager.getInstance().selectClip((String) null);
		}
	}
}
