/*
 * A bottom dialog whose apply-all button pushes one clip type's position settings to every clip of
 * that type. The host calls setParams to choose the menu and clip type and
 * setOnAllPositionChangeListener to receive the work. The dialog changes no clips itself: it walks
 * ClipEditManager's clip list, hands each matching clip to the listener, then syncs and records an
 * undo step. The generated view binding fills view_bottom_adjust and routes the button click to
 * onClickEvent. Touches on the bottom area are passed on to the activity.
 */
package com.cydalin.edit.ui.edit.text.position;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.adjust.BottomAdjustDialog;
import com.cydalin.edit.ui.view.BaseBottomDialog;
import com.cydalin.mid.base.Clip;

import app.base.AppDelegate;
import app.clip.edit.ClipEditManager;
import app.common.ResourceUtils;
import app.common.ScreenUtils;
import app.event.IdTextEvent;
import app.project.DeviceUtil;

import java.util.List;

public class BottomPosistionDialog extends BaseBottomDialog {
    public static final String TAG = BottomAdjustDialog.class.getSimpleName();

    public OnAllPositionChangeListener onAllPositionChangeListener;
    public int clipType;
    public int mMenuType;

    public View view_bottom_adjust;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_bottom_position;
    }


    @Override
    public void initContentView(View contentView) {
        // Relies on the view binding having already filled view_bottom_adjust.
        view_bottom_adjust.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).dispatchTouchEvent(event);
                }
                // Returning false leaves the touch unconsumed, so the view's own handling still
                // runs after the activity has seen the event.
                return false;
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public boolean cancelableWhenTouchBottom() {
        return false;
    }

    @Override
    public boolean isNoBackGround() {
        return true;
    }

    @Override
    public int getDialogHeight() {
        // One device model gets a fixed 72dp height. Every other device spans from getDialogY to
        // the screen bottom; for example, a 2000px-tall screen at 3x density gives 2000 − 207 =
        // 1793px.
        if ("SM-N950U".equals(DeviceUtil.getDeviceModel())) {
            return ScreenUtils.dpToPxInt(requireContext(), 72);
        }
        return ScreenUtils.getScreenHeight(AppDelegate.getInstance().getContext()) - getDialogY();
    }

    @Override
    public int getDialogY() {
        return ScreenUtils.dpToPxInt(requireContext(), 69);
    }

    public void onClickEvent(View view) {
        if (view.getId() == R.id.btn_adjust_apply_all) {
            // Positions are applied and synced first, then an icon-and-text event goes out on the
            // event bus, then an undo item is pushed under the same label.
            applyAll();
            LiveEventBus.get(IdTextEvent.class).post(new IdTextEvent(R.drawable.ic_apply_to_all, getString(R.string.apply_to_all)));
            ClipEditManager.getInstance().pushUndoItem(ResourceUtils.getString(R.string.apply_to_all));
        }
    }

    private void applyAll() {
        List<Clip> clipList = ClipEditManager.getInstance().getDataSource().getClips();
        if (clipList.isEmpty()) {
            return;
        }
        for (Clip clip : clipList) {
            if (clip == null) {
                continue;
            }
            // Only clips whose type equals the clipType from setParams reach the listener; with no
            // listener set, the loop changes nothing but the sync still runs.
            if (clip.getType() != clipType) {
                continue;
            }
            if (onAllPositionChangeListener != null) {
                onAllPositionChangeListener.onClipPositionApplied(clipType, clip);
            }
        }
        // Sync runs once after the whole loop, not once per clip.
        ClipEditManager.getInstance().syncToNle(false);
    }


    public void setMenu(int menuType, boolean isIniting) {
        // Before the view exists the call is ignored, so mMenuType is not updated either; with
        // isIniting true only the field changes and the listener is not told.
        if (getView() == null) {
            return;
        }
        mMenuType = menuType;
        if (null != onAllPositionChangeListener && !isIniting) {
            onAllPositionChangeListener.onMenuTypeChanged(mMenuType, clipType);
        }
    }

    public void setOnAllPositionChangeListener(OnAllPositionChangeListener onAllPositionChangeListener) {
        this.onAllPositionChangeListener = onAllPositionChangeListener;
    }

    /**
     * Only stores the values, with no listener callback, unlike setMenu.
     */
    public void setParams(int mMenuType, int clipType) {
        this.mMenuType = mMenuType;
        this.clipType = clipType;
    }

    public interface OnAllPositionChangeListener {
        void onMenuTypeChanged(int menuType, int clipType);

        void onClipPositionApplied(int clipType, Clip clip);
    }
}
