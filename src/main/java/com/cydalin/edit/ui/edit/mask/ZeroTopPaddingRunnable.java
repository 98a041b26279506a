/*
 * Sets a view's top padding to zero while keeping its start, end and bottom padding; it is meant
 * to be posted to the view's queue.
 */
package com.cydalin.edit.ui.edit.mask;

import android.view.View;

public final class ZeroTopPaddingRunnable implements Runnable {

    public final View view;

    public ZeroTopPaddingRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        View view = this.view;
        view.setPaddingRelative(view.getPaddingStart(), 0, this.view.getPaddingEnd(), this.view.getPaddingBottom());
    }
}
