package app.video.edit.editor.ui.tools.transform;

/**
 * 基础变化回调
 */
public interface TransformListener {
}
