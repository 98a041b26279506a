package app.video.edit.editor.ui.tools.fade;

import app.base.AppDelegate;

/**
 * 淡入淡出控制点
 */
public class FadeDimens {

    /**
     * Evaluated once at class load, as getLogLevel() times 5.
     */
    public static final int handleSize = (int) (AppDelegate.getInstance().getLogLevel() * 5.0F);
}
