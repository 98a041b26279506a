package com.app.module.edit.listener;

/** Set on a bottom dialog of the older editor by the screen that may take its touches. */
public interface OnTouchInterceptListener {
}
