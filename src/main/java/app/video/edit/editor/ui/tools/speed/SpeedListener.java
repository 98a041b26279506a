package app.video.edit.editor.ui.tools.speed;

/**
 * 速度回调
 */
public interface SpeedListener {
}
