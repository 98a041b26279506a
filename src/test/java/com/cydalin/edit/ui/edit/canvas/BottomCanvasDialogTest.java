/*
 * Squares the canvas of a video draft through the canvas tool and checks that the change sticks.
 * The format list's third row is tapped and confirmed. Once delayed work has run, the canvas must
 * be 720x720 and the project proportion 5102, and the player must show with undo and redo images.
 * Undo must restore the starting size and redo the square one. Export must still take a tap over
 * the squared player, which creates the Pro check dialog, and a reopened draft must keep both
 * values.
 */
package com.cydalin.edit.ui.edit.canvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ImageView;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.EditActivity;
import com.cydalin.edit.ui.edit.EditorDraft;
import com.cydalin.mid.base.Size;
import com.cydalin.videap.testing.Touch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.clip.edit.ClipEditManager;

@RunWith(RobolectricTestRunner.class)
public class BottomCanvasDialogTest {

    @Test
    @Config(qualifiers = Touch.PHONE)
    public void squaresTheCanvasKeptOnReopenAndUndone() throws Exception {
        EditorDraft draft = EditorDraft.withVideo();
        ActivityController<EditActivity> controller = draft.open();
        EditActivity editor = controller.get();
        // The size is captured before any change, so undo is compared with whatever canvas the
        // draft started with, not a fixed size.
        String original = canvas();

        EditorDraft.tapTool(editor, 1009);
        CanvasFormatFragment format = editor.canvasDialog.mCanvasFormatFragment;
        // the third format is 1:1
        Touch.tapRow(format.mCanvasFormatRv, 2);
        Touch.tap(editor.canvasDialog.getView().findViewById(R.id.iv_complete));
        // Runs main-thread work posted up to a second ahead after the confirm tap, then settles,
        // before the canvas is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        EditorDraft.settle();
        assertEquals("720x720", canvas());
        assertEquals(5102, editor.project.getProportion());

        // the player is back, with undo and redo drawn
        Touch.assertShown(editor.playFragment.playerView);
        ImageView undo = editor.findViewById(R.id.btn_undo);
        ImageView redo = editor.findViewById(R.id.btn_redo);
        assertNotNull(undo.getDrawable());
        assertNotNull(redo.getDrawable());
        Touch.tap(undo);
        EditorDraft.settle();
        assertEquals(original, canvas());
        Touch.tap(redo);
        EditorDraft.settle();
        assertEquals("720x720", canvas());
        // Export, over the squared player, takes its tap
        Touch.tap(editor.mExportButton);
        assertNotNull(editor.removeProDialog);

        EditorDraft.close(controller);
        ActivityController<EditActivity> reopened = draft.open();
        assertEquals("720x720", canvas());
        assertEquals(5102, reopened.get().project.getProportion());
        EditorDraft.close(reopened);
    }

    /**
     * Formats the shared data source's canvas size as width, an x, then height; a square 720
     * canvas gives "720x720".
     */
    private static String canvas() {
        Size size = ClipEditManager.getInstance().getDataSource().getCanvas().getSize();
        return size.mWidth + "x" + size.mHeight;
    }
}
