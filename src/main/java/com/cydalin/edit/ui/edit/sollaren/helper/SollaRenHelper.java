/*
 * Tracks the spans of applied templates, grouped by SollaRen id, on the editing timeline, and
 * edits the shared ClipEditManager data source to apply a template from the playhead, apply one to
 * the whole timeline, or clear templates over a dragged span. Template clips are read from a
 * .nledata file by getTemplateClipById, given mids, positions and trim ranges by
 * resetSelectedSollaRen, cut against existing clips by updateOverlapClip, and then added through
 * ClipEditManager. Applying and clearing each run in two phases. A start method snapshots the data
 * source into mTempDataSource and sets mCurrentSollaRenOperationStatus; seekToFrameIndex then
 * reshapes the SollaRenTimeLineInfo list as the playhead moves; the matching end method restores
 * the snapshot, makes the final edit and pushes an undo item. The info list is rebuilt from the
 * clips on init and on each undo_redo event, and a separate group of methods sets the native
 * algorithm range of the human media clip.
 */
package com.cydalin.edit.ui.edit.sollaren.helper;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.edit.R;
import com.cydalin.edit.track.bean.TrackProperty;
import com.cydalin.edit.ui.edit.bean.ProTrailInfo;
import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenItem;
import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenTimeLineInfo;
import com.cydalin.jni.NativeMediaClip;
import com.cydalin.mid.ClipIdHelper;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.EffectProp;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.effect.EffectClip;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.project.ProjectSerializationUtil;
import com.cydalin.mid.utils.CollectionUtils;

import app.lib.json.JsonHelper;
import app.base.AppDelegate;
import app.json.JsonUtils;
import app.log.LogManager;
import app.storage.StoragePaths;
import app.common.DurationFormatter;
import app.common.FeatureFlags;
import app.common.ResourceUtils;
import app.player.PlayerManager;
import app.clip.edit.ClipEditManager;
import app.timeline.core.view.TimelineView;
import template.effect.listener.SollaRenListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * All state sits in instance fields of the object returned by getInstance, plus the static color
 * list, and only getInstance takes a lock. The start, seek and end calls of one operation share
 * these fields and must run in that order, because endSollaRen and endClearSollaRen check the
 * status that their start methods set.
 */
@Deprecated
public class SollaRenHelper {
    public static final String TAG = "SollaRenHelper";
    public static volatile SollaRenHelper mInstance; //单例
    /**
     * Static, so it is shared across instances, and the constructor appends six entries each time
     * it runs. Colors are picked by index modulo the list size, so the order of the constructor's
     * add calls is the order in which colors cycle.
     */
    public static List<Integer> mSollaRenContentColors = new ArrayList<>();
    /**
     * Width of one native algorithm window, in the same units as the playhead position.
     * initEffectTrimRange caps the first window at this value, and updateEffectTimeRange grows or
     * restarts the window by this step.
     */
    public static final int FRAME_SINGLE_TIME = 150;
    /**
     * When the playhead is within this distance of the current window's end, updateEffectTimeRange
     * pushes the end out by FRAME_SINGLE_TIME.
     */
    public static final int FRAME_DISTANCE = 30;

    /**
     * Set once in the constructor to the templates folder under the app's external "resources"
     * directory, ending in a separator. getTemplateClipById appends "<slug>/<slug>.nledata" to it.
     */
    public final String TEMPLATE_ROOT_PATH;
    /**
     * seekToFrameIndex reacts only to status 1 and 2. endSollaRen goes ahead only from 1, and
     * endClearSollaRen only from 2. Status 3 is written by applyAllSollaRen.
     */
    public static final int STATUS_NORMAL_EFFECT = 0;//没有特效编辑
    public static final int STATUS_START_APPLY_EFFECT = 1;//特效编辑中
    public static final int STATUS_CLEAR_EFFECT = 2;//特效清除中
    public static final int STATUS_APPLY_ALL_EFFECT = 3; //一键应用全局特效

    public Handler mUIHandler;
    /**
     * Set by startSollaRen and cleared by reset and by two of endSollaRen's early returns.
     * updateEffectTimeRange returns at once while it is false.
     */
    public boolean mIsStartApplySollaRen = false;//开始应用模板特效
    /**
     * volatile, so a write on one thread is seen by later reads on others. seekToFrameIndex and
     * both end methods use it as a guard.
     */
    public volatile int mCurrentSollaRenOperationStatus = STATUS_NORMAL_EFFECT;//当前特效应用的状态
    public String mCurrentTemplateId = null;//当前应用的模板特效id
    /**
     * Sorted by position after each change made here, and getSollaRenByPosition relies on that
     * order. It is built by initSollaRenInfoList and edited in place by the calculation methods
     * while seeking.
     */
    public List<SollaRenTimeLineInfo> mSollaRenTimeLineInfoList;//时间线上特效的信息（需要考虑片段特效数据）
    /**
     * Built in startSollaRen from the copies of the preview clips. calculationApplySollaRenInfo
     * moves its trim end to the playhead on each seek, and reset drops it.
     */
    public SollaRenTimeLineInfo mCurrentAddSollaRenTimeLineInfo;//当前选中模板的信息
    /**
     * addSollaRenToList gives a new info the palette color after this info's color, so two applies
     * in a row get neighboring colors. It is set after each apply calculation and cleared by
     * release and onUndoRedoChange.
     */
    public SollaRenTimeLineInfo mPreApplySollaRenTimeLineInfo;//之前应用的特效模板信息
    public List<SollaRenListener> mISollaRenListeners = new ArrayList<>();//应用特效监听器
    /**
     * Timeline duration read when an apply starts. Positions are clamped to mFrameCount - 1
     * against it during the apply.
     */
    public long mFrameCount;//总的帧数
    public String mStartClearEffectName = "";//开始清除的特效名称
    /**
     * First frame of the clear span, taken from the playhead by startClearSollaRen.
     */
    public long mClearStartPosition;//清除特效开始的位置
    // 开始应用或清除特效前的数据源副本
    public NonLinearEditingDataSource mTempDataSource;
    /**
     * Clips read from the template file. resetSelectedSollaRen writes position and trim onto these
     * same objects, so endSollaRen reuses the positions that startSollaRen wrote.
     */
    public List<Clip> mSelectTemplateClipList;//选择的模板下所有的clip列表
    /**
     * Kept in a field so unregisterEvent can remove the same observer instance that registerEvent
     * attached.
     */
    public Observer<Object> mObserverUndoRedo;
    public Project mCurrentProject;
    public TimelineView mTimeLineInterface;
    public String mLastApplySollaRenSlug; //保存上一次应用的特效的模板id
    /**
     * The window last handed to the native algorithm range. It starts as 0..FRAME_SINGLE_TIME and
     * is moved by updateEffectTimeRange and reset by initEffectTrimRange.
     */
    public TimeRange mEffectTimeRange = new TimeRange(0, FRAME_SINGLE_TIME);
    /**
     * Filled from the project's template id in init when FeatureFlags is enabled. startSollaRen
     * then swaps it in for the item's slug.
     */
    public String mTestTemplateSlug;


    //--------------------------------初始化以及注册相关方法-----------------------------------------
    public SollaRenHelper() {
        // getExternalFilesDir's result is joined as a string, so the root ends with a separator
        // and only needs the slug path added.
        TEMPLATE_ROOT_PATH = AppDelegate.getInstance().getAppContext().getExternalFilesDir("resources")
                + File.separator + "templates" + File.separator;
        mSollaRenContentColors.add(Color.parseColor("#9944FFDE"));
        mSollaRenContentColors.add(Color.parseColor("#994EFF7F"));
        mSollaRenContentColors.add(Color.parseColor("#99FF5858"));
        mSollaRenContentColors.add(Color.parseColor("#99A052FF"));
        mSollaRenContentColors.add(Color.parseColor("#993793FF"));
        mSollaRenContentColors.add(Color.parseColor("#99FFD768"));
        mUIHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 获取单例
     */
    public static SollaRenHelper getInstance() {
        // Double-checked locking. The outer check skips the lock once the instance exists, the
        // inner check stops a second thread from building another one, and the volatile field
        // makes the finished object visible to threads that read it without the lock.
        if (mInstance == null) {
            synchronized (SollaRenHelper.class) {
                if (mInstance == null) {
                    mInstance = new SollaRenHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化
     */

    public void init(Project currentProject,TimelineView timelineView) {
        // endSollaRen and endClearSollaRen call mTimeLineInterface without a null check, so init
        // has to run before them. init attaches the undo_redo observer and forces a rebuild of the
        // info list from the current data source.
        mCurrentProject = currentProject;
        mTimeLineInterface = timelineView;
        registerEvent();
        initSollaRenInfoList(true);
        if (FeatureFlags.isEnabled()) {
            mTestTemplateSlug = mCurrentProject.getTemplateId();
        }
    }

    /**
     * Detaches the undo_redo observer and returns to the normal status. The info list object is
     * kept but emptied, while listeners, the last slug and the per-operation fields are left as
     * they are.
     */
    public void release() {
        LogManager.debug(TAG, "release()");
        unregisterEvent();
        mPreApplySollaRenTimeLineInfo = null;
        mCurrentSollaRenOperationStatus = STATUS_NORMAL_EFFECT;
        if (mSollaRenTimeLineInfoList != null) {
            mSollaRenTimeLineInfoList.clear();
        }
    }

    /**
     * Each call builds a new lambda. observeForever keeps it attached, regardless of any
     * lifecycle, until removeObserver is called with that same instance.
     */
    private void registerEvent() {
        // 监听undo_redo事件
        mObserverUndoRedo = o -> onUndoRedoChange();
        LiveEventBus.get("undo_redo", Object.class).observeForever(mObserverUndoRedo);
    }

    private void unregisterEvent() {
        if (mObserverUndoRedo != null) {
            LiveEventBus.get("undo_redo", Object.class).removeObserver(mObserverUndoRedo);
        }
    }

    /**
     * Listeners get onStart from startSollaRen, and onEnding and onEnded from endSollaRen.
     * applyAllSollaRen and the clear methods don't call them.
     */
    public void addOnAddEffectListener(SollaRenListener sollaRenListener) {
        mISollaRenListeners.add(sollaRenListener);
    }

    public void clearOnAddEffectListener() {
        mISollaRenListeners.clear();
    }

    public void removeOnAddEffectListener(SollaRenListener sollaRenListener) {
        mISollaRenListeners.remove(sollaRenListener);
    }

    /**
     * 初始化特效时间线上的数据
     */
    public List<SollaRenTimeLineInfo> initSollaRenInfoList(boolean isNeedReCalculate) {
        // The cached list is returned only when it is non-empty and no recalculation is asked for.
        // Otherwise the field is replaced by a new list, so a list obtained earlier is no longer
        // the one this helper updates. With no data source, the new list stays empty.
        if (mSollaRenTimeLineInfoList != null && !CollectionUtils.isEmpty(mSollaRenTimeLineInfoList) && !isNeedReCalculate) {
            return mSollaRenTimeLineInfoList;
        }
        mSollaRenTimeLineInfoList = new ArrayList<>();
        NonLinearEditingDataSource nonLinearEditingDataSource = ClipEditManager.getInstance().getDataSource();
        if (nonLinearEditingDataSource == null) {
            return mSollaRenTimeLineInfoList;
        }
        LogManager.debug(TAG, "initSollaRenInfoList()");
        // Clips are grouped in data-source order. A clip joins an existing info only when
        // getSollaRenInfoByClip finds a same-id info with an equal trim range; otherwise it starts
        // a new info. Example: clips A(0,49), A(0,49), A(0,99) give two infos for A, and the
        // second takes the first one's color.
        List<Clip> tempClipList = nonLinearEditingDataSource.getClips();
        for (Clip clip : tempClipList) {
            if (!checkIsSupportClip(clip)) {
                continue;
            }
            if (clip.getSollaRenId() != null && !TextUtils.isEmpty(clip.getSollaRenId())) {
                SollaRenTimeLineInfo sollaRenInfo = getSollaRenInfoByClip(clip, mSollaRenTimeLineInfoList);
                if (sollaRenInfo == null || TextUtils.isEmpty(sollaRenInfo.getSollaRenId())) {
                    SollaRenTimeLineInfo newSollaRenInfo = new SollaRenTimeLineInfo().addClip(clip);
                    if (sollaRenInfo != null) {
                        newSollaRenInfo.setContentColor(sollaRenInfo.getContentColor());
                    }
                    // 设置内容颜色
                    if (newSollaRenInfo.getContentColor() == -1) {
                        // Fallback color for a template id met for the first time: the index is
                        // the current list size modulo the palette size. With six colors, the
                        // seventh info (list size 6) gets index 0.
                        int colorIndex = mSollaRenTimeLineInfoList.size() % mSollaRenContentColors.size();
                        newSollaRenInfo.setContentColor(mSollaRenContentColors.get(colorIndex));
                    }

                    mSollaRenTimeLineInfoList.add(newSollaRenInfo);
                } else {
                    sollaRenInfo.addClip(clip);
                }
            }
        }
        // 数组按照起始位置排序
        if (!CollectionUtils.isEmpty(mSollaRenTimeLineInfoList)) {
            // The list is sorted by position, because getSollaRenByPosition takes the first
            // match in list order.
            Collections.sort(mSollaRenTimeLineInfoList, (timeLineInfoA, timeLineInfoB) ->
                    (int) (timeLineInfoA.getPosition() - timeLineInfoB.getPosition()));
        }

        for (int i = 0; i < mSollaRenTimeLineInfoList.size(); i++) {
            LogManager.debug(TAG, "initSollaRenInfoList(), index: " + i + ", sollaRenInfo: " + mSollaRenTimeLineInfoList.get(i).toString() + "\n");
        }
        return mSollaRenTimeLineInfoList;
    }

    //------------------------------------应用、清除特效数据相关计算及其prepare工具方法-------------------------------------------------------
    /**
     * 更新一键应用全局特效的数据信息
     */
    private void calculationApplyAllSollaRenInfo(SollaRenTimeLineInfo insertTemplateLineInfo) {
        LogManager.debug(TAG, "calculationApplyAllSollaRenInfo()");
        // 将新添加的模板特效的轨道所属数据，包含position、Range和颜色等信息，更新到temp的数据列表中
        addSollaRenToList(insertTemplateLineInfo);
        // addSollaRenToList has already assigned the color. The list is then replaced by
        // this single info, which spans the whole timeline.
        mSollaRenTimeLineInfoList.clear();// 列表只保留新模板的数据
        // Setting this as the previous-apply info makes the next single apply take the palette
        // color after this one.
        mSollaRenTimeLineInfoList.add(insertTemplateLineInfo);
        mPreApplySollaRenTimeLineInfo = insertTemplateLineInfo;
        printSollaRenInfoList("calculationApplyAllSollaRenInfo");
    }

    /**
     * 更新应用特效的数据信息
     */
    private void calculationApplySollaRenInfo(float endPosition) {
        // 计算模板
        long currentPosition = endPosition >= mFrameCount ? mFrameCount - 1 : (long) endPosition;
        // getSollaRenByPosition returns an info whenever an info covers this
        // frame. In that case the position moves one frame forward, so the new span doesn't share
        // a frame with it. Frame 0 is never moved.
        if (currentPosition != 0) {
            if (getSollaRenByPosition((int) currentPosition) != null) {
                // 需要保证选中模板上下都断开(结尾位置不在该轨道范围内) 所以使position+1
                currentPosition = currentPosition + 1;
            }
        }
        // A second clamp covers the one-frame step at the timeline's end. With mFrameCount 300 and
        // a covered frame 299, the step gives 300, which is clamped back to 299.
        currentPosition = currentPosition >= mFrameCount ? mFrameCount - 1 : currentPosition;
        LogManager.debug(TAG, "calculationApplySollaRenInfo(), currentPosition: " + currentPosition);
        // 计算插入的特效模板如果覆盖之前的其它特效，则都要做相应的改变
        // 1完全覆盖节点remove、2左边重合节点更新position和range、3右边重合节点更新position和range、3完全包含拆分插入两个节点更新position和range
        long start = mCurrentAddSollaRenTimeLineInfo.getPosition();
        // The new span runs from the info's position to the clamped playhead. The trim end is set
        // relative to that position, and end is the last frame, computed as position + length - 1,
        // the same way every span in this class is measured. Example: position 100 and playhead
        // 180 give trim end 80.
        mCurrentAddSollaRenTimeLineInfo.getTrimRange().setEnd(currentPosition - mCurrentAddSollaRenTimeLineInfo.getPosition());
        // The following addSollaRenToList call puts the inserted info into the list on the first
        // seek, and only updates its position and range on later seeks. Either way, the overlap
        // pass below meets the insert among the other infos.
        long end = mCurrentAddSollaRenTimeLineInfo.getTrimRange().length() + start - 1;
        // 将新添加的模板特效的轨道所属数据，包含position、Range和颜色等信息，更新到temp的数据列表中
        addSollaRenToList(mCurrentAddSollaRenTimeLineInfo);

        // Both lists are filled by calculationUIOverlapSollaRen and applied only after it returns.
        // That method walks the info list with a for-each, and changing an ArrayList during such a
        // loop throws ConcurrentModificationException.
        List<SollaRenTimeLineInfo> changedSollaRenTimeLineInfos = new ArrayList<SollaRenTimeLineInfo>();//要新增的模板
        ArrayList<SollaRenTimeLineInfo> removeSollaRenTimeLineInfos = new ArrayList<SollaRenTimeLineInfo>();//所有要删除的
        // 更新时间线上特效的position和range信息（计算并更新重叠部分的信息）

        calculationUIOverlapSollaRen(mSollaRenTimeLineInfoList, changedSollaRenTimeLineInfos, removeSollaRenTimeLineInfos, start, end, true);
        mSollaRenTimeLineInfoList.removeAll(removeSollaRenTimeLineInfos);
        // Tail pieces of split infos go through addSollaRenToList one by one. That call takes a
        // color for each piece and re-sorts the list.
        for (SollaRenTimeLineInfo info : changedSollaRenTimeLineInfos) {
            addSollaRenToList(info);
        }
        // 更新preSollaRenInfo
        mPreApplySollaRenTimeLineInfo = mCurrentAddSollaRenTimeLineInfo;
        // 更新后排序
        Collections.sort(mSollaRenTimeLineInfoList, (timeLineInfoA, timeLineInfoB) ->
                (int) (timeLineInfoA.getPosition() - timeLineInfoB.getPosition()));
        printSollaRenInfoList("calculationApplyEffectSollaRenInfo");
    }

    /**
     * 更新清除特效的数据信息
     *
     * @param endPosition 清除结束的位置
     */
    private void calculationClearSollaRenInfo(float endPosition) {
        // 计算移除的片段对特效的影响
        List<SollaRenTimeLineInfo> changedSollaRenTimeLineInfos = new ArrayList<SollaRenTimeLineInfo>();//要新增的模板
        // Recomputes the infos for a clear from mClearStartPosition to the playhead, with the same
        // overlap rules as applying. Unlike the apply path, no inserted info is added first, and
        // endPosition isn't clamped to mFrameCount.
        ArrayList<SollaRenTimeLineInfo> removeSollaRenTimeLineInfos = new ArrayList<SollaRenTimeLineInfo>();//所有要删除的
        // 更新时间线上特效的position和range信息
        calculationUIOverlapSollaRen(mSollaRenTimeLineInfoList, changedSollaRenTimeLineInfos, removeSollaRenTimeLineInfos,
                mClearStartPosition, (long) endPosition, false);
        // Clearing passes isApply false, so an info whose span exactly equals the cleared span is
        // removed too. endPosition is truncated to a whole frame by the long cast, e.g. 120.9
        // becomes 120.
        mSollaRenTimeLineInfoList.removeAll(removeSollaRenTimeLineInfos);
        for (SollaRenTimeLineInfo info : changedSollaRenTimeLineInfos) {
            addSollaRenToList(info);
        }
        // 更新后排序
        Collections.sort(mSollaRenTimeLineInfoList, (timeLineInfoA, timeLineInfoB) ->
                (int) (timeLineInfoA.getPosition() - timeLineInfoB.getPosition()));
        printSollaRenInfoList("calculationClearSollaRenInfo");
    }

    /**
     * 更新模板插入或删除后，时间线上所有的片段(特效)等聚焦到时间线上的数据
     *
     * @param timeLineAllInfos
     * @param changedUIEffectTimeLineInfos
     * @param removeUIEffectTimeLineInfos
     * @param start
     * @param end
     * @param isApply                      是否是应用特效，false表示清除特效
     */
    private void calculationUIOverlapSollaRen(List<SollaRenTimeLineInfo> timeLineAllInfos, List<SollaRenTimeLineInfo> changedUIEffectTimeLineInfos,
                                                    List<SollaRenTimeLineInfo> removeUIEffectTimeLineInfos, long start, long end, boolean isApply) {
        // Each info's inclusive span sollaRenStart..sollaRenEnd is compared with the inserted or
        // cleared span start..end. Infos are changed in place, while entries to drop or add are
        // only collected in the two output lists. The cases are checked in this order: fully
        // covered, end landing on the info's first frame, left overlap, right overlap, and strict
        // containment, which splits the info in two.
        LogManager.debug(TAG, "calculationUIOverlapSollaRen(), insert start: " + start + ", end: " + end);
        int index = 0;
        for (SollaRenTimeLineInfo selectTimeLineInfo : timeLineAllInfos) {
            // 更新timeline上模板特效的属性
            long sollaRenStart = selectTimeLineInfo.getPosition();
            long sollaRenEnd = sollaRenStart + selectTimeLineInfo.getTrimRange().length() - 1;
            LogManager.debug(TAG, "calculationUIOverlapSollaRen(), sollaRenStart: " + sollaRenStart + ", "
                    + "sollaRenEnd: " + sollaRenEnd + ", insertSollaRenStart: " + start + ", insertSollaRenEnd:"
                    + end + ",index: " + index);
            index++;
            // 有重叠的情况
            if (start <= sollaRenStart && end >= sollaRenEnd) {
                // 计算完全覆盖的情况：需要remove节点
                // 需要判断当前添加的模板是否与之前的模板完全一样，如果一样，则不需要以下操作
                if (isApply && start == sollaRenStart && end == sollaRenEnd) {
                    // With isApply, the inserted info was already put into timeLineAllInfos by
                    // addSollaRenToList. The entry whose span equals start..end is that
                    // insert itself and must not be removed. When clearing, an exact match is
                    // removed like any other fully covered entry.
                    LogManager.debug(TAG, "calculationUIOverlapSollaRen(), 完全覆盖 insert template info 不計算");
                } else {
                    LogManager.debug(TAG, "calculationUIOverlapSollaRen(), 完全覆盖 remove info: "
                            + "position: " + selectTimeLineInfo.getPosition() + ", range: " + selectTimeLineInfo.getTrimRange().toString());
                    removeUIEffectTimeLineInfos.add(selectTimeLineInfo);
                }
                continue;
            }
            // 对于重叠的特效，涉及到range全部变更的情况
            if (end == sollaRenStart) {
                // The span ends exactly on the info's first frame, so the info moves one frame
                // right and loses one frame. Example: info 50..99 with an insert ending at 50
                // becomes position 51 with range (0, 48).
                selectTimeLineInfo.setPosition(sollaRenStart + 1);
                selectTimeLineInfo.setTrimRange(new TimeRange(0, sollaRenEnd - sollaRenStart - 1));
                LogManager.debug(TAG, "calculationUIOverlapSollaRen(), insertSollaRenEnd == "
                        + "sollaRenStart, position: " + selectTimeLineInfo.getPosition() + "， "
                        + "range: " + selectTimeLineInfo.getTrimRange().toString());
            } else if (sollaRenEnd >= start && sollaRenStart <= end) {
                // 计算左边重合的情况：更新position和range
                if (start <= sollaRenStart && end > sollaRenStart && end < sollaRenEnd) {
                    // 重新设定position和range
                    selectTimeLineInfo.setTrimRange(new TimeRange(0, sollaRenEnd - end - 1));
                    // Left overlap: the info keeps only its part after end. Example: info 40..99
                    // with insert 20..59 gets range (0, 39) at position 60. If the new position is
                    // at or past mFrameCount, the info is dropped instead.
                    selectTimeLineInfo.setPosition(end + 1);
                    LogManager.debug(TAG, "calculationUIOverlapSollaRen(), 左边重叠 position: "
                            + selectTimeLineInfo.getPosition() + ", range: " + selectTimeLineInfo.getTrimRange().toString());
                    if (selectTimeLineInfo.getPosition() >= mFrameCount) {
                        LogManager.debug(TAG, "calculationUIOverlapSollaRen(), 左边部分重合, 超出position remove " +
                                "position: " + selectTimeLineInfo.getPosition() + "， " +
                                "range: " + selectTimeLineInfo.getTrimRange().toString());
                        removeUIEffectTimeLineInfos.add(selectTimeLineInfo);
                        continue;
                    }
                }
                // 计算右边重合的情况：更新range
                if (end >= sollaRenEnd && start > sollaRenStart && start <= sollaRenEnd) {
                    // 重新设定position和range
                    selectTimeLineInfo.setTrimRange(new TimeRange(0, sollaRenEnd - sollaRenStart - (sollaRenEnd - start) - 1));
                    // The range just set reduces to (0, start - sollaRenStart - 1), and the
                    // position is unchanged. Example: entry 10..29 with an insert starting at 20
                    // gives range (0, 9).
                    LogManager.debug(TAG, "calculationUIOverlapSollaRen(), 右边重叠 "
                            + " position: " + selectTimeLineInfo.getPosition() + ", range: " + selectTimeLineInfo.getTrimRange().toString());
                }
                // 计算完全包含的情况：拆分、修改position和range
                if (start > sollaRenStart && end < sollaRenEnd) {
                    // 更改原来的节点并添加一个新的节点
                    selectTimeLineInfo.setTrimRange(new TimeRange(0, start - sollaRenStart - 1));
                    // Strict containment: the original keeps its head, and a copy takes the tail
                    // after end. Example: info 10..99 with insert 30..49 keeps position 10 with
                    // range (0, 19), and the copy starts at 50 with range (0, 49).
                    LogManager.debug(TAG, "calculationUIOverlapSollaRen(), 完全包含 sollaRenInfo"
                            + " position: " + selectTimeLineInfo.getPosition() + ", range: " + selectTimeLineInfo.getTrimRange().toString());
                    // 新添加节点
                    SollaRenTimeLineInfo newSollaRenInfo = new SollaRenTimeLineInfo().copy(selectTimeLineInfo);
                    // 更新新节点的position和range
                    newSollaRenInfo.setPosition(end + 1);
                    newSollaRenInfo.setTrimRange(new TimeRange(0, sollaRenEnd - end - 1));
                    LogManager.debug(TAG, "calculationUIOverlapSollaRen(), 完全包含 newSollaRen"
                            + " position: " + newSollaRenInfo.getPosition() + ", range: " + newSollaRenInfo.getTrimRange().toString());
                    // The tail copy is added by the caller through addSollaRenToList after
                    // the loop.
                    changedUIEffectTimeLineInfos.add(newSollaRenInfo);
                }
            } else {
                LogManager.debug(TAG, "calculationUIOverlapSollaRen(), 不重叠");
            }
        }
    }

    /**
     * 计算并更新重叠更改的模板信息
     * 其中需要用到被选中的clips：selectClipList
     */
    private void calculationOverlapClip(List<Clip> selectClipList, List<Clip> addClipList, List<Clip> newClipList, List<Clip> deleteClipList) {
        // Only the first clip of addClipList defines the inserted span start..end; the other clips
        // in it are not read. Each supported clip of selectClipList that has a trim range is
        // tested against that span.
        Clip addClip = addClipList.get(0);
        long start = addClip.getPosition();
        long end = addClip.getTrimRange().length() + start - 1;
        int index = 0;
        // Same overlap shapes as calculationUIOverlapSollaRen, but here the first four cases form
        // one else-if chain. Clips are edited in place, and deletions and split tails go to the
        // output lists for updateOverlapClip to apply.
        for (Clip selectClip : selectClipList) {
            if(!checkIsSupportClip(selectClip)){
                continue;
            }
            if (selectClip.getTrimRange() == null) {
                continue;
            }
            long clipStart = selectClip.getPosition();
            long clipEnd = clipStart + selectClip.getTrimRange().length() - 1;
            LogManager.debug(TAG, "calculationOverlapClip(), insertClipStart: " + start + ", insertClipEnd: " + end
                    + ", clipStart: " + clipStart + ", clipEnd: " + clipEnd + ", index: " + index);
            index++;
            if (clipEnd >= start && clipStart <= end) {
                // 完全覆盖的情况
                if (start <= clipStart && end >= clipEnd) {
                    // 删除
                    selectClip.setTrimRange(new TimeRange(0, 0));
                    // A fully covered clip gets an empty trim (0, 0) before it is listed for
                    // deletion.
                    deleteClipList.add(selectClip);
                    LogManager.debug(TAG, "calculationOverlapClip(), " +
                            "完全覆盖 remove clip, position: " + selectClip.getPosition() + "， " +
                            "range: " + selectClip.getTrimRange().toString());


                } else if (end == clipStart) {
                    // insertSollaRenEnd == sollaRenStart
                    selectClip.setPosition(clipStart + 1);
                    // Example: clip 50..99 with an insert ending at 50 moves to 51 with range (0,
                    // 48).
                    selectClip.setTrimRange(new TimeRange(0, clipEnd - clipStart - 1));
                    LogManager.debug(TAG, "calculationOverlapClip(), insertClipEnd == "
                            + "clipStart, position: " + selectClip.getPosition() + "， "
                            + "range: " + selectClip.getTrimRange().toString());
                    // 左边重合的情况：更新position和range
                } else if (start <= clipStart && end > clipStart && end < clipEnd) {
                    // 重新设定position和range
                    selectClip.setTrimRange(new TimeRange(0, clipEnd - clipStart - (end - clipStart) - 1));
                    // The range formula reduces to (0, clipEnd - end - 1). Example: clip 40..99
                    // with insert 20..59 goes to position 60 with range (0, 39). A new position at
                    // or past mFrameCount sends the clip to deletion.
                    selectClip.setPosition(end + 1);
                    LogManager.debug(TAG, "calculationOverlapClip(), " +
                            "左边部分重合, position: " + selectClip.getPosition() + "， " +
                            "range: " + selectClip.getTrimRange().toString());
                    if (selectClip.getPosition() >= mFrameCount) {
                        LogManager.debug(TAG, "calculationOverlapClip(), " +
                                "左边部分重合, 超出position remove position: " + selectClip.getPosition() + "， " +
                                "range: " + selectClip.getTrimRange().toString());
                        deleteClipList.add(selectClip);
                        continue;
                    }
                    // 右边重合的情况：更新range
                } else if (end >= clipEnd && start > clipStart && start <= clipEnd) {
                    // The range formula reduces to (0, start - clipStart - 1), and the position is
                    // unchanged. Example: clip 100..199 with insert 150..299 gets (0, 49).
                    selectClip.setTrimRange(new TimeRange(0, clipEnd - clipStart - (clipEnd - start) - 1));
                    LogManager.debug(TAG, "calculationOverlapClip(), " +
                            "右边部分重合, position: " + selectClip.getPosition() + "， " +
                            "range: " + selectClip.getTrimRange().toString());
                }
                // Strict containment is checked after the chain. The clip keeps its head as (0,
                // start - clipStart - 1). For types 3, 13 and 2, a copy with a new mid starts at
                // end + 1 and holds the tail. Example: clip 10..99 with insert 30..49 keeps (0,
                // 19), and a copy at 50 gets (0, 49). Clips of other types keep only the head.
                if (start > clipStart && end < clipEnd) {// 完全包含的情况：拆分、修改position和range
                    LogManager.debug(TAG, "calculationOverlapClip(), insertClip被clip包含");
                    // 更改原来的节点并添加一个新的节点
                    selectClip.setTrimRange(new TimeRange(0, start - clipStart - 1));
                    if (selectClip.getType() == 3 || selectClip.getType() == 13 || selectClip.getType() == 2) {
                        Clip newClip = null;
                        if (selectClip.getType() == 3) {
                            newClip = ((EffectClip) selectClip).copy();
                        }
                        if (selectClip.getType() == 13 || selectClip.getType() == 2) {
                            newClip = ((MediaClip) selectClip).copy();
                        }
                        newClip.setMid(ClipIdHelper.getInstance().getMid(0));
                        newClip.setPosition(end + 1);
                        newClip.setTrimRange(new TimeRange(0, clipEnd - end - 1));
                        newClipList.add(newClip);
                        LogManager.debug(TAG, "calculationOverlapClip(), insertClip被clip包含, add clip: "
                                + "position: " + selectClip.getPosition() + "， " +
                                "range: " + selectClip.getTrimRange().toString());
                    }
                }
            } else {
                LogManager.debug(TAG, "calculationOverlapClip(), 不重叠");
            }
        }
    }

    /**
     * Returns false for null. Otherwise the two ORed terms reduce to: type is 2, 3 or 13, and
     * level is not -9998.
     */
    private boolean checkIsSupportClip(Clip clip) {
        if (clip == null) {
            return false;
        }
        boolean flag1 = (clip.getType() == 3 || clip.getType() == 13);
        boolean flag2 = clip.getLevel() == -9998;
        boolean flag3 = (clip.getType() == 2);
        return (flag1 && !flag2) || (flag3 && !flag2);
    }

    //------------------------------------更新片段信息相关方法-------------------------------------------------------
    private void updateClipLevel(int addLevel, List<Clip> sollaRenClipList) {
        // baseLevel is the level of the last type-9 clip in sollaRenClipList; with no such clip,
        // or a level of 0, nothing changes. If baseLevel is above addLevel, supported timeline
        // clips above addLevel move up by the difference and the timeline's type-9 clips are set
        // to baseLevel: base 5 and addLevel 2 move a level-4 clip to 7. Otherwise the template's
        // own supported clips above baseLevel move up by addLevel - baseLevel, and its type-9
        // clips take addLevel: base 1 and addLevel 4 move level 3 to 6.
        int baseLevel = 0;
        for (Clip item : sollaRenClipList) {
            if (item.getType() == 9) {
                baseLevel = item.getLevel();
            }
        }
        if (baseLevel == 0) {
            return;
        }
        if (baseLevel > addLevel) {
            List<Clip> clipsForAll = ClipEditManager.getInstance().getDataSource().getClips();
            // 高于当前主轨道层级的片段整体上移
            for(Clip clip:clipsForAll){
                if (clip.getType() == 9) {
                    clip.setLevel(baseLevel);
                    clip.setUiLevel(baseLevel);
                    continue;
                }
                if (clip == null || !checkIsSupportClip(clip)) {
                    continue;
                }
                if (clip.getLevel() > addLevel) {
                    // uiLevel is shifted by the same amount as level, so the two stay the same
                    // distance apart.
                    clip.setLevel(clip.getLevel() + (baseLevel - addLevel));
                    clip.setUiLevel(clip.getUiLevel() + (baseLevel - addLevel));
                }
            }
        } else {
            for (Clip item : sollaRenClipList) {
                if (item.getType() == 9) {
                    item.setLevel(addLevel);
                    item.setUiLevel(addLevel);
                    continue;
                }
                if (item == null || !checkIsSupportClip(item)) {
                    continue;
                }
                if (item.getLevel() > baseLevel) {
                    item.setLevel(item.getLevel() + (addLevel - baseLevel));
                    item.setUiLevel(item.getUiLevel() + (addLevel - baseLevel));
                }
            }
        }

    }

    /**
     * 添加记录的模板的数据信息
     *
     * @param insertTemplateLineInfo
     */
    private void addSollaRenToList(SollaRenTimeLineInfo insertTemplateLineInfo) {
        // A null list or a null info is ignored. An info already in the list, as found by
        // contains, only has its position and trim range copied onto the stored element, which
        // keeps its color.
        if (mSollaRenTimeLineInfoList == null || insertTemplateLineInfo == null) {
            return;
        }
        if (mSollaRenTimeLineInfoList.contains(insertTemplateLineInfo)) {
            SollaRenTimeLineInfo preSollaRenTimeLineInfo = mSollaRenTimeLineInfoList.get(mSollaRenTimeLineInfoList.indexOf(insertTemplateLineInfo));
            preSollaRenTimeLineInfo.setPosition(insertTemplateLineInfo.getPosition());
            preSollaRenTimeLineInfo.setTrimRange(insertTemplateLineInfo.getTrimRange());
            return;
        }
        // Color for a new info: first, the color of a same-id info found through its first clip.
        // Failing that, the palette entry after mPreApplySollaRenTimeLineInfo's color, or the list
        // size when there is no previous info or its color isn't in the palette. Example: a
        // previous color at index 5 with six colors gives index 0.
        int contentColor = -1;
        SollaRenTimeLineInfo preSollaRenTimeLineInfo = getSollaRenInfoByClip(insertTemplateLineInfo.getClips().get(0), mSollaRenTimeLineInfoList);
        if (preSollaRenTimeLineInfo != null) {
            contentColor = preSollaRenTimeLineInfo.getContentColor();
        }
        if (contentColor == -1) {
            int colorIndex = mSollaRenTimeLineInfoList.size();
            if (mPreApplySollaRenTimeLineInfo != null) {
                int preColorIndex = mSollaRenContentColors.indexOf(mPreApplySollaRenTimeLineInfo.getContentColor());
                colorIndex = preColorIndex < 0 ? colorIndex : (preColorIndex + 1);
            }
            colorIndex = colorIndex % mSollaRenContentColors.size();
            contentColor = mSollaRenContentColors.get(colorIndex);
        }
        insertTemplateLineInfo.setContentColor(contentColor);
        // Sorting after the add keeps the list in position order for getSollaRenByPosition.
        mSollaRenTimeLineInfoList.add(insertTemplateLineInfo);
        // 排序
        if (!CollectionUtils.isEmpty(mSollaRenTimeLineInfoList)) {
            Collections.sort(mSollaRenTimeLineInfoList, (timeLineInfoA, timeLineInfoB) ->
                    (int) (timeLineInfoA.getPosition() - timeLineInfoB.getPosition()));
        }
    }

    // -----------------------核心的公共方法--------------------------------------------------------------------
    /**
     * 根据模板id和特效名称，返回时间线上已应用该模板的同名特效片段
     *
     * @param templateId
     */
    private EffectClip checkSollaRenHasApplyToEffectClips(String templateId, String effectName) {
        // Returns the first EffectClip on the current timeline whose template id and effect name
        // both match. It returns null for an empty id, no supported clips, or no match.
        // getTemplateClipById uses it to keep the values from an earlier apply of the same
        // template.
        EffectClip effectClip = null;
        if (!TextUtils.isEmpty(templateId)) {
            List<Clip> sollaRenClipList = SollaRenHelper.getInstance().getSollaRenClipList();
            if (CollectionUtils.isEmpty(sollaRenClipList)) {
                return effectClip;
            }
            for (Clip clip : sollaRenClipList) {
                if (!(clip instanceof EffectClip)) {
                    continue;
                }
                if (TextUtils.equals(clip.getSollaRenId(), templateId) && TextUtils.equals(((EffectClip) clip).getEffectName(), effectName)) {
                    effectClip = (EffectClip) clip;
                    break;
                }
            }
        }
        return effectClip;
    }

    /**
     * 将已应用片段中显示的属性值复原到新的特效片段上
     */
    private void copyClipProperty(EffectClip effectClipHis, EffectClip effectClip) {
        // For each shown property of the old clip whose mEffectType isn't 4, every property of the
        // new clip with the same label takes its value and additional value. Properties with no
        // label match keep the values from the template file.
        List<EffectProp> itemsHis = effectClipHis.getProperties();
        List<EffectProp> items = effectClip.getProperties();
        for (EffectProp effectPropHis : itemsHis) {
            // 只处理显示的属性，4类型的不复原
            if (effectPropHis.isShow && effectPropHis.mEffectType != 4) {
                for (EffectProp effectProp : items) {
                    if (TextUtils.equals(effectProp.mEffectLabel, effectPropHis.mEffectLabel)) {
                        // 匹配名字一致才进行数值复原
                        effectProp.mEffectValue = effectPropHis.mEffectValue;
                        effectProp.mAdditionalEffectValue = effectPropHis.mAdditionalEffectValue;
                    }
                }
            }
        }
    }

    /**
     * 色彩属性的值取其绝对值
     */
    private void correctColorPropertyValue(EffectClip effectClip) {
        // Only properties labelled "color" change. Each value is cast to int before Math.abs, so
        // any fraction is dropped and a negative value turns positive.
        List<EffectProp> items = effectClip.getProperties();
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        for (EffectProp effectProp : items) {
            if (TextUtils.equals(effectProp.mEffectLabel, "color")) {
                // 取其绝对值
                effectProp.mEffectValue = Math.abs((int) effectProp.mEffectValue);
                effectProp.mAdditionalEffectValue = Math.abs((int) effectProp.mAdditionalEffectValue);
            }
        }
    }


    /**
     * 重新给当前正在编辑的模板内的片段赋值mid、position等属性
     *
     * @param isApplyAll 是否从currentPosition开始设置片段的position和trimRange
     */
    private List<Clip> resetSelectedSollaRen(boolean isApplyAll, int currentPosition, String templateId, long trimEnd, List<Clip> templateClipList) {
        // Works on templateClipList in place, then returns copies marked for writeback. Type-9
        // clips are skipped and not returned, but the first one seen is remembered. With
        // isApplyAll, each clip moves to currentPosition with trim (0, trimEnd). Otherwise, unless
        // currentPosition is -1, the trim ends at currentPosition relative to the clip's own
        // position, and trimEnd isn't read. Example: startSollaRen at 100 on a 300-frame timeline
        // gives position 100 and trim (0, 199); endSollaRen at 180 then gives trim (0, 80).
        List<Clip> result = new ArrayList<>();
        Clip humanMediaClip = ClipEditManager.getInstance().getHumanMediaClip();
        // Levels are adjusted before the loop, so the returned copies carry the shifted levels.
        updateClipLevel(humanMediaClip.getLevel(), templateClipList);
        Clip mainClip = null;
        for (Clip clip : templateClipList) {
            if (clip.getType() == 9) {
                // 过滤主音频
                mainClip = clip;
                continue;
            } else {
                clip.setMid(ClipIdHelper.getInstance().getMid(0));
                if (isApplyAll) {
                    clip.setPosition(currentPosition);
                    clip.setTrimRange(new TimeRange(0, trimEnd));
                } else if (currentPosition != -1) {
                    clip.setTrimRange(new TimeRange(0, currentPosition - clip.getPosition()));
                }
                clip.setSollaRenId(templateId);
                // An effect clip is tied to the human media clip only when a type-9 clip came
                // earlier in the list, because mainClip is still null for the clips before it.
                if (humanMediaClip != null && mainClip != null) {
                    if (clip instanceof EffectClip) {
                        // 对于特效片段指明依附到数字人上
                        ((EffectClip) clip).setMediaClipRef(humanMediaClip.getNativeRef());
                    }
                }
                // 添加的是片段的副本
                Clip copyClip = (Clip) clip.copy();
                copyClip.setWriteback(true);
                result.add(copyClip);
            }
        }
        return result;
    }


    /**
     * 统一数字人与带temp模板的所有clip的时间范围
     */
    private void updateAllEffectTimeRange() {
        // Sets the human media clip's native algorithm range, with first argument 3, to span 0 to
        // the timeline duration. It reads the human media clip without a null check.
        Clip humanMediaClip = ClipEditManager.getInstance().getHumanMediaClip();
        NativeMediaClip nativeMediaClip = new NativeMediaClip(humanMediaClip.getNativeRef());
        long totalDuration = ClipEditManager.getInstance().getTimelineDuration();
        TimeRange timeRange = new TimeRange(0, totalDuration);
        nativeMediaClip.setAlgorithmRange(3, timeRange);
    }

    /**
     * 更新新增clip时，与之前clips的重叠关系
     */
    private void updateOverlapClip(List<Clip> sollaRenClipList) {
        // The first clip of sollaRenClipList is compared with the clips in the live data source.
        // Each caller runs this before adding its new clips, so those clips are not among the ones
        // cut.
        List<Clip> dsClips = ClipEditManager.getInstance().getDataSource().getClips();
        List<Clip> newClipList = new ArrayList<>();
        List<Clip> deletedClipList = new ArrayList<>();

        calculationOverlapClip(dsClips, sollaRenClipList, newClipList, deletedClipList);

        // 将记录的deleted列表中的clip从ClipEditManager中删除
        for (Clip deletedClip : deletedClipList) {
            LogManager.debug(TAG, "updateOverlapClip(), remove clip position: " + deletedClip.getPosition() + ", range: " +
                    deletedClip.getTrimRange().toString());
            // Deletions go through ClipEditManager first, and then each split tail is added at its
            // own level and position.
            ClipEditManager.getInstance().deleteClip(deletedClip);
        }

        // 添加新的clip
        if (!CollectionUtils.isEmpty(newClipList)) {
            for (Clip newClip : newClipList) {
                LogManager.debug(TAG, "updateOverlapClip(), new clip position: " + newClip.getPosition() + ", range: " +
                        newClip.getTrimRange().toString());
                ClipEditManager.getInstance().addClipAt(newClip, new ClipLayoutParam(newClip.getLevel(), newClip.getPosition(), 0));
            }
        }
    }


    private void printSollaRenInfoList(String tag) {
        for (int i = 0; i < mSollaRenTimeLineInfoList.size(); i++) {
            LogManager.debug(TAG, tag + ", info position: " + mSollaRenTimeLineInfoList.get(i).getPosition() + ", range: " + mSollaRenTimeLineInfoList.get(i).getTrimRange().toString()
                    + ", index:" + i + ", total size: " + mSollaRenTimeLineInfoList.size());
        }
    }

    private void printClipInfo(Clip selectClip, String tag) {
        if (selectClip == null) {
            LogManager.error(TAG, tag + ", clip is null");
            return;
        }
        if (selectClip.getTrimRange() == null) {
            LogManager.error(TAG, tag + ", clip trim range is null");
            return;
        }
        LogManager.debug(TAG, tag + ", info position: " + selectClip.getPosition() + ", range: " + selectClip.getTrimRange().toString()
                + ", type: " + selectClip.getType() + ", level: " + selectClip.getLevel());
    }

    // --------------------------------应用全局以及清除特效相关操作方法-----------------------------------------------

    /**
     * 一键应用全局模板特效
     */
    public boolean applyAllSollaRen(SollaRenItem sollaRenItem) {
        // 获取总时长
        mFrameCount = ClipEditManager.getInstance().getTimelineDuration();
        // Apply-all finishes in one call. It starts at frame 0, takes no snapshot, calls no
        // listeners, and leaves the status at STATUS_APPLY_ALL_EFFECT.
        int currentPosition = 0;
        LogManager.debug(TAG, "applyAllSollaRen(), current position: " + currentPosition + ", frame count: " + mFrameCount);
        // 获取该模板下的所有clip片段
        mSelectTemplateClipList = getTemplateClipById(sollaRenItem, true);
        if (CollectionUtils.isEmpty(mSelectTemplateClipList)) {
            LogManager.error(TAG, "applyAllSollaRen(), select template clip list is null");
            return false;
        }
        mCurrentSollaRenOperationStatus = STATUS_APPLY_ALL_EFFECT;
        // With a 300-frame timeline, the clips get position 0 and trim (0, 299), reaching the last
        // frame.
        long trimEnd = mFrameCount - currentPosition - 1;
        List<Clip> newClipList = resetSelectedSollaRen(true, 0, sollaRenItem.getPackageSlug(), trimEnd, mSelectTemplateClipList);

        for (Clip item : mSelectTemplateClipList) {
            if (!checkIsSupportClip(item)) {
                continue;
            }
            printClipInfo(item, "applyAllSollaRen(), start to check clip");
        }
        updateOverlapClip(newClipList);

        if (!CollectionUtils.isEmpty(newClipList)) {
            for (Clip item : newClipList) {
                ClipEditManager.getInstance().addClipAt(item, new ClipLayoutParam(item.getLevel(), item.getPosition(), 0));
                LogManager.debug(TAG, "applyAllSollaRen(), clip position: " + item.getPosition() + ", range: " + item.getTrimRange().toString());
            }
        }

        for (Clip clip : ClipEditManager.getInstance().getDataSource().getClips()) {
            printClipInfo(clip, "applyAllSollaRen(), set to bottom all clip ");
        }
        // 为当前的数据生成快照，用于undo和redo
        ClipEditManager.getInstance().syncTimelineNow();
        // The undo item is pushed after syncTimelineNow, so its snapshot already holds the added
        // clips.
        ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.module_edit_operation_template_apply_all));
        // reset clears the template list, the snapshot and the template id, but not the info list,
        // so the info update below still works on the local newClipList.
        reset();
        // 应用全局特效后，直接更新info数据集合即可
        calculationApplyAllSollaRenInfo(new SollaRenTimeLineInfo().addClips(newClipList));
        // The native algorithm range then spans the whole timeline.
        updateAllEffectTimeRange();
        return true;
    }

    public String getLastApplySollaRenSlug() {
        return mLastApplySollaRenSlug;
    }

    public void setLastApplySollaRenSlug(String slug) {
        mLastApplySollaRenSlug = slug;
    }

    /**
     * Only the last applied slug is cleared.
     */
    public void clearTempSaveData() {
        mLastApplySollaRenSlug = null;
    }


    /**
     * 开始清除对应的模板
     */
    public void startClearSollaRen() {
        // Starts a clear at the playhead. Each supported clip that ends after the playhead is cut
        // back in the live data source, so the preview no longer shows it from there on. The
        // snapshot is taken first, and the status becomes STATUS_CLEAR_EFFECT only when a data
        // source exists.
        endPlay("startClearSollaRen");
        mStartClearEffectName = "";//开始清除的特效名称
        // The snapshot is taken before the clips are cut below. endClearSollaRen restores it
        // and recomputes from the uncut clips.
        mTempDataSource = ClipEditManager.getInstance().getDataSource().copy();
        NonLinearEditingDataSource nonLinearEditingDataSource = ClipEditManager.getInstance().getDataSource();
        if (nonLinearEditingDataSource != null) {
            // The playhead is cast to int and stored as the clear start, which
            // calculationClearSollaRenInfo and endClearSollaRen both read.
            mClearStartPosition = (int) ClipEditManager.getInstance().getCurrentPosition();
            boolean foundClipSupport = false;
            for (Clip clip : nonLinearEditingDataSource.getClips()) {
                // 不对隐藏片段进行处理
                if (!checkIsSupportClip(clip)) {
                    continue;
                }
                long startClipStart = clip.getPosition();
                long startClipEnd = clip.getTrimRange().length() + startClipStart - 1;
                if (startClipEnd <= mClearStartPosition) {
                    continue;
                }
                // 获取当前的特效名称
                if (DurationFormatter.isEmpty((CharSequence) mStartClearEffectName) && clip.getTrackProperty() != null) {
                    // The effect name comes from the track property JSON of the first clip that
                    // gets cut; a null parse result gives an empty name.
                    TrackProperty item = new JsonHelper().fromJson(clip.getTrackProperty(), TrackProperty.class);
                    mStartClearEffectName = item == null ? "" : item.getSourceName();
                }
                // 截掉清除开始位置之后的部分
                if (startClipStart < mClearStartPosition) {
                    // Example: a clip 100..199 with the playhead at 150 gets trim (0, 50). A clip
                    // starting at or after the playhead gets (0, 0).
                    clip.setTrimRange(new TimeRange(0, mClearStartPosition - startClipStart));
                } else {
                    clip.setTrimRange(new TimeRange(0, 0));
                }
                foundClipSupport = true;
                printClipInfo(clip, "startClearSollaRen()");
            }
            if (!foundClipSupport) {
                // With no supported clip after the playhead, a start_play event is posted with
                // true, and the status still switches to clearing.
                LiveEventBus.get("start_play").post(true);
            }
            // Pushes the cut clips to the preview. The snapshot taken above still holds the uncut
            // clips.
            ClipEditManager.getInstance().syncAndNotify(true, false);
            mCurrentSollaRenOperationStatus = STATUS_CLEAR_EFFECT;
        }
    }

    /**
     * 结束清除模板（同步时间线，delete并更新改变的clip属性）
     */
    public void endClearSollaRen() {
        // Needs a snapshot from startClearSollaRen and the clear status. Without either, it logs
        // and returns without changing anything.
        if (mTempDataSource == null) {
            LogManager.error(TAG, "endClearSollaRen(), temp data source is null");
            return;
        }

        if (mCurrentSollaRenOperationStatus != STATUS_CLEAR_EFFECT) {
            LogManager.error(TAG, "endClearSollaRen(), current operation status is: " + mCurrentSollaRenOperationStatus);
            return;
        }
        endPlay("endClearSollaRen");
        // Restoring the snapshot undoes the preview cuts, so each clip below is measured at its
        // full span from before the clear.
        ClipEditManager.getInstance().setDataSource(mTempDataSource);
        ClipEditManager.getInstance().syncAndNotify(false, false);
        int currentPosition = (int) ClipEditManager.getInstance().getCurrentPosition();
        // This clamp uses the length of the restored timeline, read here, not the stored
        // mFrameCount.
        long frameCount = ClipEditManager.getInstance().getTimelineDuration();
        currentPosition = currentPosition >= frameCount ? (int) (frameCount - 1) : currentPosition;
        List<Clip> selectClipList = mTempDataSource.getClips();//当前选择的片段
        LogManager.debug(TAG, "endClearSollaRen(), start clear position: " + mClearStartPosition + ", current position: " + currentPosition);
        // 计算更新新添加片段的属性以及重叠
        List<Clip> addClipList = new ArrayList<>();//新增的片段
        List<Clip> deleteClipList = new ArrayList<>();//删除的片段
        for (Clip clip : selectClipList) {
            if (!checkIsSupportClip(clip)) {
                continue;
            }
            printClipInfo(clip, "endClearSollaRen(), start to check clip");
        }
        for (Clip selectClip : selectClipList) {
            // 筛选当前可用的片段
            if (!checkIsSupportClip(selectClip)) {
                continue;
            }
            long start = mClearStartPosition;//被选中的开始发生重叠的位置
            long end = currentPosition;//被选中的结束发生重叠的位置
            long selectClipStart = selectClip.getPosition();//片段开始位置
            long selectClipEnd = selectClip.getTrimRange().length() + selectClipStart - 1;
            LogManager.debug(TAG, "endClearSollaRen(), enter "
                    + "clipStart: " + selectClipStart + ", clipEnd: " + selectClipEnd + ", range: " + selectClip.getTrimRange().toString());
            // A clip is affected when its span and the cleared span
            // mClearStartPosition..currentPosition share at least one frame.
            if (selectClipEnd >= start && end >= selectClipStart) {
                // 删除、更新position和range
                // 移除掉头部区域
                if (start < selectClipStart) {
                    // The clip starts after the clear start. If the clear reaches the clip's end,
                    // the clip is deleted; otherwise it keeps only the part after the playhead.
                    // Example: clear 100..150 and clip 120..199 give position 151 and range (0,
                    // 48).
                    if (end >= selectClipEnd) {
                        // 删除
                        selectClip.setTrimRange(new TimeRange(0, 0));
                        deleteClipList.add(selectClip);
                        LogManager.debug(TAG, "endClearSollaRen(), mClearStartPosition位于clip左边全部清除");
                    } else if (end < selectClipEnd) {
                        // 更新position和range
                        selectClip.setTrimRange(new TimeRange(0, selectClipEnd - end - 1));
                        selectClip.setPosition(currentPosition + 1);
                        LogManager.debug(TAG, "endClearSollaRen(), mClearStartPosition位于clip左边部分清除, "
                                + "clip position: " + selectClip.getPosition() + ", range: " + selectClip.getTrimRange().toString());
                    }
                }
                // 移除掉中间部分、拆分新的clip
                if (start >= selectClipStart && start <= selectClipEnd) {
                    // The clear starts and ends inside the clip. The clip becomes the right part
                    // at currentPosition + 1, and if the clear start is after the clip start, a
                    // copy keeps the left part. Example: clip 50..199 with clear 100..150 puts the
                    // clip at 151 with (0, 48) and the copy at 50 with (0, 49).
                    if (end >= selectClipStart && end <= selectClipEnd) {
                        selectClip.setTrimRange(new TimeRange(0, selectClipEnd - end - 1));
                        selectClip.setPosition(currentPosition + 1);//需要设置currentPosition + 1
                        selectClip.setWriteback(true);
                        LogManager.debug(TAG, "endClearSollaRen(), mClearStartPosition位于clip中间: "
                                + "position " + selectClip.getPosition() + ", range: " + selectClip.getTrimRange().toString());
                        // A right part whose getEnd() minus getStart() is not positive is deleted.
                        if (selectClip.getEnd() - selectClip.getStart() <= 0) {
                            deleteClipList.add(selectClip);
                            LogManager.debug(TAG, "endClearSollaRen(), mClearStartPosition位于clip中间: " +
                                    "remove clip");
                        }
                        // 有中间部分需要新增clip的情况
                        if (mClearStartPosition > selectClipStart) {
                            Clip newClip = (Clip) selectClip.copy();
                            newClip.setTrimRange(new TimeRange(0, mClearStartPosition - selectClipStart - 1));
                            newClip.setPosition(selectClipStart);
                            LogManager.debug(TAG, "endClearSollaRen(), mClearStartPosition位于clip中间，左邊 clip position: "
                                    + selectClipStart + ", range: " + newClip.getTrimRange().toString());
                            // The left part gets a new mid and writeback, and is added only after
                            // the deletions below.
                            newClip.setMid(ClipIdHelper.getInstance().getMid(0));
                            newClip.setWriteback(true);
                            addClipList.add(newClip);
                        }
                    } else if (end > selectClipEnd) {
                        // 更新position和range
                        long trimEnd = selectClip.getTrimLength() - 1 - (selectClipEnd - mClearStartPosition);
                        // The clear runs past the clip's end, so the clip keeps only its part
                        // before mClearStartPosition. Example: clip 50..99 with trim length 50 and
                        // clear start 80 gives 50 - 1 - 19 = 30, so trim (0, 30). A result of 0
                        // deletes the clip.
                        selectClip.setTrimRange(new TimeRange(0, trimEnd));
                        if (trimEnd == 0) {
                            deleteClipList.add(selectClip);
                        }
                        LogManager.debug(TAG, "endClearSollaRen(), mClearStartPosition位于clip右边，"
                                + " clip position: " + selectClip.getPosition() + ", range: " + selectClip.getTrimRange().toString());
                    }
                }
            } else {
                LogManager.debug(TAG, "endClearSollaRen(), 不在clear区域");
            }
        }

        // Deletions run before the left parts are added back.
        for (Clip deletedClip : deleteClipList) {
            LogManager.debug(TAG, "endClearSollaRen(), remove clip : " + deletedClip.toString());
            ClipEditManager.getInstance().deleteClip(deletedClip);
        }
        // 计算更新新添加的、如果有拆分的新的片段属性，重新计算重叠部分
        if (!CollectionUtils.isEmpty(addClipList)) {
            // 生成新的mid重新添加
            List<Clip> addClipAllList = resetSelectedSollaRen(false, -1, addClipList.get(0).getSollaRenId(), -1l, addClipList);
            // With -1, resetSelectedSollaRen keeps each left part's position and trim, gives it
            // new mids and the template id of the first left part, and adjusts levels. The
            // returned copies are then cut against the timeline and added.
            updateOverlapClip(addClipAllList);
            if (!CollectionUtils.isEmpty(addClipAllList)) {
                for (Clip item : addClipAllList) {
                    LogManager.debug(TAG, "endClearSollaRen(), add clip : " + item.toString());
                    ClipEditManager.getInstance().addClipAt(item, new ClipLayoutParam(item.getLevel(), item.getPosition(), 0));
                }
            }
        }

        for (Clip clip : selectClipList) {
            if (!checkIsSupportClip(clip)) {
                continue;
            }
            printClipInfo(clip, "endClearSollaRen(), set to bottom clip ");
        }
        // The timeline view, the undo stack and the project all receive the final data source.
        // Play is paused again and the per-operation fields are cleared before the status returns
        // to normal.
        mTimeLineInterface.setDataSource(ClipEditManager.getInstance().getDataSource());
        ClipEditManager.getInstance().syncTimelineNow();
        ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.module_edit_operation_template_remove));
        if (mCurrentProject != null) {
            mCurrentProject.setDataSource(ClipEditManager.getInstance().getDataSource());
        }
        endPlay("endClearSollaRen");
        reset();
        mCurrentSollaRenOperationStatus = STATUS_NORMAL_EFFECT;
    }

    /**
     * 开始应用模板
     */
    public boolean startSollaRen(SollaRenItem sollaRenItem) {
        // When FeatureFlags is enabled and a test slug is set, the item's slug is replaced before
        // the checks below.
        if (FeatureFlags.isEnabled() && !TextUtils.isEmpty(mTestTemplateSlug)) {
            // 使用调试模板覆盖应用的模板进行调试
            sollaRenItem.setPackageSlug(mTestTemplateSlug);
        }
        // Returns false with nothing changed for a null item, an empty slug, or no template clips.
        // mCurrentTemplateId and the start flag are set only after these checks pass.
        if (sollaRenItem == null || TextUtils.isEmpty(sollaRenItem.getPackageSlug())) {
            return false;
        }
        mFrameCount = ClipEditManager.getInstance().getTimelineDuration();
        int currentPosition = (int) ClipEditManager.getInstance().getCurrentPosition();

        LogManager.debug(TAG, "startSollaRen(), current position: " + currentPosition + ", frame count: " + mFrameCount);

        // 获取该模板下的所有clip片段
        mSelectTemplateClipList = getTemplateClipById(sollaRenItem, false);
        if (CollectionUtils.isEmpty(mSelectTemplateClipList)) {
            LogManager.error(TAG, "startSollaRen(), select template clip list is null");
            return false;
        }
        mCurrentTemplateId = sollaRenItem.getPackageSlug();
        mIsStartApplySollaRen = true;

        // Same one-frame step as calculationApplySollaRenInfo, so the new template doesn't
        // share a frame with an info that covers the playhead.
        if (currentPosition != 0) {
            if (getSollaRenByPosition(currentPosition) != null) {
                // 需要保证选中模板上下都断开(结尾位置不在该轨道范围内) 所以使position+1
                currentPosition = currentPosition + 1;
            }
        }
        // If the playhead, after the one-frame step, is at or past mFrameCount, the template
        // starts at 0 instead. With 300 frames and a covered playhead at 299, the step gives 300,
        // so the start becomes 0.
        if (currentPosition >= mFrameCount) {
            LogManager.debug(TAG, "startSollaRen(), current position: " + currentPosition + ", correct current position to 0");
            currentPosition = 0;
        }
        // The preview runs from the start to the timeline's end: a start of 100 on a 300-frame
        // timeline gives trim (0, 199).
        long trimEnd = mFrameCount - currentPosition - 1;
        List<Clip> newClipList = resetSelectedSollaRen(true, currentPosition, mCurrentTemplateId, trimEnd, mSelectTemplateClipList);

        mCurrentAddSollaRenTimeLineInfo = new SollaRenTimeLineInfo();
        // The info is built from the returned copies, which are the same objects added to the data
        // source below.
        mCurrentAddSollaRenTimeLineInfo = mCurrentAddSollaRenTimeLineInfo.addClips(newClipList);
        // The snapshot is taken before overlaps are cut and the preview clips are added;
        // endSollaRen restores it before the final edit.
        mTempDataSource = ClipEditManager.getInstance().getDataSource().copy();
        // 当选择特效与现有模板有相同片段时，删除该片段并截取重复模板的片段添加该模板的信息，生成一个新的片段（定位和媒体地址相同），插入这些新的片段
        updateOverlapClip(newClipList);
        // Preview clips go into the live data source. endSollaRen discards them by restoring the
        // snapshot, and adds clips cut at the final playhead instead.
        if (!CollectionUtils.isEmpty(newClipList)) {
            for (Clip newClip : newClipList) {
                ClipEditManager.getInstance().addClipAt(newClip, new ClipLayoutParam(newClip.getLevel(), newClip.getPosition(), 0));
                LogManager.debug(TAG, "startSollaRen(), clip position: " + newClip.getPosition() + ", range: " + newClip.getTrimRange().toString());
            }
        }
        // 刷新UI
        ClipEditManager.getInstance().syncAndNotify(false, false);
        for (Clip clip : ClipEditManager.getInstance().getDataSource().getClips()) {
            if (!checkIsSupportClip(clip)) {
                continue;
            }
            printClipInfo(clip, "startSollaRen(), set all new clips to bottom ");
        }
        // The status is set only once the preview is in place, so seekToFrameIndex reshapes infos
        // only from here on.
        mCurrentSollaRenOperationStatus = STATUS_START_APPLY_EFFECT;

        if (!CollectionUtils.isEmpty(mISollaRenListeners)) {
            for (SollaRenListener sollaRenListener : mISollaRenListeners) {
                sollaRenListener.onStart();
            }
        }
        return true;
    }

    /**
     * 结束模板特效应用
     */
    public boolean endSollaRen(SollaRenItem sollaRenItem) {
        if (sollaRenItem == null) {
            return false;
        }
        // The checks run in this order. A slug mismatch or an empty clip list also clears
        // mIsStartApplySollaRen; the other two failures leave it as is.
        if (!TextUtils.equals(sollaRenItem.getPackageSlug(), mCurrentTemplateId)) {
            mIsStartApplySollaRen = false;
            LogManager.error(TAG, "endSollaRen(), templateSlug: " + sollaRenItem.getPackageSlug() + ", current template id: " + mCurrentTemplateId);
            return false;
        }
        if (CollectionUtils.isEmpty(mSelectTemplateClipList)) {
            LogManager.error(TAG, "endSollaRen(), select template clip list is null");
            mIsStartApplySollaRen = false;
            return false;
        }
        if (!mIsStartApplySollaRen) {
            LogManager.error(TAG, "endSollaRen(), is not start template effect");
            return false;
        }
        if (mCurrentSollaRenOperationStatus != STATUS_START_APPLY_EFFECT) {
            LogManager.error(TAG, "endSollaRen(), current operation status is: " + mCurrentSollaRenOperationStatus);
            return false;
        }
        if (!CollectionUtils.isEmpty(mISollaRenListeners)) {
            for (SollaRenListener sollaRenListener : mISollaRenListeners) {
                sollaRenListener.onEnding();
            }
        }
        // Pauses play, clamps the playhead to the last frame, and restores the pre-preview
        // snapshot before the clips are rebuilt. The preview clips and the cuts they made are gone
        // when the final clips are cut and added.
        endPlay("endSollaRen");
        int currentPosition = (int) ClipEditManager.getInstance().getCurrentPosition();
        currentPosition = currentPosition >= mFrameCount ? (int) (mFrameCount - 1) : currentPosition;
        // reset之前、需要将dataSource置位原始数据
        ClipEditManager.getInstance().setDataSource(mTempDataSource);

        ClipEditManager.getInstance().syncAll(false);
        // With isApplyAll false, resetSelectedSollaRen ends each clip at currentPosition,
        // using the positions startSollaRen wrote into mSelectTemplateClipList; trimEnd
        // isn't read on that path.
        long trimEnd = currentPosition;
        LogManager.debug(TAG, "endSollaRen(), current position: " + currentPosition + ", trimEnd: " + trimEnd);

        // 重新赋值mid等属性，用于覆盖重新添加进去
        List<Clip> newClipList = resetSelectedSollaRen(false, currentPosition, sollaRenItem.getPackageSlug(), trimEnd, mSelectTemplateClipList);
        if (!CollectionUtils.isEmpty(newClipList)) {
            for (Clip item : newClipList) {
                if (!checkIsSupportClip(item)) {
                    continue;
                }
                // A playhead before a clip's start gives a negative trim end. Example: clip at 100
                // with the playhead at 90 gives (0, -10), which becomes (0, 0). Such clips stay in
                // the list and are still added.
                if (item.getTrimLength() <= 0) {
                    item.setTrimRange(new TimeRange(0, 0));
                }
                printClipInfo(item, "endSollaRen(), selected clip ");
            }
        }

        // 当选择特效与现有模板有相同片段时，删除该片段并截取重复模板的片段添加该模板的信息，生成一个新的片段（定位和媒体地址相同），插入这些新的片段
        updateOverlapClip(newClipList);
        if (!CollectionUtils.isEmpty(newClipList)) {
            for (Clip newClip : newClipList) {
                ClipEditManager.getInstance().addClipAt(newClip, new ClipLayoutParam(newClip.getLevel(), newClip.getPosition(), 0));
            }
        }
        try {
            // The calling thread sleeps 100 ms between adding the clips and publishing them. An
            // interrupt returns false with the clips already added, but no undo item pushed, no
            // reset, and the status still STATUS_START_APPLY_EFFECT.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
        mTimeLineInterface.setDataSource(ClipEditManager.getInstance().getDataSource());
        ClipEditManager.getInstance().syncAndNotify(false, true);
        ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.module_edit_operation_template_add));
        if (mCurrentProject != null) {
            mCurrentProject.setDataSource(ClipEditManager.getInstance().getDataSource());
        }
        for (Clip clip : ClipEditManager.getInstance().getDataSource().getClips()) {
            if (!checkIsSupportClip(clip)) {
                continue;
            }
            printClipInfo(clip, "endSollaRen(), set new all clips to bottom ");
        }

        // reset相关数据以应用下一个模板
        reset();
        mCurrentSollaRenOperationStatus = STATUS_NORMAL_EFFECT;
        // The slug is stored for getLastApplySollaRenSlug only after the apply has gone through.
        mLastApplySollaRenSlug = sollaRenItem.getPackageSlug();
        if (!CollectionUtils.isEmpty(mISollaRenListeners)) {
            for (SollaRenListener sollaRenListener : mISollaRenListeners) {
                sollaRenListener.onEnded();
            }
        }
        return true;
    }

    /**
     * 结束底层的播放
     */
    public void endPlay(String method) {
        LogManager.debug(TAG, "endPlay(), " + method + " currentPosition：" + ClipEditManager.getInstance().getCurrentPosition());
        // Only pauses the player; the method name passed in is used only in the log line.
        PlayerManager.getInstance().pause();
    }

    /**
     * 重置模板特效的数据及其状态
     */
    public void reset() {
        // Clears the per-operation fields only. The status, info list, listeners and last slug
        // stay as they are, so callers set the status themselves.
        LogManager.debug(TAG, "reset()");
        mIsStartApplySollaRen = false;
        mCurrentTemplateId = null;
        mCurrentAddSollaRenTimeLineInfo = null;
        mTempDataSource = null;
        mSelectTemplateClipList = null;
    }


    //-----------------------------数据刷新及绑定ds相关方法--------------------------------------------------------------------

    /**
     * 根据当前的操作状态，计算并更新应用或清除特效时时间线上的模板信息
     */
    public void seekToFrameIndex(float index) {
        // Called as the playhead moves. During an apply, the inserted info's end follows index;
        // during a clear, the cleared span's end follows it. In any other status, nothing happens.
        switch (mCurrentSollaRenOperationStatus) {
            case STATUS_START_APPLY_EFFECT:
                if (mCurrentAddSollaRenTimeLineInfo != null) {
                    calculationApplySollaRenInfo(index);
                }
                break;
            case STATUS_CLEAR_EFFECT:
                calculationClearSollaRenInfo(index);
                break;
            default:
                break;
        }
    }

    /**
     * 接收undo、redo通知操作
     */
    private void onUndoRedoChange() {
        // Undo or redo can change clips anywhere, so the info list is rebuilt from the data
        // source. The previous-apply info is dropped, so the next new color is chosen by list
        // size.
        initSollaRenInfoList(true);
        mPreApplySollaRenTimeLineInfo = null;
    }

    /**
     * Reads "<root>/<slug>/<slug>.nledata" and returns null when the file is missing. Clips at
     * level -9998 are dropped. A type-9 MediaClip is kept only when the main track has clips, and
     * takes the path of the main track's first clip. Clips of types other than 2, 3 and 13 are
     * dropped. Each kept clip gets pro-trail JSON whose pro flag is true unless the lock mode is
     * 1.
     */
    public List<Clip> getTemplateClipById(SollaRenItem sollaRenItem, boolean isApplyAll) {
        // 需要加.nledata
        String templatePath = TEMPLATE_ROOT_PATH + sollaRenItem.getPackageSlug() + File.separator + sollaRenItem.getPackageSlug() + ".nledata";
        if (new File(templatePath).exists()) {
            NonLinearEditingDataSource nonLinearEditingDataSource = ProjectSerializationUtil.readTemplateDataSource(templatePath, StoragePaths.PLACEHOLDER_IMAGE_PATH);
            List<Clip> resultList = new ArrayList<>();
            for (Clip item : nonLinearEditingDataSource.getClips()) {
                boolean isSupport = (item.getType() == 3 || item.getType() == 13);
                boolean isHiddenClip = item.getLevel() == -9998;
                boolean isMainClip = (item.getType() == 2);
                boolean isAudio = (item.getType() == 9);

                // 隐藏片段不处理
                if (isHiddenClip) {
                    continue;
                }

                if ((!isSupport && !isMainClip)) {
                    if (isAudio && item instanceof MediaClip) {
                        Track mainTrack = ClipEditManager.getInstance().getMainTrack();
                        if (!CollectionUtils.isEmpty(mainTrack.getClip())) {
                            item.setPath(((MediaClip) mainTrack.get(0)).getPath());

                            // 设置特效数据
                            ProTrailInfo info = new ProTrailInfo();
                            boolean isPro = sollaRenItem.getLockMode() != 1;
                            info.setPro(isPro);
                            info.setSourceType(3);
                            info.setResourceName(sollaRenItem.getSollaRenName());
                            info.setIconPath(sollaRenItem.getImageUrl());
                            item.setProTrailData(JsonUtils.toJson(info));
                            resultList.add(item);
                        }
                    }
                    continue;
                }

                // Clips of types 2, 3 and 13 also get the app frame rate as Rational(1, fps), and
                // track property JSON recording the source fields and isApplyAll. Effect clips
                // additionally get the value carry-over below.
                item.setFrameRate(new Rational(1, AppDelegate.getInstance().getFrameRate()));
                // 特效片段特效数据，并添加打点
                ProTrailInfo info = new ProTrailInfo();
                boolean isPro = sollaRenItem.getLockMode() != 1;
                info.setPro(isPro);
                info.setResourceName(sollaRenItem.getSollaRenName());
                info.setSourceType(3);
                info.setIconPath(sollaRenItem.getImageUrl());
                item.setProTrailData(JsonUtils.toJson(info));
                // 特效片段打点
                TrackProperty templateProperty = new TrackProperty();
                templateProperty.setSourceName(sollaRenItem.getSollaRenName());
                templateProperty.setApplyAll(isApplyAll);
                templateProperty.setSourceIndex(sollaRenItem.getSourceIndex());
                templateProperty.setSourceTab(sollaRenItem.getSourceTab());
                templateProperty.setSourceMainTab(sollaRenItem.getSourceMainTab());
                String templateProperties = new JsonHelper().toJson(templateProperty);
                item.setTrackProperty(templateProperties);
                /**
                 * 调节或者色彩滤镜保持应用该模版前的效果值，而不是以模版的默认值出现
                 * 1.属性已显示的需要
                 * 2.属性不显示的不需要
                 * 3.属性是色彩的取绝对值
                 */
                if (item instanceof EffectClip) {
                    String slug = sollaRenItem.getPackageSlug();
                    EffectClip effectClip = (EffectClip) item;
                    // The lookup searches the current timeline for an effect with this slug and
                    // effect name, so applying the same template again keeps values changed since.
                    // The color correction runs whether or not a match was found.
                    EffectClip effectClipHis = checkSollaRenHasApplyToEffectClips(slug, effectClip.getEffectName());
                    if (effectClipHis != null) {
                        copyClipProperty(effectClipHis, effectClip);
                    }
                    correctColorPropertyValue(effectClip);
                }
                resultList.add(item);
            }
            return resultList;
        }
        return null;
    }

    /**
     * 获取时间线上支持模板特效的片段列表
     */
    public List<Clip> getSollaRenClipList() {
        // Returns null without a data source; otherwise it returns the supported clips in
        // data-source order.
        NonLinearEditingDataSource nonLinearEditingDataSource = ClipEditManager.getInstance().getDataSource();
        if (nonLinearEditingDataSource != null) {
            List<Clip> effectClipList = new ArrayList<>();
            List<Clip> clipList = nonLinearEditingDataSource.getClips();
            for (Clip clip : clipList) {
                if (!checkIsSupportClip(clip)) {
                    continue;
                }
                effectClipList.add(clip);
            }
            return effectClipList;
        }
        return null;
    }

    /**
     * Narrower than checkIsSupportClip: type 2 is left out, and only EffectClip instances with the
     * given template id are returned. Returns null without a data source.
     */
    public List<Clip> getSollaRenClipListByPackageSlug(String slug) {
        NonLinearEditingDataSource nonLinearEditingDataSource = ClipEditManager.getInstance().getDataSource();
        if (nonLinearEditingDataSource != null) {
            List<Clip> effectClipList = new ArrayList<>();
            List<Clip> clipList = nonLinearEditingDataSource.getClips();
            for (Clip clip : clipList) {
                boolean flag1 = (clip.getType() == 3 || clip.getType() == 13);
                boolean flag2 = clip.getLevel() == -9998;
                if (!flag1 || flag2) {
                    continue;
                }
                if (TextUtils.equals(clip.getSollaRenId(), slug)) {
                    if (clip instanceof EffectClip) {
                        effectClipList.add(clip);
                    }
                }
            }
            return effectClipList;
        }
        return null;
    }

    /**
     * 根据当前选中的位置获取对应的特效模板
     */
    private SollaRenTimeLineInfo getSollaRenByPosition(int currentPosition) {
        // Returns the first info in list order that covers currentPosition, from its first to its
        // last frame. Example: with infos 0..49 and 100..149, position 60 returns null.
        for (SollaRenTimeLineInfo sollaRenTimeLineInfo : mSollaRenTimeLineInfoList) {
            long endPosition = sollaRenTimeLineInfo.getPosition() + sollaRenTimeLineInfo.getTrimRange().length() - 1;
            if (sollaRenTimeLineInfo.getPosition() <= currentPosition && endPosition >= currentPosition) {
                return sollaRenTimeLineInfo;
            }
        }
        return null;
    }

    private SollaRenTimeLineInfo getSollaRenInfoByClip(Clip clip, List<SollaRenTimeLineInfo> timeLineInfoList) {
        // Returns null for a null clip, an empty list, or when no info has the clip's template id.
        // If a same-id info also has an equal trim range, that info is returned after taking the
        // color of the first same-id info. Otherwise a new info carrying only that color is
        // returned. initSollaRenInfoList treats an info with an empty template id as this
        // color-only result.
        if (clip != null && !CollectionUtils.isEmpty(timeLineInfoList)) {
            SollaRenTimeLineInfo result = null;
            SollaRenTimeLineInfo sameIdSollaRenInfo = null;
            for (SollaRenTimeLineInfo sollaRenInfo : timeLineInfoList) {
                if (!TextUtils.equals(clip.getSollaRenId(), sollaRenInfo.getSollaRenId())) {
                    continue;
                }
                if (sameIdSollaRenInfo == null) {
                    // 没有trimRange相同的信息时，返回只带有颜色的信息
                    result = new SollaRenTimeLineInfo();
                    result.setContentColor(sollaRenInfo.getContentColor());
                    sameIdSollaRenInfo = sollaRenInfo;
                }
                if (clip.getTrimRange().equals(sollaRenInfo.getTrimRange())) {
                    // The matched info's color is overwritten with the first same-id info's color.
                    // Example: same-id infos colored X then Y, with the clip's range matching the
                    // second, leave the second colored X when it is returned.
                    sollaRenInfo.setContentColor(sameIdSollaRenInfo != null ? sameIdSollaRenInfo.getContentColor() : -1);
                    return sollaRenInfo;
                }
            }
            return result;
        }
        return null;
    }

    public Collection<SollaRenTimeLineInfo> getSollaRenInfoList() {
        // Returns null only when both the live data source and the snapshot are missing. Otherwise
        // it builds the list on first use and returns the live list, which the other methods keep
        // editing.
        if (ClipEditManager.getInstance().getDataSource() == null && mTempDataSource == null) {
            LogManager.error(TAG, "getCurrentSollaRenInfo(), data source is null");
            return null;
        }
        if (mSollaRenTimeLineInfoList == null) {
            initSollaRenInfoList(false);
        }
        return mSollaRenTimeLineInfoList;
    }

    public int getCurrentSollaRenOperationStatus() {
        return mCurrentSollaRenOperationStatus;
    }

    public void setCurrentSollaRenOperationStatus(int status) {
        mCurrentSollaRenOperationStatus = status;
    }

    /**
     * 当前选中位置是否有特效预览
     */
    public boolean isHasEffectCurrentPosition() {
        // Only type-3 clips not at level -9998 count, and they are tested against the stepped
        // position. Example: with an info 0..49 and the playhead at 49, frame 50 is checked.
        long position = ClipEditManager.getInstance().getCurrentPosition();
        SollaRenTimeLineInfo currentSollaRenInfo = getSollaRenByPosition((int) position);
        // Uses the same one-frame step as startSollaRen, so this checks the frame the next
        // apply would start on.
        if (currentSollaRenInfo != null) {
            position = position + 1;
        }
        LogManager.debug(TAG, "isHasEffectCurrentPosition(), currentPosition: " + position);
        NonLinearEditingDataSource nonLinearEditingDataSource = ClipEditManager.getInstance().getDataSource();
        if (nonLinearEditingDataSource != null) {
            for (Clip clip : nonLinearEditingDataSource.getClips()) {
                boolean isEffect = (clip.getType() == 3);
                boolean isHiddenClip = clip.getLevel() == -9998;
                if (isEffect && !isHiddenClip) {
                    long clipStart = clip.getPosition();
                    long clipEnd = clipStart + clip.getTrimLength() - 1;
                    if (position >= clipStart && clipEnd >= position) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void resetEffectTrimRange() {
        mEffectTimeRange = new TimeRange(0, FRAME_SINGLE_TIME);
    }

    /**
     * 初始化特效算法处理的时间区间
     */
    public void initEffectTrimRange() {
        // Restarts the window at 0..FRAME_SINGLE_TIME, and gives the native range 0..min(duration,
        // FRAME_SINGLE_TIME). A 90-frame timeline gets (0, 90) and a 400-frame one gets (0, 150).
        resetEffectTrimRange();

        Clip humanMediaClip = ClipEditManager.getInstance().getHumanMediaClip();
        NativeMediaClip nativeMediaClip = new NativeMediaClip(humanMediaClip.getNativeRef());
        long totalDuration = ClipEditManager.getInstance().getTimelineDuration();
        if (totalDuration >= FRAME_SINGLE_TIME) {
            totalDuration = FRAME_SINGLE_TIME;
        }
        TimeRange timeRange = new TimeRange(0, totalDuration);
        nativeMediaClip.setAlgorithmRange(3, timeRange);
    }

    public void updateEffectTimeRange(final float position) {
        // Runs only during an apply, and stops once the window is exactly 0 to the timeline
        // duration. If position is inside the window and within FRAME_DISTANCE of its end, the end
        // grows by FRAME_SINGLE_TIME, capped at the duration. If position is outside, the window
        // restarts at position. Example with duration 1000 and window 0..150: position 125 gives
        // end 300, and position 500 gives 500..650.
        if (!mIsStartApplySollaRen) {
            return;
        }
        Clip humanMediaClip = ClipEditManager.getInstance().getHumanMediaClip();
        NativeMediaClip nativeMediaClip = new NativeMediaClip(humanMediaClip.getNativeRef());
        long totalDuration = ClipEditManager.getInstance().getTimelineDuration();
        if (mEffectTimeRange.getStart() == 0 && mEffectTimeRange.getEnd() == totalDuration) {
            return;
        }
        // 特效按子区间处理，需要确定每次处理的区间
        // 当前区间覆盖position 且区间没到达进行后续处理
        if (mEffectTimeRange.isInRange((long) position)) {
            if (mEffectTimeRange.mEnd - position <= FRAME_DISTANCE) {
                long tempEnd = mEffectTimeRange.mEnd + FRAME_SINGLE_TIME;
                mEffectTimeRange.setEnd(tempEnd < totalDuration ? tempEnd : totalDuration);
                nativeMediaClip.setAlgorithmRange(3, mEffectTimeRange);
            }
        } else {
            // 重置时间区间，以position当前的时间开始来处理特效的算法
            mEffectTimeRange.setStart((long) position);
            long tempEnd = mEffectTimeRange.mStart + FRAME_SINGLE_TIME;
            mEffectTimeRange.setEnd(tempEnd < totalDuration ? tempEnd : totalDuration);
            nativeMediaClip.setAlgorithmRange(3, mEffectTimeRange);
        }
    }

    public void updateEffectTimeRangeByDataSource() {
        Clip humanMediaClip = ClipEditManager.getInstance().getHumanMediaClip();
        // Returns early with no human media clip or a zero native ref. Each type-3 clip not at
        // level -9998 yields an absolute span from position plus trim start to position plus trim
        // end. A span lying inside an earlier-sent span is skipped, and the rest are sent one by
        // one. Example: 0..99 is sent, 20..50 is skipped, and 90..150 is sent.
        if (humanMediaClip == null || humanMediaClip.getNativeRef() == 0) {
            return;
        }
        NativeMediaClip nativeMediaClip = new NativeMediaClip(humanMediaClip.getNativeRef());
        NonLinearEditingDataSource ds = ClipEditManager.getInstance().getDataSource();
        List<Clip> clips = ds.getClips();
        List<TimeRange> rangeList = new ArrayList<>();
        for (Clip clip : clips) {
            if (clip.getType() == 3 && clip.getLevel() != -9998) {
                long start = clip.getPosition() + clip.getTrimRange().getStart();
                long end = clip.getPosition() + clip.getTrimRange().getEnd();
                boolean newRange = true;
                for (TimeRange range : rangeList) {
                    if (start >= range.getStart() && end <= range.getEnd()) {
                        newRange = false;
                        break;
                    }
                }
                if (newRange) {
                    TimeRange trimRange = new TimeRange(start, end);
                    rangeList.add(trimRange);
                    nativeMediaClip.setAlgorithmRange(3, trimRange);
                }
            }
        }
    }

    public String getTestTemplateSlug() {
        return mTestTemplateSlug;
    }

    /**
     * The value set here replaces item slugs in startSollaRen only while FeatureFlags is enabled.
     */
    public void setTestTemplateSlug(String lastTemplateSlug) {
        mTestTemplateSlug = lastTemplateSlug;
    }

}
