/*
 * Runnable that scrolls the given BottomMotionDialog to the position its motion adapter reports as
 * selected.
 */
package app.edit.bottom;

import com.cydalin.edit.ui.edit.motion.BottomMotionDialog;

/**
 * 滑动到当前选中位置的任务
 */
public class MoveToPositionTask implements Runnable {

    public final BottomMotionDialog dialog;

    public MoveToPositionTask(BottomMotionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        dialog.moveToPosition(dialog.mMotionAdapter.getSelectedPosition());
    }
}
