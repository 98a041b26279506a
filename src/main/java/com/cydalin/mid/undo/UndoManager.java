/*
 * Mirrors an editing data source into a bridge layer and keeps bounded undo and redo histories.
 * Each sync diffs a saved snapshot against new data and turns the diff into a ModifiedRecorder. It
 * pushes the removed, updated and added clips, transitions, canvas and tracks to
 * ClipBridgeManager, then keeps a copy of the new data as the snapshot. undo and redo pop a
 * recorder and replay it through the same sync with mIsUndoRedo set, which also writes each change
 * into the saved source and files the record on the opposite stack. In canvas background mode 1,
 * main-level media clips get muted companion clips under negated ids, cached in canvasClipMap.
 */
package com.cydalin.mid.undo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydalin.mid.ClipFactory;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.EditorCanvas;
import com.cydalin.mid.base.ICombineFatherClip;
import com.cydalin.mid.base.ITextTemplateClip;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.bridge.ClipBridge;
import com.cydalin.mid.bridge.ClipBridgeManager;
import com.cydalin.mid.bridge.ClipTransitionBridge;
import com.cydalin.mid.bridge.EditorCanvasBridge;
import com.cydalin.mid.bridge.MediaClipBridge;
import com.cydalin.mid.bridge.TrackBridge;
import com.cydalin.mid.diff.Diff;
import com.cydalin.mid.diff.accessor.PropertyAccessor;
import com.cydalin.mid.diff.node.DiffNode;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.transition.ClipTransition;
import com.cydalin.mid.utils.CollectionUtils;
import com.cydalin.mid.utils.ModifiedClipRecordHelp;
import com.cydalin.mid.utils.PropertyHelper;
import com.cydalin.mid.utils.SizeUtils;

import app.log.LogManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

public class UndoManager {
    public static final String TAG = "UndoManager";

    /**
     * Upper bound used by rememberModifiedRecord for both stacks. When a stack holds this many
     * records, the oldest is dropped before a push, whatever capacity the constructor was given.
     */
    public static final int CAPACITY_OF_STACK = 50;

    /**
     * Chosen by getExecutor(true). undo and redo always run their replay through it; syn2Nle uses
     * it only when runSync is set.
     */
    public final Executor mSyncExecutor;
    /**
     * Used by syn2Nle when runSync is false. It is started in the constructor, where a start
     * failure is only printed.
     */
    public final AsyncExecutorService mAsyncExecutor;
    public final Diff mDiff;
    /**
     * Set by UpdateRunnable under the instance lock for the length of one replay. While it is set,
     * sync skips the forced re-diff and recomputes virtual tracks, and every sync step writes its
     * change into mSavedDataSource as well as the bridge. It is cleared at the end of a successful
     * sync, or by UpdateRunnable when the sync finds nothing to do.
     */
    public boolean mIsUndoRedo;

    /**
     * The head is the newest record: push and pop work at the head, and the capacity trim removes
     * from the tail. Records come from normal recorded syncs and from redo replays.
     */
    public final @NonNull ArrayDeque<ModifiedRecorder> mUndoStack;
    /**
     * Filled by undo replays, where preRedo is true, and emptied by checkRedoTrack as soon as a
     * fresh recorded edit arrives.
     */
    public final @NonNull ArrayDeque<ModifiedRecorder> mRedoStack;
    /**
     * May be null; notifyCallback then builds its record but reports nothing.
     */
    public final OnCallback mCallback;
    public final @NonNull PropertyHelper mPropertyHelper;
    public final @NonNull ClipBridgeManager mBridgeManager;

    /**
     * Told whether the diff found a change, before the bridge is touched. May be null.
     */
    public OnSynStatusListener mSynStatusCallback;
    /**
     * Passed to the bridge manager when combine children are created for a clip that is not
     * written back. Unset until setClipFactory is called.
     */
    public ClipFactory clipFactory;
    /** 最近一次同步到桥接层的数据源 */
    public NonLinearEditingDataSource mSavedDataSource = null;

    /** 暂存还未入栈的撤销记录 */
    public NonLinearEditingDataSource mPassUndoData = null;

    /**
     * Companion canvas clips keyed by their own id, which is the negated id of the media clip they
     * follow; for example, clip 7 maps to key -7. Filled by getCanvasClipBy, and emptied by reset
     * and when the canvas size changes in background mode 1.
     */
    public final SparseArray<MediaClip> canvasClipMap = new SparseArray<>();

    /**
     * capacity only presizes the two deques; trimming always uses CAPACITY_OF_STACK. The async
     * executor is started here, and if that throws, the exception is printed and construction
     * continues.
     */
    public UndoManager(int capacity, @Nullable OnCallback callback) {
        this.mUndoStack = new ArrayDeque<>(capacity);
        this.mRedoStack = new ArrayDeque<>(capacity);
        this.mPropertyHelper = new PropertyHelper();
        this.mBridgeManager = new ClipBridgeManager(mPropertyHelper);
        this.mDiff = new Diff();
        this.mCallback = callback;
        this.mAsyncExecutor = new AsyncExecutorService();
        try {
            mAsyncExecutor.start();
        }catch (Exception e){
            e.printStackTrace();
        }
        this.mSyncExecutor = new SyncExecutor();
    }

    public UndoManager(@Nullable OnCallback callback) {
        this(CAPACITY_OF_STACK, callback);
    }

    /**
     * Builds the change report for mCallback from the recorder. Added and removed id lists are
     * passed on as the recorder holds them. Updated ids are pulled out of the ModifiedProperties
     * lists only when those are non-empty. A copy of dataSource's canvas is attached only when
     * canvas properties changed. This runs before sync clears mIsUndoRedo, so the flag still tells
     * which data source to report.
     */
    private void notifyCallback(@NonNull NonLinearEditingDataSource dataSource,
                                @NonNull ModifiedRecorder recorder) {

        ModifiedClipRecord modifiedRecord = new ModifiedClipRecord();

        modifiedRecord.mAddedClips = recorder.getAddedClips();
        modifiedRecord.mAddedClipTransitions = recorder.getAddedTransitions();
        modifiedRecord.mRemovedClips = recorder.getRemovedClips();
        modifiedRecord.mRemovedClipTransitions = recorder.getRemovedTransitions();

        // 更新clip
        if (recorder.getModifiedClipInfo() != null && !recorder.getModifiedClipInfo().isEmpty()) {
            modifiedRecord.mUpdatedClips = new ArrayList<>(
                    recorder.getModifiedClipInfo().size());
            for (ModifiedProperties properties : recorder.getModifiedClipInfo()) {
                modifiedRecord.mUpdatedClips.add(properties.getClipId());
            }
        }

        // 更新过渡clip
        if (recorder.getModifiedTransitionInfo() != null && !recorder.getModifiedTransitionInfo().isEmpty()) {
            modifiedRecord.mUpdatedClipTransitions = new ArrayList<>(
                    recorder.getModifiedTransitionInfo().size());
            for (ModifiedProperties properties : recorder.getModifiedTransitionInfo()) {
                modifiedRecord.mUpdatedClipTransitions.add(properties.getClipId());
            }
        }

        if(recorder.getModifiedCanvasProperties() != null && !recorder.getModifiedCanvasProperties().isEmpty()){
            modifiedRecord.mEditorCanvas = dataSource.getCanvas().copy();
        }
        if (mCallback != null) {
            // A normal sync reports the recorder's data source; an undo or redo replay reports the
            // dataSource argument, which is the newData that sync was given.
            mCallback.onDataSourceModified(!mIsUndoRedo ? recorder.getDataSource() : dataSource, modifiedRecord,
                    mIsUndoRedo);
        }
    }

    public boolean canUndo() {
        return mUndoStack.size() > 0;
    }

    public boolean canRedo() {
        return mRedoStack.size() > 0;
    }

    /**
     * Must run before any sync: sync checks the bridge manager's data source bridge, and when it
     * is missing it logs an error and returns false. The diff is initialised with no base.
     */
    public void init(int nWidth, int nHeight) {
        mDiff.init(null);
        mBridgeManager.init(nWidth, nHeight);
    }

    public long getRoot() {
        return mBridgeManager.getNativeRoot();
    }

    public void setClipFactory(ClipFactory clipFactory) {
        this.clipFactory = clipFactory;
    }

    public void setOnSynStatusListener(OnSynStatusListener listener) {
        this.mSynStatusCallback = listener;
    }

    /**
     * Queues a sync of newData on the executor picked by runSync. As a plain edit it never counts
     * as a redo or as an undo/redo replay. Because sync is synchronized on this instance, queued
     * syncs and replays run one at a time.
     */
    public void syn2Nle(@NonNull NonLinearEditingDataSource newData, boolean runSync, boolean forceSync,boolean record,boolean resetMotion) {

        getExecutor(runSync).execute(() -> {
            sync(newData, forceSync, false,record,false,resetMotion);
        });

    }

    /**
     * Pops the newest record on the calling thread and returns it, or returns null when the stack
     * is empty. The replay diffs curData against the record's data source. curData becomes the
     * saved source and is edited in place during the replay, and the resulting record lands on the
     * redo stack.
     */
    public ModifiedRecorder undo(@NonNull NonLinearEditingDataSource curData) {

        if (mUndoStack.isEmpty()) {
            return null;
        }

        ModifiedRecorder lastModifiedRecorder = mUndoStack.pop();
        getExecutor(true).execute(new UpdateRunnable(lastModifiedRecorder, curData, true));
        return lastModifiedRecorder;
    }

    /**
     * Mirror of undo: it pops from the redo stack and returns null when that stack is empty. The
     * replay's record lands on the undo stack because preRedo is false.
     */
    public ModifiedRecorder redo(@NonNull NonLinearEditingDataSource curData) {

        if (mRedoStack.isEmpty()) {
            return null;
        }
        ModifiedRecorder lastModifiedRecorder = mRedoStack.pop();
        getExecutor(true).execute(new UpdateRunnable(lastModifiedRecorder, curData, false));

        return lastModifiedRecorder;
    }

    /**
     * Drops bridge state and all history. The next sync then diffs against a null base, and since
     * rememberModifiedRecord needs a saved source, that sync adds no undo entry.
     */
    public void reset() {
        mBridgeManager.reset();
        mUndoStack.clear();
        mRedoStack.clear();
        mSavedDataSource = null;
        mPassUndoData = null;
        canvasClipMap.clear();
    }

    /**
     * Core step shared by plain edits and replays, in this order: pick the diff base, diff, report
     * status, build the record, apply it to the bridge, store the record, save a copy of newData
     * as the new base, and notify. Returns false before touching the bridge when the diff finds no
     * change or the bridge is not initialised. forceSync or added clips cause a second diff after
     * the bridge step, so the stored record includes what the bridge step changed in newData.
     */
    private synchronized boolean sync(@NonNull NonLinearEditingDataSource newData, boolean forceSync,
                         boolean preRedo, boolean record, boolean fromUndoRedo,boolean resetMotion) {

        if (mBridgeManager.getDataSourceBridge() == null) {
            LogManager.error(TAG, "sync: init err!!!");
            return false;
        }

        // An unrecorded sync with no pending base parks the current saved source in mPassUndoData.
        // Later unrecorded syncs keep moving mSavedDataSource forward but leave the parked base
        // alone.
        if (!record && mPassUndoData == null && !mIsUndoRedo) {
            mPassUndoData = mSavedDataSource;
        }

        // A recorded sync restores the parked base before diffing, so one undo entry spans all
        // unrecorded syncs since the last recorded one. Example: unrecorded syncs from A to B and
        // from B to C, followed by a recorded sync to D, store one record diffed from A to D.
        if (record && mPassUndoData != null) {
            mSavedDataSource = mPassUndoData;
            mPassUndoData = null;
        }

        // 检查两个数据
        DiffNode differ = mDiff.compare(mSavedDataSource, newData);

        // Untouched and equal end the sync with a false status callback, added rebuilds the bridge
        // canvas from newData first, and removed is rejected.
        switch (differ.getDiffState()) {
            case DiffNode.DIFF_STATE_UNTOUCHED:
            case DiffNode.DIFF_STATE_EQUAL:
                if (mSynStatusCallback != null) {
                    mSynStatusCallback.onOnSynStatusCallback(false, preRedo, record, fromUndoRedo);
                }
                return false;
            case DiffNode.DIFF_STATE_ADDED:
                mBridgeManager.initCanvas(newData.getCanvas());
                break;
            case DiffNode.DIFF_STATE_REMOVED:
                throw new IllegalStateException("DataSource should Not be removed");
            default:
                break;
        }

        // Only a fresh recorded edit clears redo history. Replays pass fromUndoRedo, so the redo
        // stack survives an undo.
        if (!fromUndoRedo && record) {
            checkRedoTrack();
        }

        // Reported before the record is built and before the bridge is touched.
        if (mSynStatusCallback != null) {
            mSynStatusCallback.onOnSynStatusCallback(true, preRedo, record, fromUndoRedo);
        }

        // A copy of the base is handed over, or null when no base exists yet. A null result is
        // treated as a broken invariant.
        ModifiedRecorder modifiedRecorder = computeModifiedRecord(
                mSavedDataSource != null ? mSavedDataSource.copy() : null, newData, differ);

        if (modifiedRecorder == null) {
            throw new IllegalStateException("modifiedRecorder should  Not changed");
        }

        // Only outside a replay do added clips or forceSync trigger the second diff. syncAddedClip
        // can change newData, through trim and position fixes in disposeContentRange and through
        // combine children registered with addCombineClip. The record is therefore rebuilt from
        // the live base against the adjusted newData. Both branches apply the same bridge step.
        if ((forceSync || determineNeedSyncFromNle(differ, modifiedRecorder)) && !mIsUndoRedo) {
            syncNLEDataSource(mSavedDataSource, newData, modifiedRecorder);
            // 同步后重新比较，获取最新的修改记录
            differ = mDiff.compare(mSavedDataSource, newData);
            modifiedRecorder = computeModifiedRecord(mSavedDataSource, newData, differ);
        } else {
            syncNLEDataSource(mSavedDataSource, newData, modifiedRecorder);
        }

        // During a replay, mSavedDataSource is the caller's curData, which the sync steps have
        // just edited in place, so its virtual tracks are recomputed here.
        if (mIsUndoRedo) {// 撤销重做后刷新虚拟轨道
            mSavedDataSource.computerVirtualTracks();
        }

        // The copy is taken after the bridge step, so it carries any fixes that step made to
        // newData. Listeners are cleared on the copy only.
        NonLinearEditingDataSource curData = newData.copy();

        // Needs both record and an existing base, so the first sync after init or reset is never
        // stored. preRedo decides which stack gets the record.
        if (record && mSavedDataSource != null) {
            rememberModifiedRecord(modifiedRecorder, preRedo);
        }

        mSavedDataSource = curData;

        mSavedDataSource.cleanAllListener();

        notifyCallback(newData, modifiedRecorder);

        // Cleared only after notifyCallback, so the callback still sees whether this pass was a
        // replay.
        mIsUndoRedo = false;

        // 重置第一个被修改剪辑的运动属性
        if (resetMotion && !CollectionUtils.isEmpty(modifiedRecorder.getModifiedClipInfo())) {
            ClipBridge bridge = getBridgeManager().getClipBridge(modifiedRecorder.getModifiedClipInfo()
                    .get(0).getClipId());
            if (bridge != null) {
                bridge.resetClipMotionProperties();
            }
        }

        return true;
    }

    private void checkRedoTrack() {
        if (canRedo()) {
            mRedoStack.clear();
        }
    }

    /**
     * preRedo true sends the record to the redo stack, which only undo replays do; everything else
     * goes to the undo stack. A full stack loses its oldest tail entry first, so a push onto a
     * stack of 50 records leaves 50.
     */
    private void rememberModifiedRecord(@NonNull ModifiedRecorder modifiedRecorder,
                                        boolean preRedo) {
        if (preRedo) {
            if (mRedoStack.size() == CAPACITY_OF_STACK) {
                mRedoStack.pollLast();
            }
            mRedoStack.push(modifiedRecorder);
        } else {
            if (mUndoStack.size() == CAPACITY_OF_STACK) {
                mUndoStack.pollLast();
            }
            mUndoStack.push(modifiedRecorder);
        }

    }

    private @Nullable ModifiedRecorder computeModifiedRecord(
            @Nullable NonLinearEditingDataSource last,
            @NonNull NonLinearEditingDataSource current,
            @NonNull DiffNode differ) {
        return ModifiedClipRecordHelp.createModifiedRecord(last, current, differ, mDiff);
    }

    /**
     * The decision here depends only on whether the record lists added clips; forceSync is checked
     * by the caller.
     */
    private boolean determineNeedSyncFromNle(DiffNode differ, ModifiedRecorder modifiedRecorder) {
        // 有新增的Clip时需要重新同步
        return modifiedRecorder.hasAddedClips();
    }

    /**
     * The caller always passes mSavedDataSource as curDataSource, so removals look items up in the
     * base, where they still exist, while updates and additions read newData. During a replay this
     * means removed items are found in, and removed from, the same caller-owned object. The bridge
     * manager is flushed once, after every step has queued its change.
     */
    private void syncNLEDataSource(@Nullable NonLinearEditingDataSource curDataSource,
                                   @NonNull NonLinearEditingDataSource newData,
                                   @NonNull ModifiedRecorder recorder) {

        // 移除Clip
        syncRemovedClip(curDataSource, recorder);

        // 更新Clip
        syncUpdatedClip(newData, recorder);

        // 新增Clip
        syncAddedClip(newData, recorder);

        // 移除转场
        syncRemovedTransitions(curDataSource, recorder);

        // 新增转场
        syncAddedTransitions(newData, recorder);

        // 更新转场
        syncUpdatedTransitions(newData, recorder);

        // 更新画布信息
        syncCanvas(newData, recorder);

        // 新增轨道
        syncAddTrack(newData, recorder);

        // 更新轨道
        syncUpdateTrack(newData, recorder);

        // 统一刷nle层更新值
        mBridgeManager.update();
    }

    /**
     * Only combine parents have children to drop. getCombineList returns an empty list for any
     * parent that is not a text template, so for those nothing is removed here.
     */
    private void syncRemovedCombineClip(Clip removedClip) {
        if (!(removedClip instanceof ICombineFatherClip)) {
            return;
        }
        List<Clip> samplingList = getCombineList(removedClip);
        for (Clip sampling : samplingList) {
            mBridgeManager.bridgeRemoveClipOperation(sampling);
        }

    }

    /**
     * Records for tracks carry the track level in the clip id slot, and tracks missing from
     * newData are skipped. During a replay, each updated property is read from the track bridge
     * and written into the saved source's track at the same level. Unlike the clip and canvas
     * steps, a failure here is logged and rethrown as an IllegalStateException naming the level.
     */
    private void syncUpdateTrack(NonLinearEditingDataSource newDataSource,
                                 @NonNull ModifiedRecorder recorder) {
        for (ModifiedProperties properties : recorder.getModifiedTracks()) {
            Track track = newDataSource.getTrackByLevel(properties.getClipId());
            if (track == null) {
                continue;
            }
            TrackBridge trackBridge = mBridgeManager.bridgeUpdateTrack(track,
                    properties.getUpdatedProperties());
            if (mIsUndoRedo) {
                try {
                    Track oldTrack = mSavedDataSource.getTrackByLevel(track.getLevel());
                    for (String propertyName : properties.getUpdatedProperties()) {
                        PropertyAccessor propertyAccessor = mPropertyHelper
                                .findPropertyReader(oldTrack.getClass(), trackBridge.getClass(),
                                        propertyName);
                        propertyAccessor.getWriteMethod()
                                .invoke(oldTrack, propertyAccessor.getReadMethod()
                                        .invoke(trackBridge));
                    }
                } catch (Exception e) {
                    LogManager.error(TAG, Log.getStackTraceString(e));
                    throw new IllegalStateException(
                            "Failed to write property in undo/redo, level = " + properties.getClipId());
                }
            }
        }
    }

    /**
     * Added tracks are also listed by level, and missing ones are skipped. During a replay, the
     * newData track object itself is appended to the saved source, which is sorted once after the
     * loop rather than once per track.
     */
    private void syncAddTrack(NonLinearEditingDataSource newData, @NonNull ModifiedRecorder recorder) {
        List<Integer> list = recorder.getAddTracks();
        for (Integer addTrackNum : list) {
            Track track = newData.getTrackByLevel(addTrackNum);
            if (track == null) {
                continue;
            }
            mBridgeManager.bridgeAddTrack(track);

            if (mIsUndoRedo) {
                mSavedDataSource.getTracks()
                                .add(track);
            }
        }
        if (mIsUndoRedo) {
            mSavedDataSource.sortTracksAndClips();
        }
    }

    /**
     * Nothing happens unless canvas properties changed. In background mode 1, a change of
     * canvasSize drops every companion bridge and the cache, so companions are rebuilt with a
     * scale for the new size. Then every media clip on newData's main track gets a companion
     * bridge if it has none. Any other mode removes all companion bridges but keeps the cache.
     */
    private void syncCanvas(NonLinearEditingDataSource newData,
                            @NonNull ModifiedRecorder recorder) {
        List<String> modifiedProp = recorder.getModifiedCanvasProperties();
        if (modifiedProp == null || modifiedProp.isEmpty()) {
            return;
        }
        EditorCanvasBridge bridge = mBridgeManager.bridgeCanvas(newData.getCanvas(), modifiedProp);
        if(newData.getCanvas().getBackgroundMode() == 1){
            if(modifiedProp.contains("canvasSize")){
                mBridgeManager.removeCanvasClipBridgeAll();
                canvasClipMap.clear();
            }
            List<Clip> clipList = newData.getMainTrack().getClip();
            if (clipList != null && clipList.size() > 0) {
                for (Clip clip : clipList) {
                    if (clip instanceof MediaClip) {
                        Clip canvasClip = getCanvasClipBy((MediaClip) clip,newData);
                        if(canvasClip != null && mBridgeManager.getClipBridge(canvasClip.getMid()) == null){
                            mBridgeManager.bridgeAddClipOperation(canvasClip);
                        }
                    }
                }
            }
        }else {
            mBridgeManager.removeCanvasClipBridgeAll();
        }
        // During a replay, each changed canvas property is copied from the canvas bridge into the
        // saved canvas. A missing accessor throws inside the try, so the error is only printed and
        // the remaining properties are skipped.
        if (mIsUndoRedo) {
            try {
                EditorCanvas canvas = mSavedDataSource.getCanvas();
                for (String propertyName : modifiedProp) {
                    PropertyAccessor propertyAccessor = mPropertyHelper
                            .findPropertyReader(canvas.getClass(), bridge.getClass(),
                                    propertyName);
                    if (propertyAccessor == null || propertyAccessor.getReadMethod() == null ||
                            propertyAccessor.getWriteMethod() == null) {
                        throw new IllegalStateException("Property writer MUST be initialized firstly");
                    }
                    propertyAccessor.getWriteMethod().invoke(canvas, propertyAccessor.getReadMethod().invoke(bridge));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An update for a transition that newData lacks aborts the sync with an exception. During a
     * replay, the values are read from the transition bridge and written into the saved source's
     * transition with the same id. Failures are printed, and the rest of that transition's
     * properties are skipped.
     */
    @SuppressLint("NewApi")
    private void syncUpdatedTransitions(NonLinearEditingDataSource newData, ModifiedRecorder recorder) {
        for (ModifiedProperties properties : recorder.getModifiedTransitionInfo()) {
            ClipTransition transition = newData.getTransitionById(properties.getClipId());
            if (transition == null) {
                throw new IllegalArgumentException(
                        "No ClipTransition with given mId= " + properties.getClipId());
            }
            mBridgeManager.bridgeUpdateTransitionOperation(transition, properties.getUpdatedProperties());
            if (mIsUndoRedo) {
                try {
                    ClipTransitionBridge oldBridge = mBridgeManager.getClipTransition(properties.getClipId());
                    ClipTransition oldTrans = mSavedDataSource.getTransitionById(properties.getClipId());
                    for (String propertyName : properties.getUpdatedProperties()) {
                        PropertyAccessor prop = mPropertyHelper
                                .findPropertyReader(oldTrans.getClass(), oldBridge.getClass(),
                                        propertyName);
                        prop.getWriteMethod()
                                .invoke(oldTrans, prop.getReadMethod()
                                        .invoke(oldBridge));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Added transitions are looked up in newData and bridged. During a replay, the same transition
     * object is also added to the saved source, so the two data sources share it.
     */
    private void syncAddedTransitions(NonLinearEditingDataSource newData, ModifiedRecorder recorder) {
        LogManager.debug("devlog", "syncAddedTransitions  start=======>");
        for (Integer addedTransId : recorder.getAddedTransitions()) {
            ClipTransition clipTransition = newData.getTransitionById(addedTransId);
            LogManager.debug("devlog", "syncAddedTransitions  transition:" + clipTransition.getMid());
            mBridgeManager.bridgeAddedTransition(clipTransition);
            if (mIsUndoRedo) {
                mSavedDataSource.addTransition(clipTransition);
            }
        }
        LogManager.debug("devlog", "syncAddedTransitions  end=======>");
    }

    /**
     * Removed transitions must exist in curDataSource, or the sync aborts. During a replay
     * curDataSource is mSavedDataSource, so the object removed from its original transitions list
     * is the one just looked up.
     */
    private void syncRemovedTransitions(NonLinearEditingDataSource curDataSource,
                                        ModifiedRecorder recorder) {
        LogManager.debug("devlog", "syncRemovedTransitions  start=======>");
        List<Integer> removedTrans = recorder.getRemovedTransitions();
        LogManager.debug("devlog", "syncRemovedTransitions  removedTrans.size=" + removedTrans.size());
        for (Integer removedTransId : removedTrans) {
            ClipTransition clipTransition = curDataSource.getTransitionById(removedTransId);
            if (clipTransition == null) {
                throw new IllegalArgumentException(
                        "No ClipTransition with given id= " + removedTransId);
            }
            LogManager.debug("devlog", "syncRemovedTransitions  trans id=" + clipTransition.getMid());
            mBridgeManager.bridgeRemoveTransition(clipTransition);

            if (mIsUndoRedo) {
                mSavedDataSource.getOriginalTransitions()
                                .remove(clipTransition);
            }
        }
        LogManager.debug("devlog", "syncRemovedTransitions  end=======>");
    }

    /**
     * Ids not found among newData's clips are gathered and retried as combine children after the
     * loop. Each record entry is therefore tried first as a normal clip and then as a child.
     */
    @SuppressLint("NewApi")
    private void syncUpdatedClip(NonLinearEditingDataSource newData, ModifiedRecorder recorder) {

        List<ModifiedProperties> uncombineClips = new ArrayList<>(recorder.getModifiedClipInfo().size());

        for (ModifiedProperties properties : recorder.getModifiedClipInfo()) {
            Clip clip = newData.getClipBy(properties.getClipId());
            if (clip == null) {
                uncombineClips.add(properties);
                continue;
            }
            // With background mode 1, a clip on the main level keeps its companion's position and
            // trim in step, adding the companion's bridge if it is missing. A clip on any other
            // level loses an existing companion.
            if(newData.getCanvas().getBackgroundMode() == 1 && clip instanceof MediaClip){
                if(clip.getLevel() == NonLinearEditingDataSource.MAIN_LEVEL){
                    // getCanvasClipBy creates and caches the companion when none exists, so it is
                    // never null here. Its position and trim are copied from the clip before its
                    // bridge is updated or created.
                    Clip canvasclip = getCanvasClipBy((MediaClip) clip,newData);
                    canvasclip.setPosition(clip.getPosition());
                    canvasclip.setTrimRange(clip.getTrimRange());
                    if (mBridgeManager.getClipBridge(canvasclip.getMid()) != null) {
                        mBridgeManager.bridgeUpdateOperation(canvasclip, properties.getUpdatedProperties());
                    }else {
                        mBridgeManager.bridgeAddClipOperation(canvasclip);
                    }

                }else {
                    // The companion's id is the negated clip id, so this checks whether a
                    // companion bridge still exists for a clip that has left the main level.
                    if (mBridgeManager.getClipBridge(-clip.getMid()) != null) {
                        mBridgeManager.bridgeRemoveClipOperation(getCanvasClipBy((MediaClip) clip,newData));
                        canvasClipMap.remove(-clip.getMid());
                    }
                }
            }
            // The clip's own bridge is updated after its companion, with the same property list.
            mBridgeManager.bridgeUpdateOperation(clip, properties.getUpdatedProperties());
            disposeUpdateClipInUndoRedo(clip, properties, false);
        }

        // 未找到的剪辑按组合子剪辑更新
        syncUpdatedCombineClip(newData, uncombineClips);
    }

    /**
     * Acts only during a replay. The saved source's clip is found by id, among combine children
     * when isCombineClip is set. Each updated property is read from newClip and written into that
     * clip, using the accessor looked up for the old clip's class and the bridge's class. Any
     * exception is printed and the remaining properties are skipped.
     */
    private void disposeUpdateClipInUndoRedo(Clip newClip,ModifiedProperties properties, boolean isCombineClip) {
        if (!mIsUndoRedo) {
            return;
        }
        try {
            ClipBridge bridge = mBridgeManager.getClipBridge(properties.getClipId());
            Clip oldClip = isCombineClip ?  mSavedDataSource.getCombineClipBy(newClip.getMid()) : mSavedDataSource.getClipBy(newClip.getMid());
            for (String propertyName : properties.getUpdatedProperties()) {
                PropertyAccessor propertyAccessor = mPropertyHelper
                        .findPropertyReader(oldClip.getClass(), bridge.getClass(),
                                propertyName);
                propertyAccessor.getWriteMethod()
                        .invoke(oldClip, propertyAccessor.getReadMethod()
                                .invoke(newClip));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entries that match no combine child are dropped without error.
     */
    private void syncUpdatedCombineClip(NonLinearEditingDataSource newData,
                                        List<ModifiedProperties> combineClips) {
        for (ModifiedProperties properties : combineClips) {
            Clip clip = newData.getCombineClipBy(properties.getClipId());
            if (clip == null) {
                continue;
            }

            mBridgeManager.bridgeUpdateOperation(clip, properties.getUpdatedProperties());
            disposeUpdateClipInUndoRedo(clip, properties, true);
        }
    }

    /**
     * Returns a new empty list for null and for any clip that is not a text template. For a text
     * template it returns the list the clip itself hands back, so callers iterate the template's
     * children.
     */
    private @NonNull ArrayList<Clip> getCombineList(Clip clip) {
        if (clip == null) {
            return new ArrayList<>(1);
        }
        int type = clip.getType();
        // 12: 文字模板剪辑
        if (type != ClipType.TYPE_CLIP_TEXT_TEMPLATE) {
            return new ArrayList<>(1);
        }
        return ((ITextTemplateClip) clip).getCombineTextClipList();
    }

    /**
     * Removed clips are looked up in the old data and skipped when absent. For a media clip, the
     * companion is fetched through getCanvasClipBy, which creates and caches one if none is
     * cached, and its bridge is removed when present. Then the clip's bridge and any combine
     * children are removed, and during a replay the clip is removed from the saved source too.
     */
    private void syncRemovedClip(NonLinearEditingDataSource oldData, ModifiedRecorder recorder) {

        for (Integer id : recorder.getRemovedClips()) {
            Clip clip = oldData.getClipBy(id);
            if (clip == null) {
                continue;
            }
            if(clip instanceof MediaClip){
                if(mBridgeManager.getClipBridge(getCanvasClipBy((MediaClip) clip,oldData).getMid()) != null){
                    mBridgeManager.bridgeRemoveClipOperation(getCanvasClipBy((MediaClip) clip,oldData));
                }
            }

            mBridgeManager.bridgeRemoveClipOperation(clip);
            syncRemovedCombineClip(clip);

            if (mIsUndoRedo) {
                mSavedDataSource.removeClip(clip, true);
            }
        }
    }

    /**
     * For each added id present in newData, the live clip and a copy taken before bridging are
     * kept side by side, so disposeContentRange can compare their lengths after the bridge add. A
     * replay forces write-back, so combine children come from the clip's existing list instead of
     * being created through clipFactory.
     */
    private void syncAddedClip(NonLinearEditingDataSource newData, ModifiedRecorder recorder) {
        List<Integer> changedClipList = recorder.getAddedClips();
        if (changedClipList == null || changedClipList.isEmpty()) {
            return;
        }

        ArrayList<Clip> oldClips = new ArrayList<>(changedClipList.size());
        ArrayList<Clip> newClips = new ArrayList<>(changedClipList.size());

        for (Integer id : changedClipList) {
            Clip clip = newData.getClipBy(id);
            if (clip == null) {
                continue;
            }

            oldClips.add(clip);
            newClips.add((Clip) clip.copy());

            if (mIsUndoRedo) {
                clip.setWriteback(true);
            }
            if (clip.getWriteback()) {
                mBridgeManager.bridgeAddClipOperation(clip);
                syncAddedCombineClipForWriteBack(newData, clip);
            } else {
                mBridgeManager.bridgeAddClipOperation(clip);
                syncAddedCombineClipForCreate(newData, clip);
            }

            // In background mode 1, a new main-level media clip also gets its companion bridge,
            // unless one already exists.
            if (newData.getCanvas().getBackgroundMode() == 1 && clip.getLevel() == NonLinearEditingDataSource.MAIN_LEVEL && clip instanceof MediaClip) {
                Clip canvasClip = getCanvasClipBy(
                        (MediaClip) clip, newData);
                if (canvasClip != null && mBridgeManager.getClipBridge(canvasClip.getMid()) == null) {
                    mBridgeManager.bridgeAddClipOperation(canvasClip);
                }
            }

        }

        disposeContentRange(newData, oldClips, newClips);
    }

    /**
     * realClipList and metaList are parallel: index i holds a live clip and its copy from before
     * bridging. During a replay, the live clips are only inserted into the saved source at their
     * level and position, and the clip list is sorted. Otherwise, each finite-length clip whose
     * length differs from its copy gets a new trim range, which is written to its bridge and read
     * back into the clip.
     */
    private void disposeContentRange(NonLinearEditingDataSource dataSource, ArrayList<Clip> realClipList, ArrayList<Clip> metaList) {
        if (CollectionUtils.isEmpty(realClipList) || CollectionUtils.isEmpty(metaList)) {
            return;
        }
        if (mIsUndoRedo) {
            for (Clip clip : realClipList) {
                ClipLayoutParam layoutParam = new ClipLayoutParam(clip.getLevel(), clip.getPosition(), 0);
                mSavedDataSource.addClip(clip, layoutParam);
            }
            Collections.sort(mSavedDataSource.getClips());
            return;
        }
        boolean needCheck = false;
        TimeRange newTimeRage = new TimeRange();
        for (int i = 0; i < realClipList.size(); i++) {
            Clip realClip = realClipList.get(i);
            if (realClip.isInfiniteLength()) {
                continue;
            }
            Clip metaClip = metaList.get(i);

            if (metaClip.getLength() == realClip.getLength()) {
                continue;
            }

            // Three cases pick the new range. A copy trimmed from 0 over its full length takes 0
            // to the live content end. A copy with an empty content range keeps its trim, clamped
            // to start at 0 or later and end at the live content end or earlier. Otherwise, the
            // copy's start and end are scaled by the copy's content end over the live content end.
            if (metaClip.getTrimRange().getStart() == 0 && metaClip.getTrimLength() == metaClip.getLength()) {
                newTimeRage.setStart(0L);
                newTimeRage.setEnd(realClip.getContentRange().getEnd());
            } else if (metaClip.getContentRange().length() == 0) {
                newTimeRage.setStart(Math.max(metaClip.getTrimRange().getStart(), 0));
                newTimeRage.setEnd(Math.min(metaClip.getTrimRange().getEnd(), realClip.getContentRange().getEnd()));
            } else {
                TimeRange contentRange = metaClip.getContentRange();
                if (contentRange == null) {
                    continue;
                }
                // Example: a copy content end of 2000 and a live content end of 1000 give a ratio
                // of 2.0, so a copy start of 100 and end of 500 become 200 and 1000.
                float tickScaleRatio = metaClip.getContentRange().getEnd() * 1f / realClip.getContentRange().getEnd();
                newTimeRage.setStart((long) (metaClip.getStart() * tickScaleRatio));
                newTimeRage.setEnd((long) (metaClip.getEnd() * tickScaleRatio));
            }

            // Clips without a bridge keep their trim and are left out of the overlap handling.
            ClipBridge cb = mBridgeManager.getClipBridge(realClip.getMid());
            if (cb != null) {
                cb.setTrimRange(newTimeRage);
                realClip.setTrimRange(cb.getTrimRange());
                Track track = dataSource.getTrackByLevel(realClip.getLevel());
                if (track != null) {
                    int pos = track.getClip().indexOf(realClip);
                    // For any clip but the last, the main track is re-laid in full below; on other
                    // tracks an overlap with the next clip is cut. Example: position 100 with trim
                    // length 50 reaches 150, so a next clip at 140 sets the trim end to trim start + 39.
                    if (pos != track.getClipCount() - 1) {
                        if (track.getMainTrack()) {
                            needCheck = true;
                        } else {
                            Clip n = track.get(pos + 1);
                            if (realClip.getPosition() + realClip.getTrimRange().length() > n.getPosition()) {
                                ClipBridge bridge = mBridgeManager.getClipBridge(realClip.getMid());
                                if (bridge == null) {
                                    LogManager.error(TAG, "bridge == null occurs in other level!!!" +
                                            " clip id:" + realClip.getMid() +
                                            ", clip type:" + realClip.getType() +
                                            ", clip path:" + realClip.getPath());
                                } else {
                                    realClip.getTrimRange().setEnd(realClip.getTrimRange().getStart()
                                            + n.getPosition() - realClip.getPosition() - 1);
                                    bridge.setTrimRange(new TimeRange(realClip.getTrimRange().getStart(),
                                            realClip.getTrimRange().getEnd()));
                                }
                            }
                        }
                    }
                }
            }
        }
        // Packs the main track end to end. From the second clip on, each clip is moved to the
        // previous clip's position plus its trim length, and because the loop reads the already
        // moved previous clip, the shifts cascade. Example: a first clip at 0 with trim length 300
        // puts the next clip at 300. A clip without a bridge is logged and keeps its position.
        if (needCheck) {
            Track mainTrack = dataSource.getMainTrack();
            for (int i = 0; i < mainTrack.getClipCount(); i++) {
                if (i == 0) {
                    continue;
                }
                Clip clip = mainTrack.get(i);
                Clip prevClip = mainTrack.get(i - 1);
                long position = prevClip.getPosition() + prevClip.getTrimLength();
                if (clip.getPosition() != position) {
                    ClipBridge bridge = mBridgeManager.getClipBridge(clip.getMid());
                    if (bridge == null) {
                        LogManager.error(TAG, "bridge == null occurs in main level!!!" +
                                " clip id:" + clip.getMid() +
                                ", clip type:" + clip.getType() +
                                ", clip path:" + clip.getPath());
                    } else {
                        clip.setPosition(position);
                        mBridgeManager.getClipBridge(clip.getMid()).setPosition(position);
                    }
                }
            }
        }
    }

    /**
     * For a combine parent that is not written back, the bridge manager creates the children with
     * clipFactory. Each child id is registered under the parent in newData, and also in the saved
     * source during a replay. A text template also stores the list, which later lets
     * getCombineList find the children for write-back and removal.
     */
    private void syncAddedCombineClipForCreate(@NonNull NonLinearEditingDataSource newData,
                                               @NonNull Clip clip) {
        if (!(clip instanceof ICombineFatherClip)) {
            return;
        }
        ArrayList<Clip> list = mBridgeManager.bridgeAddCombineClipForCreate(clip, clipFactory);
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        for (Clip sampling : list) {
            newData.addCombineClip(sampling.getMid(), clip.getMid());
            if (mIsUndoRedo) {
                mSavedDataSource.addCombineClip(sampling.getMid(), clip.getMid());
            }
        }
        if (clip.getType() == ClipType.TYPE_CLIP_TEXT_TEMPLATE) {
            ((ITextTemplateClip) clip).setCombineTextClipList(list);
        }
    }

    /**
     * For a written-back parent, the children already exist on the clip. They are bridged from
     * getCombineList, and the child-to-parent mapping is registered again in newData and, during a
     * replay, in the saved source.
     */
    private void syncAddedCombineClipForWriteBack(@NonNull NonLinearEditingDataSource dataSource,
                                                  @NonNull Clip clip) {
        if (!(clip instanceof ICombineFatherClip)) {
            return;
        }
        ArrayList<Clip> list = getCombineList(clip);
        mBridgeManager.bridgeAddCombineClipForWhiteBack(clip, list);
        for (Clip child : list) {
            dataSource.addCombineClip(child.getMid(), clip.getMid());
            if (mIsUndoRedo) {
                mSavedDataSource.addCombineClip(child.getMid(), clip.getMid());
            }
        }
    }

    /**
     * Returns the cached companion for the clip, or builds one. A new companion takes the negated
     * clip id and sits on the canvas level with no rotation, centred. It is scaled from the clip's
     * video size to the canvas size, blurred with the canvas blur, muted and marked for
     * write-back. Scale and blur are fixed at creation, so a cached companion keeps them until the
     * cache is cleared.
     */
    private MediaClip getCanvasClipBy(MediaClip clip,NonLinearEditingDataSource newData){
        if(canvasClipMap.get(-clip.getMid()) != null){
            return canvasClipMap.get(-clip.getMid());
        }else {
            MediaClip newclip =new MediaClip(-clip.getMid(),clip);
            newclip.setTransformAngle(0.0);
            newclip.setLevel(Track.LEVEL_FOR_CANVAS);
            newclip.setUiLevel(Track.LEVEL_FOR_CANVAS);
            newclip.setTransformScale(SizeUtils.getScale(clip.getVideoSize(),newData.getCanvas().getSize()));
            newclip.getTransformCenter().x  = 0.5;
            newclip.getTransformCenter().y = 0.5;
            newclip.setRoiBlur(newData.getCanvas().getBlur());
            newclip.setMute(true);
            newclip.setWriteback(true);
            canvasClipMap.put(newclip.getMid(),newclip);

            return newclip;
        }

    }

    /**
     * Only a MediaClipBridge can supply a frame; for any other bridge, for no bridge, or on an
     * exception, null is returned.
     */
    public Bitmap getBitmapFromFrame(Clip mediaClip, int frame){
        try {
            ClipBridge bridge = mBridgeManager.getClipBridge(mediaClip.getMid());
            if (bridge instanceof MediaClipBridge) {
                return ((MediaClipBridge)bridge).getBitmapFromFrame(frame);
            }
         } catch (Exception e) {
            LogManager.error(TAG, Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Copies every property the helper pairs between the bridge class and the clip class from the
     * bridge into the clip. A failure is logged and stops the copy, so some properties may already
     * be written.
     */
    public void getBridgeClipStatus(Clip clip){

        try {
            ClipBridge bridge = mBridgeManager.getClipBridge(clip.getMid());
            if (clip == null || bridge == null) {
                return;
            }

            Collection<PropertyAccessor> propertyAccessors = mPropertyHelper.findPropertyAllReader(
                    bridge.getClass(), clip.getClass()).values();

            for (PropertyAccessor accessor : propertyAccessors) {
                accessor.getWriteMethod().invoke(clip, accessor.getReadMethod().invoke(bridge));
            }
        } catch (Exception e) {
            LogManager.error(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * Single-property form: returns silently when no bridge exists or no accessor pairs the name,
     * and logs any other failure.
     */
    public void getBridgeClipStatus(Clip clip,String propertyName){
        try {
            ClipBridge bridge = mBridgeManager.getClipBridge(clip.getMid());
            if (clip == null || bridge == null) {
                return;
            }

            PropertyAccessor accessor = mPropertyHelper.findPropertyReader(bridge.getClass(), clip.getClass(),propertyName);
            if (accessor == null) return;
            accessor.getWriteMethod().invoke(clip, accessor.getReadMethod().invoke(bridge));
        } catch (Exception e) {
            LogManager.error(TAG, Log.getStackTraceString(e));
        }
    }

    public ClipBridgeManager getBridgeManager(){
        return mBridgeManager;
    }

    private Executor getExecutor(boolean runSync) {
        return runSync ? mSyncExecutor : mAsyncExecutor;
    }

    /**
     * Replays one record as an undo or a redo. run holds the manager's lock for the whole pass,
     * the same lock sync takes.
     */
    public class UpdateRunnable implements Runnable {

        @NonNull
        public final ModifiedRecorder mModifiedRecorder;
        @NonNull
        public final NonLinearEditingDataSource mCurData;
        public final boolean mIsUndo;

        private UpdateRunnable(@NonNull ModifiedRecorder modifiedRecorder,
                               @NonNull NonLinearEditingDataSource curData, boolean isUndo) {
            mModifiedRecorder = modifiedRecorder;
            mCurData = curData;
            mIsUndo = isUndo;
        }

        @Override
        public void run() {
            synchronized (UndoManager.this) {
                // The flag is set under the same lock as sync, so a sync from an earlier edit
                // never sees it. It is cleared after every pass.
                mIsUndoRedo = true;
                // The base to put back if the replay finds nothing to apply. It is a copy of the
                // parked unrecorded base when there is one, which is consumed here; otherwise it
                // is a copy of the saved source.
                NonLinearEditingDataSource lastData;
                if(mPassUndoData != null) {
                    lastData = mPassUndoData.copy();
                    mPassUndoData = null;
                }else {
                    lastData = mSavedDataSource.copy();
                }
                // The caller's current data becomes the diff base, so the diff runs from what the
                // caller holds to the record's data source, and the sync steps edit this object in
                // place.
                mSavedDataSource = mCurData;
                // preRedo is mIsUndo, so an undo files its record on the redo stack and a redo
                // files it on the undo stack. record is set, the pass is marked as a replay, and
                // neither forceSync nor resetMotion applies.
                if(!sync(mModifiedRecorder.getDataSource(), false, mIsUndo,
                        true,true,false)) {
                    // sync clears the flag only on its success path, so when it returns false,
                    // both the base and the flag are restored here.
                    mSavedDataSource = lastData;
                    mIsUndoRedo = false;
                }
            }
        }
    }

    /**
     * Called from sync, on whichever executor ran it, after the bridge has been updated.
     */
    public interface OnCallback {
        /**
         * 回调数据源更改记录
         * @param dataSource    数据源
         * @param modifiedRecord  数据源更改记录
         * @param undoRedo      本次是否执行了撤销重做
         */
        void onDataSourceModified(@NonNull NonLinearEditingDataSource dataSource,
                                  @Nullable ModifiedClipRecord modifiedRecord, boolean undoRedo);
    }

    /**
     * Called once by each sync that passes the init check: with false when the diff finds no
     * change, or with true before the record is built.
     */
    public interface OnSynStatusListener {
        /**
         * 给UI留的同步数据源状态回调。
         * @param isSuccess 是否有改动并完成同步
         * @param preRedo 是否有重做动作
         * @param record 是否需要加入队列
         * @param isUndoRedo 是否由撤销重做触发
         */
        void onOnSynStatusCallback(boolean isSuccess, boolean preRedo, boolean record,boolean isUndoRedo);
    }


}
