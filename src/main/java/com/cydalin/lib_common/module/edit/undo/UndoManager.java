/*
 * Keeps undo and redo stacks of UndoInfo snapshots and drives the live timeline held by
 * EditManager. addUndoInfo stores a clone of the current timeline on the undo stack and empties
 * the redo stack. undo and redo load an IUndoInterface by reflection from the entry's optType and
 * let it react. They then replace EditManager's timeline with a cloned snapshot when one exists
 * and move the entry between the stacks. setBaseTimelineDataSource supplies the state before the
 * first edit, and UndoListeners hear of each replay and each size change.
 */
package com.cydalin.lib_common.module.edit.undo;

import android.text.TextUtils;

import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;
import com.cydalin.lib_common.module.edit.undo.util.UndoUtils;

import app.base.common.log.LogUtil;
import app.editor.module.edit.data.manager.EditManager;
import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <pre>
 *
 *     desc   : Undo/Redo管理类
 *      1）约束数据操作的类型；
 *      2）如果需要进行ID关联，则约束具体操作的片段ID
 * </pre>
 * 事件类型：添加／删除／更新／移动
 */
public class UndoManager {

    public static UndoManager mInstance = new UndoManager();

    /**
     * The head is the top: push, peek and pop all act on the first element, so getFirst after a
     * pop yields the next older edit.
     */
    public final ArrayDeque<UndoInfo> mUndoStack = new ArrayDeque<>(UndoConstants.UNDO_CAPACITY);

    public final ArrayDeque<UndoInfo> mRedoStack = new ArrayDeque<>(UndoConstants.UNDO_CAPACITY);

    /**
     * Holds the state before any recorded edit; getLastUndoInfo falls back to it when one entry
     * remains, and it stays null until setBaseTimelineDataSource runs.
     */
    public TimelineDataSource mBaseTimelineDataSource; // 最基础的dataSource数据源

    public List<UndoListener> mUndoListeners = new CopyOnWriteArrayList<>();

    public static UndoManager getInstance() {
        return mInstance;
    }

    /**
     * 还原Undo/Redo操作；通知参数更新
     */
    private void notifyUndoDataChange(UndoInfo undoInfo, boolean isUndo) {
        for (UndoListener undoListener : mUndoListeners) {
            if (null != undoListener) {
                undoListener.onUndoRedo(undoInfo.clone(), isUndo);
                undoListener.onUndoStackChange(mUndoStack.size(), mRedoStack.size());
            }
        }
    }

    /**
     * 通知undo/redo栈数量变化
     */
    private void notifyUndoStackSizeChange() {
        for (UndoListener undoListener : mUndoListeners) {
            if (null != undoListener) {
                undoListener.onUndoStackChange(mUndoStack.size(), mRedoStack.size());
            }
        }
    }

    /**
     * 同步更新数据源
     */
    private void updateTimelineDataSource(UndoInfo undoInfo) {
        // Cloned so the live timeline and the stacked snapshot are separate objects, and later
        // edits to the live timeline leave recorded history alone.
        TimelineDataSource clip = undoInfo.dataSource.clone();
        EditManager.getInstance().setTimelineDataSource(clip);
    }

    /**
     * 操作后，记录UndoInfo
     */
    public void addUndoInfo(UndoInfo undoInfo) {
        // Overwrites any dataSource the caller set, so this must run after the edit is applied to
        // EditManager's timeline.
        undoInfo.dataSource = EditManager.getInstance().getTimelineDataSource().clone();
        mUndoStack.push(undoInfo);
        // A new edit drops the redo history; this is the only listener notification addUndoInfo
        // sends.
        clearRedoStack();
    }

    /**
     * 设置undo/redo监听器
     */
    public void addUndoRedoListener(UndoListener listener) {
        mUndoListeners.add(listener);
    }

    /**
     * 是否可执行Redo操作
     *
     * @return boolean
     */
    public boolean canRedo() {
        return mRedoStack.size() > 0;
    }

    /**
     * 是否可执行Undo操作
     *
     * @return boolean
     */
    public boolean canUndo() {
        return mUndoStack.size() > 0;
    }

    /**
     * 清空Redo栈
     */
    public void clearRedoStack() {
        mRedoStack.clear();
        notifyUndoStackSizeChange();
    }

    /**
     * 根据clipId清除Redo栈中的数据
     */
    public void clearRedoStackById(String clipId) {
        Iterator<UndoInfo> iterator = mRedoStack.iterator();
        while (iterator.hasNext()) {
            UndoInfo undoInfo = iterator.next();
            if (undoInfo.clipId != null && undoInfo.clipId.equals(clipId)) {
                iterator.remove();
            }
        }
        notifyUndoStackSizeChange();
    }

    /**
     * 获取最后一步的dataSource数据：如果当前有操作记录，则直接返回最近一次undoInfo记录中的dataSource数据；
     * 如果没有操作记录，则返回基础的dataSource数据（setBaseTimelineDataSource时记录的数据源）
     */
    public TimelineDataSource getLastDataSource() {
        if (!mUndoStack.isEmpty()) {
            UndoInfo undoInfo = mUndoStack.peek();
            if (null != undoInfo) {
                // Returns the stored object rather than a copy, so a caller changing it changes
                // history; the result is null if the stack is empty and no base was set.
                return undoInfo.dataSource;
            }
        }

        return mBaseTimelineDataSource;
    }

    /**
     * 直接修改了dataSource数据，使用这种方案来同步修改Undo中的数据
     * 黑边更换时使用
     */
    public void updateCurrentAfterBlackRegionChanged() {
        //取出栈顶的数据
        UndoInfo dataBean = mUndoStack.peek();
        if (dataBean == null) {
            return;
        }
        TimelineDataSource timelineDataSource = EditManager.getInstance().getTimelineDataSource();
        // Replaces the top snapshot in place without touching the redo stack or notifying
        // listeners, so getLastDataSource and any later return to this state see the new timeline.
        dataBean.dataSource = timelineDataSource.clone();
    }

    /**
     * 获取最后一个UndoInfo
     */
    public UndoInfo getLastUndoInfo() {
        if (mUndoStack.isEmpty()) {
            return null;
        }
        // Builds the state before the top entry: a clone of the top entry carrying the snapshot of
        // the entry below it, or the base snapshot if the top is the only entry. With stack [C, B,
        // A] and C on top, the result has C's optType and ids but B's snapshot. With [A], it is A
        // with the base snapshot, or null if no base was set. The pop and push leave the stack
        // unchanged.
        UndoInfo undoInfo = mUndoStack.pop();
        UndoInfo last = null;
        if (!mUndoStack.isEmpty()) {
            last = undoInfo.clone();
            last.dataSource = mUndoStack.getFirst().dataSource.clone();
        } else if (mBaseTimelineDataSource != null) {
            last = undoInfo.clone();
            last.dataSource = mBaseTimelineDataSource;
        }
        mUndoStack.push(undoInfo);
        return last;
    }

    /**
     * 执行Redo操作
     */
    public void redo() {
        UndoInfo redoInfo = mRedoStack.poll();
        if (redoInfo != null) {
            String optType = redoInfo.optType;
            if (!TextUtils.isEmpty(optType)) {
                try {
                    // The class named by UndoUtils must implement IUndoInterface and have a public
                    // no-arg constructor; any failure is logged and the replay still continues.
                    String undoType = UndoUtils.getUndoType(optType);
                    String implClassPath = UndoUtils.getUndoImplClassPath(getClass().getPackage().getName(), optType);
                    Class<?> aClass = Class.forName(implClassPath);
                    IUndoInterface undoInterface = (IUndoInterface) aClass.newInstance();
                    if ("add".equals(undoType)) {
                        undoInterface.onClipAdd(redoInfo, false);
                    } else if ("del".equals(undoType)) {
                        undoInterface.onClipRemove(redoInfo, false);
                    } else {
                        undoInterface.onClipModified(optType, redoInfo, false);
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            }
            // Runs even after a failed or skipped handler: the entry's own post-edit snapshot
            // becomes the live timeline, and then the entry returns to the undo stack.
            updateTimelineDataSource(redoInfo);
            mUndoStack.push(redoInfo);
            notifyUndoDataChange(redoInfo, false);
        }
    }

    /**
     * 移除监听Undo/Redo数据变化的监听器
     */
    public void removeUndoRedoListener(UndoListener listener) {
        mUndoListeners.remove(listener);
    }

    /**
     * 重置Undo/Redo栈
     */
    public void reset() {
        mUndoStack.clear();
        mRedoStack.clear();
    }

    /**
     * 设置基础的dataSource数据
     */
    public void setBaseTimelineDataSource(TimelineDataSource timelineDataSource) {
        mBaseTimelineDataSource = timelineDataSource.clone();
    }

    /**
     * 执行undo操作
     */
    public void undo() {
        // Peeked, not popped, because getLastUndoInfo must still see this entry on top to read the
        // one below; the pop comes after the restore.
        UndoInfo undoInfo = mUndoStack.peek();
        if (undoInfo != null) {
            String optType = undoInfo.optType;
            if (!TextUtils.isEmpty(optType)) {
                try {
                    String undoType = UndoUtils.getUndoType(optType);
                    String implClassPath = UndoUtils.getUndoImplClassPath(getClass().getPackage().getName(), optType);
                    Class<?> aClass = Class.forName(implClassPath);
                    IUndoInterface undoInterface = (IUndoInterface) aClass.newInstance();
                    if ("add".equals(undoType)) {
                        // An add is undone with the entry itself, whose snapshot is post-add;
                        // delete and modify handlers instead get the prior snapshot with this
                        // entry's clipId.
                        undoInterface.onClipAdd(undoInfo, true);
                    } else {
                        UndoInfo lastUndoInfo = getLastUndoInfo();
                        lastUndoInfo.clipId = undoInfo.clipId;
                        if ("del".equals(undoType)) {
                            undoInterface.onClipRemove(lastUndoInfo, true);
                        } else {
                            undoInterface.onClipModified(optType, lastUndoInfo, true);
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            }
            // The live timeline is set to the previous state, when one is known, before the entry
            // moves to the redo stack.
            UndoInfo lastUndoInfo = getLastUndoInfo();
            if (lastUndoInfo != null) {
                updateTimelineDataSource(lastUndoInfo);
            }
            mUndoStack.pop();
            // The same object moves to the redo stack and keeps its post-edit snapshot for redo.
            mRedoStack.push(undoInfo);

            // Listeners get the undone entry with its post-edit snapshot, while EditManager
            // already holds the restored state.
            notifyUndoDataChange(undoInfo, true);
        }
    }

    public interface UndoListener {

        /**
         * undo Redo栈大小改变时，调用此方法
         *
         * @param undoSize Undo栈中的数据量
         * @param redoSize Redo栈中的数据量
         */
        void onUndoStackChange(int undoSize, int redoSize);

        /**
         * 执行undo或redo操作时调用此方法
         */
        void onUndoRedo(UndoInfo undoInfo, boolean isUndo);

    }
}
