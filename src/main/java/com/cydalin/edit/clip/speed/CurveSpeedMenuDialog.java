/*
 * Bottom popup that lets the user apply a preset or hand-edited variable-speed curve to the
 * selected media clip. onAfterShow snapshots the clip's speed fields and builds a horizontal list:
 * a constant-speed entry first, then presets read from an asset JSON file. Selecting an entry
 * drives both the NvsVideoClip and the MediaClipInfo model. Editing an entry swaps the menu for a
 * curve view whose callbacks seek the timeline and re-apply the curve, while seekCurvePosition and
 * resetPlaybackPosition keep its baseline in step with playback. Closing records undo and tracking
 * data when the curve string changed; the back button restores the snapshot and skips that step.
 */
package com.cydalin.edit.clip.speed;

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
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.edit.R;
import com.cydalin.edit.clip.speed.bean.ChangeSpeedCurveInfo;
import com.cydalin.edit.clip.speed.view.EditChangeSpeedCurveView;
import com.cydalin.lib_common.base.BaseBottomPopView;
import com.cydalin.lib_common.module.common.helper.VideoHelper;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;

import app.base.common.log.LogUtil;
import shared.app.clip.speed.curve.adapter.CurveSpeedAdapter;
import app.common.ResourceUtils;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.editor.module.edit.data.manager.EditManager;
import app.core.track.EventTracker;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 曲线变速弹窗
 */
public class CurveSpeedMenuDialog extends BaseBottomPopView {

    public static final String TAG = CurveSpeedMenuDialog.class.getSimpleName();
    /**
     * Native clip looked up again by track index and id on every list selection and curve edit, so
     * it follows whatever clip the SDK currently holds for that model.
     */
    public NvsVideoClip videoClip;
    public MediaClipInfo clipInfo;
    /**
     * Snapshot holding only the speed, curve and in/out fields of the selected clip, taken in
     * onAfterShow, so that the back button can put them back.
     */
    public MediaClipInfo originalClipInfo;

    public ImageView closeImage;
    public ImageView backImage;
    public ConstraintLayout menuLayout;
    public EditChangeSpeedCurveView curveView;
    public RecyclerView speedRecyclerView;
    public CurveSpeedListener listener;
    /**
     * Curve string the clip had when the dialog opened, or after the last recorded change;
     * dismissWithAnimation compares against it to decide whether an undo entry is needed.
     */
    public String lastCurveSpeed;
    /**
     * Localized name of the constant-speed entry; findCurveSpeedIndex uses it as the fallback when
     * the clip has no curve name.
     */
    public String freeSpeedName;

    public void setCurveSpeedMenuListener(CurveSpeedListener listener) {
        this.listener = listener;
    }

    public interface CurveSpeedListener {
        void onPlaybackEnd();
    }

    public CurveSpeedMenuDialog(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_curve_speed_menu;
    }

    @Override
    public int getBottomMargin() {
        return 0;
    }

    @Override
    public void onBeforeShow() {
        // 列表
        speedRecyclerView = findViewById(R.id.rv_curve_speed);
        closeImage = findViewById(R.id.iv_close_menu);
        backImage = findViewById(R.id.iv_back);
        menuLayout = findViewById(R.id.cl_curve_speed_menu);
        curveView = (EditChangeSpeedCurveView) findViewById(R.id.change_speed_curve_view);
        closeImage.setOnClickListener(v -> {
            dismissWithAnimation();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        backImage.setOnClickListener(v -> {
            // Restores the snapshot into the live model. It then calls the superclass dismiss
            // directly, bypassing this class's override, so leaving by this route adds no undo
            // entry and sends no tracking event.
            copyClipSpeed(originalClipInfo, clipInfo);
            EditManager.getInstance().refresh();
            LiveEventBus.get("update_draw_rect").post(clipInfo);
            super.dismissWithAnimation();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

    }


    @Override
    public void onAfterShow() {

        if (!(getSelectedClip() instanceof MediaClipInfo)) {
            removeFromActivity();
            return;
        }

        clipInfo = (MediaClipInfo) getSelectedClip();

        if (clipInfo == null) {
            removeFromActivity();
            return;
        }
        // The snapshot must be taken before any list callback can mutate clipInfo.
        originalClipInfo = new MediaClipInfo();
        copyClipSpeed(clipInfo, originalClipInfo);

        final List<ChangeSpeedCurveInfo> speedList = loadCurveSpeedList(getContext());
        LogUtil.log(TAG, "changeSpeedCurve:" + speedList.size());

        freeSpeedName = getResources().getString(R.string.bottom_canvas_format_free);

        // 已选index
        int selectIndex = findCurveSpeedIndex(clipInfo, speedList);

        // Index 0 is the constant-speed entry, which has no curve. For a matched preset, the
        // clip's own curve string replaces the preset's default, so an edited curve reappears as
        // edited.
        if (selectIndex > 0) {
            speedList.get(selectIndex).setSpeed(clipInfo.getCurveSpeed());
            lastCurveSpeed = clipInfo.getCurveSpeed();
        } else {
            lastCurveSpeed = "";
        }

        CurveSpeedAdapter adapter = new CurveSpeedAdapter(getContext(), speedList, selectIndex);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        speedRecyclerView.setLayoutManager(linearLayoutManager);
        speedRecyclerView.setAdapter(adapter);
        adapter.setOnCurveSpeedItemListener(new CurveSpeedAdapter.OnCurveSpeedItemListener() {
            @Override
            public void onItemSelected(int index) {
                ChangeSpeedCurveInfo curveInfo = speedList.get(index);

                videoClip = VideoHelper.findNvsVideoClipByTrackAndId(
                        clipInfo.getTrackIndex(),
                        clipInfo.getId());

                if (videoClip != null) {
                    // The constant-speed entry clears the curve and forces speed 1.0. In/out
                    // points are re-read from the SDK because a speed change alters the clip's
                    // timeline length.
                    if (index == 0) {
                        videoClip.changeCurvesVariableSpeed("", true);
                        videoClip.changeSpeed(1.0);
                        clipInfo.setSpeed(1f);
                        clipInfo.setCurveSpeedName("");
                        clipInfo.setCurveSpeed("");
                        clipInfo.setInPoint(videoClip.getInPoint());
                        clipInfo.setOutPoint(videoClip.getOutPoint());
                        EditManager.getInstance().refresh();
                        LogUtil.log(TAG, "speed: 1");
                    } else {
                        String curveSpeed = curveInfo.getSpeed();
                        videoClip.changeCurvesVariableSpeed(curveSpeed, true);
                        // The average speed reported by the SDK is rounded to two decimals
                        // half-up, e.g. 1.23456 becomes 1.23, before it is stored in the model.
                        float calSpeed = BigDecimal.valueOf(videoClip.getSpeed()).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                        clipInfo.setSpeed(calSpeed);
                        clipInfo.setCurveSpeed(curveSpeed);
                        clipInfo.setCurveSpeedName(curveInfo.getName());
                        clipInfo.setInPoint(videoClip.getInPoint());
                        clipInfo.setOutPoint(videoClip.getOutPoint());
                        EditManager.getInstance().refresh();
                        LiveEventBus.get("update_draw_rect").post(clipInfo);
                        LogUtil.log(TAG, "speed:" + calSpeed);
                    }
                }
            }

            @Override
            public void onItemEdit(int index) {
                // The constant-speed entry has no curve to edit.
                if (index == 0) {
                    return;
                }
                ChangeSpeedCurveInfo curveInfo = speedList.get(index);
                setupCurveView(clipInfo, curveInfo);
            }
        });
    }

    /**
     * Opens the curve editor for one list entry and binds its callbacks to the given clip. It must
     * run after onBeforeShow, since it uses curveView and menuLayout.
     */
    public final void setupCurveView(MediaClipInfo mediaClipInfo, ChangeSpeedCurveInfo curveInfo) {

        videoClip = VideoHelper.findNvsVideoClipByTrackAndId(
                mediaClipInfo.getTrackIndex(),
                mediaClipInfo.getId());


        // 显示曲线曲线速度设置
        menuLayout.setVisibility(View.GONE);
        curveView.setVisibility(View.VISIBLE);

        // 更新播放位置
        long position = mediaClipInfo.getInPoint();
        TimelineRefresher.seekTo(position);

        // 显示曲线速度
        long trimDuration = mediaClipInfo.getTrimDuration();
        // The curve view receives both the trimmed duration and the raw source span between trimIn
        // and trimOut.
        long sourceDuration = mediaClipInfo.getTrimOut() - mediaClipInfo.getTrimIn();

        // Captured once when the editor opens, so every edit saves the clip's name from that
        // moment rather than the edited entry's name.
        String curveSpeedName = mediaClipInfo.getCurveSpeedName();
        curveView.showCurve(trimDuration, sourceDuration, curveInfo);
        curveView.setListener(new EditChangeSpeedCurveView.CurveListener() {
            @Override
            public void onTimeChanged(long position) {
                LogUtil.log(TAG, "onSeekPosition:" + position);
                // The curve view reports positions relative to the clip start, so the clip's
                // timeline in-point is added before seeking.
                long time = mediaClipInfo.getInPoint() + position;
                TimelineRefresher.seekTo(time);
            }

            @Override
            public void onSpeedChanged(String curveSpeed) {
                if (videoClip == null) {
                    return;
                }
                // Mutates the shared list entry, so reopening the editor or reselecting this item
                // reuses the edited curve.
                curveInfo.setSpeed(curveSpeed);
                boolean isSuccess = videoClip.changeCurvesVariableSpeed(curveSpeed, true);
                if (isSuccess) {
                    float calSpeed = BigDecimal.valueOf(videoClip.getSpeed()).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                    mediaClipInfo.setSpeed(calSpeed);
                    mediaClipInfo.setCurveSpeedName(curveSpeedName);
                    mediaClipInfo.setCurveSpeed(curveSpeed);
                    mediaClipInfo.setInPoint(videoClip.getInPoint());
                    mediaClipInfo.setOutPoint(videoClip.getOutPoint());
                    EditManager.getInstance().refresh();
                    LiveEventBus.get("update_draw_rect").post(mediaClipInfo);
                    // After a successful change, the curve view receives the new timeline length
                    // of the clip, outPoint minus inPoint.
                    curveView.setToTime(videoClip.getOutPoint() - videoClip.getInPoint());
                }
                LogUtil.log(TAG, "isSuccess：" + isSuccess);
            }

            @Override
            public void onConfirm(boolean isConfirm) {
                // Either confirm value simply swaps the editor back to the menu; the applied curve
                // stays as it is.
                curveView.setVisibility(View.GONE);
                menuLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 回到片段起点
     */
    public void resetPlaybackPosition() {

        // Acts only while the curve editor is visible: it seeks to the clip start and resets the
        // baseline to zero.
        if (curveView != null && curveView.getVisibility() != View.GONE) {
            long inPoint = clipInfo.getInPoint();
            TimelineRefresher.seekTo(inPoint);
            curveView.updateBaseLine(0);
        }
    }

    /**
     * 刷新基线位置
     */
    public void seekCurvePosition(long position) {
        if (curveView != null && curveView.getVisibility() != View.GONE) {
            long seekPosition = position - clipInfo.getInPoint();
            long clipDuration = clipInfo.getTrimOut() - clipInfo.getTrimIn();
            NvsVideoClip clip = videoClip;
            // 曲线变速时按变速曲线换算片段内位置
            if (clip != null && !TextUtils.isEmpty(clipInfo.getCurveSpeed())) {
                long trackInPoint = clip.GetClipPosByTimelinePosCurvesVariableSpeed(position);
                seekPosition = trackInPoint - videoClip.getTrimIn();
                LogUtil.log(TAG, "seekPosition:" + seekPosition);
            }
            if (seekPosition <= clipDuration) {
                curveView.updateBaseLine(seekPosition);
            } else {
                listener.onPlaybackEnd();
                TimelineRefresher.seekTo(clipInfo.getInPoint());
                curveView.updateBaseLine(0);
            }
        }
    }

    /**
     * Copies only speed, curve string, curve name and in/out points; a null on either side makes
     * the call do nothing.
     */
    public final void copyClipSpeed(MediaClipInfo sourceClipInfo, MediaClipInfo destClipInfo) {

        if (sourceClipInfo == null || destClipInfo == null) {
            return;
        }
        destClipInfo.setSpeed(sourceClipInfo.getSpeed());
        destClipInfo.setCurveSpeed(sourceClipInfo.getCurveSpeed());
        destClipInfo.setCurveSpeedName(sourceClipInfo.getCurveSpeedName());
        destClipInfo.setInPoint(sourceClipInfo.getInPoint());
        destClipInfo.setOutPoint(sourceClipInfo.getOutPoint());
    }


    /**
     * Returns the index of the list entry whose name matches the clip's curve name. An empty name
     * maps to the constant-speed entry, and a name with no match also falls back to 0.
     */
    public final int findCurveSpeedIndex(MediaClipInfo clientInfo, List<ChangeSpeedCurveInfo> speedList) {
        int selectedIndex = 0;
        String curveSpeedName = clientInfo.getCurveSpeedName();

        // 找出当前已选
        if (TextUtils.isEmpty(curveSpeedName)) {
            curveSpeedName = freeSpeedName;
        }
        for (int i = 0; i < speedList.size(); i++) {
            if (curveSpeedName.equals(speedList.get(i).getName())) {
                selectedIndex = i;
                break;
            }
        }
        return selectedIndex;
    }

    @Override
    public void dismissWithAnimation() {
        // After the animated close starts, this checks whether the curve string differs from
        // lastCurveSpeed and, if so, records one undo step.
        super.dismissWithAnimation();


        String newCurveSpeed = null;
        if (clipInfo != null) {
            newCurveSpeed = clipInfo.getCurveSpeed();
        }


        if (newCurveSpeed != null && !lastCurveSpeed.equals(newCurveSpeed)) {
            String speed = ResourceUtils.getString(R.string.bottom_speed)+ "("+clipInfo.getCurveSpeedName()+")";
            // Track 0 is recorded as a main video clip change; any other track as a
            // picture-in-picture clip change.
            if (clipInfo.getTrackIndex() == 0) {
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_video_clip_mod", clipInfo.getId(), speed));
            } else {
                UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_pip_clip_mod", clipInfo.getId(), speed));
            }
            // The tracking value is the curve name, an underscore and an integer count. For
            // example, name "A" and a curve string that splits into 7 pieces on ")" give "A_2",
            // because of integer division.
            String value = clipInfo.getCurveSpeedName()+"_"+newCurveSpeed.split("\\)").length/3;
            EventTracker.track("speed_data", "speed_data_graph","node_num",value );
            // Updating the baseline means a repeated dismiss with no new edits adds no second undo
            // entry.
            lastCurveSpeed = newCurveSpeed;
            LogUtil.log(TAG, "需要撤销:" + value);
        }
    }


    /**
     * 读取变速配置
     */
    public List<ChangeSpeedCurveInfo> loadCurveSpeedList(Context context) {

        // The first entry is built here with only a name and no speed. Every caller treats index 0
        // as constant speed because of this ordering.
        ArrayList<ChangeSpeedCurveInfo> mCurveList = new ArrayList<>();

        ChangeSpeedCurveInfo info = new ChangeSpeedCurveInfo();
        info.setName(context.getResources().getString(R.string.bottom_canvas_format_free));
        mCurveList.add(info);

        Gson gson = new Gson();
        String speedList = ResourceUtils.readAssetText("curve_speed/speed.json", "UTF-8");
        // Presets come from an asset JSON array and are appended after the constant-speed entry,
        // keeping their order in the file.
        List<ChangeSpeedCurveInfo> dataList = gson.fromJson(speedList, new TypeToken<List<ChangeSpeedCurveInfo>>() {
        }.getType());
        mCurveList.addAll(dataList);

        return mCurveList;
    }

}
