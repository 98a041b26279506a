/*
 * Reports user actions on the draft list page through the shared TrackEvents.tracker, with one
 * static method per dialog or click. Each method rejects a null element name through Kotlin's null
 * check before reporting. The dialog methods pass the page label, a dialog label and the element.
 */
package app.track.page;

import app.track2.TrackEvents;

import kotlin.jvm.internal.Intrinsics;

public final class DraftTracker extends TrackEvents {
    static {
        // Creates one instance when the class loads.
        new DraftTracker();
    }

    public final static void trackBatchDeleteDialog(String elementName) {
        Intrinsics.checkNotNullParameter(elementName,"elementName");
        TrackEvents.tracker.reportDialogClick("草稿列表页", "草稿批量删除确认弹窗", elementName);
    }

    public final static void trackSingleDeleteDialog(String elementName) {
        Intrinsics.checkNotNullParameter(elementName,"elementName");
        TrackEvents.tracker.reportDialogClick("草稿列表页", "草稿单删除确认弹窗", elementName);
    }

    public final static void trackMoreMenuDialog(String elementName) {
        Intrinsics.checkNotNullParameter(elementName,"elementName");
        TrackEvents.tracker.reportDialogClick("草稿列表页", "更多菜单弹窗", elementName);
    }

    /**
     * Unlike the dialog methods, a draft click goes through reportToastView with only the page
     * label.
     */
    public final static void trackDraftClick(String elementName) {
        Intrinsics.checkNotNullParameter(elementName,"elementName");
        TrackEvents.tracker.reportToastView("草稿列表页",elementName);
    }

    public final static void trackRenameDialog(String elementName) {
        Intrinsics.checkNotNullParameter(elementName,"elementName");
        TrackEvents.tracker.reportDialogClick("草稿列表页", "重命名弹窗", elementName);
    }
}
