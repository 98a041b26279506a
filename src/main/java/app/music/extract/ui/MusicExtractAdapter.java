/*
 * Shows a list of music tracks in which each row can preview a trimmed range, download a remote
 * track, or add a local file to the editing timeline. Row state lives on each MusicTrackItem (trim
 * offset and end, elapsed time, download flags), and the adapter holds selectedPosition and
 * playingPath; onBindViewHolder reads both to style rows. Taps go through handleItemClick, which
 * either plays through the shared AudioPlayer singleton or first fetches a playable URL in
 * startDownload, which then starts a download that observeDownload watches. Player progress
 * arrives asynchronously and is matched to views through "position:N" tags. View type 1 rows add a
 * menu to rename or delete files on disk, while type 0 rows get download controls.
 */
package app.music.extract.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.trello.rxlifecycle3.android.ActivityEvent;
import com.trello.rxlifecycle3.android.RxLifecycleAndroid;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.R;
import com.cydalin.edit.business.api.bean.MarkCloudBaseRes;
import com.cydalin.edit.ui.edit.audio.music.activity.bean.MusicListenBean;
import com.cydalin.edit.ui.edit.audio.music.resource.MusicTrimBar;
import com.cydalin.edit.ui.resource.AddResourceActivity;

import app.base.AppDelegate;
import app.base2.SimpleObserver;
import app.json.JsonUtils;
import app.common.TimeFormatUtils;
import app.common.FileUtils;
import app.common.ResourceUtils;
import app.common.ScreenUtils;
import app.network.NetworkUtils2;
import app.ui.ConfirmDialog;
import app.ui.ProjectMenuPopup;
import app.ui.RenameProjectDialog;
import app.ui.ToastUtils;
import render.surface.image.ImageLoader;
import app.evribex.api.MarkCloudClient;
import app.resource.download.DownloadRequest;
import resource.ResourceHelper;
import app.resource.model.ResourceInfo;
import app.resource.model.ItemFactory;
import app.edit.audio.music.AudioMusicUtils;
import media.player.AudioPlayer;
import app.clip.edit.ClipEditManager;
import app.media.album.ClipImporter;
import app.media.album.MediaScanner;
import com.cydalin.edit.ui.view.DownloadImageView.DownloadProgressDrawable;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.SingleTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MusicExtractAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used for inflating layouts, reading colors, strings and dimensions, and showing toasts and
     * dialogs.
     */
    public final Context context;
    /**
     * Positions handed to holders and listeners index into this list, and setItems replaces the
     * reference rather than copying it.
     */
    public List<MusicTrackItem> items;
    /**
     * -1 means no row is expanded. Only the row at this index shows the trim bar, and
     * updatePlayProgress ignores callbacks while it is -1.
     */
    public int selectedPosition = -1;
    /**
     * Read only in observeDownload, where it gates the automatic playback that follows a finished
     * download.
     */
    public boolean interactive = true;
    /**
     * The path or URL last handed to AudioPlayer from this adapter. A row owns the current
     * playback only when this equals AudioPlayer.getInstance().getPath(), and an empty value means
     * nothing has been started.
     */
    public String playingPath;
    /**
     * Matched case-insensitively as literal text and painted red in each bound title.
     */
    public String keyword;
    /**
     * When true, addToResources only posts a close event and imports nothing.
     */
    public boolean closeOnPick;
    /**
     * Selects between replacing the importer's clips and opening the store screen, or adding one
     * clip to the timeline.
     */
    public boolean resourceMode;
    /**
     * Needed to start AddResourceActivity from addToResources.
     */
    public final FragmentActivity activityRef;
    /**
     * Maps a row position to the item whose download LiveData was attached, so releaseTasks can
     * detach them all. A later attach at the same position overwrites the earlier entry.
     */
    public final Map<Integer, MusicTrackItem> downloadTasks = new HashMap<>();

    /**
     * Starts with an empty list, so getItemCount returns 0 until items are set.
     */
    public MusicExtractAdapter(Context app, FragmentActivity activity, String unused) {
        context = app;
        activityRef = activity;
        items = new ArrayList<>();
    }

    /**
     * Clears the selection only when updateKeyword is true. playingPath is left alone, so playback
     * keeps running across a refresh.
     */
    public void setItems(ArrayList<MusicTrackItem> items, String keyword, boolean updateKeyword) {
        this.keyword = keyword;
        this.items = items;
        if (updateKeyword) {
            selectedPosition = -1;
        }
        notifyDataSetChanged();
    }

    /**
     * Same as setItems, with an empty keyword.
     */
    public void updateItems(ArrayList<MusicTrackItem> items, boolean updateKeyword) {
        setItems(items, "", updateKeyword);
    }

    /**
     * Always drops the selection, optionally forgets the playing path, then re-selects the row
     * whose path equals playingPath so the playing track stays expanded after filtering. For
     * example, if "a.mp3" is playing and now sits at index 3, selectedPosition becomes 3.
     */
    public void updateKeywordItems(ArrayList<MusicTrackItem> items, String keyword, boolean updateKeyword) {
        this.keyword = keyword;
        this.items = items;
        selectedPosition = -1;
        if (updateKeyword) {
            playingPath = "";
        }
        if (!TextUtils.isEmpty(playingPath)) {
            for (int i = 0; i < items.size(); i++) {
                if (playingPath.equals(items.get(i).path)) {
                    selectedPosition = items.indexOf(items.get(i));
                }
            }
        }
        notifyDataSetChanged();
    }

    public void setResourceMode(boolean resourceMode) {
        this.resourceMode = resourceMode;
    }

    public void setCloseOnPick(boolean closeOnPick) {
        this.closeOnPick = closeOnPick;
    }

    /**
     * The item's cloneCount doubles as the view type. The casts in onBindViewHolder and the
     * download and menu wiring assume it is 0 or 1.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).cloneCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 rows use the extract layout and gain the more button. Every other type uses the
        // plain music layout.
        if (viewType == 1) {
            return new ExtractViewHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_music_extract, parent, false));
        }
        return new MusicViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_music, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MusicTrackItem item = items.get(position);
        // ExtractViewHolder extends MusicViewHolder, so both kinds of row are handled through the
        // common type.
        MusicViewHolder vh = getItemViewType(position) == 1 ? (ExtractViewHolder) holder : (MusicViewHolder) holder;
        vh.nameText.setText(highlightKeyword(Color.RED, item.title, keyword));
        ImageLoader.with(context).load(item.coverUrl)
                .placeholder(R.drawable.music_default).dontAnimate().centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL).into(vh.thumbnail);
        // The trim bar is seeded from the item, so trims made earlier survive recycling: start is
        // offsetMs, end is playbackDuration, total is durationMs.
        vh.trimBar.setTrimStartTime(item.offsetMs);
        vh.trimBar.setTrimEndTime(item.playbackDuration);
        vh.trimBar.setRange(item.durationMs, item.offsetMs, item.playbackDuration);
        // Writes each trim change back into the item before reacting. Touch types 1 and 3 seek to
        // the new start, type 2 seeks near the new end, and type 0 resumes playback.
        vh.trimBar.setOnTrimBarChangeListener(new MusicTrimBar.TrimBarChangeListener() {
            @Override
            public void onTrimChanged(long start, float startX, long end, float endX, long currentMs, int touchType) {
                item.offsetMs = start;
                item.playbackDuration = end;
                vh.trimBar.setTrimStartTime(item.offsetMs);
                vh.trimBar.setTrimEndTime(item.playbackDuration);
                if (touchType == 1 || touchType == 3) {
                    item.elapsedMs = start;
                    AudioPlayer.getInstance().seekTo((int) item.elapsedMs);
                } else if (touchType == 2) {
                    // Seeks 3 seconds before the new end, clamped to the start. An end of 20000
                    // with start 0 seeks to 17000, while an end of 10000 with start 8000 gives
                    // 7000, which is clamped to 8000.
                    item.elapsedMs = end - 3000L;
                    if (item.elapsedMs <= start) {
                        item.elapsedMs = start;
                    }
                    AudioPlayer.getInstance().seekTo((int) item.elapsedMs);
                } else if (touchType == 0) {
                    AudioPlayer.getInstance().resume();
                    vh.playButton.setImageResource(R.mipmap.preview_audio_pause);
                }
                vh.timeText.setText(TimeFormatUtils.formatClockMillis(item.elapsedMs) + " | " + TimeFormatUtils.formatClockMillis(item.durationMs));
            }
        });

        // The selected row is expanded with the trim bar, a highlighted background and a scrolling
        // title.
        if (selectedPosition == position) {
            vh.trimBar.setVisibility(View.VISIBLE);
            vh.itemView.setBackgroundColor(context.getColor(R.color.public_color_292929));
            vh.nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            vh.nameText.setSelected(true);
            vh.timeText.setText(TimeFormatUtils.formatClockMillis(item.elapsedMs) + " | " + TimeFormatUtils.formatClockMillis(item.durationMs));
            vh.playButton.setBackgroundColor(Color.parseColor("#B3333333"));
            // Nothing has been played yet, so the row only offers the play icon.
            if (TextUtils.isEmpty(playingPath)) {
                vh.playButton.setImageResource(R.drawable.ic_preview_audio_play);
            } else {
                // Posted so the progress is set after this bind returns, through the view's
                // message queue.
                vh.trimBar.post(() -> vh.trimBar.setCurrentProgress(item.elapsedMs));
                // The row takes over the player's progress listener only when the player is still
                // on this adapter's path. Otherwise it just shows the play icon.
                if (playingPath.equals(AudioPlayer.getInstance().getPath())) {
                    AudioPlayer.getInstance().setProgressListener((ms, path) ->
                            updatePlayProgress(item, position, ms, path, vh.playButton, vh.timeText, vh.trimBar));
                    if (AudioPlayer.getInstance().isPaused()) {
                        vh.playButton.setImageResource(R.drawable.ic_preview_audio_play);
                    } else {
                        vh.playButton.setImageResource(R.mipmap.preview_audio_pause);
                    }
                } else {
                    vh.playButton.setImageResource(R.drawable.ic_preview_audio_play);
                }
            }
        } else {
            // Holders are recycled, so every styling applied by the selected branch has to be
            // undone here, and the label falls back to the total duration alone.
            vh.itemView.setBackground(null);
            vh.nameText.setEllipsize(TextUtils.TruncateAt.END);
            vh.nameText.setSelected(false);
            vh.trimBar.setVisibility(View.GONE);
            vh.timeText.setText(TimeFormatUtils.formatClockMillis(item.durationMs));
            vh.playButton.setBackground(null);
            vh.playButton.setImageBitmap(null);
            vh.playButton.setImageDrawable(null);
        }

        // Tags let asynchronous progress callbacks check that a view still shows this position.
        vh.timeText.setTag("position:" + position);
        // The tag must match the one built in updatePlayProgress, "position:" plus the index, or
        // progress updates skip this view.
        vh.playButton.setTag("position:" + position);
        // Download state for type 0 rows: hasResource means a local file, paused means a URL
        // request or download is in flight, resourceReady means already downloaded, and otherwise
        // only the download icon shows.
        if (getItemViewType(position) == 0) {
            vh.downloadButton.setTag("position:" + position);
            if (item.hasResource) {
                vh.downloadButton.setVisibility(View.GONE);
            } else {
                vh.downloadButton.setVisibility(View.VISIBLE);
            }
            if (item.hasResource) {
                vh.addButton.setVisibility(View.VISIBLE);
                vh.favouriteButton.setVisibility(View.VISIBLE);
                vh.downloadButton.setVisibility(View.GONE);
                vh.downloadButton.setImageResource(R.drawable.icon20_download);
            } else if (item.paused) {
                vh.addButton.setVisibility(View.GONE);
                vh.favouriteButton.setVisibility(View.GONE);
                vh.downloadButton.setVisibility(View.VISIBLE);
                // flagged means a progress ring was requested. It is redrawn from the stored
                // progress because a recycled button may hold a different drawable.
                if (item.flagged) {
                    showDownloadProgress(vh.downloadButton, item.progress);
                }
                // Re-attaches the item's download LiveData to the newly bound views, passing
                // item.completed as the doDownload flag.
                observeDownload(item, item.liveData, vh.itemView, position, vh.downloadButton, item.completed);
            } else if (item.resourceReady) {
                vh.addButton.setVisibility(View.VISIBLE);
                vh.favouriteButton.setVisibility(View.VISIBLE);
                vh.downloadButton.setVisibility(View.GONE);
            } else {
                vh.addButton.setVisibility(View.GONE);
                vh.favouriteButton.setVisibility(View.GONE);
                vh.downloadButton.setVisibility(View.VISIBLE);
                vh.downloadButton.setImageResource(R.drawable.icon20_download);
            }
        }

        vh.favouriteButton.setImageResource(R.drawable.icon20_favourite2_normal);
        // Every click handler captures the bind-time position. They stay correct only because list
        // changes such as confirmDelete trigger a full rebind.
        vh.addButton.setOnClickListener(v -> {
            addToResources(item);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        vh.favouriteButton.setOnClickListener(v -> SensorsDataAutoTrackHelper.trackViewOnClick(v));
        // Only type 0 rows have download handling, and only type 1 rows get the menu.
        if (getItemViewType(position) == 0) {
            vh.downloadButton.setOnClickListener(v -> {
                onDownloadClick(item, position, vh);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        if (getItemViewType(position) == 1) {
            ExtractViewHolder extractVh = (ExtractViewHolder) vh;
            extractVh.moreButton.setOnClickListener(v -> {
                showMoreMenu(extractVh.moreButton, item, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        vh.itemView.setOnClickListener(v -> {
            handleItemClick(position, vh);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * A new request is started with a visible progress ring and without automatic playback. If a
     * request is already in flight, the row is only flagged and given a ring at the current
     * progress, so later onProgress calls have a drawable to update.
     */
    public final void onDownloadClick(MusicTrackItem item, int position, MusicViewHolder vh) {
        if (!item.paused) {
            startDownload(position, item, vh.itemView, vh.downloadButton, false, true, vh);
        } else {
            item.flagged = true;
            DownloadProgressDrawable progressDrawable = new DownloadProgressDrawable(
                    ContextCompat.getColor(context, R.color.public_color_brand),
                    ContextCompat.getColor(context, R.color.public_color_text_gray),
                    context.getResources().getDimensionPixelOffset(R.dimen.audio_common_download_width),
                    context.getResources().getDimensionPixelOffset(R.dimen.audio_common_download_height),
                    context.getResources().getDimension(R.dimen.audio_common_download_size));
            vh.downloadButton.setImageDrawable(progressDrawable);
            showDownloadProgress(vh.downloadButton, item.progress);
        }
    }

    /**
     * The bounds check guards against positions captured before the list shrank. Selecting a new
     * row collapses the previous one and then plays a local file, plays the fetched URL of an
     * in-flight remote track, or expands the row and fetches its URL. Tapping the selected row
     * again toggles pause and resume, or restarts playback if the player moved to another path.
     */
    public final void handleItemClick(int position, MusicViewHolder vh) {
        if (items != null && position < items.size()) {
            MusicTrackItem item = items.get(position);
            if (selectedPosition != position) {
                if (selectedPosition != -1) {
                    // Only the old row is rebound. The new row is styled directly through
                    // playAudio or applySelectedStyle.
                    notifyItemChanged(selectedPosition);
                }
                selectedPosition = position;
                if (item.hasResource) {
                    if (!TextUtils.isEmpty(item.path)) {
                        playAudio(item, vh.itemView, position, "");
                    }
                } else {
                    // A remote track stops any running preview before it is fetched or played.
                    AudioMusicUtils.stopPreview();
                    if (item.paused) {
                        playAudio(item, vh.itemView, position, item.extraText);
                    } else {
                        applySelectedStyle(item, vh.itemView);
                        // Started with doDownload true and no progress ring, so onNext plays the
                        // URL as soon as it arrives, provided this row is still selected.
                        startDownload(position, item, vh.itemView, vh.downloadButton, true, false, vh);
                    }
                }
            } else if (item.hasResource) {
                // The player is on a different path, so the row restarts playback of its own file
                // instead of toggling.
                if (!TextUtils.isEmpty(playingPath) && !playingPath.equals(AudioPlayer.getInstance().getPath())) {
                    playAudio(item, vh.itemView, position, "");
                } else {
                    if (AudioPlayer.getInstance().isPlaying()) {
                        pausePlayback(vh.itemView);
                    } else {
                        AudioPlayer.getInstance().resume();
                        vh.playButton.setImageResource(R.mipmap.preview_audio_pause);
                    }
                }
            } else {
                if (!item.paused) {
                    applySelectedStyle(item, vh.itemView);
                    startDownload(position, item, vh.itemView, vh.downloadButton, true, false, vh);
                } else if (!TextUtils.isEmpty(playingPath) && playingPath.equals(AudioPlayer.getInstance().getPath())) {
                    if (AudioPlayer.getInstance().isPaused()) {
                        AudioPlayer.getInstance().resume();
                        vh.playButton.setImageResource(R.mipmap.preview_audio_pause);
                    } else {
                        pausePlayback(vh.itemView);
                    }
                }
            }
        }
    }

    /**
     * Applies the expanded styling directly to the view without a rebind, mirroring the selected
     * branch of onBindViewHolder. Views are found by id, so it works with either holder type.
     */
    public final void applySelectedStyle(MusicTrackItem item, View itemView) {
        itemView.setBackgroundColor(context.getColor(R.color.public_color_292929));
        TextView nameText = itemView.findViewById(R.id.tv_audio_extract_name);
        nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        nameText.setSelected(true);
        MusicTrimBar trimBar = itemView.findViewById(R.id.music_trim_bar);
        trimBar.setVisibility(View.VISIBLE);
    }

    /**
     * Pauses the shared player and shows the play icon on this row.
     */
    public final void pausePlayback(View itemView) {
        AudioPlayer.getInstance().pause();
        ((ImageView) itemView.findViewById(R.id.iv_audio_extract_pause))
                .setImageResource(R.drawable.ic_preview_audio_play);
    }

    /**
     * Menu item 1 renames and item 2 deletes. The position the popup reports back is the one
     * passed to its constructor.
     */
    public final void showMoreMenu(View anchor, MusicTrackItem item, int position) {
        ProjectMenuPopup popup = new ProjectMenuPopup(context, position);
        popup.hideDuplicateItem();
        popup.setOnPopItemClickListener((clickId, pos) -> {
            if (clickId == 1) {
                popup.dismiss();
                renameItem(item.title, pos, item);
            } else if (clickId == 2) {
                popup.dismiss();
                confirmDelete(pos);
            }
        });
        popup.showPopupAtAnchor(anchor, ScreenUtils.dpToPxInt(context, 16));
    }

    /**
     * Emits START into the holder's subject so requests composed with bindLifecycle have a start
     * event to bind to.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (holder instanceof MusicViewHolder) {
            ((MusicViewHolder) holder).dispatchLifecycle(ActivityEvent.START);
        }
    }

    /**
     * Emits STOP, which under RxLifecycle's activity mapping ends a stream bound after START, so a
     * URL request for a row that scrolls off is cut short. Without stable ids, DESTROY follows and
     * runs the holder's onRelease.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof MusicViewHolder) {
            ((MusicViewHolder) holder).dispatchLifecycle(ActivityEvent.STOP);
            if (!hasStableIds()) {
                ((MusicViewHolder) holder).dispatchLifecycle(ActivityEvent.DESTROY);
            }
        }
    }

    /**
     * Builds a fresh progress ring from the brand and gray colors and the download dimensions,
     * then sets it to the given fraction.
     */
    public final void showDownloadProgress(ImageView downloadButton, float progress) {
        DownloadProgressDrawable progressDrawable = new DownloadProgressDrawable(
                ContextCompat.getColor(context, R.color.public_color_brand),
                ContextCompat.getColor(context, R.color.public_color_text_gray),
                context.getResources().getDimensionPixelOffset(R.dimen.audio_common_download_width),
                context.getResources().getDimensionPixelOffset(R.dimen.audio_common_download_height),
                context.getResources().getDimension(R.dimen.audio_common_download_size));
        downloadButton.setImageDrawable(progressDrawable);
        progressDrawable.setProgress(progress);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * While disabled, completed downloads do not start playback on their own.
     */
    public void disableInteraction() {
        interactive = false;
    }

    public void enableInteraction() {
        interactive = true;
    }

    /**
     * Checks run in order, and each failure shows a toast and returns: the file must exist, must
     * be a supported music format, and must have a positive duration.
     */
    public final void addToResources(MusicTrackItem item) {
        if (!FileUtils.fileExists(item.path)) {
            ToastUtils.showShortTextToast(context,
                    ResourceUtils.getString(R.string.music_file_no_available));
            return;
        }
        if (!MediaScanner.isSupportedMusic(item.path)) {
            ToastUtils.showShortToast(context, R.string.unsupported_format);
            return;
        }
        if (item.durationMs <= 0) {
            ToastUtils.showViewToastWithText(context,
                    LayoutInflater.from(context).inflate(R.layout.audio_toast_view_layout, null),
                    ResourceUtils.getString(R.string.show_video_failure),
                    0, 16, 0, 0);
            return;
        }
        // In pick-and-close mode, only the close event is posted.
        if (closeOnPick) {
            LiveEventBus.get("CloaseMusicActivityForResult").post(true);
        } else {
            MediaResourceInfo resourceInfo = null;
            File file = new File(item.path);
            if (file.exists()) {
                resourceInfo = new MediaResourceInfo();
                resourceInfo.type = 8;
                resourceInfo.id = item.resId;
                resourceInfo.path = item.path;
                resourceInfo.startUs = item.offsetMs;
                resourceInfo.endUs = item.playbackDuration;
                resourceInfo.coverPath = item.path;
                resourceInfo.name = item.title;
                // Local resources are marked with audio type 2, and downloaded or remote tracks
                // with 0.
                resourceInfo.audioType = item.hasResource ? 2 : 0;
                resourceInfo.duration = item.durationMs;
            }
            if (resourceInfo != null) {
                if (resourceMode) {
                    if (item.source == 6 || item.source == 1) {
                        int source = item.source;
                    }
                    // Resource mode replaces the importer's clip list with this one clip and opens
                    // the store screen before asking the music screen to close.
                    ClipImporter.getInstance().replaceClips(Arrays.asList(resourceInfo));
                    AddResourceActivity.startStore(activityRef);
                    LiveEventBus.get("CLOSEMUSICACTIVITY").post(true);
                } else {
                    // The undo entry and the close event follow only when the timeline actually
                    // accepted the clip.
                    boolean added = ClipImporter.getInstance().addClipToTimeline(resourceInfo);
                    if (added) {
                        ClipEditManager.getInstance().pushUndoItem(
                                ResourceUtils.getString(R.string.edit_operation_add_music));
                        LiveEventBus.get("CLOSEMUSICACTIVITY").post(true);
                    }
                }
            } else {
                ToastUtils.showShortTextToast(context,
                        ResourceUtils.getString(R.string.music_file_no_available));
            }
        }
    }

    /**
     * Records the item for releaseTasks when there is something to observe, then attaches
     * callbacks bound to the views passed at call time. A completed download reveals add and
     * favourite, hides the download button and may start playback. Progress is stored on the item
     * so a rebind can redraw the ring.
     */
    public final void observeDownload(MusicTrackItem item, LiveData liveData, View itemView,
                                      int position, ImageView downloadButton, boolean doDownload) {
        if (liveData != null) {
            downloadTasks.put(position, item);
        }
        item.attach(liveData, new MusicTrackItem.TrackStateListener() {
            @Override
            public void onStateChanged(boolean valid) {
                // The observer is detached first, so later emissions from the same LiveData no
                // longer reach these views.
                item.detachObserver();
                ((ImageView) itemView.findViewById(R.id.btn_audio_extract_favourite))
                        .setVisibility(View.VISIBLE);
                ((ImageView) itemView.findViewById(R.id.btn_audio_extract_add))
                        .setVisibility(View.VISIBLE);
                ((ImageView) itemView.findViewById(R.id.btn_audio_common_item_download))
                        .setVisibility(View.GONE);
                trackEvent(item, "audio_music_download_suc");
                // Playback starts on its own only if the download is valid, the row is still
                // selected, the player is already on playingPath, and interaction is enabled.
                if (valid && position == selectedPosition
                        && !TextUtils.isEmpty(playingPath)
                        && playingPath.equals(AudioPlayer.getInstance().getPath())
                        && interactive) {
                    playAudio(item, itemView, position, item.path);
                }
            }

            @Override
            public void onProgress(float progress) {
                item.progress = progress;
                Drawable drawable = downloadButton.getDrawable();
                // Updates only an existing progress ring, so a row showing the plain download icon
                // does not switch to a ring.
                if (drawable != null && drawable instanceof DownloadProgressDrawable) {
                    ((DownloadProgressDrawable) drawable).setProgress(progress);
                }
            }

            @Override
            public void onFinished() {
                ((ImageView) itemView.findViewById(R.id.btn_audio_common_item_download))
                        .setImageResource(R.drawable.icon20_download);
            }
        }, doDownload);
    }

    /**
     * Rebinds only the selected row, for example after playback state changed outside the adapter.
     */
    public void reapplySelection() {
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition);
        }
    }

    /**
     * Pattern.quote makes the keyword literal, so characters such as "(" match themselves, and
     * each case-insensitive match gets its own red span. For example, "Rock rock" with keyword
     * "ROCK" gets spans at 0-4 and 5-9.
     */
    public SpannableString highlightKeyword(int color, String text, String keyword) {
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }
        SpannableString span = new SpannableString(text);
        Matcher matcher = Pattern.compile(Pattern.quote(keyword),
                Pattern.CASE_INSENSITIVE).matcher(span);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            span.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Serializes the item's bean and an extras map carrying the category, source markers and the
     * item's music source, then builds the download record through the data manager with resId as
     * the first and last argument.
     */
    public final ResourceInfo createRequest(MusicTrackItem item, String url) {
        String beanJson = JsonUtils.toJson(item.beanJson);
        HashMap<String, Object> extras = new HashMap<>();
        extras.put("extra_key_category_id", 0);
        extras.put("extra_key_from_source", 1);
        extras.put("extra_key_music_source", item.source);
        String extrasJson = JsonUtils.toJson(extras);
        ItemFactory factory = ResourceHelper.getInstance().getDataManager();
        String resId = item.resId;
        return factory.createItem(resId, 2, url, item.coverUrl, item.title, 1, beanJson, "", extrasJson, "3", resId);
    }

    /**
     * flagged records whether a progress ring was requested. Without a network the method returns
     * early and leaves paused unchanged, so a later tap tries again.
     */
    public final void startDownload(int position, MusicTrackItem item, View itemView,
                                    ImageView downloadButton, boolean doDownload,
                                    boolean showProgress, MusicViewHolder vh) {
        item.flagged = showProgress;
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            return;
        }
        // paused is set before the request, so further taps on this row take the in-flight
        // branches instead of starting a second request.
        item.paused = true;
        trackEvent(item, "audio_music_download");
        if (showProgress) {
            showDownloadProgress(downloadButton, item.progress);
        }
        // The request runs synchronously with execute on the io scheduler and is bound to the
        // holder's lifecycle. After onError, a Single emitter counts as disposed, so the fallback
        // error below is skipped after an exception.
        Single.create((SingleOnSubscribe<MusicListenBean>) emitter -> {
            Response<MarkCloudBaseRes<MusicListenBean>> response = null;
            try {
                response = MarkCloudClient.getInstance()
                        .getMusicListenInfo(item.resId, item.source, item.type).execute();
            } catch (Exception e) {
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            }
            if (response != null && response.isSuccessful() && response.body() != null) {
                emitter.onSuccess(response.body().getData());
            } else if (!emitter.isDisposed()) {
                emitter.onError(new RuntimeException("request music url fail!"));
            }
        }).compose(vh.bindLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .toObservable()
                .subscribe(new SimpleObserver<MusicListenBean>() {
                    @Override
                    public void onNext(MusicListenBean bean) {
                        if (bean != null) {
                            String url = bean.getUrl();
                            item.extraText = url;
                            // The URL is played immediately only for row-click downloads (no
                            // progress ring) whose row is still selected.
                            if (!showProgress && selectedPosition == position) {
                                playAudio(item, itemView, position, item.extraText);
                            }
                            item.paused = true;
                            ResourceInfo request = createRequest(item, item.extraText);
                            Context ctx = AppDelegate.getInstance().getContext();
                            // The download is started with the fetched URL, and its LiveData is
                            // then observed with the same views and flags.
                            LiveData liveData = ResourceHelper.getInstance().getFormatManager()
                                    .startDownload(item.resId,
                                            new DownloadRequest(ctx, item.extraText, null, item.coverUrl,
                                                    item.title, 2),
                                            request);
                            observeDownload(item, liveData, itemView, position, downloadButton, doDownload);
                        } else {
                            downloadButton.setImageResource(R.drawable.icon20_download);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing paused lets the next tap start a fresh request.
                        item.paused = false;
                        downloadButton.setImageResource(R.drawable.icon20_download);
                    }
                });

    }

    /**
     * An empty path means a local item, so item.path is played. Otherwise the given URL or path is
     * used. Playback starts at item.elapsedMs so a row resumes where it stopped, the icon shows
     * play until the player's first callback switches it to pause, and progress is routed through
     * updatePlayProgress.
     */
    public final void playAudio(MusicTrackItem item, View itemView, int position, String path) {
        trackEvent(item, "audio_music_play");
        highlightItem(item, itemView);
        ImageView playButton = itemView.findViewById(R.id.iv_audio_extract_pause);
        ((ImageView) itemView.findViewById(R.id.iv_audio_extract_pause))
                .setImageResource(R.drawable.ic_preview_audio_play);
        if (TextUtils.isEmpty(path)) {
            playingPath = item.path;
        } else {
            playingPath = path;
        }
        TextView timeText = itemView.findViewById(R.id.tv_audio_extract_select_time);
        MusicTrimBar trimBar = itemView.findViewById(R.id.music_trim_bar);
        AudioPlayer.getInstance().playWithListener(playingPath, (int) item.elapsedMs,
                mediaPlayer -> playButton.setImageResource(R.mipmap.preview_audio_pause),
                (ms, p) -> updatePlayProgress(item, position, ms, p, playButton, timeText, trimBar));
    }

    /**
     * Like applySelectedStyle, but also darkens the play button and resets the label to "00:00 |
     * total".
     */
    public final void highlightItem(MusicTrackItem item, View itemView) {
        itemView.setBackgroundColor(context.getColor(R.color.public_color_292929));
        ((ImageView) itemView.findViewById(R.id.iv_audio_extract_pause))
                .setBackgroundColor(Color.parseColor("#B3333333"));
        TextView nameText = itemView.findViewById(R.id.tv_audio_extract_name);
        nameText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        nameText.setSelected(true);
        MusicTrimBar trimBar = itemView.findViewById(R.id.music_trim_bar);
        trimBar.setVisibility(View.VISIBLE);
        ((TextView) itemView.findViewById(R.id.tv_audio_extract_select_time))
                .setText("00:00 | " + TimeFormatUtils.formatClockMillis(item.durationMs));
    }

    public final void trackEvent(MusicTrackItem item, String eventId) {
    }

    /**
     * Returns when nothing is selected. The elapsed time is always stored on the item, but views
     * are touched only when their tags still name this position, because the holder may have been
     * rebound to another row.
     */
    public final void updatePlayProgress(MusicTrackItem item, int position, long ms, String path,
                                         ImageView playButton, TextView timeText, MusicTrimBar trimBar) {
        if (selectedPosition == -1) {
            return;
        }
        item.elapsedMs = ms;
        String playTag = (String) playButton.getTag();
        if (!TextUtils.isEmpty(playTag) && playTag.equals("position:" + position)) {
            // Loops the preview within the trim range. With offset 5000 and end 30000, a report at
            // 30000 seeks back to 5000.
            if (ms >= item.playbackDuration) {
                AudioPlayer.getInstance().seekTo((int) item.offsetMs);
                playButton.post(() -> playButton.setImageResource(R.drawable.ic_preview_audio_play));
            }
            // View changes are posted so they run on the UI thread, whichever thread delivers the
            // callback.
            if (AudioPlayer.getInstance().isPlaying()) {
                playButton.post(() -> playButton.setImageResource(R.mipmap.preview_audio_pause));
            } else {
                playButton.post(() -> playButton.setImageResource(R.drawable.ic_preview_audio_play));
            }
        }
        String timeTag = (String) timeText.getTag();
        if (!TextUtils.isEmpty(timeTag) && timeTag.equals("position:" + position)) {
            timeText.post(() -> {
                timeText.setText(
                        TimeFormatUtils.formatClockMillis(ms) + " | " +
                                TimeFormatUtils.formatClockMillis(item.durationMs));
                trimBar.setCurrentProgress(ms);
            });
        }
    }

    /**
     * When the title is empty, the dialog suggests a name of the current time in milliseconds
     * followed by "_audio".
     */
    public final void renameItem(String originalTitle, int position, MusicTrackItem item) {
        RenameProjectDialog dialog = new RenameProjectDialog(context);
        dialog.setName(TextUtils.isEmpty(originalTitle) ? System.currentTimeMillis() + "_audio"
                : originalTitle);
        dialog.setNameHint(context.getString(R.string.rename_project_tip));
        dialog.setOnRenameListener(new RenameProjectDialog.OnRenameListener() {
            @Override
            public void onClose() {
            }

            @Override
            public void onRename(String newName) {
                // The files are renamed before item.path and item.title change, because the new
                // names are derived from the old path and title. String.replace swaps every
                // occurrence of the title in the path, not just the file name.
                // The new path is taken before the title update, since it searches for the old title.
                String newPath = TextUtils.isEmpty(item.title) ? item.path
                        : item.path.replace(item.title, newName);
                File fileMp3 = new File(item.path);
                // If renaming the audio file fails, the old path is kept, but the title still
                // changes below.
                if (fileMp3.exists() && !fileMp3.renameTo(new File(newPath))) {
                    newPath = item.path;
                }
                // The cover image shares the audio path with "mp3" replaced by "png" and is
                // renamed the same way when present.
                File filePng = new File(item.path.replace("mp3", "png"));
                if (filePng.exists()) {
                    filePng.renameTo(new File(newPath.replace("mp3", "png")));
                }
                item.path = newPath;
                item.title = newName;
                notifyItemChanged(position);
                // Posts the renamed item so other screens showing it can update.
                LiveEventBus.get("MusicFavouriteNameChange").post(item);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * After the user confirms, both the audio file and its png cover are deleted quietly and the
     * row is removed.
     */
    public final void confirmDelete(int position) {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder(context);
        builder.setTitleRes(R.string.whether_to_delete_extract_audio_tip);
        builder.setConfirmButton(R.string.menu_delete_tip, (dialog, which) -> {
            MusicTrackItem removed = items.get(position);
            FileUtils.deleteQuietly(new File(removed.path));
            FileUtils.deleteQuietly(new File(removed.path.replace("mp3", "png")));
            items.remove(position);
            // Keeps the selection on the same item. For example, with selection 5, deleting row 2
            // moves it to 4, and deleting the selected row clears it.
            if (position == selectedPosition) {
                selectedPosition = -1;
            } else if (position < selectedPosition) {
                selectedPosition--;
            }
            // A full rebind is needed so every handler captures its shifted position.
            notifyDataSetChanged();
            if (items.size() == 0) {
                // Posted when the last row is gone, so the screen can show its empty state.
                LiveEventBus.get("MusicExtractResourceEmpty").post(true);
            }
            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
        });
        builder.setCancelTextRes(R.string.lib_common_cancel);
        builder.create().show();
    }

    /**
     * Detaches every recorded download observer and forgets them. Downloads started later are
     * recorded again through observeDownload.
     */
    public void releaseTasks() {
        if (downloadTasks.size() > 0) {
            for (MusicTrackItem item : downloadTasks.values()) {
                item.detachListeners();
            }
        }
        downloadTasks.clear();
    }

    /**
     * Looks up its views by id, so both layouts must contain these ids. The BehaviorSubject
     * replays the latest lifecycle event to each new subscriber, which lets a request bound
     * mid-life know its current state.
     */
    public class MusicViewHolder extends RecyclerView.ViewHolder {
        public ImageView downloadButton;
        public ImageView thumbnail;
        public TextView nameText;
        public TextView timeText;
        public ImageView playButton;
        public AppCompatImageButton favouriteButton;
        public AppCompatImageButton addButton;
        public MusicTrimBar trimBar;
        public final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

        public MusicViewHolder(View itemView) {
            super(itemView);
            downloadButton = itemView.findViewById(R.id.btn_audio_common_item_download);
            thumbnail = itemView.findViewById(R.id.iv_audio_extract_thumbnail);
            ImageView featuredView = itemView.findViewById(R.id.iv_featured_pro);
            playButton = itemView.findViewById(R.id.iv_audio_extract_pause);
            nameText = itemView.findViewById(R.id.tv_audio_extract_name);
            timeText = itemView.findViewById(R.id.tv_audio_extract_select_time);
            favouriteButton = itemView.findViewById(R.id.btn_audio_extract_favourite);
            addButton = itemView.findViewById(R.id.btn_audio_extract_add);
            trimBar = itemView.findViewById(R.id.music_trim_bar);

        }

        /**
         * DESTROY also calls onRelease, which is empty here and can be overridden.
         */
        public void dispatchLifecycle(ActivityEvent event) {
            lifecycleSubject.onNext(event);
            if (ActivityEvent.DESTROY.equals(event)) {
                onRelease();
            }
        }

        /**
         * Binds a Single to this holder's events, not to the activity's, so each row's request
         * follows its own attachment.
         */
        public final <T> SingleTransformer<T, T> bindLifecycle() {
            return RxLifecycleAndroid.bindActivity(lifecycleSubject);
        }

        public void onRelease() {
        }

    }

    /**
     * Adds the more button used for renaming and deleting.
     */
    public class ExtractViewHolder extends MusicViewHolder {
        public ImageView moreButton;

        public ExtractViewHolder(View itemView) {
            super(itemView);
            moreButton = itemView.findViewById(R.id.btn_audio_extract_more);

        }
    }
}
