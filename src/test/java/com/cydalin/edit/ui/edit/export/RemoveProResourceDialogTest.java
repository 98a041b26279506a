/*
 * Checks export of a draft that carries a Pro effect, once for a free user and once for a paying
 * one. Each test serves a catalogue folder holding a "flash" effect package, opens a video draft,
 * paints the effect and asserts that flash clips exist. It then exports, follows the export screen
 * until its success view shows, and reads the written file back as text. The free user meets the
 * Pro check dialog listing flash and the watermark, continues without Pro, and gets a file and
 * draft with no flash. The paying user gets no dialog and keeps flash in the file.
 */
package com.cydalin.edit.ui.edit.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.PlayStoreTesting;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.EditActivity;
import com.cydalin.edit.ui.edit.EditorDraft;
import com.cydalin.edit.ui.edit.bean.ProTrailInfo;
import com.cydalin.edit.ui.export.ExportNewShareActivity;
import com.cydalin.videap.testing.Screens;
import com.cydalin.videap.testing.Touch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubs.content.ContentServer;

/** Pro effects stay behind the Pro check at export: removed for a free user, kept for a paying one. */
@RunWith(RobolectricTestRunner.class)
public class RemoveProResourceDialogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    @Config(qualifiers = Touch.PHONE)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aFreeUserExportsWithoutTheProEffect() throws Exception {
        EditActivity editor = draftWithProEffect().get();

        Touch.tap(editor.findViewById(R.id.tv_export));
        RemoveProResourceDialog dialog = editor.removeProDialog;
        // The dialog's list must hold exactly these two resource names in this order: the painted
        // effect, then the watermark.
        assertEquals(listOf("flash", "watermark"), names(dialog.mProTrailInfoList));
        // "Export without Pro" is shown whole
        LinearLayout withoutPro = dialog.getView().findViewById(R.id.ll_continue_export);
        TextView label = (TextView) withoutPro.getChildAt(0);
        Touch.assertShown(label);
        // The label's laid-out width must be at least the width of its text measured with its own
        // paint, so the text is not cut off.
        assertTrue(label.getWidth() >= label.getPaint().measureText(label.getText().toString()));
        Touch.tap(withoutPro);

        String out = exported(editor);
        assertFalse(out, out.contains("/templates/flash at "));
        // The effect is removed from the draft itself, not only left out of the exported file.
        assertTrue(EditorDraft.effectClips("flash").isEmpty());
    }

    @Test
    public void aProUserExportsTheProEffect() throws Exception {
        // A subscription purchase is recorded before the draft is built, so the editor already
        // sees a paying user when export is tapped.
        PlayStoreTesting.addPurchase("subs", "pro_annual", "token-1", true);
        EditActivity editor = draftWithProEffect().get();

        editor.findViewById(R.id.tv_export).performClick();
        ShadowLooper.idleMainLooper();
        // No Pro check dialog is ever created for the paying user; the export screen is reached
        // directly.
        assertNull(editor.removeProDialog);

        String out = exported(editor);
        assertTrue(out, out.contains("/templates/flash at "));
    }

    /**
     * Serves the catalogue before the draft opens and the effect is painted; the assertion stops
     * the test early if painting produced no flash clips.
     */
    private ActivityController<EditActivity> draftWithProEffect() throws Exception {
        File catalogue = folder.newFolder("content");
        EditorDraft.effectPackage(catalogue, "flash", 0);
        ContentServer.shared().serve(catalogue);
        ActivityController<EditActivity> controller = EditorDraft.withVideo().open();
        EditorDraft.paintEffect(controller.get());
        assertFalse(EditorDraft.effectClips("flash").isEmpty());
        return controller;
    }

    /**
     * Follows the editor into the export screen, polls until its success view is visible, then
     * reads the file named by the intent's extra_file_path extra as text in the platform charset.
     */
    private static String exported(EditActivity editor) throws Exception {
        ExportNewShareActivity export = Screens.follow(editor, ExportNewShareActivity.class);
        EditorDraft.waitFor(() -> export.findViewById(R.id.ll_export_success).getVisibility() == View.VISIBLE);
        return new String(Files.readAllBytes(new File(export.getIntent().getStringExtra("extra_file_path")).toPath()));
    }

    /**
     * Collects resource names in list order, so the comparison above also checks the order.
     */
    private static List<String> names(List<ProTrailInfo> infos) {
        List<String> names = new ArrayList<>();
        for (ProTrailInfo info : infos) {
            names.add(info.getResourceName());
        }
        return names;
    }

    private static List<String> listOf(String... names) {
        return java.util.Arrays.asList(names);
    }
}
