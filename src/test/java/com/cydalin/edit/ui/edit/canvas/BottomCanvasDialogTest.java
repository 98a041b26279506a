package com.cydalin.edit.ui.edit.canvas;

import static org.junit.Assert.assertEquals;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.EditActivity;
import com.cydalin.edit.ui.edit.EditorDraft;
import com.cydalin.mid.base.Size;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.clip.edit.ClipEditManager;

@RunWith(RobolectricTestRunner.class)
public class BottomCanvasDialogTest {

    @Test
    public void squaresTheCanvasKeptOnReopenAndUndone() throws Exception {
        EditorDraft draft = EditorDraft.withVideo();
        ActivityController<EditActivity> controller = draft.open();
        EditActivity editor = controller.get();
        String original = canvas();

        EditorDraft.tapTool(editor, 1009);
        CanvasFormatFragment format = editor.canvasDialog.mCanvasFormatFragment;
        // the third format is 1:1
        format.mCanvasFormatRv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.iv_first_menu_icon).performClick();
        editor.canvasDialog.getView().findViewById(R.id.iv_complete).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        EditorDraft.settle();
        assertEquals("720x720", canvas());
        assertEquals(5102, editor.project.getProportion());

        editor.findViewById(R.id.btn_undo).performClick();
        EditorDraft.settle();
        assertEquals(original, canvas());
        editor.findViewById(R.id.btn_redo).performClick();
        EditorDraft.settle();
        assertEquals("720x720", canvas());

        EditorDraft.close(controller);
        ActivityController<EditActivity> reopened = draft.open();
        assertEquals("720x720", canvas());
        assertEquals(5102, reopened.get().project.getProportion());
        EditorDraft.close(reopened);
    }

    private static String canvas() {
        Size size = ClipEditManager.getInstance().getDataSource().getCanvas().getSize();
        return size.mWidth + "x" + size.mHeight;
    }
}
