/*
 * Replays caption changes from an undo snapshot, where undoInfo.dataSource holds the caption list
 * to return to and clipId names the caption concerned. Add and remove mirror each other: undoing
 * an add deletes the text, while redoing an add or undoing a remove re-adds the snapshot entry,
 * and each of these also moves the selection. Modification looks up the snapshot entry and
 * reapplies only the property named by opt. It then redraws the captions on the timeline from the
 * edit data and refreshes the UI.
 */
package com.cydalin.videap.module.edit.undo.impl;

import android.text.TextUtils;

import com.veltatix.sdk.utils.dataInfo.CaptionInfo;
import com.cydalin.videap.engine.edit.editor.EditManager;
import com.cydalin.videap.engine.player.PreviewRefresher;
import com.cydalin.videap.module.common.helper.TextHelper;
import com.cydalin.videap.module.edit.undo.IUndoInterface;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.util.UndoUtils;

public class CaptionUndoImpl implements IUndoInterface {

	@Override
	public void onClipAdd(UndoInfo undoInfo, boolean isUndo) {
		// Undo of an add deletes the caption by id and clears the selection; the id is enough, so
		// no snapshot lookup is needed.
		if (isUndo) {
			TextHelper.deleteText(undoInfo.clipId);
			EditManager.getInstance().selectClip((String) null);
		} else {
			CaptionInfo captionInfo = UndoUtils.getCaptionInfoById(undoInfo.dataSource, undoInfo.clipId);
			// If the snapshot has no caption with this id, nothing is added and the selection
			// stays unchanged.
			if (captionInfo == null) {
				return;
			}
			TextHelper.addText(captionInfo);
			EditManager.getInstance().selectClip(captionInfo.getId());
		}
	}

	@Override
	public void onClipModified(String opt, UndoInfo undoInfo, boolean isUndo) {
		CaptionInfo captionInfo = UndoUtils.getCaptionInfoById(undoInfo.dataSource, undoInfo.clipId);
		// Split is exempt because it works from addedId and the whole caption list rather than
		// this one entry.
		if (captionInfo == null && !"opt_caption_clip_split".equals(opt)) {
			// Without a snapshot entry only the common refresh runs.
			opt = "";
		}
		switch (opt) {
			case "opt_caption_clip_mod_text":
				TextHelper.updateText(captionInfo.getId(), captionInfo.getTextOrDefault());
				break;
			case "opt_caption_clip_mod_style":
				TextHelper.setStyle(captionInfo.getId(), captionInfo.getStylePackageId());
				break;
			case "opt_caption_clip_mod_rich":
				TextHelper.setRich(captionInfo.getId(), captionInfo.getRichPackageId());
				break;
			case "opt_caption_clip_mod_bubble":
				TextHelper.setBubble(captionInfo.getId(), captionInfo.getBubblePackageId());
				break;
			case "opt_caption_clip_mod_bold":
				TextHelper.setBold(captionInfo.getId(), captionInfo.isBold());
				break;
			case "opt_caption_clip_mod_italic":
				TextHelper.setItalic(captionInfo.getId(), captionInfo.isItalic());
				break;
			case "opt_caption_clip_mod_underline":
				TextHelper.setUnderline(captionInfo.getId(), captionInfo.isUnderline());
				break;
			case "opt_caption_clip_mod_align":
				// Layout mode 1 is passed to setAlign as true; any other mode passes false.
				TextHelper.setAlign(captionInfo.getId(), captionInfo.getAlign(),
						captionInfo.getLayoutMode() == 1);
				break;
			case "opt_caption_clip_mod_color":
				TextHelper.setColor(captionInfo.getId(), captionInfo.getCaptionColor(),
						captionInfo.getCaptionColorAlpha());
				break;
			case "opt_caption_clip_mod_letter_spacing":
				TextHelper.setLetterSpacing(captionInfo.getId(), captionInfo.getLetterSpacing());
				break;
			case "opt_caption_clip_mod_line_spacing":
				TextHelper.setLineSpacing(captionInfo.getId(), captionInfo.getLineSpacing());
				break;
			case "opt_caption_clip_mod_shadow":
				TextHelper.setShadow(captionInfo.getId(), captionInfo.getShadowColor(),
						captionInfo.getShadowColorAlpha(),
						captionInfo.getShadowRadius(),
						captionInfo.getShadowAngle(),
						captionInfo.getShadowFeather());
				break;
			case "opt_caption_clip_mod_border":
				TextHelper.setBorder(captionInfo.getId(), captionInfo.getOutlineColor(),
						captionInfo.getOutlineColorAlpha(),
						captionInfo.getOutlineWidth());
				break;
			case "opt_caption_clip_mod_background":
				TextHelper.setBackground(captionInfo.getId(), captionInfo.getCaptionBackground(),
						captionInfo.getCaptionBackgroundAlpha(),
						captionInfo.getCaptionBackgroundRadius());
				break;
			case "opt_caption_clip_mod_animation":
				// type 2 is the combined animation, 0 the in and 1 the out animation
				if (!TextUtils.isEmpty(captionInfo.getAnimationPackageId())) {
					TextHelper.setAnimation(captionInfo.getId(), 2,
							captionInfo.getAnimationPackageId());
					TextHelper.setAnimationDuration(captionInfo.getId(), 2,
							captionInfo.getAnimationDuration());
				} else {
					TextHelper.setAnimation(captionInfo.getId(), 0,
							captionInfo.getInAnimationPackageId());
					TextHelper.setAnimation(captionInfo.getId(), 1,
							captionInfo.getOutAnimationPackageId());
					TextHelper.setAnimationDuration(captionInfo.getId(), 0,
							captionInfo.getInAnimationDuration());
					TextHelper.setAnimationDuration(captionInfo.getId(), 1,
							captionInfo.getOutAnimationDuration());
				}
				break;
			case "opt_caption_clip_mod_font":
				TextHelper.setFont(captionInfo.getId(), captionInfo.getFont());
				break;
			case "opt_caption_clip_mod_scale":
			case "opt_caption_clip_mod_rotate":
			case "opt_caption_clip_mod_text_size":
				// Scale, rotate and text size share one branch. The edit data's caption list is
				// first replaced by the snapshot's, and then both rotation and scale are reapplied
				// around the stored anchor.
				EditManager.getInstance().getEditData().setCaptionData(undoInfo.dataSource.getCaptionData());
				TextHelper.setRotate(captionInfo.getId(), captionInfo.getRotation(), captionInfo.getAnchor());
				TextHelper.setScale(captionInfo.getId(), captionInfo.getScaleFactor(), captionInfo.getAnchor());
				break;
			case "opt_caption_clip_mod_position":
			case "opt_caption_clip_mod_translate":
				// Position and translate also copy the snapshot list into the edit data before
				// moving the caption.
				EditManager.getInstance().getEditData().setCaptionData(undoInfo.dataSource.getCaptionData());
				TextHelper.setTranslate(captionInfo.getId(), captionInfo.getTranslation());
				break;
			case "opt_caption_clip_trim_left":
				TextHelper.setInPoint(captionInfo.getId(), captionInfo.getInPoint());
				break;
			case "opt_caption_clip_trim_right":
				TextHelper.setOutPoint(captionInfo.getId(), captionInfo.getOutPoint());
				break;
			case "opt_caption_clip_drag":
				TextHelper.setPoints(captionInfo.getId(), captionInfo.getInPoint(),
						captionInfo.getOutPoint());
				break;
			case "opt_caption_clip_split":
				// Split restores the whole caption list first. Undo then deletes the piece the
				// split created (addedId), and redo re-adds that piece from the snapshot.
				EditManager.getInstance().getEditData().setCaptionData(undoInfo.dataSource.getCaptionData());
				if (isUndo) {
					TextHelper.deleteText(undoInfo.addedId);
				} else if (!TextUtils.isEmpty(undoInfo.addedId)) {
					for (CaptionInfo info : undoInfo.dataSource.getCaptionData()) {
						if (TextUtils.equals(info.getId(), undoInfo.addedId)) {
							TextHelper.addText(info);
							break;
						}
					}
				}
				// The original caption keeps its id, so its in and out points are reset from the
				// snapshot entry with that id.
				if (!TextUtils.isEmpty(undoInfo.clipId)) {
					for (CaptionInfo info : undoInfo.dataSource.getCaptionData()) {
						if (TextUtils.equals(info.getId(), undoInfo.clipId)) {
							TextHelper.setPoints(undoInfo.clipId, info.getInPoint(), info.getOutPoint());
							break;
						}
					}
				}
				PreviewRefresher.updateCaptions(
						EditManager.getInstance().getTimeline(), EditManager.getInstance().getEditData().getCaptionData());
				EditManager.getInstance().refreshUi();
				// Split returns here after its own refresh, so the shared refresh below does not
				// run a second time.
				return;
			default:
				break;
		}
		// Every other case, including unknown opts and a missing snapshot entry, ends with the
		// caption list redrawn from the edit data and the UI refreshed.
		PreviewRefresher.updateCaptions(
				EditManager.getInstance().getTimeline(), EditManager.getInstance().getEditData().getCaptionData());
		EditManager.getInstance().refreshUi();
	}

	@Override
	public void onClipRemove(UndoInfo undoInfo, boolean isUndo) {
		if (isUndo) {
			// Undo of a remove re-adds the caption from the snapshot and selects it; a missing
			// entry leaves everything as it is.
			CaptionInfo captionInfo = UndoUtils.getCaptionInfoById(undoInfo.dataSource, undoInfo.clipId);
			if (captionInfo == null) {
				return;
			}
			TextHelper.addText(captionInfo);
			EditManager.getInstance().selectClip(captionInfo.getId());
		} else {
			TextHelper.deleteText(undoInfo.clipId);
			EditManager.getInstance().selectClip((String) null);
		}
	}
}
