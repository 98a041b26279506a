/*
 * Robolectric tests that drive the editor's text tool through its three bottom menu rows and check
 * the clips it leaves in ClipEditManager's data source. setUp writes a small market (a font, two
 * text template zips and a sticker zip) into a temporary folder, serves it, and then opens the
 * editor. Each test finds a menu entry by its code, taps it, types or picks in the panel, applies,
 * and then checks the clip, usually through undo, redo and a reopened draft. The shared helpers
 * (openText, addText, tapAt, applyTemplate, assertUndoneAndKept) are static so that other panel
 * tests can reuse them. Tab tests must first add a caption so the panel has a selected clip to act
 * on.
 */
package com.cydalin.edit.ui.edit.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Point;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.MainActivity;
import com.cydalin.edit.ui.edit.MainActivityTest;
import com.cydalin.edit.ui.edit.PipPanelsTest;
import com.cydalin.edit.ui.edit.bean.BottomMenu;
import com.cydalin.edit.ui.edit.sticker.StickerPanelTest;
import com.cydalin.edit.ui.edit.sticker.emoji.EmojiFragment;
import com.cydalin.edit.ui.edit.text.position.TextPositionFragment;
import com.cydalin.edit.ui.edit.text.template.TextTemplateFragment;
import com.cydalin.jni.NativeFontLibrary;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.text.TextBorder;
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.text.TextTemplateClip;
import com.cydalin.videap.testing.Screens;
import com.cydalin.videap.testing.Touch;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.IntStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.clip.edit.ClipEditManager;
import d.q.h.d.b.editmenu.BottomMenuAdapter;
import stubs.content.ContentServer;

/**
 * The text panel of the full editor: a text typed in it becomes a text clip, and each tab changes
 * the selected text clip; the change is one undo step and stays in the saved draft.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextPanelTest {
    /**
     * A fresh folder is made for each test and deleted after it, so the content served by one test
     * never reaches the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Opened in setUp and closed by tearDown; every test and helper acts on this one activity.
     */
    private MainActivity editor;

    /**
     * The market holds one font, a package of two text templates (each a video, a text layer and a
     * font) and a sticker package (the sticker panel shows its emoji page with it).
     */
    @Before
    public void setUp() throws Exception {
        // Everything under this root is served as is, so the market/<n>/... paths below are the
        // layout the editor requests.
        File root = folder.newFolder("content");
        File font = new File(root, "market/15/fonts/Lobster.ttf");
        font.getParentFile().mkdirs();
        // The font's bytes are only text; the font test checks only the name the clip gets.
        Files.write(font.toPath(), "Lobster font".getBytes(StandardCharsets.UTF_8));
        // Each row pairs a template id with its title text. For example, glow carries "Big news",
        // which the template tests later look for in the clip's text, and glow is also the
        // material id that applyTemplate waits for.
        String[][] templates = {{"glow", "Big news"}, {"shine", "Hot deal"}};
        for (String[] item : templates) {
            // The zip is named after the id, so glow.zip and shine.zip become the two entries the
            // template page lists.
            File template = new File(root, "market/19/titles/neon/" + item[0] + ".zip");
            template.getParentFile().mkdirs();
            // Try-with-resources closes the zip so its directory is written before the server
            // serves the file.
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(template))) {
                out.putNextEntry(new ZipEntry("Data/look.mp4"));
                out.write(item[0].getBytes(StandardCharsets.UTF_8));
                out.putNextEntry(new ZipEntry("Data/title.txt"));
                out.write(item[1].getBytes(StandardCharsets.UTF_8));
                // The font entry is named <id>_font.ttf; templateTabAddsATemplate expects
                // "glow_font" among the native library's fonts after glow is added.
                out.putNextEntry(new ZipEntry("Font/" + item[0] + "_font.ttf"));
                out.write(item[0].getBytes(StandardCharsets.UTF_8));
            }
        }
        File sticker = new File(root, "market/2/emoji/faces/smile.zip");
        sticker.getParentFile().mkdirs();
        // The sticker zip holds one entry and no data is written to it.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(sticker))) {
            out.putNextEntry(new ZipEntry("Data/smile.mp4"));
        }
        // The server must be serving the root before openFromHome, because the editor's market
        // requests go to it.
        ContentServer.shared().serve(root);
        MainActivityTest.deviceVideos();
        // The editor is opened last, after the content and the device media are in place.
        editor = MainActivityTest.openFromHome();
    }

    /**
     * Measures and lays the list out at an exact 1080 by 400 px so its rows get bound view holders
     * even when the test has never drawn it.
     */
    public static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so the next test starts from the home
        // screen.
        MainActivityTest.leave();
    }

    /** Taps the list's item at that place. */
    public static void tapAt(RecyclerView list, int position) {
        // The list is laid out first so it has a size to scroll in.
        layOut(list);
        list.scrollToPosition(position);
        // A second layout binds the row that was scrolled to; without it
        // findViewHolderForAdapterPosition can return null and the click fails on a null view.
        layOut(list);
        MainActivityTest.click(list.findViewHolderForAdapterPosition(position).itemView);
    }

    /** Taps the menu entry of that code in the row that shows it. */
    public static void tap(RecyclerView row, int type) {
        // Tapping by code rather than by place keeps tests working when the row's entries are
        // reordered.
        tapAt(row, positionOf(row, type));
    }

    /** The place of the menu entry of that code in the row. */
    public static int positionOf(RecyclerView row, int type) {
        // This assumes the row's adapter is a BottomMenuAdapter. The search is linear, and if two
        // entries share a code the first one wins.
        List<BottomMenu> menus = ((BottomMenuAdapter) row.getAdapter()).getData();
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).getType() == type) {
                return i;
            }
        }
        // A missing code fails the test with the code in the message instead of returning -1 to
        // tapAt.
        throw new AssertionError("no menu entry " + type);
    }

    /** The text tool, its text entry and one of the entry's items: the panel on that tab. */
    static TextBottomDialog openText(MainActivity editor, int item) {
        // Each tap opens the next row: the first row's 1003, then 2200 in the second row, then the
        // wanted item in the third.
        tap(editor.rvFirstBottomNavigation, 1003);
        tap(editor.rvSecondBottomNavigation, 2200);
        tap(editor.rvThirdBottomNavigation, item);
        // A non-null view proves the third tap created and attached the text panel.
        assertNotNull(editor.textDialog.getView());
        return editor.textDialog;
    }

    static void apply(TextBottomDialog panel) {
        // The apply icon commits the panel's change; tests call it before checking the clip.
        MainActivityTest.click(panel.ivApply);
    }

    static TextClip textClip() {
        for (Clip clip : ClipEditManager.getInstance().getDataSource().getClips()) {
            // Only TextClips of type 5 count, so an emoji (type 14, also a TextClip) is never
            // taken for the caption. The first match is returned, and null is returned when there
            // is none, which typedTextBecomesATextClip relies on after its undo.
            if (clip instanceof TextClip && clip.getType() == 5) {
                return (TextClip) clip;
            }
        }
        return null;
    }

    /** Types a text with no clip selected: a text clip of it, selected. */
    public static TextClip addText(MainActivity editor, String text) {
        // 22001 is the item used when nothing is selected; the same code adds the second caption
        // in textAddAfterAnEmojiOrAnOverlayAddsACaption.
        TextBottomDialog panel = openText(editor, 22001);
        panel.mEditText.setText(text);
        // Idling lets the work posted by setText run before apply reads the text.
        ShadowLooper.idleMainLooper();
        apply(panel);
        TextClip clip = textClip();
        assertNotNull(clip);
        assertEquals(text, clip.getText());
        // The new clip must be the selected one, which the tab tests rely on.
        assertEquals(clip.getMid(), editor.getSelectedClipId());
        return clip;
    }

    /** The change holds, undo takes it back, redo brings it again, and the reopened draft has it. */
    static void assertUndoneAndKept(MainActivity editor, Predicate<TextClip> changed) {
        assertTrue(changed.test(textClip()));
        // The boolean picks the direction: false steps back and true steps forward again, as the
        // docstring's undo and redo.
        MainActivityTest.undo(editor, false);
        // After the undo the clip must still exist without the change. This proves the tab's
        // change was its own step, separate from the one that added the caption.
        assertTrue(textClip() != null && !changed.test(textClip()));
        MainActivityTest.undo(editor, true);
        assertTrue(changed.test(textClip()));
        // Reopening reloads the saved draft, so this last check proves the change was written out.
        MainActivityTest.reopen(editor);
        assertTrue(changed.test(textClip()));
    }

    @Test
    public void typedTextBecomesATextClip() {
        addText(editor, "Hello");
        // The add itself is one step: undoing it leaves no type 5 clip at all.
        MainActivityTest.undo(editor, false);
        assertTrue(textClip() == null);
        MainActivityTest.undo(editor, true);
        assertTrue(textClip() != null);
        MainActivityTest.reopen(editor);
        assertEquals("Hello", textClip().getText());
    }

    /** A spread on the caption's edit box scales it about its centre, and the box takes the size it shows at. */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void aSpreadOnTheCaptionsBoxScalesItAboutItsCentre() {
        addText(editor, "Summer trip");
        // 200 ms of idle time lets the delayed work queued by the closing panel run before the
        // player is checked.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        // the closed text panel gives the player its Full button back
        Touch.assertShown(editor.playFragment.mScreenChangeImageView);
        // The box's width before the pinch is the base for the 1.5 times check below.
        float width = editor.playFragment.mClipEditBox.editBoxWidth;
        // A spread of 1.5 should scale the width to 1.5 and keep the centre at (0.5, 0.5), the
        // middle of the frame.
        MainActivityTest.pinchBox(editor, 1.5f);
        assertEquals(1.5, textClip().getTransformScale().mWidth, 0.001);
        assertEquals(0.5, textClip().getTransformCenter().x, 0.001);
        assertEquals(0.5, textClip().getTransformCenter().y, 0.001);
        // the box laid again from the text's size once the player has the change
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        // The box is laid out again from the scaled text. For example, a 300 px box should become
        // 450 px, with a tolerance of 2 px for rounding.
        assertEquals(width * 1.5, editor.playFragment.mClipEditBox.editBoxWidth, 2);
    }

    @Test
    public void editTabRewritesTheSelectedText() {
        addText(editor, "Hello");
        TextBottomDialog panel = openText(editor, 2202);
        panel.mEditText.setText("World");
        ShadowLooper.idleMainLooper();
        apply(panel);
        assertUndoneAndKept(editor, clip -> "World".equals(clip.getText()));
    }

    /**
     * With Text open, its captions are the timeline's selectable row: a tap on each one's block
     * selects it and its box shows; Edit rewrites the one tapped.
     */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void eachCaptionTappedOnTheTimelineIsSelectedAndEditRewritesThatOne() {
        // a caption and its copy
        addText(editor, "Hello");
        // 2204 copies the selected caption; settle waits for the copy so that two type 5 clips
        // exist.
        MainActivityTest.tapMenu(editor.rvThirdBottomNavigation, 2204);
        MainActivityTest.settle();
        List<Integer> captions = StickerPanelTest.midsOfType(5);
        assertEquals(2, captions.size());
        for (int mid : captions) {
            // Each caption is tapped on the timeline with the text tool (1003) open, and must then
            // be the selected clip with its edit box shown.
            MainActivityTest.tapClipWithToolOpen(editor, 1003, clip -> clip.getMid() == mid);
            assertEquals(mid, editor.getSelectedClipId());
            ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
            Touch.assertShown(editor.playFragment.mClipEditBox);
        }
        // The loop's last tap selected captions.get(1), so Edit acts on that copy only.
        MainActivityTest.tapMenu(editor.rvSecondBottomNavigation, 2200);
        MainActivityTest.tapMenu(editor.rvThirdBottomNavigation, 2202);
        editor.textDialog.mEditText.setText("World");
        ShadowLooper.idleMainLooper();
        Touch.tap(editor.textDialog.ivApply);
        MainActivityTest.settle();
        // The caption tapped first keeps "Hello" and only the one tapped last reads "World".
        assertEquals("Hello", ((TextClip) ClipEditManager.getInstance().getClipById(captions.get(0))).getText());
        assertEquals("World", ((TextClip) ClipEditManager.getInstance().getClipById(captions.get(1))).getText());
    }

    /**
     * A double tap on the selected caption's box, from the main menu, opens Text's rows as the
     * Text entry does: its captions are the timeline's selectable row.
     */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void aDoubleTapOnACaptionsBoxOpensTextWithItsCaptionsSelectable() {
        // a caption and its copy, then back on the main menu
        addText(editor, "Summer trip");
        MainActivityTest.tapMenu(editor.rvThirdBottomNavigation, 2204);
        MainActivityTest.settle();
        // Closing the third row and then the second returns to the main menu while the copy stays
        // selected.
        Touch.tap(editor.findViewById(R.id.btn_third_close));
        Touch.tap(editor.btn_second_close);
        // The caption that is not selected; get() throws if the copy did not make a second one.
        int other = StickerPanelTest.midsOfType(5).stream().filter(mid -> mid != editor.getSelectedClipId()).findFirst().get();
        float[] at = MainActivityTest.boxCentre(editor);
        View root = editor.playFragment.mClipEditBox.getRootView();
        // Two down and up pairs at one point, 100 ms apart with each up 50 ms after its down, all
        // sharing one down time. They are dispatched at the root view so they pass through the
        // normal touch path to the box and read as a double tap.
        long time = android.os.SystemClock.uptimeMillis();
        for (int tap = 0; tap < 2; tap++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + tap * 100, android.view.MotionEvent.ACTION_DOWN, at[0], at[1], 0));
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(time, time + tap * 100 + 50, android.view.MotionEvent.ACTION_UP, at[0], at[1], 0));
        }
        ShadowLooper.idleMainLooper();
        // The third row showing means the double tap opened Text's rows as the Text entry does.
        Touch.assertShown(editor.rvThirdBottomNavigation);
        // Tapping the other caption's block selects it, so the captions are the timeline's
        // selectable row.
        MainActivityTest.tapClipOnTimeline(editor, clip -> clip.getMid() == other);
        assertEquals(other, editor.getSelectedClipId());
    }

    /**
     * Text > Add after an emoji from Sticker, then after an overlay, with no tap on the timeline
     * between: the tool opening unselects them, so each adds a caption and the emoji keeps its text.
     */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void textAddAfterAnEmojiOrAnOverlayAddsACaption() {
        StickerPanelTest.openStickers(editor);
        RecyclerView grid = StickerPanelTest.page(editor, EmojiFragment.class).getView().findViewById(R.id.sticker_commom_recycleview);
        // The emoji grid fills after the panel opens, so the test waits for items before tapping
        // the first one.
        Screens.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        Touch.tapRow(grid, 0);
        Touch.tap(editor.stickerDialog.mIvApply);
        // The emoji's text is recorded so the check below can show Text Add left it alone.
        String emoji = ((TextClip) StickerPanelTest.clipOfType(14)).getText();
        // Only the second row is closed; nothing is tapped on the timeline, so the emoji is still
        // the selection that was made last.
        Touch.tap(editor.btn_second_close);
        addText(editor, "Heron");
        // Text Add made a new caption rather than rewriting the emoji's text.
        assertEquals(emoji, ((TextClip) StickerPanelTest.clipOfType(14)).getText());
        Touch.tap(editor.findViewById(R.id.btn_third_close));
        Touch.tap(editor.btn_second_close);
        // An overlay is added the same way, with no timeline tap before the next Add.
        PipPanelsTest.addOverlay(editor);
        Touch.tap(editor.btn_second_close);
        TextBottomDialog panel = openText(editor, 22001);
        panel.mEditText.setText("Reed bed");
        ShadowLooper.idleMainLooper();
        apply(panel);
        // Two captions, "Heron" and "Reed bed", show that the second Add after the overlay also
        // made a new clip.
        assertEquals(2, StickerPanelTest.midsOfType(5).size());
        assertEquals("Reed bed", ((TextClip) ClipEditManager.getInstance().getClipById(editor.getSelectedClipId())).getText());
    }

    /**
     * Each opening of Text puts a new panel in place of the last one: the keyboard going away
     * reaches the open panel, and no longer the panel it replaced.
     */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void theKeyboardNoLongerReachesAReplacedPanel() {
        // the keyboard (a host) covers the screen's lower 800 px while the app asks for it; the
        // window keeps its size, its visible part shrinks
        Point screen = new Point();
        // The full screen size is read once; the handler sets the height to 800 px less while
        // shown and back to this size when hidden.
        ShadowDisplay.getDefaultDisplay().getSize(screen);
        View window = editor.getWindow().getDecorView();
        InputMethodManager keyboard = (InputMethodManager) editor.getSystemService(Context.INPUT_METHOD_SERVICE);
        shadowOf(keyboard).setSoftInputVisibilityHandler(shown -> {
            shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(shown ? screen.y - 800 : screen.y);
            // Relaying the window makes the shrunk or restored visible height reach the views.
            window.requestLayout();
        });
        TextBottomDialog first = openText(editor, 22001);
        // The first panel must register the keyboard as shown before it is used and replaced.
        StickerPanelTest.waitShown(() -> first.mKeyboardVisible);
        first.mEditText.setText("Hello");
        ShadowLooper.idleMainLooper();
        apply(first);
        TextBottomDialog second = openText(editor, 2202);
        StickerPanelTest.waitShown(() -> second.mKeyboardVisible);
        // The first panel's flag is taken before the keyboard hides. The test does not fix its
        // value; it only requires that hiding leave it unchanged.
        boolean replaced = first.mKeyboardVisible;
        // the user closes the keyboard
        keyboard.hideSoftInputFromWindow(window.getWindowToken(), 0);
        // The open panel must see the keyboard go away.
        StickerPanelTest.waitShown(() -> !second.mKeyboardVisible);
        assertEquals(replaced, first.mKeyboardVisible);
    }

    @Test
    public void colourTabColoursTheText() {
        addText(editor, "Hello");
        TextBottomDialog panel = openText(editor, 2208);
        // The ninth swatch in the palette is tapped; the check expects it to fill the text with
        // opaque red, 0xFFFF0000.
        tapAt(panel.getView().findViewById(R.id.rv_colors), 8);
        apply(panel);
        assertUndoneAndKept(editor, clip -> clip.getFillColor() == 0xFFFF0000);
    }

    @Test
    public void colourTabBordersTheText() {
        addText(editor, "Hello");
        TextBottomDialog panel = openText(editor, 2208);
        // The border label switches the palette's target, so the same swatch now colours the
        // border and enables it.
        MainActivityTest.click(panel.getView().findViewById(R.id.tv_border_color));
        tapAt(panel.getView().findViewById(R.id.rv_colors), 8);
        apply(panel);
        assertUndoneAndKept(editor, clip -> clip.getBorder().isEnable() && clip.getBorder().getColor() == 0xFFFF0000);
    }

    @Test
    @Config(qualifiers = Touch.PHONE)
    public void colourTabSlidesTheWidthOfABorderWhoseColourIsNotInThePalette() {
        addText(editor, "Hello");
        // The border is set on the clip before the panel opens, with a colour the palette does not
        // hold, so the panel starts from it.
        textClip().setBorder(new TextBorder(true, 10, 0xFF123456, 255, 10));
        TextBottomDialog panel = openText(editor, 2208);
        MainActivityTest.click(panel.getView().findViewById(R.id.tv_border_color));
        // Only the width slider is moved to 30; the check requires the off-palette colour to
        // survive and the border's size to become 30.
        MainActivityTest.slide(panel.getView().findViewById(R.id.sb_border_shadow_radius), 30);
        apply(panel);
        assertUndoneAndKept(editor, clip -> clip.getBorder().isEnable()
                && clip.getBorder().getColor() == 0xFF123456 && clip.getBorder().mSize == 30);
    }

    @Test
    public void colourTabShadowsTheText() {
        addText(editor, "Hello");
        TextBottomDialog panel = openText(editor, 2208);
        // The shadow label switches the palette's target to the shadow, which the swatch then
        // enables and colours.
        MainActivityTest.click(panel.getView().findViewById(R.id.tv_shadow_color));
        tapAt(panel.getView().findViewById(R.id.rv_colors), 8);
        apply(panel);
        assertUndoneAndKept(editor, clip -> clip.getShadow().isEnable() && clip.getShadow().getColor() == 0xFFFF0000);
    }

    @Test
    public void formatTabAlignsTheText() {
        // Two lines are used so that right alignment changes the layout; the check expects align
        // value 2.
        addText(editor, "Hello\nworld");
        TextBottomDialog panel = openText(editor, 2242);
        MainActivityTest.click(panel.getView().findViewById(R.id.iv_text_align_right));
        apply(panel);
        assertUndoneAndKept(editor, clip -> clip.getAlign() == 2);
    }

    @Test
    public void positionTabPlacesTheText() {
        addText(editor, "Hello");
        TextBottomDialog panel = openText(editor, 2215);
        // The position tab's page is the panel's current fragment, and its preset list is tapped
        // directly.
        TextPositionFragment position = (TextPositionFragment) panel.mTabPageLayout.getCurrentFragment();
        // the fourth preset, 2234: top middle
        tapAt(position.rvTextPosition, 3);
        apply(panel);
        // An exact 0.25 is expected, with no tolerance.
        assertUndoneAndKept(editor, clip -> clip.getTransformCenter().y == 0.25);
    }

    @Test
    public void animationTabAnimatesTheText() {
        addText(editor, "Hello");
        TextBottomDialog panel = openText(editor, 2213);
        RecyclerView animations = panel.getView().findViewById(R.id.rv_text_anim);
        // The animation list loads after the panel opens, so the test waits for more than one item
        // before tapping the second one.
        Screens.waitUntil(() -> animations.getAdapter().getItemCount() > 1);
        tapAt(animations, 1);
        apply(panel);
        assertUndoneAndKept(editor, clip -> clip.getAnimation() != null && clip.getAnimation().contains("motion"));
    }

    @Test
    public void fontTabDownloadsAndSetsAFont() {
        addText(editor, "Hello");
        TextBottomDialog panel = openText(editor, 2206);
        // the text menu's font entry reads as a label (it showed "Font %s")
        List<BottomMenu> menus = ((BottomMenuAdapter) editor.rvThirdBottomNavigation.getAdapter()).getData();
        // The label's position is found again here because the entry's code, 2206, is the one that
        // opened the panel.
        int entry = IntStream.range(0, menus.size()).filter(i -> menus.get(i).getType() == 2206).findFirst().getAsInt();
        TextView label = editor.rvThirdBottomNavigation.findViewHolderForAdapterPosition(entry).itemView.findViewById(R.id.iv_first_menu_text);
        assertEquals("Font", label.getText().toString());
        RecyclerView fonts = panel.getView().findViewById(R.id.pop_text_font_list);
        // The list must show two entries before the second one is tapped; the check below expects
        // that entry to set the font "Lobster".
        Screens.waitUntil(() -> fonts.getAdapter().getItemCount() == 2);
        tapAt(fonts, 1);
        // Picking a font downloads it first, so the test waits for the clip's font name before
        // applying. Applying earlier could commit the old font.
        Screens.waitUntil(() -> "Lobster".equals(textClip().getFontName()));
        apply(panel);
        assertUndoneAndKept(editor, clip -> "Lobster".equals(clip.getFontName()));
    }

    /** The text template tool's replace entry: the market's template at that place, applied. */
    static TextTemplateClip applyTemplate(MainActivity editor, int position, String materialId) {
        // The template tool's rows: 1003, then 22010, then 22021.
        tap(editor.rvFirstBottomNavigation, 1003);
        tap(editor.rvSecondBottomNavigation, 22010);
        tap(editor.rvThirdBottomNavigation, 22021);
        TextBottomDialog panel = editor.textDialog;
        // the panel lists the market's template groups, and the group's page its templates
        Screens.waitUntil(() -> panel.mTabPageLayout.getCurrentFragment() instanceof TextTemplateFragment
                && ((TextTemplateFragment) panel.mTabPageLayout.getCurrentFragment()).mAdapter.getItemCount() == 2);
        TextTemplateFragment page = (TextTemplateFragment) panel.mTabPageLayout.getCurrentFragment();
        tapAt(page.mRecyclerView, position);
        // The clip's material id must match as well, so that on a replace the old type 12 clip
        // with another id does not end the wait early.
        Screens.waitUntil(() -> StickerPanelTest.clipOfType(12) != null
                && materialId.equals(StickerPanelTest.clipOfType(12).getMaterialId()));
        apply(panel);
        return (TextTemplateClip) StickerPanelTest.clipOfType(12);
    }

    /** With no clip selected: the first template of the market. */
    static TextTemplateClip addTemplate(MainActivity editor) {
        // Position 0 is glow, so the added template says "Big news".
        return applyTemplate(editor, 0, "glow");
    }

    @Test
    public void templateTabAddsATemplate() {
        addTemplate(editor);
        // the template's own font is known to the engine
        assertTrue(IntStream.range(0, NativeFontLibrary.getFontCount())
                .anyMatch(i -> "glow_font".equals(NativeFontLibrary.getFontName(i))));
        StickerPanelTest.assertUndoneAndKept(editor, 12, clip -> "Big news".equals(((TextTemplateClip) clip).getText()));
    }

    @Test
    public void templateColourTabColoursTheTemplatesText() {
        TextTemplateClip template = addTemplate(editor);
        // The new template must be selected, since the colour entry 22024 acts on the selected
        // clip.
        assertEquals(template.getMid(), editor.getSelectedClipId());
        tap(editor.rvFirstBottomNavigation, 1003);
        tap(editor.rvSecondBottomNavigation, 22010);
        tap(editor.rvThirdBottomNavigation, 22024);
        TextBottomDialog panel = editor.textDialog;
        tapAt(panel.getView().findViewById(R.id.rv_colors), 8);
        apply(panel);
        // The template's fill colour is checked through clipOfType(12) each time, because undo and
        // reopen can replace the clip object.
        Predicate<Clip> red = clip -> ((TextTemplateClip) clip).getFillColor() == 0xFFFF0000;
        assertTrue(red.test(StickerPanelTest.clipOfType(12)));
        MainActivityTest.undo(editor, false);
        assertTrue(!red.test(StickerPanelTest.clipOfType(12)));
        MainActivityTest.undo(editor, true);
        assertTrue(red.test(StickerPanelTest.clipOfType(12)));
        MainActivityTest.reopen(editor);
        assertTrue(red.test(StickerPanelTest.clipOfType(12)));
    }

    /**
     * Counts every template clip whose text equals the given text. For example, after a copy of
     * glow this returns 2 for "Big news".
     */
    static long templatesSaying(String text) {
        return ClipEditManager.getInstance().getDataSource().getClips().stream()
                .filter(clip -> clip instanceof TextTemplateClip && text.equals(((TextTemplateClip) clip).getText())).count();
    }

    @Test
    public void templateCopyCopiesItsTextLayer() {
        addTemplate(editor);
        tap(editor.rvFirstBottomNavigation, 1003);
        tap(editor.rvSecondBottomNavigation, 22010);
        // 2204 copies the selected template; settle waits until the copy is in the data source.
        tap(editor.rvThirdBottomNavigation, 2204);
        MainActivityTest.settle();
        assertEquals(2, templatesSaying("Big news"));
        MainActivityTest.undo(editor, false);
        assertEquals(1, templatesSaying("Big news"));
        MainActivityTest.undo(editor, true);
        assertEquals(2, templatesSaying("Big news"));
        MainActivityTest.reopen(editor);
        assertEquals(2, templatesSaying("Big news"));
    }

    @Test
    public void templateTabReplacesTheSelectedTemplate() {
        addTemplate(editor);
        // Replacing with shine at position 1 swaps the selected template rather than adding a
        // second one.
        applyTemplate(editor, 1, "shine");
        // the other template in the same place, with the text the panel shows
        Predicate<Clip> replaced = clip -> "shine".equals(clip.getMaterialId())
                && "Big news".equals(((TextTemplateClip) clip).getText());
        assertTrue(replaced.test(StickerPanelTest.clipOfType(12)));
        assertEquals(1, templatesSaying("Big news"));
        MainActivityTest.undo(editor, false);
        assertEquals("glow", StickerPanelTest.clipOfType(12).getMaterialId());
        // Undoing the replace restores glow with one template left, not zero and not two.
        assertEquals(1, templatesSaying("Big news"));
        MainActivityTest.undo(editor, true);
        assertTrue(replaced.test(StickerPanelTest.clipOfType(12)));
        MainActivityTest.reopen(editor);
        assertTrue(replaced.test(StickerPanelTest.clipOfType(12)));
        assertEquals(1, templatesSaying("Big news"));
    }

    @Test
    public void templateEditTabRewritesItsText() {
        addTemplate(editor);
        tap(editor.rvFirstBottomNavigation, 1003);
        tap(editor.rvSecondBottomNavigation, 22010);
        // 22022 opens the template's text for editing; the typed text replaces "Big news" in the
        // same clip.
        tap(editor.rvThirdBottomNavigation, 22022);
        TextBottomDialog panel = editor.textDialog;
        panel.mEditText.setText("Last call");
        ShadowLooper.idleMainLooper();
        apply(panel);
        assertEquals(1, templatesSaying("Last call"));
        MainActivityTest.undo(editor, false);
        assertEquals(1, templatesSaying("Big news"));
        MainActivityTest.undo(editor, true);
        assertEquals(1, templatesSaying("Last call"));
        MainActivityTest.reopen(editor);
        assertEquals(1, templatesSaying("Last call"));
    }

    @Test
    public void anInstalledTemplateIsAppliedAgain() {
        addTemplate(editor);
        applyTemplate(editor, 1, "shine");
        // the panel lists the installed template from its installed copy
        applyTemplate(editor, 0, "glow");
        assertEquals(1, templatesSaying("Big news"));
    }

    @Test
    public void templateSplitKeepsItsTextLayerInBothParts() {
        TextTemplateClip template = addTemplate(editor);
        tap(editor.rvFirstBottomNavigation, 1003);
        // the timeline shown with its cursor in the middle of the template: its split entry is on
        com.cydalin.ui.TimeLineView timeline = editor.timeLineFragment.timeLineView;
        // The timeline is measured, laid out and drawn at 1080 by 1600 px so its state matches a
        // shown timeline before the split entry is used.
        timeline.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        timeline.layout(0, 0, 1080, 1600);
        // The cursor goes to the template's middle. For example, a template at 0 with a trim
        // length of 100 puts the frame at 50, inside the clip, where a split is possible.
        timeline.setCurrentFrame(template.getPosition() + template.getTrimLength() / 2f);
        ShadowLooper.idleMainLooper();
        timeline.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1600, android.graphics.Bitmap.Config.ARGB_8888)));
        tap(editor.rvSecondBottomNavigation, 22010);
        // 2203 splits the template at the cursor; both parts must keep the "Big news" text layer.
        tap(editor.rvThirdBottomNavigation, 2203);
        MainActivityTest.settle();
        assertEquals(2, templatesSaying("Big news"));
        // Undo brings back the single unsplit template, redo the two parts, and the reopened draft
        // keeps both.
        MainActivityTest.undo(editor, false);
        assertEquals(1, templatesSaying("Big news"));
        MainActivityTest.undo(editor, true);
        assertEquals(2, templatesSaying("Big news"));
        MainActivityTest.reopen(editor);
        assertEquals(2, templatesSaying("Big news"));
    }
}
