package me.jessyan.autosize.internal;

/** AndroidAutoSize stand-in (the library is not served): a screen that keeps the system density. */
public interface CancelAdapt {
}
