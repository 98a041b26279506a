/*
 * Runnable that sets a view's top padding to zero and keeps its start, end and bottom padding.
 */
package com.cydalin.edit.ui.edit.mosaic

import android.view.View

internal class PaddingResetRunnable(private val view : View) : Runnable {
    override fun run() {
        view.setPaddingRelative(
            view.paddingStart,
            0,
            view.paddingEnd,
            view
                .paddingBottom)
    }
}
