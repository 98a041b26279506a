package com.cydalin.edit.ui.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.DemoActivity;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.MainActivityTest;
import com.cydalin.edit.ui.resource.view.TrimTimelineBar;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.project.ProjectUtil;
import com.cydalin.resource.DeviceMedia;
import com.cydalin.videap.testing.Screens;
import com.cydalin.videap.testing.Touch;

import app.template.project.ProjectTemplates;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.content.ContentServer;

/**
 * The full editor's picker as the template screen (/module_template/main) opens it, on the
 * device's videos.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorPickerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private DeviceMedia media;

    @Before
    public void setUp() throws Exception {
        media = MainActivityTest.deviceVideos();
    }

    @After
    public void tearDown() {
        ProjectTemplates.setRootPath(null);
    }

    /** The picker the template screen's create button opens. */
    private static AddResourceActivity open() {
        DemoActivity demo = Screens.route("/module_template/main", DemoActivity.class);
        Touch.tap(demo.findViewById(R.id.btn_create_template));
        return Screens.follow(demo, AddResourceActivity.class);
    }

    /** The album tab's first page ("all"), once it lists the given number of items. */
    private static ShowResourceFragment all(AddResourceActivity picker, int items) {
        return page(picker, 0, items);
    }

    /** A page of the album tab (all, videos, photos), once it lists the given number of items. */
    private static ShowResourceFragment page(AddResourceActivity picker, int index, int items) {
        PhotoAlbumFragment album = picker.getAlbumFragment();
        String tag = "android:switcher:" + album.viewPager.getId() + ":" + index;
        Screens.waitUntil(() -> {
            Fragment page = album.getChildFragmentManager().findFragmentByTag(tag);
            return page != null && ((ShowResourceFragment) page).mData != null && ((ShowResourceFragment) page).mData.size() == items;
        });
        return (ShowResourceFragment) album.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** The first of two videos picked, and its trim dialog opened by its cut button. */
    private static TrimVideoDialog trimFirstVideo(AddResourceActivity picker) {
        ShowResourceFragment all = all(picker, 2);
        Touch.tapRow(all.rvShowResource, 0);
        Touch.tap(all.rvShowResource.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_item_cut));
        return all.trimVideoDialog;
    }

    @Test
    @Config(qualifiers = Touch.PHONE)
    public void aPickedVideosTrimDialogTrimsIt() {
        AddResourceActivity picker = open();
        TrimVideoDialog trim = trimFirstVideo(picker);
        // the 4 s video's end handle dragged a quarter of the bar to the left, then OK
        TrimTimelineBar bar = trim.trimTimelineBar;
        float end = bar.clipLayoutParams.leftMargin + bar.clipLayoutParams.width - bar.handleWidth / 2f;
        MainActivityTest.swipe(bar, bar.timeClipLayout.getHeight() / 2f, end, end - bar.getWidth() / 4f);
        Touch.tap(trim.getView().findViewById(R.id.iv_preview_confirm));

        MediaResourceInfo picked = picker.selectedResources.get(0);
        assertEquals("trip.mp4", picked.name);
        assertEquals(0, picked.startUs);
        assertTrue(picked.endUs + " ms", picked.endUs > 2500 && picked.endUs < 3500);
        assertTrue(picked.isNeedSegmentation);
        assertFalse(trim.isAdded());
    }

    @Test
    @Config(qualifiers = Touch.PHONE)
    public void aStartHandlePushedAgainstTheEndKeepsTheEnd() {
        AddResourceActivity picker = open();
        TrimVideoDialog trim = trimFirstVideo(picker);
        // the 4 s video's end handle dragged a quarter of the bar to the left, then its start
        // handle dragged right up to the end handle
        TrimTimelineBar bar = trim.trimTimelineBar;
        float y = bar.timeClipLayout.getHeight() / 2f;
        float end = bar.clipLayoutParams.leftMargin + bar.clipLayoutParams.width - bar.handleWidth / 2f;
        MainActivityTest.swipe(bar, y, end, end - bar.getWidth() / 4f);
        long trimmedEnd = trim.endUs;
        float start = bar.clipLayoutParams.leftMargin + bar.handleWidth / 2f;
        MainActivityTest.swipe(bar, y, start, bar.clipLayoutParams.leftMargin + bar.clipLayoutParams.width - bar.handleWidth - 1);
        Touch.tap(trim.getView().findViewById(R.id.iv_preview_confirm));

        // the range shrinks to its shortest (500 ms) and ends where it ended
        MediaResourceInfo picked = picker.selectedResources.get(0);
        assertTrue(trimmedEnd + " ms", trimmedEnd > 2500 && trimmedEnd < 3500);
        assertEquals(trimmedEnd, picked.endUs, 50);
        assertEquals(500, picked.endUs - picked.startUs, 50);
    }

    @Test
    @Config(qualifiers = Touch.PHONE)
    public void theAlbumListShowsAnotherAlbum() throws Exception {
        MainActivityTest.video(media, "Holiday", "hike.mp4", 3000);
        AddResourceActivity picker = open();
        ShowResourceFragment all = all(picker, 3);
        TextView title = picker.tabLayout.getTabAt(0).getCustomView().findViewById(R.id.text_title);
        Touch.tap(title);
        RecyclerView albums = picker.getAlbumFragment().getView().findViewWithTag("dialog_album_folder").findViewById(R.id.rv_resource_folder);
        int holiday = 0;
        while (!"Holiday".equals(picker.getAlbumFragment().albumFoldersMedia.get(holiday).getBucketName())) {
            holiday++;
        }
        Touch.tapRow(albums, holiday);

        Screens.waitUntil(() -> all.mData.size() == 1);
        assertEquals("hike.mp4", all.mData.get(0).name);
        assertEquals("Holiday", title.getText().toString());
        assertFalse(picker.getAlbumFragment().hasAlbumFolderView());
    }

    /**
     * The stock tab lists the service's photos 52 a page, the next page at the list's bottom: a
     * page asked for while the service was out of reach comes with the next scroll there.
     */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void aStockPageThatFailedComesWithTheNextScrollToTheBottom() throws Exception {
        File stock = new File(folder.newFolder("content"), "stock");
        stock.mkdirs();
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 13, 'I', 'H', 'D', 'R', 0, 0, 0, 8, 0, 0, 0, 6};
        for (int i = 1; i <= 53; i++) {
            Files.write(new File(stock, String.format("beach_%02d.png", i)).toPath(), png);
        }
        ContentServer.shared().serve(stock.getParentFile());
        AddResourceActivity picker = open();
        Touch.tap(picker.tabLayout.getTabAt(1).view);
        StockFragment stockTab = (StockFragment) picker.getSupportFragmentManager().findFragmentByTag("android:switcher:" + picker.viewPager.getId() + ":1");
        ShowResourceFragment photos = (ShowResourceFragment) stockTab.getChildFragmentManager().findFragmentByTag("android:switcher:" + stockTab.viewPager.getId() + ":0");
        Screens.waitUntil(() -> photos.mData.size() == 52);

        // the service out of reach (no network) while the list is pulled at its bottom
        int closed;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closed = socket.getLocalPort();
        }
        System.setProperty("videap.url.pixabay.com", "http://127.0.0.1:" + closed);
        try {
            toTheBottom(photos.rvShowResource);
            Screens.waitUntil(() -> stockTab.pixabayPage == 1);
        } finally {
            ContentServer.shared().install();
        }
        toTheBottom(photos.rvShowResource);
        Screens.waitUntil(() -> photos.mData.size() == 53);
        assertEquals("beach_53", photos.mData.get(52).name);
    }

    /** The list scrolled to its last row, then a finger's short pull up on it. */
    private static void toTheBottom(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 100, action, list.getWidth() / 2f, list.getHeight() / 2f - 20 * Math.min(i, 10), 0));
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    @Config(qualifiers = Touch.PHONE)
    public void aTemplatesSlotsTakeThePickedPhoto() throws Exception {
        // a template as the template screen's edit button finds it, under <resources>/templates/<id>:
        // a project whose two portrait layers (mode 1) are its slots
        File templates = new File(RuntimeEnvironment.getApplication().getExternalFilesDir("resources"), "templates");
        Project template = ProjectUtil.createProject(templates.getPath(), "Two", 1080, 1920, 2);
        template.setTemplateMode(1);
        ProjectUtil.saveProjectAndDataSource(template.getPath(), template, false);
        String layer = "{\"class\":\"com.cydalin.mid.media.MediaClip\",\"data\":{\"type\":9,\"mId\":%1$d,\"mSourcePath\":\"portrait\","
                + "\"mTrimRange\":{\"mStart\":0,\"mEnd\":44},\"mLevel\":5%1$d,\"mUiLevel\":5%1$d,\"mPosition\":%2$d,\"mEnabled\":true,\"mAlpha\":255}}";
        String data = "{\"clips\":[" + String.format(layer, 1, 0) + "," + String.format(layer, 2, 45)
                + "],\"transitions\":[],\"tracks\":[],\"canvas\":{\"mSize\":{\"mWidth\":1080,\"mHeight\":1920}},\"combine\":{}}";
        Files.write(new File(template.getPath(), template.getProjectId() + ".nledata").toPath(), data.getBytes(StandardCharsets.UTF_8));
        ProjectTemplates.setRootPath(template.getProjectId());
        File photo = media.addImage("Camera", "dog.jpg", 64, 48);

        DemoActivity demo = Screens.route("/module_template/main", DemoActivity.class);
        Touch.tap(demo.findViewById(R.id.btn_edit_template));
        AddResourceActivity picker = Screens.follow(demo, AddResourceActivity.class);
        Screens.waitUntil(() -> picker.templateClips.size() == 2);
        // it opens on the photos; the picked one fills the first slot
        Touch.tapRow(page(picker, 2, 1).rvShowResource, 0);
        assertEquals(photo.getPath(), picker.templateClips.get(0).getMediaResourceInfo().path);
        assertNull(picker.templateClips.get(1).getMediaResourceInfo());
        // and its delete mark empties it again
        Touch.tap(picker.recyclerSelectedClips.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_clip_delete));
        assertNull(picker.templateClips.get(0).getMediaResourceInfo());
    }
}
