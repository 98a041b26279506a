package com.cydalin.edit.ui.edit;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.business.market.bean.MarketSelectedBean;
import com.cydalin.mid.base.Track;

import app.clip.edit.ClipEditManager;
import app.media.album.ClipImporter;

import java.util.List;

/**
 * The full editor's screen (/module_edit/template_main). So far it is the template editor it
 * grows from, with what its starters and the player and timeline fragments ask of it; its own
 * menus and panels are still to come, so the members about them answer that there are none.
 */
public class MainActivity extends EditActivity {
    /**
     * Set while the play button is held, so data changes do not move the player.
     */
    public boolean isPressingPlay;
    /**
     * Set to keep the next data-source change from moving the player.
     */
    public boolean skipSeekOnChange;

    public static void startEdit(Context context, String projectId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("add_project_id", projectId);
        context.startActivity(intent);
    }

    public static void startEditFromResources(Context context, List<MediaResourceInfo> mediaList,
                                              String projectId, int editFrom, MarketSelectedBean selectedInfo) {
        ClipImporter.getInstance().replaceClips(mediaList);
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("new_project", true);
        intent.putExtra("add_project_id", projectId);
        intent.putExtra("from_type_tag", editFrom);
        intent.putExtra("market_selected_id", selectedInfo);
        context.startActivity(intent);
    }

    /**
     * The watermark shows unless a watermark clip replaces it.
     */
    public int getWatermarkVisibility() {
        return hasWatermarkClip() ? View.GONE : View.VISIBLE;
    }

    /**
     * There is no watermark panel.
     */
    public int getWatermarkPanelVisibility() {
        return View.GONE;
    }

    public boolean showWatermarkMode() {
        return false;
    }

    public boolean hasWatermarkClip() {
        Track track = ClipEditManager.getInstance().getDataSource() == null ? null
                : ClipEditManager.getInstance().getDataSource().getTrackByLevel(Track.LEVEL_FOR_WATERMARK);
        return track != null && track.getClipCount() > 0;
    }

    public void onBuildDone() {
    }

    /**
     * There is no text panel.
     */
    public void showTextDialog(int menuType, int subType) {
    }

    /**
     * There is no menu of these codes.
     */
    public void selectBottomMenu(int menuId, int subMenuId) {
    }

    public void selectWatermarkNone() {
    }
}
