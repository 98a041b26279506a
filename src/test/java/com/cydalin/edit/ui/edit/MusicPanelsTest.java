/*
 * Drives the editor's music and sound tools end to end under Robolectric, from a tap on the bottom
 * navigation to an audio clip on the timeline. Each test first writes catalogue files, device
 * media or shadowed media metadata, and then follows the screens the editor opens. Shared helpers
 * do the repeated steps. track and sounds write the catalogue. heard registers what the metadata
 * retriever reports for a path. row lays out a list so that its view holders exist. download and
 * use press a row's buttons and wait. assertUndoneAndKept checks undo, redo and the reopened
 * draft.
 */
package com.cydalin.edit.ui.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.edit.R;
import com.cydalin.edit.music.AudioRecorder;
import com.cydalin.edit.ui.edit.audio.effects.AudioEffectsFragment;
import com.cydalin.edit.ui.edit.audio.effects.AudioMusicDialog;
import com.cydalin.edit.ui.edit.audio.music.resource.MusicActivity;
import com.cydalin.edit.ui.edit.audio.music.resource.MusicDownloadActivity;
import com.cydalin.edit.ui.edit.audio.music.resource.MusicMarketFragment;
import com.cydalin.edit.ui.edit.audio.music.resource.MusicSearchActivity;
import com.cydalin.edit.ui.edit.audio.music.theme.ThemeListActivity;
import com.cydalin.edit.ui.edit.audio.music.resource.MusicMarketResourceFragment;
import com.cydalin.edit.ui.edit.audio.music.resource.MusicResourceDeviceFragment;
import com.cydalin.edit.ui.edit.audio.music.resource.MusicResourceExtractFragment;
import com.cydalin.edit.ui.resource.AddResourceActivity;
import com.cydalin.videap.testing.ShadowSampleTimes;
import com.cydalin.resource.DeviceMedia;
import com.cydalin.edit.ui.edit.text.TextPanelTest;
import com.cydalin.mid.base.Clip;
import com.cydalin.videap.testing.Screens;
import com.cydalin.videap.testing.Touch;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.audio.market.AudioItemViewHolder;
import app.audio.market.DownloadableMusicItem;
import app.clip.edit.ClipEditManager;
import app.clip.edit.WaveformCache;
import app.storage.StoragePaths;
import app.music.extract.ui.MusicExtractAdapter;
import app.music.extract.ui.MusicTrackItem;
import editor.audio.volume.VolumeUtils;
import stubs.content.ContentServer;

/**
 * The music tool of the full editor reached from home: a track of the music market (the content
 * stand-in's catalogue) is downloaded and used, and becomes an audio clip; one undo step, kept in
 * the saved draft.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicPanelsTest {
    /**
     * JUnit makes a fresh directory for each test and deletes it afterwards; setUp builds the
     * served content root inside it, and one test makes a second root beside it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The editor activity that setUp opens from home; every tap, undo and reopen in the tests goes
     * through it.
     */
    private MainActivity editor;

    /** A track of the catalogue: NAME.mp3 and its title and length. */
    static void track(File collection, String name, String title, int seconds) throws Exception {
        // Creates nested folders such as music/category/1_Pop. If they cannot be made, the
        // following write throws instead.
        collection.mkdirs();
        // The .mp3 is ten fixed bytes, not real audio, so its length for the editor has to come
        // from metadata that heard registers.
        Files.write(new File(collection, name + ".mp3").toPath(), new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
        // The title is put into the JSON as it stands, so callers pass plain titles; for example,
        // track(dir, "sunny", "Sunny day", 30) writes {"title": "Sunny day", "duration": 30}.
        Files.write(new File(collection, name + ".json").toPath(),
                ("{\"title\": \"" + title + "\", \"duration\": " + seconds + "}").getBytes(StandardCharsets.UTF_8));
    }

    @Before
    public void setUp() throws Exception {
        // The content folder is created under the per-test temporary directory, so tests never
        // share catalogue files.
        File root = folder.newFolder("content");
        // Two category folders are served; marketTrackIsDownloadedAndUsed expects the page shown
        // at start to list "Loud night", from the 2_Rock folder.
        track(new File(root, "music/category/1_Pop"), "sunny", "Sunny day", 30);
        track(new File(root, "music/category/2_Rock"), "loud", "Loud night", 40);
        // The root is served before the editor opens, so the catalogue is in place when the music
        // screen first asks for it.
        ContentServer.shared().serve(root);
        MainActivityTest.deviceVideos();
        editor = MainActivityTest.openFromHome();
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, as @After does in JUnit.
        MainActivityTest.leave();
    }

    /** The editor's audio clip, or null. */
    static Clip audio() {
        // Walks the clips in data-source order and returns the first one whose type is 4; the undo
        // checks rely on it returning null when there is none.
        for (Clip clip : ClipEditManager.getInstance().getDataSource().getClips()) {
            if (clip.getType() == 4) {
                return clip;
            }
        }
        return null;
    }

    /** What the device's media framework reads from an audio file on the device. */
    static void heard(String path, long ms) {
        // The shadow keeps this metadata in a static table keyed by the exact path string, so the
        // path must match the one the app opens; heard(p, 40_000) makes the duration read back as
        // "40000".
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "audio/mpeg");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, "yes");
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // A RecyclerView creates no view holders until it is measured and laid out; a fixed 1080
        // by 1920 size gives the rows room on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Returns null for a position that was not laid out, so callers use only the first rows.
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The music screen (Music, Online). */
    MusicActivity openMusic() {
        // Taps item 1002 in the first navigation row and then 2106 in the second; the second row
        // is only tapped after the first tap has filled it.
        TextPanelTest.tap(editor.rvFirstBottomNavigation, 1002);
        TextPanelTest.tap(editor.rvSecondBottomNavigation, 2106);
        // Returns the MusicActivity that the editor started.
        return Screens.follow(editor, MusicActivity.class);
    }

    /** The music market's page open at start (its second category), once its tracks are listed. */
    static MusicMarketResourceFragment shownCategory(MusicActivity music) {
        // Waits for two pages, one for each served category, and for tracks on the page at
        // pagePosition. The cast assumes that page is a MusicMarketResourceFragment.
        Screens.waitUntil(() -> music.marketFragment.pageBeans.size() == 2
                && !((MusicMarketResourceFragment) music.marketFragment.pageBeans.get(music.marketFragment.pagePosition)
                .getBaseMvpFragment()).musics.isEmpty());
        return (MusicMarketResourceFragment) music.marketFragment.pageBeans.get(music.marketFragment.pagePosition).getBaseMvpFragment();
    }

    /** A row's download button, until the track is on the device. */
    static void download(RecyclerView list, List<MusicTrackItem> tracks, int position) {
        // After the click, the test waits until the item reports hasResource, because only then
        // does its path name a file on the device.
        MainActivityTest.click(((MusicExtractAdapter.MusicViewHolder) row(list, position)).downloadButton);
        Screens.waitUntil(() -> tracks.get(position).hasResource);
        // Metadata is registered only after the download, for the item's path, with a length of 40
        // seconds.
        heard(tracks.get(position).path, 40_000);
    }

    /** A downloaded row's use button: the editor's new audio clip, of that track. */
    static Clip use(RecyclerView list, List<MusicTrackItem> tracks, int position) {
        // Waits until an audio clip exists, then checks that the clip's path is the row's path, so
        // a clip made from a different track fails here.
        MainActivityTest.click(((MusicExtractAdapter.MusicViewHolder) row(list, position)).addButton);
        Screens.waitUntil(() -> audio() != null);
        assertEquals(tracks.get(position).path, audio().getPath());
        return audio();
    }

    /** The audio clip holds, undo takes it away, redo brings it back, and the reopened draft has it. */
    void assertUndoneAndKept(String path) {
        // Undo with false must remove the clip; undo with true must bring it back, which the
        // existing comment calls redo.
        MainActivityTest.undo(editor, false);
        assertNull(audio());
        MainActivityTest.undo(editor, true);
        assertNotNull(audio());
        // The reopen comes after the redo, so the saved draft is the one that holds the clip; the
        // path is compared again after reopening.
        MainActivityTest.reopen(editor);
        assertNotNull(audio());
        assertEquals(path, audio().getPath());
    }

    @Test
    public void marketTrackIsDownloadedAndUsed() {
        // Opens the market and takes the page shown at start, whose first row is the 2_Rock track.
        MusicMarketResourceFragment page = shownCategory(openMusic());
        assertEquals("Loud night", page.musics.get(0).title);
        download(page.recyclerView, page.musics, 0);
        assertUndoneAndKept(use(page.recyclerView, page.musics, 0).getPath());
    }

    @Test
    @Config(qualifiers = Touch.PHONE)
    public void tabsSwitchByTheirLabels() {
        // Runs on the phone qualifiers from Touch.PHONE, and taps each label by its view id.
        MusicActivity music = openMusic();
        // Tapping the resource label must show the resource fragment and hide the market; the
        // second tap reverses both.
        Touch.tap(music.findViewById(R.id.text_music_resource));
        assertTrue(music.resourceFragment.isVisible());
        assertTrue(music.marketFragment.isHidden());
        Touch.tap(music.findViewById(R.id.text_music_market));
        assertTrue(music.marketFragment.isVisible());
        assertTrue(music.resourceFragment.isHidden());
    }

    @Test
    public void aTwelfthCategoryTabShowsItsOwnTitle() throws Exception {
        // Adds categories 3 to 12 to the root that setUp already serves, before openMusic is
        // called; for example, i = 12 writes music/category/12_Genre12/song12 titled "Song 12".
        for (int i = 3; i <= 12; i++) {
            track(new File(ContentServer.shared().root, "music/category/" + i + "_Genre" + i), "song" + i, "Song " + i, 30);
        }
        MusicMarketFragment market = openMusic().marketFragment;
        // Waits for both the tab count and the twelfth tab's custom view, because the label is
        // read from that custom view.
        Screens.waitUntil(() -> market.tabLayout.getTabCount() == 12 && market.tabLayout.getTabAt(11).getCustomView() != null);
        TextView label = market.tabLayout.getTabAt(11).getCustomView().findViewById(R.id.tv_tab_content);
        // Index 11 is the twelfth tab; its label must equal the title of the twelfth page.
        assertEquals(market.pageBeans.get(11).getTitle(), label.getText().toString());
    }

    @Test
    public void aCatalogueOfOneCategoryListsItsTracks() throws Exception {
        // Serves a second root with only 1_Pop, replacing the one that setUp served.
        File root = folder.newFolder("one");
        track(new File(root, "music/category/1_Pop"), "sunny", "Sunny day", 30);
        ContentServer.shared().serve(root);
        MusicActivity music = openMusic();
        // With one category there is only page 0, so this test waits for that page itself instead
        // of calling shownCategory, which expects two pages.
        Screens.waitUntil(() -> music.marketFragment.pageBeans.size() == 1
                && !((MusicMarketResourceFragment) music.marketFragment.pageBeans.get(0).getBaseMvpFragment()).musics.isEmpty());
        MusicMarketResourceFragment page = (MusicMarketResourceFragment) music.marketFragment.pageBeans.get(0).getBaseMvpFragment();
        assertEquals("Sunny day", page.musics.get(0).title);
    }

    @Test
    public void searchedTrackIsUsed() {
        MusicActivity music = openMusic();
        MainActivityTest.click(music.findViewById(R.id.ll_search));
        MusicSearchActivity search = Screens.follow(music, MusicSearchActivity.class);
        // "sunny" should match only the 1_Pop track of the two served tracks, so the search lists
        // exactly one item.
        search.inputSearch.setText("sunny");
        Screens.waitUntil(() -> search.items.size() == 1);
        assertEquals("Sunny day", search.items.get(0).title);
        download(search.mRecyclerView, search.items, 0);
        assertUndoneAndKept(use(search.mRecyclerView, search.items, 0).getPath());
    }

    @Test
    public void downloadedTrackIsUsedFromTheDownloads() {
        MusicActivity music = openMusic();
        MusicMarketResourceFragment page = shownCategory(music);
        download(page.recyclerView, page.musics, 0);
        // Opens the downloads screen after a market download, and waits for that one track to be
        // listed.
        MainActivityTest.click(music.findViewById(R.id.iv_music_download));
        MusicDownloadActivity downloads = Screens.follow(music, MusicDownloadActivity.class);
        Screens.waitUntil(() -> downloads.downloads.size() == 1);
        // Registers metadata again, for the path that the downloads list reports for its item.
        heard(downloads.downloads.get(0).path, 40_000);
        assertUndoneAndKept(use(downloads.mRecyclerView, downloads.downloads, 0).getPath());
    }

    @Test
    public void themeTrackIsUsed() throws Exception {
        // A theme folder with one track is added under music/theme before the music screen opens.
        track(new File(ContentServer.shared().root, "music/theme/7_Holiday"), "waves", "Waves", 20);
        MusicActivity music = openMusic();
        Screens.waitUntil(() -> music.marketFragment.themeBeanList.size() == 1);
        // Set to zero before the click, as musicIsExtractedFromAVideo also does before its import
        // click.
        app.project.ClickUtils.lastTapTime = 0;
        MainActivityTest.click(row(music.marketFragment.rl_theme, 0).itemView);
        ThemeListActivity theme = Screens.follow(music, ThemeListActivity.class);
        // The theme screen's track list is the fragment tagged "content"; the test then waits for
        // its single track.
        MusicMarketResourceFragment list = (MusicMarketResourceFragment) theme.getSupportFragmentManager().findFragmentByTag("content");
        Screens.waitUntil(() -> list.musics.size() == 1);
        download(list.recyclerView, list.musics, 0);
        assertUndoneAndKept(use(list.recyclerView, list.musics, 0).getPath());
    }

    @Test
    public void voiceOverIsRecordedAsAnAudioClip() throws Exception {
        // The record permission is granted before the record tool opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        TextPanelTest.tap(editor.rvFirstBottomNavigation, 1002);
        TextPanelTest.tap(editor.rvSecondBottomNavigation, 2105);
        assertEquals(View.VISIBLE, editor.rl_audio_record.getVisibility());
        // The first click starts the recorder; the second click, after the recording, stops it.
        MainActivityTest.click(editor.btn_audio_record);
        assertTrue(AudioRecorder.getInstance().isRecording());
        // the microphone records three seconds into the file the editor gave it
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // Writes sixteen zero bytes and registers metadata before the stop click, so a file and
        // its length exist at recordingPath when the clip is made.
        Files.write(new File(editor.recordingPath).toPath(), new byte[16]);
        heard(editor.recordingPath, 3000);
        MainActivityTest.click(editor.btn_audio_record);

        assertNotNull(audio());
        // After the stop, the record panel is hidden again and the recording's path is the path
        // that must survive undo and reopen.
        assertEquals(View.GONE, editor.rl_audio_record.getVisibility());
        assertUndoneAndKept(editor.recordingPath);
    }

    /** A sound package of the market (type 17): each sound a zip of its .mp3 and info.json. */
    static void sounds(File root, String pack, String... names) throws Exception {
        // Each name becomes its own zip under market/17/effects/PACK; for example, sounds(root,
        // "bells", "ding", "dong") writes bells/ding.zip and bells/dong.zip.
        for (String name : names) {
            File zip = new File(root, "market/17/effects/" + pack + "/" + name + ".zip");
            zip.getParentFile().mkdirs();
            // The zip is finished only when the stream closes, which try-with-resources does
            // before the next name.
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
                out.putNextEntry(new ZipEntry(name + ".mp3"));
                out.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
                out.putNextEntry(new ZipEntry("info.json"));
                // Gives each sound a stored length of "00:02".
                out.write("{\"duration\": \"00:02\"}".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    @Test
    public void soundEffectIsDownloadedAndAdded() throws Exception {
        sounds(ContentServer.shared().root, "bells", "ding", "dong");
        // the host's decoder reads a two-second audio track from the sound once it is unpacked
        String path = editor.getExternalFilesDir("resources") + "/sounds/bells/ding/ding.mp3";
        // KEY_DURATION is in microseconds, so 2,000,000 is two seconds, matching the 2000 ms given
        // to heard; both are registered before the tool opens.
        MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG, 44100, 2);
        format.setLong(MediaFormat.KEY_DURATION, 2_000_000L);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[16]);
        heard(path, 2000);
        TextPanelTest.tap(editor.rvFirstBottomNavigation, 1002);
        TextPanelTest.tap(editor.rvSecondBottomNavigation, 2103);
        // The sound effects dialog is found by its tag, "audio_effects".
        AudioMusicDialog dialog = (AudioMusicDialog) editor.getSupportFragmentManager().findFragmentByTag("audio_effects");
        // Waits for two items, one for each zip in the bells package.
        Screens.waitUntil(() -> page(dialog) != null && page(dialog).mAdapter.getItemCount() == 2);
        AudioEffectsFragment page = page(dialog);
        RecyclerView list = (RecyclerView) page.getView();
        MainActivityTest.click(((AudioItemViewHolder) row(list, 0)).downloadButton);
        DownloadableMusicItem sound = (DownloadableMusicItem) page.mPresenter.getItem(0);
        // Waits until the item is bound, then checks that its source key is the unpacked path.
        Screens.waitUntil(sound::isBound);
        assertEquals(path, sound.getSourceKey());
        // The add click is checked right away, with no wait, before the undo and draft checks.
        MainActivityTest.click(((AudioItemViewHolder) row(list, 0)).addButton);
        assertNotNull(audio());
        assertEquals(path, audio().getPath());
        assertUndoneAndKept(path);
    }

    /** A sound of a whole minute, whose package stores no length, shows the length measured. */
    @Test
    public void aSoundOfOneMinuteShowsItsLength() throws Exception {
        // Only one zip is written, and its info.json is empty, so the package stores no length for
        // the sound.
        File zip = new File(ContentServer.shared().root, "market/17/effects/bells/ding.zip");
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("ding.mp3"));
            out.write(new byte[]{'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0});
            out.putNextEntry(new ZipEntry("info.json"));
            out.write("{}".getBytes(StandardCharsets.UTF_8));
        }
        // 60,000 ms is 60 seconds, which is one minute and no seconds, so both the item and the
        // row must show "01:00".
        heard(editor.getExternalFilesDir("resources") + "/sounds/bells/ding/ding.mp3", 60_000);
        TextPanelTest.tap(editor.rvFirstBottomNavigation, 1002);
        TextPanelTest.tap(editor.rvSecondBottomNavigation, 2103);
        AudioMusicDialog dialog = (AudioMusicDialog) editor.getSupportFragmentManager().findFragmentByTag("audio_effects");
        Screens.waitUntil(() -> page(dialog) != null && page(dialog).mAdapter.getItemCount() == 1);
        AudioEffectsFragment page = page(dialog);
        RecyclerView list = (RecyclerView) page.getView();
        MainActivityTest.click(((AudioItemViewHolder) row(list, 0)).downloadButton);
        DownloadableMusicItem sound = (DownloadableMusicItem) page.mPresenter.getItem(0);
        Screens.waitUntil(sound::isBound);
        assertEquals("01:00", sound.getSourceDuration());
        assertEquals("01:00", ((AudioItemViewHolder) row(list, 0)).descriptionView.getText().toString());
    }

    /** The shown page of the sound effects' pager. */
    static AudioEffectsFragment page(AudioMusicDialog dialog) {
        // Searches the activity's fragment manager and returns the first AudioEffectsFragment. It
        // returns null until one is added, which is why the waits check for null first.
        for (Fragment f : dialog.requireActivity().getSupportFragmentManager().getFragments()) {
            if (f instanceof AudioEffectsFragment) {
                return (AudioEffectsFragment) f;
            }
        }
        return null;
    }

    /** Music, Local: the device's song.mp3 used, as the editor's audio clip. */
    Clip useDeviceTrack() throws Exception {
        // The cast assumes that the provider registered for MediaStore's authority is DeviceMedia.
        DeviceMedia media = (DeviceMedia) RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient(MediaStore.AUTHORITY).getLocalContentProvider();
        // Adds a 30-second song.mp3 to the device's media and keeps its path for the check after
        // use.
        String song = media.addAudio("song.mp3", 30_000).getPath();
        TextPanelTest.tap(editor.rvFirstBottomNavigation, 1002);
        TextPanelTest.tap(editor.rvSecondBottomNavigation, 2102);
        MusicActivity music = Screens.follow(editor, MusicActivity.class);
        MusicResourceDeviceFragment device = (MusicResourceDeviceFragment) music.resourceFragment.pageBeans.get(0).getBaseMvpFragment();
        Screens.waitUntil(() -> device.musics.size() == 1);
        // The track is listed under its file name without the extension.
        assertEquals("song", device.musics.get(0).title);
        Clip clip = use(device.mRecyclerView, device.musics, 0);
        assertEquals(song, clip.getPath());
        return clip;
    }

    @Test
    public void deviceTrackIsUsed() throws Exception {
        assertUndoneAndKept(useDeviceTrack().getPath());
    }

    @Test
    public void selectedAudioClipsRowMutesIt() throws Exception {
        useDeviceTrack();
        // the new audio clip is selected, and its row shows
        ShadowLooper.idleMainLooper();
        assertEquals(2110, editor.secondNavAdapter.getMode());
        TextPanelTest.tap(editor.rvSecondBottomNavigation, 2117);
        // The lambda calls audio() afresh each time, so it checks whatever audio clip the editor
        // holds at that moment.
        ClipPanelsTest.assertUndoneAndKept(editor, () -> VolumeUtils.isMuted(audio()), false, true);
    }

    /** With Audio open, its clips are the timeline's selectable row: a tap on the sound shows its row, whose Delete takes it away. */
    @Test
    @Config(qualifiers = Touch.PHONE)
    public void aSoundTappedOnTheTimelineShowsItsRow() throws Exception {
        useDeviceTrack();
        // The 4 passed here is the same clip type that audio() looks for.
        MainActivityTest.tapClipWithToolOpen(editor, 1002, 4);
        // The tap must select the audio clip and show navigation mode 2110; the menu item 2113
        // must then remove the clip.
        assertEquals(audio().getMid(), editor.getSelectedClipId());
        assertEquals(2110, editor.secondNavAdapter.getMode());
        MainActivityTest.tapMenu(editor.rvSecondBottomNavigation, 2113);
        assertNull(audio());
    }

    /** A sound's waveform, kept in the disk cache, is the one read back for the timeline. */
    @Test
    public void aSoundsWaveformIsReadBackFromTheDiskCache() {
        WaveformCache cache = WaveformCache.applyFrameRate(editor);
        String path = editor.getExternalFilesDir("resources") + "/waveform.mp3";
        List<Float> gains = Arrays.asList(0.25f, 0.5f, 1f);
        // List.equals compares element by element, so the read-back values must be 0.25, 0.5 and
        // 1, in that order.
        cache.writeToDisk(path, gains);
        assertEquals(gains, cache.get(path));
    }

    @Test
    @Config(shadows = ShadowSampleTimes.class)
    public void musicIsExtractedFromAVideo() throws Exception {
        // the device's videos have a four-second sound track
        MediaFormat sound = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 2);
        // A sound track of 4,000,000 microseconds, which is four seconds, with 640 bytes of
        // samples.
        sound.setLong(MediaFormat.KEY_DURATION, 4_000_000L);
        sound.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 64);
        File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        // The same track is registered for both camera videos, so the test does not depend on
        // which one the picker lists first.
        for (String video : new String[]{"trip.mp4", "beach.mp4"}) {
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(new File(camera, video).getPath()), sound, new byte[640]);
        }
        TextPanelTest.tap(editor.rvFirstBottomNavigation, 1002);
        TextPanelTest.tap(editor.rvSecondBottomNavigation, 2104);
        MusicActivity music = Screens.follow(editor, MusicActivity.class);
        // This navigation item opens the music screen on page 1, the extract page.
        assertEquals(1, music.resourceFragment.viewPager.getCurrentItem());
        MusicResourceExtractFragment extract = (MusicResourceExtractFragment) music.resourceFragment.pageBeans.get(1).getBaseMvpFragment();
        app.project.ClickUtils.lastTapTime = 0;
        MainActivityTest.click(extract.mBtnImport);
        // Import starts an activity for a result. The test builds the picker from that intent,
        // picks item 0, and hands its result code and intent back to the music screen itself.
        ShadowActivity.IntentForResult add = shadowOf(music).getNextStartedActivityForResult();
        AddResourceActivity picker = Robolectric.buildActivity(AddResourceActivity.class, add.intent).setup().get();
        MainActivityTest.pick(picker, 0);
        shadowOf(music).receiveResult(add.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // the sound is written to the extracted music's folder; the device's media framework reads it
        File[] written;
        // Polls the real clock for up to ten seconds, 5 ms apart, and fails with "no sound
        // written" once the time is up. listFiles gives null while the folder is missing, and the
        // loop treats that like an empty folder.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        do {
            assertTrue("no sound written", System.nanoTime() < end);
            Thread.sleep(5);
            written = new File(StoragePaths.getAudioExtractDir()).listFiles((dir, name) -> name.endsWith(".mp3"));
        } while (written == null || written.length == 0);
        // The first .mp3 found is registered with a length of 4000 ms, the four-second length of
        // the videos' track.
        heard(written[0].getPath(), 4000);
        Screens.waitUntil(() -> extract.musics.size() == 1);
        assertUndoneAndKept(use(extract.mRecyclerView, extract.musics, 0).getPath());
    }
}
