/*
 * Shows audio extracted from imported clips and lets the user import more. initContentView finds
 * the views, sets up the adapter from the argument flags and subscribes to three event-bus keys.
 * initData shows the loading view and asks the presenter to load; the presenter answers through
 * callExtractMusicSuccess. The import button opens AddResourceActivity with request code 4. When
 * that returns with clips held by ClipImporter, extraction runs behind a progress dialog, and each
 * extracted file becomes a new item at the head of musics. musics must stay in step with the
 * adapter, because the event handlers look up rows by index in it. The shared AudioPlayer is
 * paused on pause and released on destroy.
 */
package com.cydalin.edit.ui.edit.audio.music.resource;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.common.base.BaseMvpFragment;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.resource.AddResourceActivity;

import app.common.ResourceUtils;
import media.player.AudioPlayer;
import app.music.extract.ui.ExtractMusicPresenter;
import app.music.extract.ui.ExtractMusicView;
import app.music.extract.ui.MusicExtractAdapter;
import app.music.extract.ui.MusicTrackItem;
import app.media.ui.CommonTipDialog;
import app.media.album.AudioExtractor;
import app.media.album.ClipImporter;
import app.project.ClickUtils;
import app.dialog.ProgressDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MusicResourceExtractFragment extends BaseMvpFragment<ExtractMusicPresenter> implements ExtractMusicView {

    public static final String TAG = MusicResourceExtractFragment.class.getSimpleName();

    public FrameLayout mLoadingView;
    public RecyclerView mRecyclerView;
    public Button mBtnImport;
    public TextView mTvNone;
    public ImageView mImgNone;

    public MusicExtractAdapter mAdapter;
    /**
     * Mirrors the adapter's rows. The favourite event looks up positions in this list, and new
     * extractions are inserted at index 0 before the adapter is updated.
     */
    public final ArrayList<MusicTrackItem> musics = new ArrayList<>();




    /**
     * Uses the same argument keys as the other music pages; initContentView reads them back with
     * false as the default.
     */
    public static MusicResourceExtractFragment newInstance(boolean isFromMarket,
                                                           boolean isFromTheme) {
        Bundle args = new Bundle();
        args.putBoolean("from_market", isFromMarket);
        args.putBoolean("from_theme", isFromTheme);
        MusicResourceExtractFragment fragment = new MusicResourceExtractFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the inherited tabName at construction, before any view exists.
     */
    public MusicResourceExtractFragment() {
        tabName = ResourceUtils.getString(R.string.audio_extracting);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragmet_music_extract;
    }

    public void initContentView(View view) {
        boolean isFromMarket = false;
        boolean isFromTheme = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            isFromMarket = bundle.getBoolean("from_market", false);
            isFromTheme = bundle.getBoolean("from_theme", false);
        }
        mLoadingView = view.findViewById(R.id.v_bottom_extract_loading);
        mLoadingView.setBackground(null);
        mRecyclerView = view.findViewById(R.id.rv_extract_recyclerview);
        mBtnImport = view.findViewById(R.id.btn_extract_import);
        mTvNone = view.findViewById(R.id.tv_none);
        mImgNone = view.findViewById(R.id.iv_none);
        initRecycleView(isFromMarket, isFromTheme);
        registerEventBus();
        // The double-click guard and the context check both gate the launch, but the analytics
        // call runs for every click. The request code 4 must match the check in onActivityResult.
        mBtnImport.setOnClickListener(v -> {
            if (!ClickUtils.isFastDoubleClick() && getContext() != null) {
                Intent intent = new Intent(getContext(), AddResourceActivity.class);
                intent.putExtra("add_resource_from", 4);
                startActivityForResult(intent, 4);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Same list setup as the device page; only the adapter's tag ("extract") differs.
     */
    private void initRecycleView(boolean isFromMarket,boolean isFromTheme) {
        //手动把LinearLayoutManager设置到RecycleView中
        LinearLayoutManager manager = new LinearLayoutManager(requireContext());
        //设置RecycleView的水平、垂直方向，这里默认是垂直
        manager.setOrientation(RecyclerView.VERTICAL);
        manager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new MusicExtractAdapter(getContext(), getActivity(), "extract");
        mAdapter.setResourceMode(isFromMarket);
        mAdapter.setCloseOnPick(isFromTheme);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void registerEventBus() {
        LiveEventBus
                .get("event_audio_cover", Boolean.class)
                .observe(this, isCutSuccessed -> {
                    // Refreshes only row 0, the position where handleExtractAudio inserts new
                    // items.
                    if (isCutSuccessed) {
                        if (mAdapter != null) {
                            mAdapter.notifyItemChanged(0);
                        }
                    }
                });

        LiveEventBus
                .get("MusicFavouriteListChange", MusicTrackItem.class)
                .observe(this, changed -> {
                    // indexOf relies on MusicTrackItem equality. An item not shown here gives -1
                    // and is ignored.
                    int index = musics.indexOf(changed);
                    if (index != -1) {
                        mAdapter.notifyItemChanged(index);
                    }

                });

        LiveEventBus
                .get("MusicExtractResourceEmpty", Boolean.class)
                .observe(this, isEmpty -> {
                    // This event only shows the empty-state views. Hiding them is left to
                    // callExtractMusicSuccess and the insert in onSuccess.
                    if (isEmpty) {
                        mTvNone.setVisibility(View.VISIBLE);
                        mImgNone.setVisibility(View.VISIBLE);
                    }

                });
    }

    @Override
    public void initData() {
        // The loading view stays visible until callExtractMusicSuccess hides it.
        mLoadingView.setVisibility(View.VISIBLE);
        mPresenter.load();
    }

    @Override
    public void callExtractMusicSuccess(ArrayList<MusicTrackItem> musicTrackItemArrayList) {
        mLoadingView.setVisibility(View.GONE);
        musics.clear();
        if (musicTrackItemArrayList.size() > 0) {
            musics.addAll(musicTrackItemArrayList);
            mAdapter.updateItems(musics, true);

        }
        // Empty-state visibility follows the final size of musics, whatever the adapter branch
        // did.
        if (musics.size() <= 0) {
            mTvNone.setVisibility(View.VISIBLE);
            mImgNone.setVisibility(View.VISIBLE);
        } else {
            mTvNone.setVisibility(View.GONE);
            mImgNone.setVisibility(View.GONE);
        }

    }

    @Override
    public ExtractMusicPresenter initPresenter() {
        return new ExtractMusicPresenter();
    }

    /**
     * Created lazily in onStart and then reused across imports.
     */
    public ProgressDialog importProgressDialog;
    public long startImportTime;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Extraction starts only for request code 4 and only when ClipImporter holds at least one
        // clip. resultCode is not consulted.
        if (requestCode == 4 &&
                ClipImporter.getInstance().getClips() != null &&
                ClipImporter.getInstance().getClips().size() > 0) {
            handleExtractAudio();
        }
    }

    private void handleExtractAudio() {
        ClipImporter.getInstance().saveAudioCover(
                true,
                new AudioExtractor.ExtractCallback() {
                    @Override
                    public void onStart() {
                        startImportTime = System.currentTimeMillis();

                        if (getContext() == null) {
                            return;
                        }

                        // Built once. Cancelling the dialog cancels the shared AudioExtractor.
                        if (importProgressDialog == null) {
                            importProgressDialog = new ProgressDialog(getContext());
                            importProgressDialog.setOnCancelListener(dialog -> AudioExtractor.getInstance().cancel());
                        }

                        // The visibility check keeps a repeated onStart from showing the dialog
                        // again.
                        if (!importProgressDialog.isShowing()) {
                            importProgressDialog.show();
                        }

                    }

                    @Override
                    public void onProgress(float ratio) {
                        if (importProgressDialog != null) {
                            // The ratio is rounded to the nearest percent and capped. For example,
                            // 0.334 gives 33.9, which becomes 33; 0.996 gives 100.1, which becomes
                            // 100; 1.2 gives 120, which is capped to 100.
                            importProgressDialog.setProgressText(ResourceUtils.getString(R.string.audio_extracting),
                                    Math.min(100, (int) (ratio * 100 + 0.5f)));
                        }
                    }

                    @Override
                    public void onSuccess(File file) {
                        // The dialog closes first, whether or not a usable file came back.
                        dismissLoadingView();
                        if (file != null && file.exists()) {
                            MusicTrackItem trackItem = new MusicTrackItem();
                            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                            mmr.setDataSource(file.getAbsolutePath());
                            // Both values are read before release. Long.parseLong below throws
                            // NumberFormatException if the duration is null or not numeric.
                            String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            String mimeType = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                            try {
                                // release is declared to throw IOException, which is swallowed
                                // here.
                                mmr.release();
                            } catch (IOException ignored) {
                            }
                            trackItem.type = 8;
                            trackItem.path = file.getAbsolutePath();
                            // Every ".mp3" in the name is removed. The cover is expected beside
                            // the audio under the same base name, for example /x/a.mp3 becomes
                            // /x/a.png.
                            trackItem.title = file.getName().replace(".mp3", "");
                            trackItem.coverUrl = file.getAbsolutePath().replace(".mp3", ".png");
                            trackItem.offsetMs = 0;
                            trackItem.durationMs = Long.parseLong(duration);
                            trackItem.extra = mimeType;
                            trackItem.playbackDuration = trackItem.durationMs;
                            trackItem.hasResource = true;
                            trackItem.resourceReady = true;
                            trackItem.cloneCount = 1;
                            // The id is the file's last-modified time in milliseconds, as a
                            // string.
                            trackItem.resId = file.lastModified() + "";

                            // The item goes in at the head, which is the row the event_audio_cover
                            // event refreshes.
                            musics.add(0, trackItem);

                            mAdapter.updateItems(musics, false);

                            mTvNone.setVisibility(View.GONE);
                            mImgNone.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // A cancel only closes the dialog; nothing is added to the list.
                        dismissLoadingView();
                    }

                    @Override
                    public void onError(String message) {
                        // The dialog is closed even when the fragment is detached; the error tip
                        // needs a context, so it is skipped without one.
                        dismissLoadingView();

                        if (getContext() == null) {
                            return;
                        }

                        CommonTipDialog commonTipDialog = new CommonTipDialog(getContext());
                        commonTipDialog.setTipText(message);
                        commonTipDialog.show();
                        commonTipDialog.setOnDismissListener(dialog -> {
                        });
                    }
                });
    }


    /**
     * Does nothing when no dialog was ever created, for example when onStart returned early
     * without a context.
     */
    private void dismissLoadingView() {
        if (importProgressDialog == null) {
            return;
        }

        if (importProgressDialog.isShowing()) {
            importProgressDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        AudioPlayer.getInstance().pause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared player singleton, not only this page's playback.
        AudioPlayer.getInstance().release();
    }
}
