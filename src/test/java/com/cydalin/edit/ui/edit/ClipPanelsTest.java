/*
 * Robolectric tests that open the editor from home with device videos, select the main track's
 * first clip, drive one clip tool through the bottom navigation rows, and check the outcome with
 * assertUndoneAndKept. That check reads the value, undoes, redoes and then reopens the draft, so
 * each test proves one undo step and a saved result. setUp keeps the clip's mid, and each check
 * rereads the clip by that id from ClipEditManager. The static helpers turn clip state into a
 * value or string, so a single equals covers it.
 */
package com.cydalin.edit.ui.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.widget.SeekBar;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.clip.edit.ClipEditBottomDialog;
import com.cydalin.edit.ui.edit.clip.fade.ClipFadeBottomDialog;
import com.cydalin.edit.ui.edit.clip.speed.ClipSpeedBottomDialog;
import com.cydalin.edit.ui.edit.clip.volume.ClipVolumeBottomDialog;
import com.cydalin.edit.ui.edit.motion.BottomMotionDialog;
import com.cydalin.edit.ui.edit.text.TextPanelTest;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.RectF;
import com.cydalin.mid.bridge.MediaClipBridge;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.videap.testing.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.Supplier;

import app.clip.edit.ClipEditManager;
import app.video.edit.editor.ui.tools.fade.FadeUtils;
import app.video.edit.editor.ui.tools.speed.SpeedUtils;
import app.video.edit.editor.ui.tools.transform.TransformUtils;
import editor.audio.volume.VolumeUtils;

/**
 * The clip tools of the full editor reached from home (template screen, the editor's picker):
 * each changes the selected clip in one undo step, and the saved draft keeps the change.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClipPanelsTest {
    private MainActivity editor;
    /**
     * Id of the selected clip, fixed in setUp; checks go through clip(mid) instead of holding a
     * Clip, so they see what the manager holds after undo, redo or reopen.
     */
    private int mid;

    @Before
    public void setUp() throws Exception {
        MainActivityTest.deviceVideos();
        editor = MainActivityTest.openFromHome();
        // Assumes openFromHome leaves at least one clip on the main track; get(0) throws
        // otherwise.
        mid = ClipEditManager.getInstance().getMainTrack().getClip().get(0).getMid();
        editor.setSelectClip(mid);
        // Runs the work the selection posted, so the first tap in a test meets a settled editor.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        MainActivityTest.leave();
    }

    static Clip clip(int mid) {
        return ClipEditManager.getInstance().getClipById(mid);
    }

    /** Opens a tool's entry: the panel it shows under the tag given. */
    @SuppressWarnings("unchecked")
    <T> T open(int tool, int entry, String tag) {
        // Taps the first row's entry, then the second row's; the later row is only tapped after
        // the earlier one.
        TextPanelTest.tap(editor.rvFirstBottomNavigation, tool);
        TextPanelTest.tap(editor.rvSecondBottomNavigation, entry);
        // The cast is unchecked, so a tag naming another fragment type fails at the caller's
        // assignment. With a null tag the result is only ignored.
        return (T) editor.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Drags a panel's bar to the given progress and lets go. */
    public static void drag(SeekBar bar, int progress) {
        bar.setProgress(progress);
        // setProgress does not simulate a release, so the bar's listener is given
        // onStopTrackingTouch by hand. The looper is then idled so posted work lands before any
        // check.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The changed value holds; undo brings back the one before, redo the changed one, and the
     * reopened draft has the changed one.
     */
    static <V> void assertUndoneAndKept(MainActivity editor, Supplier<V> value, V before, V changed) {
        assertEquals(changed, value.get());
        // Order matters: undo(false) goes back a step, undo(true) goes forward again, and the
        // reopen comes last, so the stored draft must hold the redone value.
        MainActivityTest.undo(editor, false);
        assertEquals(before, value.get());
        MainActivityTest.undo(editor, true);
        assertEquals(changed, value.get());
        MainActivityTest.reopen(editor);
        assertEquals(changed, value.get());
    }

    @Test
    public void volumeSetsTheClipsLevel() {
        int before = VolumeUtils.getVolumePercent(clip(mid));
        // a clip just added plays at its file's own level
        assertEquals(100, before);
        ClipVolumeBottomDialog volume = open(1001, 2004, "volume");
        drag(volume.seekBarVolume, 50);
        assertUndoneAndKept(editor, () -> VolumeUtils.getVolumePercent(clip(mid)), before, 50);
    }

    /** The clip's speed, then each main clip's position and length. */
    static String speedAndPlaces(int mid) {
        // Builds, for example, "1.0 0+4000 4000+4000": the speed, then position+trimLength for
        // each clip in the track's list order.
        StringBuilder places = new StringBuilder(String.valueOf(SpeedUtils.getSpeed(clip(mid))));
        for (Clip clip : ClipEditManager.getInstance().getMainTrack().getClip()) {
            places.append(' ').append(clip.getPosition()).append('+').append(clip.getTrimLength());
        }
        return places.toString();
    }

    @Test
    public void speedSetsTheClipsRateAndItsLengthOnTheTimeline() {
        // a copy of the clip after it
        open(1001, 2002, null);
        MainActivityTest.settle();
        // Selects the original clip again after the copy, so the speed tool acts on mid.
        editor.setSelectClip(mid);
        ShadowLooper.idleMainLooper();
        long length = clip(mid).getTrimLength();
        TextPanelTest.tap(editor.rvSecondBottomNavigation, 2007);
        ClipSpeedBottomDialog speed = (ClipSpeedBottomDialog) editor.getSupportFragmentManager().findFragmentByTag("speed");
        // Dragging to the bar's max picks the dialog's top speed, maxSpeed.
        drag(speed.seekBarSpeed, speed.seekBarSpeed.getMax());
        MainActivityTest.settle();
        // faster, the clip is shorter on the timeline and the next one starts where it ends
        long faster = Math.round(length / speed.maxSpeed);
        assertUndoneAndKept(editor, () -> speedAndPlaces(mid), "1.0 0+" + length + " " + length + "+" + length,
                speed.maxSpeed + " 0+" + faster + " " + faster + "+" + length);
    }

    @Test
    public void fadeSetsTheClipsFadeIn() {
        ClipFadeBottomDialog fade = open(1001, 2006, "fade");
        drag(fade.seekBarFadeIn, fade.seekBarFadeIn.getMax() / 2);
        int fadeIn = FadeUtils.getFadeInRange(clip(mid));
        // Only a positive range is required, so the check does not depend on how the bar's half
        // maps to a fade length.
        assertTrue(fadeIn > 0);
        assertUndoneAndKept(editor, () -> FadeUtils.getFadeInRange(clip(mid)), 0, fadeIn);
    }

    @Test
    public void maskShapesTheClip() {
        open(1001, 2012, "mask");
        TextPanelTest.tap(editor.rvThirdBottomNavigation, 20123);
        // String.valueOf turns a missing mask into "null", so one Supplier<String> covers both
        // states.
        assertUndoneAndKept(editor, () -> String.valueOf(((MediaClip) clip(mid)).getMaskImage()),
                "null", MediaClipBridge.MASK_PNG_PATH_CIRCLE);
    }

    @Test
    public void motionAnimatesTheClip() {
        TextPanelTest.tap(editor.rvFirstBottomNavigation, 1001);
        TextPanelTest.tap(editor.rvSecondBottomNavigation, 2010);
        // The third row is tapped only once it is visible.
        Screens.waitUntil(() -> editor.llThird.getVisibility() == android.view.View.VISIBLE);
        TextPanelTest.tap(editor.rvThirdBottomNavigation, 3202);
        BottomMotionDialog motion = editor.motionDialog;
        // Waits until the adapter holds a second item, because item 1 is the one tapped.
        Screens.waitUntil(() -> motion.mMotionAdapter.getItemCount() > 1);
        TextPanelTest.tapAt(motion.rvMotion, 1);
        // The expected animation is the config path of the very item tapped.
        String animation = motion.mMotionAdapter.getItem(1).getConfigPath();

        assertUndoneAndKept(editor, () -> String.valueOf(clip(mid).getAnimation()), "null", animation);
    }

    /** The main track's clips: each one's trim start and end. */
    static String mainTrack() {
        StringBuilder clips = new StringBuilder();
        for (Clip clip : ClipEditManager.getInstance().getMainTrack().getClip()) {
            // Gives "start-end" per clip, space separated; after a copy of a 0-4000 clip, for
            // example, "0-4000 0-4000".
            clips.append(clip.getTrimRange().getStart()).append('-').append(clip.getTrimRange().getEnd()).append(' ');
        }
        return clips.toString().trim();
    }

    @Test
    public void copyAddsTheSameClipAgain() {
        String whole = mainTrack();
        open(1001, 2002, null);
        assertUndoneAndKept(editor, ClipPanelsTest::mainTrack, whole, whole + " " + whole);
    }

    @Test
    public void deleteRemovesTheClipButNotTheLast() {
        open(1001, 2003, null);
        // the only clip of the main track stays
        assertEquals(1, ClipEditManager.getInstance().getMainTrack().getClipCount());
        // Deleting the only main-track clip leaves it in place and records no undo step.
        assertFalse(ClipEditManager.getInstance().canUndo());
        TextPanelTest.tap(editor.rvSecondBottomNavigation, 2002);
        String two = mainTrack();
        MainActivityTest.settle();
        TextPanelTest.tap(editor.rvSecondBottomNavigation, 2003);
        // The two clips are copies with the same trim, so the first half of two stands for the
        // clip left after the delete.
        assertUndoneAndKept(editor, ClipPanelsTest::mainTrack, two, two.split(" ")[0]);
    }

    @Test
    public void rotateTurnsTheClip() {
        open(1001, 2005, null);
        TextPanelTest.tap(editor.rvThirdBottomNavigation, 3001);
        assertUndoneAndKept(editor, () -> TransformUtils.getRotation(clip(mid)), 0, 90);
    }

    /** The clip's crop and the aspect ratio it was drawn with. */
    static String crop(int mid) {
        RectF crop = ((MediaClip) clip(mid)).getCropRect();
        // "none" when there is no crop; otherwise the rectangle's text followed by
        // formatX:formatY.
        return crop == null ? "none" : crop + " " + crop.formatX + ":" + crop.formatY;
    }

    @Test
    public void cropKeepsASquareOfTheVideo() {
        String before = crop(mid);
        ClipEditBottomDialog crop = open(1001, 2011, "crop");
        ShadowLooper.idleMainLooper();
        // the host's decoder reports the video's size to the crop's player
        MediaPlayer player = ReflectionHelpers.getField(crop.mPlayer, "mediaPlayer");
        ReflectionHelpers.setField(shadowOf(player), "videoWidth", 640);
        ReflectionHelpers.setField(shadowOf(player), "videoHeight", 360);
        MediaPlayer.OnVideoSizeChangedListener size = ReflectionHelpers.getField(player, "mOnVideoSizeChangedListener");
        // The dialog's registered size listener is called directly with the same 640x360.
        size.onVideoSizeChanged(player, 640, 360);
        MainActivityTest.click(crop.mTvFormat11);
        MainActivityTest.click(crop.requireView().findViewById(R.id.iv_clip_edit_ok));
        // a square of the 640x360 video, in its middle
        assertUndoneAndKept(editor, () -> crop(mid), before,
                new RectF(0.21875, 0, 0.5625, 1) + " 1:1");
    }
}
