/*
 * Checks that buying watermark removal changes the player and the exported file only when the
 * purchase goes through. A one-time product priced $1.99 is registered with the billing test
 * store, a video draft is opened, and the player fragment's remove-watermark button opens the
 * dialog. Its buy row is tapped once the price text matches. Without a paid flow, the watermark
 * view stays visible and the dialog stays added. With payNextFlow, the dialog goes away, the
 * watermark view is gone and the next export no longer contains the watermark line.
 */
package com.cydalin.edit.ui.edit.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.android.billingclient.api.PlayStoreTesting;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.EditActivity;
import com.cydalin.edit.ui.edit.EditorDraft;
import com.cydalin.edit.ui.edit.MainActivityTest;
import com.cydalin.edit.ui.export.ExportNewShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/** The watermark comes off only once the store has sold its removal. */
@RunWith(RobolectricTestRunner.class)
public class RemoveWatermarkDialogTest {

    @Test
    public void anUnpaidRemovalKeepsTheWatermark() throws Exception {
        PlayStoreTesting.addProduct("inapp", "remove_logo_roll", "$1.99", 1_990_000);
        EditorDraft draft = EditorDraft.withVideo();
        ActivityController<EditActivity> controller = draft.open();
        SollaRenPlayFragment player = controller.get().playFragment;

        buyRemoval(player);

        assertEquals(View.VISIBLE, player.ivWatermark.getVisibility());
        assertTrue(player.removeWatermarkDialog.isAdded());
        EditorDraft.close(controller);
    }

    @Test
    public void aBoughtRemovalExportsWithoutTheWatermark() throws Exception {
        PlayStoreTesting.addProduct("inapp", "remove_logo_roll", "$1.99", 1_990_000);
        EditorDraft draft = EditorDraft.withVideo();
        ActivityController<EditActivity> controller = draft.open();
        EditActivity editor = controller.get();
        SollaRenPlayFragment player = editor.playFragment;
        // The first export runs before any purchase, so its file must contain the watermark; this
        // is the baseline for the comparison after buying.
        String free = export(editor);
        assertTrue(free, free.contains("watermark "));

        // This is set before buyRemoval so that the purchase flow the buy tap starts is the one
        // that completes with payment.
        PlayStoreTesting.payNextFlow();
        buyRemoval(player);
        // The dialog leaves only after the paid purchase, so the wait passes before the watermark
        // view is checked.
        EditorDraft.waitFor(() -> !player.removeWatermarkDialog.isAdded());
        assertEquals(View.GONE, player.ivWatermark.getVisibility());

        String out = export(editor);
        assertFalse(out, out.contains("watermark "));
        EditorDraft.close(controller);
    }

    /** Exports from the editor, the export screen left once done: what the export wrote. */
    private static String export(EditActivity editor) throws Exception {
        MainActivityTest.click(editor.findViewById(R.id.tv_export));
        EditorDraft.settle();
        // still not Pro: the Pro check before export lists what a free export leaves out
        editor.removeProDialog.getView().findViewById(R.id.ll_continue_export).performClick();
        // The editor only records the started intent, so the export activity is built from that
        // intent and taken through setup by hand.
        ActivityController<ExportNewShareActivity> screen =
                Robolectric.buildActivity(ExportNewShareActivity.class, shadowOf(editor).getNextStartedActivity()).setup();
        ExportNewShareActivity export = screen.get();
        // Export is polled until the success view is visible, since the file is read only after
        // that.
        EditorDraft.waitFor(() -> export.findViewById(R.id.ll_export_success).getVisibility() == View.VISIBLE);
        MainActivityTest.click(export.findViewById(R.id.iv_close));
        // Closing and tearing down the export screen lets a second export in the same test start
        // with a fresh screen.
        screen.pause().stop().destroy();
        return new String(Files.readAllBytes(new File(export.getIntent().getStringExtra("extra_file_path")).toPath()));
    }

    private static void buyRemoval(SollaRenPlayFragment player) {
        player.getView().findViewById(R.id.iv_remove_watermark).performClick();
        // Waits for the dialog, its price view and the $1.99 text, so the buy tap happens only
        // after the product's price has loaded from the store.
        EditorDraft.waitFor(() -> player.removeWatermarkDialog != null && player.removeWatermarkDialog.tvPrice != null
                && "$1.99".contentEquals(player.removeWatermarkDialog.tvPrice.getText()));
        player.removeWatermarkDialog.getView().findViewById(R.id.ll_buy_remove_watermark).performClick();
        EditorDraft.settle();
    }
}
