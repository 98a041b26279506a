/*
 * One recorded edit: its operation type, target clip id and display name, plus a
 * TimelineDataSource snapshot that UndoManager fills in after the edit and restores from on undo
 * or redo.
 */
package com.cydalin.lib_common.module.edit.undo;

import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;

/**
 * <pre>
 *
 *     desc   : Undo/Redo操作信息封装类
 *      记录整棵树的数据
 * </pre>
 */
public class UndoInfo {

    // 操作类型
    public String optType;

    // 操作的片段ID
    public String clipId;

    // 操作名称
    public String optName;

    // 操作后的状态数据（用于进行Undo/Redo操作还原的数据），每一次操作后的状态数据
    public TimelineDataSource dataSource;

    /**
     * Untyped, and shared rather than copied by clone.
     */
    public Object callback;

    public String addedId;
    public String removedId;

    public UndoInfo(String optType, String clipId) {
        this.optType = optType;
        this.clipId = clipId;
    }

    public UndoInfo(String optType, String clipId, String optName) {
        this.optType = optType;
        this.clipId = clipId;
        this.optName = optName;
    }

    public void setCallback(Object callback) {
        this.callback = callback;
    }

    @Override
    public String toString() {
        return "UndoInfo{" +
                "optType='" + optType + '\'' +
                ", clipId='" + clipId + '\'' +
                ", optName='" + optName + '\'' +
                '}';
    }

    @Override
    public UndoInfo clone() {
        UndoInfo undoInfo = new UndoInfo(this.optType, this.clipId, this.optName);
        // Copies the snapshot through TimelineDataSource.clone while callback and the id strings
        // are shared; dataSource must be set first, otherwise this line throws
        // NullPointerException.
        undoInfo.dataSource = this.dataSource.clone();
        undoInfo.callback = this.callback;
        undoInfo.addedId = this.addedId;
        undoInfo.removedId = this.removedId;
        return undoInfo;
    }
}
