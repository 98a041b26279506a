/*
 * Shows a bottom menu for picking a curve (variable) speed preset for the selected media clip and
 * for editing a preset's curve in an embedded curve view. The presets are a leading free entry
 * followed by items parsed from an asset JSON file. Picking one sends its curve string to the
 * NvsVideoClip, copies the resulting speed, curve and in/out points back onto the clip model, and
 * refreshes the editor. Editing swaps the list for EditChangeSpeedCurveView, whose callbacks seek
 * the preview and reapply the edited curve. lastCurveSpeed holds the curve in effect when the menu
 * opened or last closed, so hideWithAnimation records undo and analytics only after a change.
 */
package com.cydalin.videap.module.edit.clip.speed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meicam.sdk.NvsVideoClip;
import com.veltatix.sdk.utils.Logger;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.engine.data.manager.EditManager;
import com.cydalin.videap.engine.player.PreviewRefresher;
import com.cydalin.videap.module.base.BaseBottomPopView;
import com.cydalin.videap.module.common.helper.VideoHelper;
import com.cydalin.videap.module.edit.clip.speed.adapter.CurveSpeedAdapter;
import com.cydalin.videap.module.edit.clip.speed.model.CurveSpeedItem;
import com.cydalin.videap.module.edit.clip.speed.view.EditChangeSpeedCurveView;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;
import com.cydalin.videap.module.track.TrackEventUtil;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CurveSpeedMenuDialog extends BaseBottomPopView {
    private static final String tag = CurveSpeedMenuDialog.class.getSimpleName();
    /**
     * Told when the preview runs past the clip's end; seekCurvePreview calls it without a null
     * check, so it must be set before playback reaches that point.
     */
    private CurveSpeedMenuListener listener;
    private ImageView closeButton;
    private RecyclerView speedRecyclerView;
    private ConstraintLayout menuLayout;
    private EditChangeSpeedCurveView curveView;
    private MediaClipInfo clipInfo;
    /**
     * Engine clip found by track and id each time a preset is picked or the editor opens; it is
     * null when the lookup fails, which the callbacks check.
     */
    private NvsVideoClip nvsClip;
    /**
     * Localized label of the free entry, used to match clips that carry no curve name.
     */
    private String freeSpeedName;
    /**
     * Empty string when the clip was on free speed at open.
     */
    private String lastCurveSpeed;


    public CurveSpeedMenuDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_curve_speed_menu;
    }

    @Override
    protected int getBottomMargin() {
        return 0;
    }

    @Override
    protected void onBeforeShow() {
        speedRecyclerView = findViewById(R.id.rv_curve_speed);
        closeButton = findViewById(R.id.iv_close_menu);
        menuLayout = findViewById(R.id.cl_curve_speed_menu);
        curveView = findViewById(R.id.change_speed_curve_view);
        closeButton.setOnClickListener(v -> {
            hideWithAnimation();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Acts only while the editor is visible: it seeks the preview to the clip start and moves the
     * curve marker to 0. It relies on clipInfo set in onAfterShow.
     */
    public void resetCurvePreview() {
        if(curveView!=null && curveView.getVisibility()!=GONE){
            PreviewRefresher.seekTo(clipInfo.getInPoint());
            curveView.setPlayPosition(0);
        }
    }


    @Override
    protected void onAfterShow() {
        if (!(getSelectedClip() instanceof MediaClipInfo)) {
            removeFromActivity();
            return;
        }
        clipInfo = (MediaClipInfo) getSelectedClip();
        if (clipInfo == null) {
            removeFromActivity();
            return;
        }
        List<CurveSpeedItem> speedList = loadCurveSpeeds(getContext());
        Logger.log(tag,"changeSpeedCurve:" + speedList.size());
        freeSpeedName = getResources().getString(R.string.bottom_canvas_format_free);
        // Index 0 is always the free entry, so any value above 0 means a named preset matched.
        int selectIndex = findCurrentSpeedIndex(clipInfo, speedList);
        if (selectIndex > 0) {
            // 曲线变速
            speedList.get(selectIndex).setSpeed(clipInfo.getCurveSpeed());
            lastCurveSpeed = clipInfo.getCurveSpeed();
        }else {
            // 自由变速
            lastCurveSpeed = "";
        }
        CurveSpeedAdapter adapter = new CurveSpeedAdapter(getContext(), speedList, selectIndex);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        speedRecyclerView.setLayoutManager(linearLayoutManager);
        speedRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CurveSpeedAdapter.OnItemClickListener() {
            @Override
            public void onItemSelected(int position) {
                CurveSpeedItem curveSpeed = speedList.get(position);
                nvsClip = VideoHelper.findNvsVideoClipByTrackAndId(clipInfo.getTrackIndex(), clipInfo.getId());
                if (nvsClip == null) {
                    return;
                }
                // Free speed passes an empty curve, resets the clip to a constant 1x, and clears
                // both curve fields to empty strings.
                if(position == 0){
                    //自由变速
                    nvsClip.changeCurvesVariableSpeed("", true);
                    nvsClip.changeSpeed(1);
                    clipInfo.setSpeed(1);
                    clipInfo.setCurveSpeedName("");
                    clipInfo.setCurveSpeed("");
                    clipInfo.setInPoint(nvsClip.getInPoint());
                    clipInfo.setOutPoint(nvsClip.getOutPoint());
                    EditManager.getInstance().refresh();
                    Logger.log(tag,"speed: 1");
                    return;
                }
                String newSpeed = curveSpeed.getSpeed();
                nvsClip.changeCurvesVariableSpeed(newSpeed,true);
                // The engine's speed after the curve is applied, rounded half-up to two decimals,
                // so 1.234 becomes 1.23.
                float speed = BigDecimal.valueOf(nvsClip.getSpeed()).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                clipInfo.setSpeed(speed);
                clipInfo.setCurveSpeed(newSpeed);
                clipInfo.setCurveSpeedName(curveSpeed.getName());
                // A curve changes the clip's timeline length, so the in and out points are copied
                // back from the engine.
                clipInfo.setInPoint(nvsClip.getInPoint());
                clipInfo.setOutPoint(nvsClip.getOutPoint());
                EditManager.getInstance().refresh();
                LiveEventBus.get("update_draw_rect").post(clipInfo);
                Logger.log(tag,"speed:" + speed);
            }

            @Override
            public void onItemEdit(int position) {
                // The free entry has no curve to edit.
                if(position == 0){
                    return;
                }
                CurveSpeedItem curveSpeed = speedList.get(position);
                showCurveEditor(clipInfo, curveSpeed);
            }
        });
    }

    public void setCurveSpeedMenuListener(CurveSpeedMenuListener listener) {
        this.listener = listener;
    }

    /**
     * Matches by name, mapping an empty or null name to the free label; the first match wins, and
     * no match gives 0, the free entry.
     */
    private int findCurrentSpeedIndex(MediaClipInfo clipInfo, List<CurveSpeedItem> speedList) {
        String currentSpeedName = clipInfo.getCurveSpeedName();
        if(TextUtils.isEmpty(currentSpeedName)){
            currentSpeedName = freeSpeedName;
        }
        int selectIndex = 0;
        for (int i = 0; i < speedList.size(); i++) {
            if (currentSpeedName.equals(speedList.get(i).getName())) {
                selectIndex = i;
                break;
            }
        }
        return selectIndex;
    }


    /**
     * Hides the list, shows the curve view and seeks to the clip start. The view gets the clip's
     * timeline duration and its trimmed source duration. originSpeedName is the clip's curve name
     * when the editor opened, and each accepted edit stamps it back onto the clip.
     */
    private void showCurveEditor(MediaClipInfo clipInfo, CurveSpeedItem curveSpeed) {
        nvsClip = VideoHelper.findNvsVideoClipByTrackAndId(clipInfo.getTrackIndex(), clipInfo.getId());
        menuLayout.setVisibility(GONE);
        curveView.setVisibility(View.VISIBLE);
        PreviewRefresher.seekTo(clipInfo.getInPoint());
        long timelineDuration = clipInfo.getTimelineDuration();
        long duration = clipInfo.getTrimOut() - clipInfo.getTrimIn();
        String originSpeedName = clipInfo.getCurveSpeedName();
        curveView.setData(timelineDuration, duration, curveSpeed);
        curveView.setListener(new EditChangeSpeedCurveView.OnSpeedCurveListener() {
            @Override
            public void onSeekPosition(final long pos) {
                Logger.log(tag,"onSeekPosition:" + pos);
                // pos is relative to the clip, so the clip's in-point is added to reach timeline
                // time.
                PreviewRefresher.seekTo(clipInfo.getInPoint() + pos);
            }

            @Override
            public void onCurveChanged(String speed) {
                if (nvsClip == null) {
                    return;
                }
                // The item keeps the edited curve even if the engine rejects it; the clip model
                // changes only on success.
                curveSpeed.setSpeed(speed);
                boolean isSuccess = nvsClip.changeCurvesVariableSpeed(speed, true);
                if (isSuccess) {
                    float actualSpeed = BigDecimal.valueOf(nvsClip.getSpeed()).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    clipInfo.setSpeed(actualSpeed);
                    clipInfo.setCurveSpeedName(originSpeedName);
                    clipInfo.setCurveSpeed(speed);
                    clipInfo.setInPoint(nvsClip.getInPoint());
                    clipInfo.setOutPoint(nvsClip.getOutPoint());
                    EditManager.getInstance().refresh();
                    LiveEventBus.get("update_draw_rect").post(clipInfo);
                    // The curve view is given the new timeline length of the clip.
                    curveView.updateDuration(nvsClip.getOutPoint()-nvsClip.getInPoint());
                }
                Logger.log(tag,"isSuccess：" + isSuccess);
            }

            // Only returns to the preset list; undo is recorded in hideWithAnimation.
            @Override
            public void onClose(boolean needUndo) {
                curveView.setVisibility(GONE);
                menuLayout.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Reads and parses the asset on every call; the free entry comes first and has no curve of its
     * own.
     */
    public List<CurveSpeedItem> loadCurveSpeeds(Context context) {
        List<CurveSpeedItem> speedList = new ArrayList<>();
        CurveSpeedItem freeItem = new CurveSpeedItem();
        freeItem.setName(context.getResources().getString(R.string.bottom_canvas_format_free));
        speedList.add(freeItem);
        Gson gson = new Gson();
        String json = ResourceUtils.readAssetText("curve_speed/speed.json", "UTF-8");
        Type listType = new TypeToken<List<CurveSpeedItem>>() {
        }.getType();
        List<CurveSpeedItem> curveSpeeds = gson.fromJson(json, listType);
        speedList.addAll(curveSpeeds);
        return speedList;
    }

    /**
     * Maps a timeline position to a position in the curve view, which measures source time. With a
     * curve, the engine converts the timeline position to a source position and trimIn is
     * subtracted: for a clip trimmed 2 s–12 s (duration 10 s) that maps to source 7 s, the marker
     * goes to 5 s. Past the duration, the listener is told, the preview seeks back to the clip
     * start and the marker resets.
     */
    public void seekCurvePreview(long pos) {
        if(curveView == null || curveView.getVisibility() == GONE){
            return;
        }
        long startTime = pos - clipInfo.getInPoint();
        long duration = clipInfo.getTrimOut() - clipInfo.getTrimIn();
        if (nvsClip != null && !TextUtils.isEmpty(clipInfo.getCurveSpeed())) {
            startTime = nvsClip.GetClipPosByTimelinePosCurvesVariableSpeed(pos) - nvsClip.getTrimIn();
            Logger.log(tag,"seekPosition:" + startTime);
        }
        if (startTime <= duration) {
            curveView.setPlayPosition(startTime);
        } else {
            listener.onPreviewEnd();
            PreviewRefresher.seekTo(clipInfo.getInPoint());
            curveView.setPlayPosition(0);
        }
    }

    /**
     * Single callback for the end of the curve preview.
     */
    public interface CurveSpeedMenuListener {
        void onPreviewEnd();
    }

    /**
     * Needs onAfterShow to have set clipInfo and lastCurveSpeed. An undo entry is added only when
     * the curve string differs from lastCurveSpeed, tagged for the main track (index 0) or a
     * picture-in-picture track. Updating lastCurveSpeed stops a second hide from recording the
     * same change.
     */
    @Override
    public void hideWithAnimation() {
        super.hideWithAnimation();
        String curveSpeed = clipInfo.getCurveSpeed();
        // A null curve, as left by applySpeed in BottomSpeedDialog, is skipped.
        if (curveSpeed != null && !lastCurveSpeed.equals(curveSpeed)) {
            String title = ResourceUtils.getString(R.string.bottom_speed) + "(" + clipInfo.getCurveSpeedName() + ")";
            // 需要保存撤销记录
            if(clipInfo.getTrackIndex() == 0) {
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod",
                        clipInfo.getId(), title));
            }else {
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod",
                        clipInfo.getId(), title));
            }
            // 每个节点在曲线字符串中占3段
            String nodeNum = clipInfo.getCurveSpeedName() + "_" + curveSpeed.split("\\)").length / 3;
            TrackEventUtil.trackEvent("speed_data", "speed_data_graph", "node_num", nodeNum);
            lastCurveSpeed = curveSpeed;
            Logger.log(tag,"需要撤销:" + nodeNum);
        }
    }
}
