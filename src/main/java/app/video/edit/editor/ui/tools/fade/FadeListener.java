package app.video.edit.editor.ui.tools.fade;

/**
 * 淡入淡出回调
 */
public interface FadeListener {
}
