/*
 * Robolectric tests drive the editor, opened from home in setUp, by tapping bottom-navigation
 * entries by their ids, then read the resulting clips back from the data source shared through
 * ClipEditManager. The lookup helpers overlay, mosaic and watermark find clips by type or by track
 * level. The add helpers addOverlay and addMosaic replay the panel steps, and several tests reuse
 * them. Undo, reopen and assertUndoneAndKept from the sibling test classes check that each change
 * is one undo step and survives a reload of the draft.
 */
package com.cydalin.edit.ui.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.blending.BottomBlendingDialog;
import com.cydalin.edit.ui.edit.filter.view.NewFilterFragment;
import com.cydalin.edit.ui.edit.mosaic.BottomMosaicDialog;
import com.cydalin.edit.ui.edit.pip.BottomPipDialog;
import com.cydalin.edit.ui.edit.pip.ShowPipResourceFragment;
import com.cydalin.edit.ui.edit.text.TextPanelTest;
import com.cydalin.edit.ui.edit.watermark.ChoosePictureForWatermarkActivity;
import com.cydalin.resource.DeviceMedia;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.EffectProp;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.effect.EffectClip;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.videap.testing.Screens;
import com.cydalin.videap.testing.Touch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import app.clip.edit.ClipEditManager;
import app.player.PlayerManager;
import d.q.h.d.b.watermark.WatermarkPictureAdapter;
import ui.edit.blend.BlendOpacity;

/**
 * Picture-in-picture of the full editor reached from home: a device video picked in the PiP panel
 * becomes an overlay clip, and the blend panel sets its mode and opacity; each is one undo step
 * and the saved draft keeps it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PipPanelsTest {
    /**
     * A fresh editor for each test, opened in setUp; teardown leaves it after every test,
     * including failed ones.
     */
    private MainActivity editor;

    @Before
    public void setUp() throws Exception {
        // The device videos must be installed before the editor opens, so that the PiP video page
        // has items to list.
        MainActivityTest.deviceVideos();
        editor = MainActivityTest.openFromHome();
    }

    @After
    public void tearDown() {
        MainActivityTest.leave();
    }

    /** The clip over the main track, or null. */
    static Clip overlay() {
        // Scans the clips in getClips order and returns the first of type 9. With two such clips
        // this is always the earlier one, and null when there are none, which is the state the
        // tests expect after an undo.
        for (Clip clip : ClipEditManager.getInstance().getDataSource().getClips()) {
            if (clip.getType() == 9) {
                return clip;
            }
        }
        return null;
    }

    /** PiP, Add, the video page's first video: an overlay clip of it. */
    public static Clip addOverlay(MainActivity editor) {
        // Entries are tapped by id rather than by position, so a change in menu order does not
        // move the tap.
        TextPanelTest.tap(editor.rvFirstBottomNavigation, 1006);
        TextPanelTest.tap(editor.rvSecondBottomNavigation, 2501);
        BottomPipDialog panel = (BottomPipDialog) editor.getSupportFragmentManager().findFragmentByTag("pip");
        // The panel's first child fragment is taken to be the video page, and the cast on the next
        // line depends on that.
        Fragment videos = panel.getChildFragmentManager().getFragments().get(0);
        ShowPipResourceFragment page = (ShowPipResourceFragment) videos;
        // The page fills its data asynchronously, so the test waits for it before touching the
        // grid.
        Screens.waitUntil(() -> !page.mData.isEmpty());
        RecyclerView grid = page.rvShowResource;
        // The RecyclerView has no view holders until it is measured and laid out, here at 1080 by
        // 1920; without this, findViewHolderForAdapterPosition returns null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // position 0 is the album tile, the videos follow it
        MainActivityTest.click(grid.findViewHolderForAdapterPosition(1).itemView);
        // The wait only checks that some overlay exists. A second call therefore returns at once
        // with the earlier overlay, not the new one, and callers that need both must wait for the
        // count themselves.
        Screens.waitUntil(() -> overlay() != null);
        return overlay();
    }

    @Test
    public void pickedVideoBecomesAnOverlayClip() {
        // The path is kept before the undo so it can be compared after the reopen reloads the
        // draft.
        String path = addOverlay(editor).getPath();
        // Undo with false must clear the overlay; the call with true must bring it back, as the
        // two asserts show.
        MainActivityTest.undo(editor, false);
        assertNull(overlay());
        MainActivityTest.undo(editor, true);
        assertNotNull(overlay());
        MainActivityTest.reopen(editor);
        assertNotNull(overlay());
        assertEquals(path, overlay().getPath());
    }

    /**
     * The overlay's edit box is on the player from the start and takes the finger: a drag of N px
     * moves the overlay N px, a spread scales it about its centre. While playback runs the box is
     * hidden; Pause brings it back.
     */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void theOverlaysEditBoxMovesAndSizesItUnderTheFinger() {
        addOverlay(editor);
        BottomPipDialog panel = (BottomPipDialog) editor.getSupportFragmentManager().findFragmentByTag("pip");
        // Tapping the select button in the PiP panel is what puts the edit box on the player for
        // this overlay.
        MainActivityTest.click(panel.getDialog().findViewById(R.id.iv_pip_select));
        View box = editor.playFragment.mClipEditBox;
        View player = editor.playFragment.playerView;
        Touch.assertShown(box);
        MainActivityTest.dragBox(editor, 150, -150);
        // The centre is a fraction of the player size and starts at 0.5. On a 1080-px-wide player,
        // a 150-px drag right gives 0.5 + 150/1080 ≈ 0.639; the negative y drag lowers y by
        // 150/height.
        assertEquals(0.5 + 150.0 / player.getWidth(), overlay().getTransformCenter().x, 0.001);
        assertEquals(0.5 - 150.0 / player.getHeight(), overlay().getTransformCenter().y, 0.001);
        MainActivityTest.pinchBox(editor, 1.5f);
        // 0.75 means the width scale started at 0.5, since 0.5 × 1.5 = 0.75. The unchanged centre
        // x on the next line shows the scaling happened about the centre.
        assertEquals(0.75, overlay().getTransformScale().mWidth, 0.001);
        assertEquals(0.5 + 150.0 / player.getWidth(), overlay().getTransformCenter().x, 0.001);

        // a moment later, Play, and a moment after, Pause
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Touch.tap(editor.playFragment.ivPlay);
        Screens.waitUntil(() -> box.getVisibility() == View.GONE);
        assertTrue(PlayerManager.getInstance().isPlaying());
        // The position must still lie inside the overlay's trim length, so playback is still over
        // the overlay when the box hides.
        assertTrue(PlayerManager.getInstance().getPosition() < overlay().getTrimLength());
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        Touch.tap(editor.playFragment.ivPlay);
        Screens.waitUntil(() -> box.getVisibility() == View.VISIBLE);
        Touch.assertShown(box);
    }

    /**
     * With Overlay open, each overlay has its own selectable row: a tap on the first one's block
     * selects it, not the one over it, and Blend sets its mode.
     */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void anOverlayTappedOnTheTimelineIsSelectedAndBlended() {
        int mid = addOverlay(editor).getMid();
        addOverlay(editor);
        // addOverlay's own wait passes as soon as the first overlay exists, so the count of type-9
        // clips is awaited here.
        Screens.waitUntil(() -> ClipEditManager.getInstance().getDataSource().getClips().stream()
                .filter(clip -> clip.getType() == 9).count() == 2);
        // Opens the entry with id 1006 and taps a type-9 block on the timeline. The assert then
        // requires that the earlier overlay, mid, is the one selected.
        MainActivityTest.tapClipWithToolOpen(editor, 1006, 9);
        assertEquals(mid, editor.getSelectedClipId());
        Touch.assertShown(editor.playFragment.mClipEditBox);
        MainActivityTest.tapMenu(editor.rvSecondBottomNavigation, 2505);
        MainActivityTest.tapMenu(editor.rvThirdBottomNavigation, 3103);
        // The expected mode is derived from the same entry id that was tapped, through
        // BlendOpacity, so the test does not hard-code an index.
        assertEquals(BlendOpacity.getBlendIndexFromCode(3103), ClipPanelsTest.clip(mid).getBlendMode());
    }

    /**
     * Overlay closed and opened again with a video overlay still selected: its Speed, Volume, Fade
     * and Reverse are usable, as they are for a video overlay tapped on the timeline.
     */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void reopeningOverlayWithAVideoOverlaySelectedEnablesItsSpeedVolumeFadeAndReverse() {
        int mid = addOverlay(editor).getMid();
        BottomPipDialog panel = (BottomPipDialog) editor.getSupportFragmentManager().findFragmentByTag("pip");
        MainActivityTest.click(panel.getDialog().findViewById(R.id.iv_pip_select));
        // Closing the second menu and tapping 1006 again reopens Overlay while the overlay from
        // addOverlay stays selected.
        MainActivityTest.click(editor.btn_second_close);
        MainActivityTest.tapMenu(editor.rvFirstBottomNavigation, 1006);
        assertEquals(mid, editor.getSelectedClipId());
        for (int entry : new int[] {2510, 2506, 2509, 2512}) {
            // positionOf maps each entry id to its adapter row, and a menu state of 0 is required
            // for every one of the four ids. The message is the id, so a failure names the entry.
            assertEquals(entry + "", 0, editor.secondNavAdapter.getData().get(TextPanelTest.positionOf(editor.rvSecondBottomNavigation, entry)).getMenuState());
        }
    }

    @Test
    public void blendSetsTheOverlaysModeAndOpacity() {
        int mid = addOverlay(editor).getMid();
        // Selects the overlay directly instead of through the timeline; idling the looper lets the
        // second menu update before it is tapped.
        editor.setSelectClip(mid);
        ShadowLooper.idleMainLooper();
        TextPanelTest.tap(editor.rvSecondBottomNavigation, 2505);
        TextPanelTest.tap(editor.rvThirdBottomNavigation, 3103);
        BottomBlendingDialog blending = (BottomBlendingDialog) editor.getSupportFragmentManager().findFragmentByTag("blending");
        ClipPanelsTest.drag(blending.seekBar, 40);

        assertEquals(BlendOpacity.getBlendIndexFromCode(3103), ClipPanelsTest.clip(mid).getBlendMode());
        // Opacity reads 100 before and 40 after the seek-bar drag; the helper checks both sides of
        // undo and that the value is kept.
        ClipPanelsTest.assertUndoneAndKept(editor, () -> BlendOpacity.getOpacityPercent(ClipPanelsTest.clip(mid)), 100, 40);
        // Checked again after assertUndoneAndKept has run, so the opacity steps must leave the
        // blend mode in place.
        assertEquals(BlendOpacity.getBlendIndexFromCode(3103), ClipPanelsTest.clip(mid).getBlendMode());
    }

    /** The mosaic clip, or null. */
    static EffectClip mosaic() {
        for (Clip clip : ClipEditManager.getInstance().getDataSource().getClips()) {
            // Both tests are needed: a type-15 clip that is not an EffectClip is skipped, and the
            // first match in getClips order is returned.
            if (clip instanceof EffectClip && clip.getType() == 15) {
                return (EffectClip) clip;
            }
        }
        return null;
    }

    /**
     * Returns the first property whose label matches exactly, or null. The value is an Object, so
     * callers compare against boxed numbers such as 1 or 80.
     */
    static Object property(EffectClip clip, String label) {
        for (EffectProp prop : clip.getProperties()) {
            if (label.equals(prop.mEffectLabel)) {
                return prop.mEffectValue;
            }
        }
        return null;
    }

    /** Mosaic, Add, the third style at 80: a mosaic clip. */
    static void addMosaic(MainActivity editor) {
        TextPanelTest.tap(editor.rvFirstBottomNavigation, 1013);
        TextPanelTest.tap(editor.rvSecondBottomNavigation, 10131);
        BottomMosaicDialog panel = (BottomMosaicDialog) editor.getSupportFragmentManager().findFragmentByTag("mosaic");
        RecyclerView styles = panel.getDialog().findViewById(R.id.rvMosaic);
        // Adapter position 2 is the third style, the one the mosaicCoversThePicture test expects
        // to read back as Type 1.
        TextPanelTest.tapAt(styles, 2);
        ClipPanelsTest.drag(panel.getDialog().findViewById(R.id.seekBarMosaic), 80);
        MainActivityTest.click(panel.getDialog().findViewById(R.id.ibApply));
    }

    @Test
    public void mosaicCoversThePicture() {
        addMosaic(editor);

        assertNotNull(mosaic());
        assertEquals(1, property(mosaic(), "Type"));
        // The supplier yields null while no mosaic exists, so the value before the change is null
        // and the value after is 80.
        ClipPanelsTest.assertUndoneAndKept(editor, () -> mosaic() == null ? null : property(mosaic(), "Intensity"), null, 80);
    }

    /** With Mosaic open, its clips are the timeline's selectable row: a tap selects one, Delete takes it away. */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void aMosaicTappedOnTheTimelineIsSelectedAndDeleted() {
        addMosaic(editor);
        MainActivityTest.tapClipWithToolOpen(editor, 1013, 15);
        assertEquals(mosaic().getMid(), editor.getSelectedClipId());
        // The assert after this tap requires entry 10135 to remove the selected mosaic clip
        // entirely.
        MainActivityTest.tapMenu(editor.rvSecondBottomNavigation, 10135);
        assertNull(mosaic());
    }

    @Test
    public void customWatermarkIsAPictureOverTheVideo() throws Exception {
        // A 200 by 80 image in a Logos album becomes the only picture the picker lists, which is
        // why the wait below expects exactly one item.
        File logo = DeviceMedia.install().addImage("Logos", "logo.jpg", 200, 80);
        TextPanelTest.tap(editor.rvFirstBottomNavigation, 1011);
        // Robolectric records the started activity instead of launching it. The test builds the
        // picker from that intent, then hands the picker's result back to the editor itself.
        ShadowActivity.IntentForResult choose = shadowOf(editor).getNextStartedActivityForResult();
        ChoosePictureForWatermarkActivity picker = Robolectric.buildActivity(ChoosePictureForWatermarkActivity.class, choose.intent).setup().get();
        Screens.waitUntil(() -> picker.pictureAdapter.getItemCount() == 1);
        RecyclerView pictures = picker.resourceRecyclerView;
        pictures.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        pictures.layout(0, 0, 1080, 1920);
        MainActivityTest.click(((WatermarkPictureAdapter.PictureViewHolder) pictures.findViewHolderForAdapterPosition(0)).imageView);
        MainActivityTest.click(picker.chooseButton);
        shadowOf(editor).receiveResult(choose.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Idling runs the editor's handling of the result, which must add the watermark clip
        // before the asserts.
        ShadowLooper.idleMainLooper();

        assertTrue(editor.hasWatermarkClip());
        assertEquals(logo.getPath(), watermark().getPath());
        MainActivityTest.reopen(editor);
        assertEquals(logo.getPath(), watermark().getPath());
    }

    /** The watermark picker, on a phone with a navigation bar, gives the bar its own dark colour. */
    @Test
    public void theWatermarkPickerColoursTheNavigationBar() throws Exception {
        // the emulated phone's navigation bar: three buttons along the bottom
        Class<?> systemUi = Class.forName("org.robolectric.shadows.SystemUi");
        // The SystemUi shadow is reached by reflection, and each member is made accessible before
        // it is invoked.
        Method screen = systemUi.getMethod("systemUiForDefaultDisplay");
        Method behaviour = systemUi.getMethod("setNavigationBarBehavior", Class.forName("org.robolectric.shadows.SystemUi$NavigationBarBehavior"));
        Field buttons = systemUi.getField("THREE_BUTTON_NAVIGATION");
        Method was = systemUi.getMethod("getNavigationBarBehavior");
        for (AccessibleObject member : new AccessibleObject[]{screen, behaviour, buttons, was}) {
            member.setAccessible(true);
        }
        Object bars = screen.invoke(null);
        // The display's earlier behaviour is saved so that the finally block restores it even when
        // an assert fails.
        Object before = was.invoke(bars);
        behaviour.invoke(bars, buttons.get(null));
        try {
            TextPanelTest.tap(editor.rvFirstBottomNavigation, 1011);
            ShadowActivity.IntentForResult choose = shadowOf(editor).getNextStartedActivityForResult();
            ChoosePictureForWatermarkActivity picker = Robolectric.buildActivity(ChoosePictureForWatermarkActivity.class, choose.intent).setup().get();
            ShadowLooper.idleMainLooper();

            // The bar must be fully opaque and coloured 0xFF292929, read from its ColorDrawable
            // background.
            View bar = picker.getWindow().getDecorView().findViewById(android.R.id.navigationBarBackground);
            assertEquals(1f, bar.getAlpha(), 0f);
            assertEquals(0xFF292929, ((ColorDrawable) bar.getBackground()).getColor());
        } finally {
            behaviour.invoke(bars, before);
        }
    }

    static Clip watermark() {
        Track track = ClipEditManager.getInstance().getDataSource().getTrackByLevel(Track.LEVEL_FOR_WATERMARK);
        // The watermark is the first clip on the track at the watermark level, or null when that
        // track is missing or empty.
        return track == null || track.getClipCount() == 0 ? null : track.get(0);
    }

    @Test
    public void filterColoursTheOverlay() {
        int mid = addOverlay(editor).getMid();
        editor.setSelectClip(mid);
        ShadowLooper.idleMainLooper();
        TextPanelTest.tap(editor.rvSecondBottomNavigation, 2513);
        NewFilterFragment filters = editor.filterDialog.mNewFilterFragment;
        // the panel lists its filters 300 ms after it opens
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // mono returns -1 until the row is ready, and the test waits for a value above 0, so a
        // Mono filter at row 0 would never satisfy this wait.
        Screens.waitUntil(() -> mono(filters) > 0);
        EditorDraft.tapRow(filters.mRvFilter, mono(filters));
        Supplier<String> filter = () -> {
            // Reads the filter of the overlay clip itself, and its path when there is one, so the
            // undo check can compare null against the applied path.
            EffectClip applied = ((MediaClip) ClipPanelsTest.clip(mid)).getFilter();
            return applied == null ? null : applied.getPath();
        };
        // The message is the filter path itself, so a failure shows which filter was applied.
        assertTrue(filter.get(), filter.get().endsWith("mono/Data"));
        // the overlay's, not the video's under it
        assertNull(((MediaClip) ClipEditManager.getInstance().getMainTrack().getClip().get(0)).getFilter());
        // Before the tap there is no filter (null); after it, the path of the applied Mono filter.
        ClipPanelsTest.assertUndoneAndKept(editor, filter, null, filter.get());
    }

    /** The shipped Mono filter's row, once its cover is there, or -1. */
    static int mono(NewFilterFragment filters) {
        // A null adapter ends the loop at once and gives -1. A Mono row whose cover is still
        // loading is skipped, so the test only taps a finished row.
        for (int i = 0; filters.mAdapter != null && i < filters.mAdapter.getItemCount(); i++) {
            if ("Mono".equals(filters.mAdapter.getItem(i).getFilterName()) && !filters.mAdapter.getItem(i).isCoverLoading()) {
                return i;
            }
        }
        return -1;
    }
}
