package com.app.edit.menu;

import com.cydalin.lib_common.base.BaseBottomPopView;

/** A bottom menu of the older editor that can be dismissed and tells when it is. */
public interface DismissibleMenu {
    void setOnDismissListener(BaseBottomPopView.DismissListener listener);

    void dismissWithAnimation();
}
