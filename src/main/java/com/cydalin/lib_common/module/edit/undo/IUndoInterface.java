/*
 * Callbacks that replay one recorded edit, each told by isUndo whether it runs as an undo or a
 * redo.
 */
package com.cydalin.lib_common.module.edit.undo;

/**
 * <pre>
 *
 *      desc   : 具体的Undo/Redo逻辑实现接口
 * </pre>
 */
public interface IUndoInterface {

    void onClipAdd(UndoInfo undoInfo, boolean isUndo);

    void onClipRemove(UndoInfo undoInfo, boolean isUndo);

    void onClipModified(String optType, UndoInfo undoInfo, boolean isUndo);
}
