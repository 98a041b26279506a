package app.video.edit.editor.ui.tools.fade;

import app.base.AppDelegate;

/**
 * 淡入淡出控制点
 */
public class FadeDimens {

    /**
     * Evaluated once at class load, as getFrameRate() times 5.
     */
    public static final int handleSize = (int) (AppDelegate.getInstance().getFrameRate() * 5.0F);
}
