/*
 * An auto-rotating ViewPager carousel of image and video items that plays the current page's video
 * on one shared MediaPlayer through that page's TextureView surface. Items arrive through
 * setBanners or setViews, which reset the timer state and call refreshBanners. updateViews fills
 * the adapter and starts the switch timer, then cacheBannerMedia swaps remote video URLs for
 * cached local files and starts the current page. Each page selection runs playPage, which binds
 * the surface, plays or downloads the page's video and prefetches the next one. switchRunnable
 * advances pages on each item's own time, and touches pause it and keep the unused time in
 * nextSwitchTime and remainingDelay.
 */
package com.cydalin.home.discover.banner;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.db.AppDatabase;
import com.cydalin.download.asset.AssetsLoadManager;
import com.cydalin.download.asset.SimpleDownloadAdapter;
import com.cydalin.home.R;
import com.cydalin.home.discover.banner.bean.ViewItemBean;
import com.cydalin.home.discover.view.LoadingAnimationImageView;

import app.common.CodecUtils;
import com.cydalin.mid.utils.CollectionUtils;
import app.common.DurationFormatter;
import app.common.FileUtils;
import app.common.StringUtils;
import app.media.dao.VideoDao;
import app.model.ProgressInfo;
import app.download.DownloadListener;
import app.download.DownloadTask;
import discover.banner.BannerScroller;
import discover.banner.HandlerQueue;
import discover.banner.loader.BannerPagerAdapter;
import discover.task.DeleteTask;
import discover.task.InsertTask;
import app.core.home.discover.transformer.PageTransformer;

import java.util.ArrayList;
import java.util.List;

public class MediaBanner extends FrameLayout implements MediaPlayer.OnPreparedListener, View.OnClickListener {

    public static final String TAG = MediaBanner.class.getSimpleName();
    public Context context;
    public ImageView foregroundImage;
    public ImageView goImage;
    public LoadingAnimationImageView defaultImage;
    public ViewPager viewPager;
    public BannerPagerAdapter pagerAdapter;
    public MediaPlayer mediaPlayer;
    /**
     * setBanners and setViews clear and refill this same list rather than replacing it, so every
     * method reads one shared instance.
     */
    public List<ViewItemBean> banners;
    /**
     * Wraps the SurfaceTexture of the page currently playing; each replacement releases the one
     * before it.
     */
    public Surface surface;

    public VideoDao bannerDao;
    public boolean autoPlay = true;
    public int layoutId = R.layout.module_home_discover_banner;
    /**
     * Wall-clock milliseconds at which the pending switch fires; 0 means nothing has been
     * scheduled since the last reset, so pauseTimer leaves remainingDelay alone.
     */
    public long nextSwitchTime = 0;
    /**
     * Time left on the switch timer when a touch paused it, reposted when the finger lifts on the
     * same page.
     */
    public int remainingDelay = 0;
    public HandlerQueue timer = new HandlerQueue();//切换page计时器

    public BannerClickListener bannerClickListener;
    public View rootView;

    /**
     * Moves forward one page and reposts itself with the new page's time, so each banner stays up
     * for its own duration. With 3 banners at item 299 it moves to 300, shows banner 300 % 3 = 0
     * and waits that banner's time. Fewer than two banners ends the chain.
     */
    public final Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            if (CollectionUtils.isEmpty(banners) || banners.size() < 2) {
                return;
            }
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            ViewItemBean currentViewItem = banners.get(viewPager.getCurrentItem() % banners.size());
            long delay = currentViewItem.getTime();
            nextSwitchTime = System.currentTimeMillis() + delay;
            timer.post(switchRunnable, delay);
        }
    };

    /**
     * Called with a virtual pager position, which the modulo maps to a banner. Example: position
     * 299 with 3 banners plays banner 2.
     */
    public final void playPage(int position) {
        if (CollectionUtils.isEmpty(banners)) {
            return;
        }
        ViewItemBean viewItemBean = banners.get(position % banners.size());
        if (viewItemBean == null) {
            return;
        }
        // Only the attached child tagged with this position gets the surface. The others lose
        // their listener, so a texture that becomes available late on an off-screen page cannot
        // take over the shared surface.
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            TextureView textureView = child.findViewById(R.id.textureView);
            // Each page child must carry its position as an Integer tag; unboxing a missing tag
            // throws.
            int tag = (int) child.getTag();
            if (tag != position) {
                textureView.setSurfaceTextureListener(null);
            } else {
                // When the texture already exists it is wrapped at once and reaches the player
                // when playVideo calls setSurface. Otherwise the listener below waits for it.
                if (textureView.getSurfaceTexture() != null) {
                    if (surface != null) {
                        surface.release();
                    }
                    surface = new Surface(textureView.getSurfaceTexture());
                } else {
                    textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                        @Override
                        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                            //播放
                            Surface previous = surface;
                            surface = new Surface(surfaceTexture);
                            if (mediaPlayer != null) {
                                mediaPlayer.setSurface(surface);
                            }
                            if (previous != null) {
                                previous.release();
                            }
                        }

                        @Override
                        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

                        }

                        @Override
                        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                            // Returning false tells TextureView not to release the SurfaceTexture
                            // itself when the view is destroyed.
                            return false;
                        }

                        @Override
                        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

                        }
                    });
                }
            }
        }
        // Three cases: a cached local file goes to playVideo; a URL not yet downloaded starts a
        // download whose completion comes back through cacheBannerMedia; an item with no video
        // pauses playback.
        if (!DurationFormatter.isEmpty(viewItemBean.getVideoUrl())) {
            if (viewItemBean.isDownloadVideo()) {
                if (!playVideo(viewItemBean.getVideoUrl())) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                } else {
                    pauseVideo();
                }
            } else {
                downloadVideo(viewItemBean.getVideoUrl());
            }
        } else {
            pauseVideo();
        }
        // Prefetches the following banner so it is usually cached before it is shown. With 3
        // banners at position 2 this wraps to index 0.
        ViewItemBean nextViewItem = banners.get((position + 1) % banners.size());
        if (nextViewItem != null && !DurationFormatter.isEmpty(nextViewItem.getVideoUrl()) && !nextViewItem.isDownloadVideo()) {
            downloadVideo(nextViewItem.getVideoUrl());
        }
    }

    public MediaBanner(final Context context) {
        this(context, null);
    }

    public MediaBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaBanner(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        banners = new ArrayList<>();
        // Download records are deleted and inserted through this DAO.
        bannerDao = AppDatabase.getInstance(context).recordDao();
        initView(context);
    }

    /**
     * Must run before initPager, which needs rootView and viewPager to exist.
     */
    public final void initView(Context context) {
        banners.clear();
        rootView = LayoutInflater.from(context).inflate(layoutId, this, true);
        defaultImage = rootView.findViewById(R.id.iv_banner_default_image);
        TextView titleText = rootView.findViewById(R.id.tv_title);
        goImage = rootView.findViewById(R.id.iv_to_go);
        goImage.setOnClickListener(this);
        defaultImage.setLoading(true);
        foregroundImage = rootView.findViewById(R.id.iv_banner_fg_image);
        viewPager = rootView.findViewById(R.id.vp_banner);
        BannerScroller bannerScroller = new BannerScroller(this.context);
        bannerScroller.installOn(viewPager);

        initPager();
    }

    /**
     * Each non-image item is matched to its download record by URL. Its display time comes from
     * the record's totalBytes, which onDownloadComplete fills with the media duration in ms, or
     * 5000 when that is not positive. A record whose file is gone is deleted and the item marked
     * not downloaded. A found file replaces the item's videoUrl in place.
     */
    public final void cacheBannerMedia(List<ViewItemBean> banners) {
        for (ViewItemBean item : banners) {
            if (item.getType() == ViewItemBean.CoverType.IMAGE) {
                continue;
            }
            ProgressInfo currentItem = AssetsLoadManager.getInstance().getDownloadVideo(item.getVideoUrl());
            if (currentItem != null) {
                String path = currentItem.getPath();
                item.setTime(currentItem.getTotalBytes() > 0 ? currentItem.getTotalBytes() : 5000L);
                if (!DurationFormatter.isEmpty(path) && FileUtils.fileExists(path)) {
                    item.setVideoUrl(path);
                    item.setDownloadVideo(true);
                } else {
                    item.setDownloadVideo(false);
                    new DeleteTask(bannerDao, item.getVideoUrl()).execute();
                }
            }

        }
        // Posted so the pager has laid out its tagged children before playPage looks for them.
        // Skipped while a video is playing, so a finished download does not restart playback.
        if ((mediaPlayer == null || !mediaPlayer.isPlaying()) && !CollectionUtils.isEmpty(this.banners)) {
            viewPager.post(() -> playPage(viewPager.getCurrentItem()));
        }
    }

    /**
     * Unlike scheduleSwitch, this leaves nextSwitchTime as it was.
     */
    public final void scheduleNext(int delay) {
        timer.cancel(switchRunnable);
        timer.post(switchRunnable, delay);
    }

    /**
     * The target file name comes from CodecUtils.toFileName(url). Only completion is handled;
     * errors and cancels are ignored.
     */
    public final void downloadVideo(String url) {
        SimpleDownloadAdapter downloadAdapter = new SimpleDownloadAdapter(url, CodecUtils.toFileName(url), new DownloadListener<String>() {
            @Override
            public void onDownloadPending(DownloadTask task) {

            }

            @Override
            public void onDownloadStart(DownloadTask task) {

            }

            @Override
            public void onDownloading(DownloadTask task, int progress) {

            }

            @Override
            public void onDownloadComplete(DownloadTask task, String filePath) {
                ProgressInfo progressInfo = new ProgressInfo();
                progressInfo.setTitle(url);
                progressInfo.setPath(filePath);
                // The duration is stored in totalBytes, and cacheBannerMedia reads it back as the
                // banner's display time.
                progressInfo.setTotalBytes(FileUtils.getMediaDurationMs(filePath));
                progressInfo.setState(91);
                progressInfo.setDownloadedBytes(System.currentTimeMillis());
                new InsertTask(bannerDao, progressInfo).execute();
                AssetsLoadManager.getInstance().addAssetsToCache(progressInfo);
                // Rescans the whole list so the finished item switches to its local path and, if
                // nothing is playing, the current page starts.
                cacheBannerMedia(banners);
            }

            @Override
            public void onDownloadError(DownloadTask task, Throwable error) {

            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {

            }
        });
        downloadAdapter.setPath(StringUtils.getDownloadDirectory(context), null);
        downloadAdapter.download(null);
    }

    /**
     * Stops the old timer and releases the player so the previous list's video cannot keep
     * playing, then clears the timer bookkeeping before the new items are shown.
     */
    public void setBanners(List<ViewItemBean> banners) {
        if (this.banners.size() > 0 && autoPlay) {
            pauseTimer();
        }
        if (mediaPlayer != null) {
            releasePlayer();
        }
        remainingDelay = 0;
        nextSwitchTime = 0;
        this.banners.clear();
        this.banners.addAll(banners);
        refreshBanners();
    }

    /**
     * Reuses an existing player by stop and reset, or creates one. True means prepareAsync was
     * queued; onPrepared starts playback. If the path is not an existing file, no data source is
     * set, and any exception from preparing results in false.
     */
    public final boolean playVideo(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            if (mediaPlayer == null) {
                createPlayer();
            } else {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
            mediaPlayer.setSurface(surface);
            if (FileUtils.fileExists(path)) {
                mediaPlayer.setDataSource(path);
            }
            mediaPlayer.prepareAsync();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * With autoplay on, this always consumes the event. A down pauses the timer. On release, an
     * unchanged page resumes the remaining time, while a swipe gives the new page its full time.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (autoPlay) {
            int current = viewPager.getCurrentItem();
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                pauseTimer();
            }
            super.dispatchTouchEvent(event);
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
                if (current == viewPager.getCurrentItem()) {
                    // Clamped at 0 when the switch was already overdue at the time of the pause.
                    scheduleNext(Math.max(0, remainingDelay));
                } else {
                    scheduleSwitch();
                }
            }
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * The listener is added before the adapter, so every later page change reaches playPage.
     */
    public final void initPager() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int state) {
                super.onPageSelected(state);
                // The argument is the selected page position, passed straight to playPage.
                playPage(state);
            }
        });
        pagerAdapter = new BannerPagerAdapter(context, viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(false, new PageTransformer(rootView));
        // Starts deep into the virtual range so swiping backwards also has pages. For example, 3
        // banners give 299, shown as banner 299 % 3 = 2. The list is still empty here, so this
        // lands on 0; updateViews starts deep again once the banners are set.
        viewPager.setCurrentItem(banners.size() * 100 - 1);
    }

    /**
     * The activity registers itself as the listener so onPrepared starts each prepared video.
     */
    public final void createPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);

    }

    /**
     * Acts on the banner currently shown. Type 3 opens the URL with a VIEW intent only when some
     * activity resolves it, so startActivity cannot fail for lack of a handler. Type 1 forwards
     * the template id only for the path "/add_resource", and only when the id is set and a
     * listener exists.
     */
    public void openJumpLink() {
        if (CollectionUtils.isEmpty(banners)) {
            return;
        }
        ViewItemBean itemBean = banners.get(viewPager.getCurrentItem() % banners.size());
        int linkType = itemBean.getLinkType();
        String jumpUrl = itemBean.getJumpUrl();
        if (linkType == 3) {
            Uri uri = Uri.parse(jumpUrl);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            }
        } else if (linkType == 1) {
            Uri uri = Uri.parse(jumpUrl);
            if ("/add_resource".equals(uri.getPath())) {
                if (!DurationFormatter.isEmpty(itemBean.getTemplateId()) && bannerClickListener != null) {
                    bannerClickListener.onTemplateClick(itemBean.getTemplateId());
                }
            }
        }
    }

    public final void pauseVideo() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Detaches the surface before stopping and releasing. Setting the field to null makes a later
     * onPrepared for this player do nothing.
     */
    public void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.iv_to_go) {
            openJumpLink();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A prepare that finishes after releasePlayer finds the field null and is ignored.
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.start();
        mediaPlayer.setLooping(true);
    }

    /**
     * An empty list shows the loading placeholder. Otherwise the adapter is filled, the pager
     * jumps deep into the virtual range, and rotation starts only for two or more banners.
     */
    public final void updateViews() {
        if (CollectionUtils.isEmpty(banners)) {
            defaultImage.setVisibility(View.VISIBLE);
            foregroundImage.setVisibility(View.VISIBLE);
            goImage.setVisibility(View.GONE);
            defaultImage.setLoading(true);
        } else {
            defaultImage.setVisibility(View.GONE);
            foregroundImage.setVisibility(View.GONE);
            goImage.setVisibility(View.VISIBLE);
            defaultImage.setLoading(false);
            //加载图片
            pagerAdapter.setItems(banners);
            // No animation, so the jump is not shown. With 4 banners the pager goes to 399, banner
            // 3.
            viewPager.setCurrentItem(banners.size() * 100 - 1, false);
            if (banners.size() > 1) {
                scheduleSwitch();
            }
        }
    }

    /**
     * Cancels any pending switch first, so the runnable is never queued twice. A single banner
     * gets delay 0, and the runnable then returns at once.
     */
    public final void scheduleSwitch() {
        if (CollectionUtils.isEmpty(banners)) {
            return;
        }
        timer.cancel(switchRunnable);
        long delay = 0;
        if (banners != null && banners.size() > 1) {
            ViewItemBean currentViewItem = banners.get(viewPager.getCurrentItem() % banners.size());
            delay = currentViewItem.getTime();
        }
        nextSwitchTime = System.currentTimeMillis() + delay;
        timer.post(switchRunnable, delay);

    }

    /**
     * Example: a switch due 5000 ms after scheduling, paused after 2000 ms, leaves remainingDelay
     * 3000, which dispatchTouchEvent reposts on release.
     */
    public final void pauseTimer() {
        if (nextSwitchTime != 0) {
            remainingDelay = (int) (nextSwitchTime - System.currentTimeMillis());
        }
        timer.cancel(switchRunnable);
    }

    /**
     * The views are filled first so the adapter has items before cacheBannerMedia posts playPage.
     */
    public final void refreshBanners() {
        updateViews();
        cacheBannerMedia(banners);
    }

    public void setBannerClickListener(BannerClickListener bannerClickListener) {
        this.bannerClickListener = bannerClickListener;
    }

    public interface BannerClickListener {
        void onTemplateClick(String templateId);
    }

    /**
     * Unlike setBanners, this neither pauses the timer nor releases the player; scheduleSwitch in
     * updateViews cancels any pending switch.
     */
    public void setViews(List<ViewItemBean> banners) {
        this.banners.clear();
        this.banners.addAll(banners);
        remainingDelay = 0;
        nextSwitchTime = 0;
        refreshBanners();
    }
}
