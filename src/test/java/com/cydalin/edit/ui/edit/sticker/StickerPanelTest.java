package com.cydalin.edit.ui.edit.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.MainActivity;
import com.cydalin.edit.ui.edit.MainActivityTest;
import com.cydalin.edit.ui.edit.sticker.emoji.EmojiFragment;
import com.cydalin.edit.ui.edit.sticker.gif.GiphyLibraryFragment;
import com.cydalin.edit.ui.edit.sticker.library.StickerLibraryFragment;
import com.cydalin.edit.ui.edit.text.TextPanelTest;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.text.TextClip;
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
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.clip.edit.ClipEditManager;
import app.edit.sticker.gif.GifViewHolder;
import app.project.ClickUtils;
import app.project.EmojiCodePoints;
import pl.droidsonroids.gif.GifDrawable;
import stubs.content.ContentServer;

/**
 * The sticker panel of the full editor: the chosen sticker, emoji or GIF is placed on the
 * timeline when the panel closes, as one undo step that the saved draft keeps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerPanelTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity editor;

    /** The market holds a sticker package of two stickers. */
    @Before
    public void setUp() throws Exception {
        File root = folder.newFolder("content");
        for (String item : new String[]{"smile", "wink"}) {
            File zip = new File(root, "market/2/emoji/faces/" + item + ".zip");
            zip.getParentFile().mkdirs();
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                out.putNextEntry(new ZipEntry("Data/" + item + ".mp4"));
                out.write(item.getBytes(StandardCharsets.UTF_8));
            }
        }
        File gifs = new File(root, "giphy/gifs");
        gifs.mkdirs();
        Files.write(new File(gifs, "happy_cat.gif").toPath(), new byte[]{'G', 'I', 'F', '8', '9', 'a', 4, 0, 2, 0, 0, 0, 0, ';'});
        Files.write(new File(gifs, "happy_cat.mp4").toPath(), "happy cat".getBytes(StandardCharsets.UTF_8));
        ContentServer.shared().serve(root);
        MainActivityTest.deviceVideos();
        editor = MainActivityTest.openFromHome();
    }

    @After
    public void tearDown() {
        MainActivityTest.leave();
    }

    /** The sticker tool's add entry: the panel. */
    public static BottomStickerDialog openStickers(MainActivity editor) {
        TextPanelTest.tap(editor.rvFirstBottomNavigation, 1004);
        TextPanelTest.tap(editor.rvSecondBottomNavigation, 6001);
        assertNotNull(editor.stickerDialog.getView());
        return editor.stickerDialog;
    }

    /** Lets the screen draw its frames (pages are made as they lay out) until the condition holds. */
    public static void waitShown(java.util.function.BooleanSupplier shown) {
        Screens.waitUntil(() -> {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            return shown.getAsBoolean();
        });
    }

    /** The panel's page of that kind, once the panel has listed its groups and made the page. */
    public static <T extends Fragment> T page(MainActivity editor, Class<T> kind) {
        return page(editor, kind, each -> true);
    }

    /** The same, the page of that kind which passes the test. */
    public static <T extends Fragment> T page(MainActivity editor, Class<T> kind, Predicate<T> which) {
        // the panel lists its groups a moment after it shows, and makes a page as it lays out
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        Predicate<Fragment> wanted = fragment -> kind.isInstance(fragment) && which.test(kind.cast(fragment));
        waitShown(() -> editor.getSupportFragmentManager().getFragments().stream().anyMatch(wanted));
        for (Fragment fragment : editor.getSupportFragmentManager().getFragments()) {
            if (wanted.test(fragment)) {
                return kind.cast(fragment);
            }
        }
        throw new AssertionError();
    }

    public static Clip clipOfType(int type) {
        for (Clip clip : ClipEditManager.getInstance().getDataSource().getClips()) {
            if (clip.getType() == type) {
                return clip;
            }
        }
        return null;
    }

    /** Undo takes the placed clip away, redo brings it back, and the reopened draft has it. */
    public static void assertUndoneAndKept(MainActivity editor, int type, Predicate<Clip> placed) {
        assertTrue(placed.test(clipOfType(type)));
        MainActivityTest.undo(editor, false);
        assertTrue(clipOfType(type) == null);
        MainActivityTest.undo(editor, true);
        assertTrue(clipOfType(type) != null);
        MainActivityTest.reopen(editor);
        assertTrue(placed.test(clipOfType(type)));
    }

    @Test
    public void anEmojiIsPlacedAsAText() {
        BottomStickerDialog panel = openStickers(editor);
        EmojiFragment emoji = page(editor, EmojiFragment.class);
        RecyclerView grid = emoji.getView().findViewById(R.id.sticker_commom_recycleview);
        Screens.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        TextPanelTest.tapAt(grid, 0);
        MainActivityTest.click(panel.mIvApply);
        String first = new String(Character.toChars(EmojiCodePoints.getEmojiCodes()[0]));
        assertUndoneAndKept(editor, 14, clip -> first.equals(((TextClip) clip).getText()));
    }

    /** The mids of the clips of that type, in the data's order. */
    public static java.util.List<Integer> midsOfType(int type) {
        java.util.List<Integer> mids = new java.util.ArrayList<>();
        for (Clip clip : ClipEditManager.getInstance().getDataSource().getClips()) {
            if (clip.getType() == type) {
                mids.add(clip.getMid());
            }
        }
        return mids;
    }

    /**
     * With Sticker open, its stickers are the timeline's selectable row: a tap on each one's block
     * selects it, its box shows and the sticker entries are on; Delete takes that one away.
     */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void eachStickerTappedOnTheTimelineIsSelectedAndDeletedAlone() {
        // an emoji and its copy, the cursor then moved into them
        BottomStickerDialog panel = openStickers(editor);
        RecyclerView grid = page(editor, EmojiFragment.class).getView().findViewById(R.id.sticker_commom_recycleview);
        Screens.waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        TextPanelTest.tapAt(grid, 0);
        MainActivityTest.click(panel.mIvApply);
        MainActivityTest.tapMenu(editor.rvSecondBottomNavigation, 6003);
        MainActivityTest.settle();
        java.util.List<Integer> stickers = midsOfType(14);
        assertEquals(2, stickers.size());
        View timeline = editor.timeLineFragment.timeLineView;
        MainActivityTest.swipe(timeline, 20, timeline.getWidth() / 2f + 100, timeline.getWidth() / 2f - 60);
        for (int mid : stickers) {
            MainActivityTest.tapClipWithToolOpen(editor, 1004, clip -> clip.getMid() == mid);
            assertEquals(mid, editor.getSelectedClipId());
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            Touch.assertShown(editor.playFragment.mClipEditBox);
            for (int entry : new int[] {6007, 6004, 6006, 6005, 6002, 6003}) {
                assertEquals(entry + "", 0, editor.secondNavAdapter.getData().get(TextPanelTest.positionOf(editor.rvSecondBottomNavigation, entry)).getMenuState());
            }
        }
        MainActivityTest.tapMenu(editor.rvSecondBottomNavigation, 6005);
        MainActivityTest.settle();
        assertEquals(stickers.subList(0, 1), midsOfType(14));
        assertEquals(new String(Character.toChars(EmojiCodePoints.getEmojiCodes()[0])), ((TextClip) clipOfType(14)).getText());
    }

    /**
     * A caption added with Text, Text closed, then Sticker (no tap on the timeline between): the
     * caption is not Sticker's, so nothing is selected there and Delete removes nothing. Nor is a
     * video tapped with Edit open.
     */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void aCaptionFromTextIsNotSelectedWhenStickerOpens() {
        TextPanelTest.addText(editor, "Salt marsh");
        Touch.tap(editor.findViewById(R.id.btn_third_close));
        Touch.tap(editor.btn_second_close);
        MainActivityTest.tapMenu(editor.rvFirstBottomNavigation, 1004);
        assertEquals(-1, editor.getSelectedClipId());
        MainActivityTest.tapMenu(editor.rvSecondBottomNavigation, 6005);
        MainActivityTest.settle();
        assertEquals("Salt marsh", ((TextClip) clipOfType(5)).getText());
        MainActivityTest.tapClipWithToolOpen(editor, 1001, clip -> clip.getLevel() == ClipEditManager.getInstance().getMainTrack().getLevel());
        Touch.tap(editor.btn_second_close);
        MainActivityTest.tapMenu(editor.rvFirstBottomNavigation, 1004);
        assertEquals(-1, editor.getSelectedClipId());
    }

    @Test
    public void aLibraryStickerIsDownloadedAndPlaced() {
        placeLibrarySticker();
        assertUndoneAndKept(editor, 2, clip -> clip.getPath().endsWith("wink.mp4"));
    }

    /** The sticker library's second sticker, downloaded, placed and applied. */
    private void placeLibrarySticker() {
        BottomStickerDialog panel = openStickers(editor);
        page(editor, EmojiFragment.class);
        MainActivityTest.click(panel.tabLayout.getTabAt(1).view);
        StickerLibraryFragment library = page(editor, StickerLibraryFragment.class);
        Screens.waitUntil(() -> library.mItemAdapter.getItemCount() == 2);
        // the sticker's picture is what takes the tap
        TextPanelTest.layOut(library.mRecyclerView);
        ClickUtils.lastTapTime = 0;
        MainActivityTest.click(library.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.im_sticker_thumbnail));
        waitShown(() -> clipOfType(2) != null);
        MainActivityTest.click(panel.mIvApply);
    }

    /** Six stickers over one spot are the most: a seventh copy is refused, and a toast says so. */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void aStickerCopiedPastTheOverlapLimitIsRefused() {
        placeLibrarySticker();
        // copied five times: six stickers at the same time
        for (int i = 0; i < 5; i++) {
            MainActivityTest.tapMenu(editor.rvSecondBottomNavigation, 6003);
            MainActivityTest.settle();
        }
        assertEquals(6, midsOfType(2).size());
        MainActivityTest.tapMenu(editor.rvSecondBottomNavigation, 6003);
        MainActivityTest.settle();
        assertEquals(6, midsOfType(2).size());
        assertEquals(editor.getString(R.string.add_clip_track_limit_max_vip), Screens.latestToast());
    }

    @Test
    @Config(qualifiers = Touch.PHONE)
    public void aGifOnATrendingKeywordsPageIsPlaced() {
        BottomStickerDialog panel = openStickers(editor);
        page(editor, EmojiFragment.class);
        // the keyboard (a host) covers the screen's lower 800 px while the app asks for it; the
        // window keeps its size, its visible part shrinks
        android.graphics.Point screen = new android.graphics.Point();
        ShadowDisplay.getDefaultDisplay().getSize(screen);
        int keyboardTop = screen.y - 800;
        View window = editor.getWindow().getDecorView();
        shadowOf((InputMethodManager) editor.getSystemService(Context.INPUT_METHOD_SERVICE)).setSoftInputVisibilityHandler(shown -> {
            shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(shown ? keyboardTop : screen.y);
            window.requestLayout();
        });
        // a tap on the search field raises it, which turns the panel to the trending keywords
        Touch.tap(panel.mETGiphy);
        waitShown(() -> panel.tabLayout.getTabCount() == 2);
        View keyword = panel.tabLayout.getTabAt(1).view;
        assertEquals("happy cat", ((TextView) panel.tabLayout.getTabAt(1).getCustomView()).getText().toString());
        assertTrue("the keyword is under the keyboard", Touch.centre(keyword)[1] < keyboardTop);
        // the keyword tapped: the keyboard goes and the keyword's page lists its GIF
        Touch.tap(keyword);
        assertFalse(panel.mKeyboardVisible);
        GiphyLibraryFragment happyCat = page(editor, GiphyLibraryFragment.class, each -> each.mPosition == 1);
        waitShown(() -> happyCat.mAdapter.getItemCount() == 1);
        Touch.tapRow(happyCat.mRvGif, 0);
        waitShown(() -> clipOfType(2) != null);
        assertTrue(clipOfType(2).getPath().endsWith("happy_cat.mp4"));
    }

    @Test
    @Config(qualifiers = Touch.PHONE)
    public void aGifFoundBySearchIsDownloadedAndPlaced() {
        BottomStickerDialog panel = openStickers(editor);
        page(editor, EmojiFragment.class);
        // the search typed in its field
        Touch.tap(panel.mETGiphy);
        assertTrue(panel.mETGiphy.isFocused());
        panel.mETGiphy.setText("cat");
        Touch.tap(panel.mIvGiphySearch);
        Screens.waitUntil(() -> panel.mGiphyAdapter.getItemCount() == 1);
        ShadowLooper.idleMainLooper();
        GifViewHolder row = (GifViewHolder) panel.mRvGiphy.findViewHolderForAdapterPosition(0);
        // the row shows the GIF's preview and its download mark in place of the placeholder
        waitShown(() -> row.gifView.getDrawable() instanceof GifDrawable && row.downloadIcon.getVisibility() == View.VISIBLE);
        Touch.tapRow(panel.mRvGiphy, 0);
        waitShown(() -> clipOfType(2) != null);
        Touch.tap(panel.mIvApply);
        assertUndoneAndKept(editor, 2, clip -> clip.getPath().endsWith("happy_cat.mp4"));
    }

    /** A library sticker placed and kept, then a GIF placed and another GIF put in its place. */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void aGifSwappedForAnotherAfterAStickerTakesNoStickerMaterial() throws Exception {
        File gifs = new File(folder.getRoot(), "content/giphy/gifs");
        Files.write(new File(gifs, "sleepy_cat.gif").toPath(), new byte[]{'G', 'I', 'F', '8', '9', 'a', 4, 0, 2, 0, 0, 0, 0, ';'});
        Files.write(new File(gifs, "sleepy_cat.mp4").toPath(), "sleepy cat".getBytes(StandardCharsets.UTF_8));
        placeLibrarySticker();
        int sticker = clipOfType(2).getMid();

        BottomStickerDialog again = openStickers(editor);
        page(editor, EmojiFragment.class);
        Touch.tap(again.mETGiphy);
        again.mETGiphy.setText("cat");
        Touch.tap(again.mIvGiphySearch);
        Screens.waitUntil(() -> again.mGiphyAdapter.getItemCount() == 2);
        ShadowLooper.idleMainLooper();
        Touch.tapRow(again.mRvGiphy, 0);
        waitShown(() -> midsOfType(2).size() == 2);
        String first = gifOtherThan(sticker).getPath();
        Touch.tapRow(again.mRvGiphy, 1);
        waitShown(() -> midsOfType(2).size() == 2 && !first.equals(gifOtherThan(sticker).getPath()));
        assertEquals("", gifOtherThan(sticker).getMaterialId());
    }

    private static Clip gifOtherThan(int sticker) {
        for (Clip clip : ClipEditManager.getInstance().getDataSource().getClips()) {
            if (clip.getType() == 2 && clip.getMid() != sticker) {
                return clip;
            }
        }
        return null;
    }
}
