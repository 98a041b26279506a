package app.edit.bottom;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.EditActivity;
import com.cydalin.edit.ui.edit.EditorDraft;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.KeyFrameInfo;
import com.cydalin.mid.base.SizeF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.clip.edit.ClipEditManager;

/** Moving a clip that has key frames sets its pose in the key frame at the playhead. */
@RunWith(RobolectricTestRunner.class)
public class ClipKeyFrameHelperTest {

    @Test
    public void aMovedClipKeepsItsNewPoseInTheKeyFrameOnReopenAndUndo() throws Exception {
        EditorDraft draft = EditorDraft.withVideo();
        // a draft whose video already carries a key frame (an animation made in the full editor)
        ActivityController<EditActivity> setup = draft.open();
        Clip clip = mainClip();
        ClipKeyFrameHelper.upsertKeyFrame(clip, ClipKeyFrameHelper.createCurrentKeyFrame(clip));
        ClipEditManager.getInstance().syncTimelineNow();
        EditorDraft.settle();
        EditorDraft.close(setup);

        ActivityController<EditActivity> controller = draft.open();
        EditActivity editor = controller.get();
        double before = keyFrame().getX();
        // the canvas tool shows the clip's box; the box is dragged left
        EditorDraft.tapTool(editor, 1009);
        editor.playFragment.onMoving(0.5f, 0.5f, 1f, 0f);
        editor.playFragment.onMoving(0.3f, 0.5f, 1f, 0f);
        editor.playFragment.moveDone(0.3f, 0.5f, 1f, 0f);
        EditorDraft.settle();
        assertEquals(0.3, keyFrame().getX(), 0.001);

        editor.findViewById(R.id.btn_undo).performClick();
        EditorDraft.settle();
        assertEquals(before, keyFrame().getX(), 0.001);
        editor.findViewById(R.id.btn_redo).performClick();
        EditorDraft.settle();
        assertEquals(0.3, keyFrame().getX(), 0.001);

        EditorDraft.close(controller);
        ActivityController<EditActivity> reopened = draft.open();
        assertEquals(0.3, keyFrame().getX(), 0.001);
        EditorDraft.close(reopened);
    }

    @Test
    public void removingTheOnlyKeyFrameKeepsTheClipsWidthAndHeightScale() throws Exception {
        EditorDraft draft = EditorDraft.withVideo();
        ActivityController<EditActivity> controller = draft.open();
        EditActivity editor = controller.get();
        Clip clip = mainClip();
        clip.setTransformScale(new SizeF(1.5, 0.75));
        ClipKeyFrameHelper.upsertKeyFrame(clip, ClipKeyFrameHelper.createCurrentKeyFrame(clip));
        // the canvas tool selects the clip; the key frame at the playhead is selected and the key
        // frame button removes it
        EditorDraft.tapTool(editor, 1009);
        editor.playFragment.onKeyFrameSelected(keyFrame().getOriginalFrame());
        editor.playFragment.ibKeyFrame.performClick();
        EditorDraft.settle();

        assertEquals(0, mainClip().getKeyFrameInfoList().size());
        assertEquals(1.5, mainClip().getTransformScale().mWidth, 0.001);
        assertEquals(0.75, mainClip().getTransformScale().mHeight, 0.001);
        EditorDraft.close(controller);
    }

    @Test
    public void theKeyFrameButtonShowsForTheClipUnderThePlayhead() throws Exception {
        EditorDraft draft = EditorDraft.withVideo();
        ActivityController<EditActivity> controller = draft.open();
        EditActivity editor = controller.get();
        // the canvas tool selects the clip, which lies under the playhead at the start
        EditorDraft.tapTool(editor, 1009);
        EditorDraft.settle();

        assertEquals(View.VISIBLE, editor.playFragment.ibKeyFrame.getVisibility());
        EditorDraft.close(controller);
    }

    private static Clip mainClip() {
        return ClipEditManager.getInstance().getMainTrack().getClip().get(0);
    }

    private static KeyFrameInfo keyFrame() {
        assertEquals(1, mainClip().getKeyFrameInfoList().size());
        return (KeyFrameInfo) mainClip().getKeyFrameInfoList().get(0);
    }
}
