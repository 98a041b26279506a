package app.ui.guide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.cydalin.common.guide.GuideView;
import com.cydalin.edit.ui.edit.EditActivity;
import com.cydalin.edit.ui.edit.EditorDraft;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The editor's first-use guide points at the effects tool once, and holds back until it is used. */
@RunWith(RobolectricTestRunner.class)
public class GuideManagerTest {

    @Test
    public void theToolbarGuideShowsOnTheFirstNewVideoOnly() throws Exception {
        EditorDraft draft = EditorDraft.fresh();
        ActivityController<EditActivity> controller = draft.openPicked();
        EditActivity editor = controller.get();
        EditorDraft.waitFor(() -> GuideManager.getInstance().isGuideShowing());
        GuideView guide = GuideManager.getInstance().toolbarGuide.get();
        assertTrue(guide.attached);

        // back and taps beside the effects tool leave the guide up
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        assertTrue(guide.onTouchEvent(tap(guide.targetRect.right + 20, guide.targetRect.bottom + 20)));
        assertTrue(guide.attached);
        // a tap on the effects tool closes it and goes through to the tool
        assertFalse(guide.onTouchEvent(tap(guide.targetRect.centerX(), guide.targetRect.centerY())));
        assertFalse(guide.attached);
        assertFalse(GuideManager.getInstance().isGuideShowing());
        EditorDraft.close(controller);

        ActivityController<EditActivity> again = EditorDraft.fresh().openPicked();
        EditorDraft.waitFor(() -> again.get().rvFirstBottomNavigation.getChildCount() > 0);
        EditorDraft.settle();
        assertFalse(GuideManager.getInstance().isGuideShowing());
        EditorDraft.close(again);
    }

    private static MotionEvent tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
    }
}
