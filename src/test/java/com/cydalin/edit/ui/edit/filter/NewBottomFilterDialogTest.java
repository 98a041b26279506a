/*
 * Applies a shipped filter and then a downloaded one to a video draft's main clip, and checks
 * undo, redo and reopening. A "sunny" package with one cube entry is zipped into a served
 * catalogue folder. The filter tool's list must show both "Mono" and "sunny" with their covers
 * loaded. Tapping Mono sets the clip's filter path at once; tapping sunny waits for a download,
 * after which the path lies under the app's external files folder. Undo returns to Mono, redo to
 * sunny, and the reopened draft keeps sunny at filter value 50.
 */
package com.cydalin.edit.ui.edit.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.EditActivity;
import com.cydalin.edit.ui.edit.EditorDraft;
import com.cydalin.edit.ui.edit.filter.bean.FilterItem;
import com.cydalin.edit.ui.edit.filter.view.NewFilterFragment;
import com.cydalin.mid.media.MediaClip;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.clip.edit.ClipEditManager;
import com.cydalin.videap.testing.Screens;
import stubs.content.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class NewBottomFilterDialogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void appliesAShippedAndADownloadedFilterKeptOnReopenAndUndone() throws Exception {
        File catalogue = folder.newFolder("content");
        File zip = new File(catalogue, "1/color/sunny.zip");
        // Parent folders are made first because FileOutputStream does not create missing
        // directories.
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("Data/sunny.cube"));
            out.write("LUT_3D_SIZE 2\n".getBytes(StandardCharsets.UTF_8));
        }
        ContentServer.shared().serve(catalogue);
        EditorDraft draft = EditorDraft.withVideo();
        ActivityController<EditActivity> controller = draft.open();
        EditActivity editor = controller.get();

        EditorDraft.tapTool(editor, 1005);
        NewFilterFragment filters = editor.filterDialog.mNewFilterFragment;
        // Both indexes must be above 0, so a match in row 0 would not end the wait; indexOf also
        // skips items whose cover is still loading.
        Screens.waitUntil(() -> indexOf(filters, "Mono") > 0 && indexOf(filters, "sunny") > 0);

        // shipped with the app: applied at once
        EditorDraft.tapRow(filters.mRvFilter, indexOf(filters, "Mono"));
        EditorDraft.settle();
        assertTrue(filterPath(), filterPath().endsWith("mono/Data"));
        // from the catalogue: downloaded, then applied
        EditorDraft.tapRow(filters.mRvFilter, indexOf(filters, "sunny"));
        // The path is polled rather than read after one settle, because the catalogue filter is
        // applied only once its download finishes.
        Screens.waitUntil(() -> filterPath() != null && filterPath().contains("sunny"));
        EditorDraft.settle();
        // The assertion message carries the actual path, so a failure shows where the filter was
        // installed instead.
        assertTrue("installed among the app's filters: " + filterPath(), filterPath().startsWith(
                RuntimeEnvironment.getApplication().getExternalFilesDir(null).getPath()));

        editor.findViewById(R.id.btn_undo).performClick();
        EditorDraft.settle();
        // Undo goes back one filter step, to Mono, not to an unfiltered clip.
        assertTrue(filterPath(), filterPath().endsWith("mono/Data"));
        editor.findViewById(R.id.btn_redo).performClick();
        EditorDraft.settle();
        assertTrue(filterPath(), filterPath().contains("sunny"));

        EditorDraft.close(controller);
        ActivityController<EditActivity> reopened = draft.open();
        assertTrue(filterPath(), filterPath().contains("sunny"));
        // 50 is the filter value the reopened clip holds; the test never changes it.
        assertEquals(50, mainClip().getFilterValue());
        EditorDraft.close(reopened);
    }

    /**
     * Linear search of the adapter for an item with exactly this name whose cover is not loading;
     * gives -1 when the adapter is null, is empty or has no such item.
     */
    private static int indexOf(NewFilterFragment filters, String name) {
        for (int i = 0; filters.mAdapter != null && i < filters.mAdapter.getItemCount(); i++) {
            FilterItem item = filters.mAdapter.getItem(i);
            if (name.equals(item.getFilterName()) && !item.isCoverLoading()) {
                return i;
            }
        }
        return -1;
    }

    private static MediaClip mainClip() {
        return (MediaClip) ClipEditManager.getInstance().getMainTrack().getClip().get(0);
    }

    /**
     * Gives null when the main clip has no filter, which is why the waits above check for null
     * before calling contains.
     */
    private static String filterPath() {
        return mainClip().getFilter() == null ? null : mainClip().getFilter().getPath();
    }
}
