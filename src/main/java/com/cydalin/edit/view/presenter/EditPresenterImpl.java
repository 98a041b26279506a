/*
 * Serves the older editor screen: menu lists are built anew on each call from fixed entry codes,
 * and each clip operation picks the helper for the clip's kind and then goes through done() and
 * changed(). done() rebuilds the timeline, may add an undo step and passes the clip id on.
 * changed() tells the timeline adapter and EditManager and, while one is attached, the view.
 * attachView and detach only set or clear the view; with no view the project and adapter are still
 * updated.
 */
package com.cydalin.edit.view.presenter;

import com.cydalin.edit.view.menu.EditMenuItem;
import com.cydalin.lib_common.module.common.helper.PipHelper;
import com.cydalin.lib_common.module.common.helper.StickerHelper;
import com.cydalin.lib_common.module.common.helper.TextHelper;
import com.cydalin.lib_common.module.common.helper.VideoHelper;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;
import com.cydalin.timeline.TimelineClip;
import com.cydalin.timeline.edit.ClipTrimListener;
import com.cydalin.timeline.edit.EditTimelineAdapter;
import com.cydalin.videap.R;
import com.veltatix.sdk.utils.dataInfo.CaptionInfo;
import com.veltatix.sdk.utils.dataInfo.ClipInfo;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.veltatix.sdk.utils.dataInfo.MusicInfo;
import com.veltatix.sdk.utils.dataInfo.StickerInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.common.ResourceUtils;
import app.core.common.module.edit.helper.MusicHelper;
import app.editor.module.edit.data.manager.EditManager;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;

/**
 * The older editor's presenter: its menus (main entries, the entries of each clip kind and their
 * sub-panels; the ratio, mask and cutout panels use their own cell kinds) and the clip operations
 * (split, copy, delete, mirror, flip, rotate, mute all), applied to the project through the
 * helpers, rebuilt on the timeline, with an undo step each.
 */
public class EditPresenterImpl implements EditPresenter {
    /**
     * The timeline list the screen shows; it is told of every change, and its selection is cleared
     * after a delete.
     */
    private final EditTimelineAdapter adapter;
    /**
     * Null until attachView and again after detach; changed() checks it before each call.
     */
    private EditView view;

    public EditPresenterImpl(EditTimelineAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void attachView(EditView view) {
        this.view = view;
    }

    @Override
    public void detach() {
        view = null;
    }

    @Override
    public void loadData() {
        // Rebuild first so the adapter and view read the refreshed timeline; a null id means only
        // the timeline refresh reaches the view.
        TimelineRefresher.refresh();
        changed(null);
    }

    /**
     * kind becomes the entry's item type, which MenuPanelAdapter uses to pick the cell provider;
     * only kinds 1 and 2 get data here.
     */
    private static EditMenuItem item(int type, int label, int kind) {
        EditMenuItem item = new EditMenuItem(type, label, 0, kind);
        if (kind == 1) {
            // A ratio cell carries the project ratio code it applies (the one the editor stores),
            // so the project's current ratio is the marked cell.
            item.setData(ratioCode(type));
        } else if (kind == 2) {
            // a mask cell carries its mask type (none 0, line 1, mirror 2, circle 3, rect 4, heart 5, star 6)
            item.setData(type - 10000);
        }
        return item;
    }

    /** The project ratio code of a ratio entry (free 0, 16:9 1, 1:1 2, 9:16 4, ...). */
    private static int ratioCode(int type) {
        // Codes outside 5004 to 5010, such as the 5003 entry, fall to default and get 0; entry
        // 5005, for one, gets 1.
        switch (type) {
            case 5004:
                return 4;
            case 5005:
                return 1;
            case 5006:
                return 64;
            case 5007:
                return 2;
            case 5008:
                return 16;
            case 5009:
                return 8;
            case 5010:
                return 2048;
            default:
                return 0;
        }
    }

    @Override
    public List<EditMenuItem> getMainMenuItems() {
        // Each call returns a new resizable list (an ArrayList around Arrays.asList), so a caller
        // may add or remove entries without affecting later calls; list order is display order.
        return new ArrayList<>(Arrays.asList(
                item(1001, R.string.older_menu_1001, 0),
                item(1002, R.string.older_menu_1002, 0),
                item(1003, R.string.older_menu_1003, 0),
                item(1004, R.string.older_menu_1004, 0),
                item(1005, R.string.older_menu_1005, 0),
                item(1006, R.string.older_menu_1006, 0),
                item(1007, R.string.older_menu_1007, 0),
                item(1009, R.string.older_menu_1009, 0),
                item(1012, R.string.older_menu_1012, 0)));
    }

    @Override
    public List<EditMenuItem> getSecondMenuItems(int menuType) {
        // Entries without sub-entries, such as 1005, 1007 and 1012, get null here rather than an
        // empty list.
        switch (menuType) {
            case 1001:
                return new ArrayList<>(Arrays.asList(
                        item(2001, R.string.older_menu_2001, 0),
                        item(2004, R.string.older_menu_2004, 0),
                        item(2003, R.string.older_menu_2003, 0),
                        item(2002, R.string.older_menu_2002, 0),
                        item(2012, R.string.older_menu_2012, 0),
                        item(2005, R.string.older_menu_2005, 0),
                        item(2006, R.string.older_menu_2006, 0),
                        item(2007, R.string.older_menu_2007, 0),
                        item(2008, R.string.older_menu_2008, 0),
                        item(2011, R.string.older_menu_2011, 0),
                        item(2013, R.string.older_menu_2013, 0),
                        item(2009, R.string.older_menu_2009, 0),
                        item(2010, R.string.older_menu_2010, 0),
                        item(2014, R.string.older_menu_2014, 0),
                        item(2015, R.string.older_menu_2015, 0)));
            // 1011 is not among the main entries, yet it gets the same entries as 1002.
            case 1011:
            case 1002:
                return new ArrayList<>(Arrays.asList(
                        item(2101, R.string.older_menu_2101, 0),
                        item(2102, R.string.older_menu_2102, 0),
                        item(2103, R.string.older_menu_2103, 0),
                        item(2111, R.string.older_menu_2111, 0),
                        item(2113, R.string.older_menu_2113, 0),
                        item(2112, R.string.older_menu_2112, 0),
                        item(2114, R.string.older_menu_2114, 0)));
            case 1003:
                return new ArrayList<>(Arrays.asList(
                        item(6001, R.string.older_menu_6001, 0),
                        item(6002, R.string.older_menu_6002, 0),
                        item(6003, R.string.older_menu_6003, 0),
                        item(6004, R.string.older_menu_6004, 0),
                        item(6005, R.string.older_menu_6005, 0),
                        item(6006, R.string.older_menu_6006, 0),
                        item(6007, R.string.older_menu_6007, 0),
                        item(6008, R.string.older_menu_6008, 0)));
            case 1004:
                return new ArrayList<>(Arrays.asList(
                        item(8001, R.string.older_menu_8001, 0),
                        item(8002, R.string.older_menu_8002, 0),
                        item(8003, R.string.older_menu_8003, 0),
                        item(8004, R.string.older_menu_8004, 0),
                        item(8005, R.string.older_menu_8005, 0)));
            case 1006:
                return new ArrayList<>(Arrays.asList(
                        item(9001, R.string.older_menu_9001, 0),
                        item(9003, R.string.older_menu_9003, 0),
                        item(9007, R.string.older_menu_9007, 0),
                        item(9009, R.string.older_menu_9009, 0),
                        item(9010, R.string.older_menu_9010, 0),
                        item(9005, R.string.older_menu_9005, 0),
                        item(9004, R.string.older_menu_9004, 0),
                        item(9013, R.string.older_menu_9013, 0),
                        item(9002, R.string.older_menu_9002, 0),
                        item(9006, R.string.older_menu_9006, 0),
                        item(9014, R.string.older_menu_9014, 0),
                        item(9015, R.string.older_menu_9015, 0),
                        item(9008, R.string.older_menu_9008, 0),
                        item(9012, R.string.older_menu_9012, 0),
                        item(9016, R.string.older_menu_9016, 0),
                        item(9017, R.string.older_menu_9017, 0)));
            // Entry 5001 leads on to the ratio panel in getThirdMenuItems.
            case 1009:
                return new ArrayList<>(Arrays.asList(
                        item(5001, R.string.older_menu_5001, 0),
                        item(5002, R.string.older_menu_5002, 0)));
            default:
                return null;
        }
    }

    @Override
    public List<EditMenuItem> getThirdMenuItems(int menuType) {
        // Unlike getSecondMenuItems, an entry with nothing under it gets an empty list here, not
        // null.
        switch (menuType) {
            // Second-level entries from different main menus can share one panel; 2004 and 9003
            // both open this one.
            case 2004:
            case 9003:
                return new ArrayList<>(Arrays.asList(
                        item(3401, R.string.older_menu_3401, 0),
                        item(3402, R.string.older_menu_3402, 0)));
            case 2005:
            case 9005:
            case 8002:
                return new ArrayList<>(Arrays.asList(
                        item(3501, R.string.older_menu_3501, 0),
                        item(3502, R.string.older_menu_3502, 0),
                        item(3503, R.string.older_menu_3503, 0)));
            case 2113:
                return new ArrayList<>(Arrays.asList(
                        item(3101, R.string.older_menu_3101, 0),
                        item(3102, R.string.older_menu_3102, 0)));
            case 2013:
                return new ArrayList<>(Arrays.asList(
                        item(3701, R.string.older_menu_3701, 0),
                        item(3702, R.string.older_menu_3702, 0)));
            case 2012:
            case 9010:
                return new ArrayList<>(Arrays.asList(
                        item(3800, R.string.older_menu_3800, 0),
                        item(3801, R.string.older_menu_3801, 0),
                        item(3802, R.string.older_menu_3802, 0),
                        item(3803, R.string.older_menu_3803, 0),
                        item(3804, R.string.older_menu_3804, 0),
                        item(3805, R.string.older_menu_3805, 0),
                        item(3806, R.string.older_menu_3806, 0)));
            // Built with kind 1, so each entry carries its ratio code and RatioItemProvider marks
            // the project's current one.
            case 5001:
                return new ArrayList<>(Arrays.asList(
                        item(5003, R.string.older_menu_5003, 1),
                        item(5004, R.string.older_menu_5004, 1),
                        item(5005, R.string.older_menu_5005, 1),
                        item(5006, R.string.older_menu_5006, 1),
                        item(5007, R.string.older_menu_5007, 1),
                        item(5008, R.string.older_menu_5008, 1),
                        item(5009, R.string.older_menu_5009, 1),
                        item(5010, R.string.older_menu_5010, 1)));
            // Each mask entry's data is its code minus 10000, so 10004 carries 4.
            case 2007:
            case 9014:
                return new ArrayList<>(Arrays.asList(
                        item(10000, R.string.older_menu_10000, 2),
                        item(10001, R.string.older_menu_10001, 2),
                        item(10002, R.string.older_menu_10002, 2),
                        item(10003, R.string.older_menu_10003, 2),
                        item(10004, R.string.older_menu_10004, 2),
                        item(10005, R.string.older_menu_10005, 2),
                        item(10006, R.string.older_menu_10006, 2)));
            // Kind 3 entries get no data, because item() sets data only for kinds 1 and 2.
            case 2008:
            case 9015:
                return new ArrayList<>(Arrays.asList(
                        item(11001, R.string.older_menu_11001, 3),
                        item(11002, R.string.older_menu_11002, 3),
                        item(11003, R.string.older_menu_11003, 3)));
            default:
                return new ArrayList<>();
        }
    }

    @Override
    public void splitClip(TimelineClip clip, long stamp) {
        // A null clip does nothing: no helper call, no refresh and no undo step.
        if (clip == null) {
            return;
        }
        // The order of the checks matters: captions and stickers go by id first, then a
        // MediaClipInfo off track 0 goes to PipHelper. A MediaClipInfo on track 0, and any kind
        // not matched, falls through to VideoHelper.
        if (clip instanceof CaptionInfo) {
            TextHelper.splitText(clip.getId());
        } else if (clip instanceof StickerInfo) {
            StickerHelper.splitSticker(clip.getId());
        } else if (clip instanceof MediaClipInfo && ((MediaClipInfo) clip).getTrackIndex() != 0) {
            PipHelper.split(clip, stamp);
        } else if (clip instanceof MusicInfo) {
            MusicHelper.split(clip, stamp);
        } else {
            VideoHelper.splitClip(clip, stamp);
        }
        // With change "split", done() records a step only for a ClipInfo that is not a
        // MediaClipInfo.
        done(clip, "split", R.string.bottom_split);
    }

    @Override
    public void copyClip(TimelineClip clip) {
        if (clip == null) {
            return;
        }
        // Dispatch follows the same order as splitClip, so a main-track clip is copied by
        // VideoHelper.
        if (clip instanceof CaptionInfo) {
            TextHelper.copyText(clip.getId());
        } else if (clip instanceof StickerInfo) {
            StickerHelper.copySticker(clip.getId());
        } else if (clip instanceof MediaClipInfo && ((MediaClipInfo) clip).getTrackIndex() != 0) {
            PipHelper.copyClip(clip);
        } else if (clip instanceof MusicInfo) {
            MusicHelper.copy(clip);
        } else {
            VideoHelper.copyClip(clip);
        }
        done(clip, "copy", R.string.bottom_copy);
    }

    @Override
    public void deleteClip(TimelineClip clip) {
        if (clip == null) {
            return;
        }
        if (clip instanceof CaptionInfo) {
            TextHelper.deleteText(clip.getId());
        } else if (clip instanceof StickerInfo) {
            StickerHelper.removeSticker(clip.getId());
        } else if (clip instanceof MediaClipInfo && ((MediaClipInfo) clip).getTrackIndex() != 0) {
            PipHelper.deleteClip(clip);
        } else if (clip instanceof MusicInfo) {
            MusicHelper.delete(clip);
        } else {
            VideoHelper.deleteClip(clip);
        }
        // The selection is cleared before done() notifies the adapter, so its refresh does not
        // point at the removed clip.
        adapter.setSelectedClipId(null);
        done(clip, "delete", R.string.delete);
    }

    @Override
    public void mirrorHorizontal(TimelineClip clip) {
        // Negating toggles the mirror: scale 1 becomes -1, and a second call restores 1. Other
        // kinds are left as they are; a null clip then stops in done().
        if (clip instanceof MediaClipInfo) {
            MediaClipInfo info = (MediaClipInfo) clip;
            info.setScaleX(-info.getScaleX());
        } else if (clip instanceof StickerInfo) {
            StickerInfo info = (StickerInfo) clip;
            info.setHorizontalFlip(!info.isHorizontalFlip());
        }
        // "mod" makes done() record an undo step for media clips too, named with the 3501 entry's
        // label.
        done(clip, "mod", R.string.older_menu_3501);
    }

    @Override
    public void mirrorVertical(TimelineClip clip) {
        if (clip instanceof MediaClipInfo) {
            MediaClipInfo info = (MediaClipInfo) clip;
            info.setScaleY(-info.getScaleY());
        } else if (clip instanceof StickerInfo) {
            StickerInfo info = (StickerInfo) clip;
            info.setVerticalFlip(!info.isVerticalFlip());
        }
        done(clip, "mod", R.string.older_menu_3502);
    }

    /** Turns the clip a quarter clockwise. */
    @Override
    public void rotate(TimelineClip clip) {
        if (clip instanceof MediaClipInfo) {
            MediaClipInfo info = (MediaClipInfo) clip;
            // Adding 90 and taking the remainder wraps the angle, so 270 becomes 0 rather than
            // 360.
            info.setRotateAngle((info.getRotateAngle() + 90) % 360);
        } else if (clip instanceof StickerInfo) {
            StickerInfo info = (StickerInfo) clip;
            info.setRotation((info.getRotation() + 90) % 360);
        }
        done(clip, "mod", R.string.older_menu_3503);
    }

    @Override
    public void muteAllOriginal() {
        // Track 0 is the main track; when it is null or empty nothing changes and no undo step is
        // added.
        List<MediaClipInfo> main = EditManager.getInstance().getTimelineData().getClipInfoData(0);
        if (main == null || main.isEmpty()) {
            return;
        }
        // allMuted stays true only if every clip is muted. With three clips and one still sounding
        // it ends false, so all three are muted; when all three are already muted, all get their
        // sound back.
        boolean allMuted = true;
        for (MediaClipInfo clip : main) {
            allMuted &= clip.getMute();
        }
        for (MediaClipInfo clip : main) {
            clip.setMute(!allMuted);
        }
        // The whole change is one undo step, keyed to the first main clip's id.
        TimelineRefresher.refresh();
        UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", main.get(0).getId(), ResourceUtils.getString(R.string.mute_all_original)));
        changed(null);
    }

    /**
     * Rebuilds the timeline and records the change's undo step, named for the undo toast;
     * VideoHelper and PipHelper record their own for a video or overlay clip's split, copy and delete.
     */
    private void done(TimelineClip clip, String change, int name) {
        // For a null clip there is no rebuild, no undo step and no notice.
        if (clip == null) {
            return;
        }
        TimelineRefresher.refresh();
        // A ClipInfo that is not a MediaClipInfo is recorded for every change, while a
        // MediaClipInfo is recorded only for "mod" (mirror, flip, rotate). A clip that is not a
        // ClipInfo is never recorded. The operation name comes from ClipTrimListener.undoOp for
        // that clip and change.
        if (clip instanceof ClipInfo && (!(clip instanceof MediaClipInfo) || "mod".equals(change))) {
            UndoManager.getInstance().addUndoInfo(new UndoInfo(ClipTrimListener.undoOp((ClipInfo) clip, change), clip.getId(), ResourceUtils.getString(name)));
        }
        // The clip's id goes on so the view can refresh that clip as well as the timeline.
        changed(clip.getId());
    }

    private void changed(String clipId) {
        // The adapter and EditManager hear of every change, even with no view attached.
        adapter.notifyDataChanged();
        EditManager.getInstance().notifyChanged();
        if (view != null) {
            if (clipId != null) {
                view.onClipDataChanged(clipId);
            }
            view.onTimelineRefresh();
        }
    }
}
