package com.cydalin.edit.ui.edit.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.MainActivity;
import com.cydalin.edit.ui.edit.MainActivityTest;
import com.cydalin.edit.ui.edit.effect.view.BottomEffectDialog;
import com.cydalin.edit.ui.edit.text.TextPanelTest;
import com.cydalin.mid.base.Clip;
import com.cydalin.videap.testing.Screens;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.clip.edit.ClipEditManager;
import stubs.content.ContentServer;

/**
 * The effect row of the full editor reached from home: Add opens the effects panel on the
 * catalogue's effects; a tapped one is downloaded and goes on the project as an effect clip, one
 * undo step when the panel closes, kept in the saved draft; Adjust then opens on its settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BottomEffectDialogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        MainActivityTest.leave();
    }

    /** The effect clip over the main track (the canvas's blur effect lies under it), or null. */
    private static Clip effect() {
        for (Clip clip : ClipEditManager.getInstance().getDataSource().getClips()) {
            if (clip.getType() == 3 && clip.getLevel() != -9998) {
                return clip;
            }
        }
        return null;
    }

    /**
     * The tab of the catalogue's group once its effects are listed, or -1 (the app's own preset
     * group may come first).
     */
    private static int catalogueTab(BottomEffectDialog panel) {
        for (int i = 0; i < panel.groupItems.size(); i++) {
            if (panel.groupItems.get(i).getMarketBean() != null && "glow".equals(panel.groupItems.get(i).getMarketBean().getName())
                    && panel.groupItems.get(i).getTasks() != null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Serves one catalogue effect (with these settings as its effect.json, if any), opens the
     * editor's Effect panel on the catalogue tab and taps the effect.
     */
    private MainActivity pickTheCatalogueEffect(String settings) throws Exception {
        File root = folder.newFolder("content");
        File zip = new File(root, "market/6/basic/glow/shine.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("Data/data.xml"));
            out.write("<effect/>".getBytes(StandardCharsets.UTF_8));
            if (settings != null) {
                out.putNextEntry(new ZipEntry("Data/effect.json"));
                out.write(settings.getBytes(StandardCharsets.UTF_8));
            }
        }
        ContentServer.shared().serve(root);
        MainActivityTest.deviceVideos();
        MainActivity editor = MainActivityTest.openFromHome();

        TextPanelTest.tap(editor.rvFirstBottomNavigation, 1007);
        TextPanelTest.tap(editor.rvSecondBottomNavigation, 2701);
        BottomEffectDialog panel = editor.effectDialog;
        Screens.waitUntil(() -> catalogueTab(panel) >= 0);
        int tab = catalogueTab(panel);
        MainActivityTest.click(panel.mTabLayout.getTabAt(tab).view);
        View view = panel.requireView();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1200);
        RecyclerView pages = (RecyclerView) ((ViewGroup) panel.viewPager).getChildAt(0);
        RecyclerView page = (RecyclerView) pages.findViewHolderForAdapterPosition(tab).itemView;
        page.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1080, 1000);
        MainActivityTest.click(page.findViewHolderForAdapterPosition(0).itemView);
        Screens.waitUntil(() -> effect() != null);
        return editor;
    }

    @Test
    public void addedEffectGoesOnTheProject() throws Exception {
        MainActivity editor = pickTheCatalogueEffect(null);
        BottomEffectDialog panel = editor.effectDialog;
        String path = effect().getPath();
        assertTrue(path, path.endsWith("/Data"));
        MainActivityTest.click(panel.mComplete);

        MainActivityTest.undo(editor, false);
        assertNull(effect());
        MainActivityTest.undo(editor, true);
        assertNotNull(effect());
        MainActivity reopened = MainActivityTest.reopen(editor);
        assertNotNull(effect());
        assertEquals(path, effect().getPath());

        // Adjust lists the settings of the selected effect clip
        reopened.setSelectClip(effect().getMid());
        ShadowLooper.idleMainLooper();
        TextPanelTest.tap(reopened.rvFirstBottomNavigation, 1007);
        TextPanelTest.tap(reopened.rvSecondBottomNavigation, 2703);
        assertNotNull(reopened.effectAdjustDialog.rvEffectAdjustList.getAdapter());
    }

    /** A setting whose range starts below zero: its slider shows the value within the range. */
    @Test
    public void aSettingFromBelowZeroShowsItsValueOnItsSlider() throws Exception {
        MainActivity editor = pickTheCatalogueEffect("[{\"mEffectType\":1,\"mEffectLabel\":\"tint\",\"mShow\":true,"
                + "\"mEffectMinValue\":-50,\"mEffectMaxValue\":50,\"mEffectValue\":0}]");
        BottomEffectDialog panel = editor.effectDialog;
        MainActivityTest.click(panel.mComplete);

        editor.setSelectClip(effect().getMid());
        ShadowLooper.idleMainLooper();
        TextPanelTest.tap(editor.rvFirstBottomNavigation, 1007);
        TextPanelTest.tap(editor.rvSecondBottomNavigation, 2703);
        RecyclerView settings = editor.effectAdjustDialog.rvEffectAdjustList;
        settings.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        settings.layout(0, 0, 1080, 600);
        SeekBar bar = settings.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.seek_bar_effect_value);
        // 0 on -50..50 is the middle of the slider
        assertEquals(50, bar.getProgress());
    }
}
