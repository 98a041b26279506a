/*
 * Plays a three-page start-up guide in a ViewPager2, each page a video with a tip, and routes to
 * the home page when it ends. Page scrolling drives both the StartUpGuideView progress and the dot
 * indicator, while page selection tells GuideAdapter which position is current so it restarts that
 * page's video and pauses the previous one through payload rebinds. The guide ends by the skip
 * button, a click on the last page, or the last video completing, each going through
 * navigateToHome().
 */
package com.cydalin.videap.module.splash;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.videap.R;

import kotlin.collections.CollectionsKt;

import java.util.List;

@Route(path = "/module_app/guide_page")
public final class StartUpGuideActivity extends AppCompatActivity implements View.OnClickListener {
    public ViewPager2 viewPager;
    public GuideAdapter adapter;
    public StartUpGuideIndicator guideIndicator;
    public StartUpGuideView guideView;

    public StartUpGuideActivity() {
        // Passing the layout here lets super.onCreate() inflate it, so the findViewById calls in
        // onCreate find their views.
        super(R.layout.activity_start_up_guide);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Make the system navigation bar background fully transparent
        View navigationBarBackground = getWindow()
                .findViewById(android.R.id.navigationBarBackground);

        // Runs on every focus change; the view can be absent, hence the null checks.
        if (navigationBarBackground != null) {
            navigationBarBackground.setAlpha(0F);
        }

        if (navigationBarBackground != null) {
            navigationBarBackground.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.tvSkip) {
            navigateToHome();
        } else if (v.getId() == R.id.startUpGuideView) {
            // On the last page a click leaves the guide; otherwise it advances one page, e.g. page
            // 1 of 0..2 goes to 2.
            if (viewPager.getCurrentItem() == adapter.getItemCount() - 1) {
                navigateToHome();
            } else {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public final void navigateToHome() {
        ARouter.getInstance().build("/module_home/home_page").navigation();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.background)));
        findViewById(R.id.tvSkip).setOnClickListener(this);

        viewPager = findViewById(R.id.viewPager);
        guideView = findViewById(R.id.startUpGuideView);
        guideView.setOnClickListener(this);
        guideIndicator = findViewById(R.id.startUpGuideIndicator);
        // Three dots, one per page; the indicator's minimum progress stays 0.25 whatever count is
        // set.
        guideIndicator.setCount(3);
        adapter = new GuideAdapter(viewPager);
        adapter.setListener(this::navigateToHome);
        viewPager.setAdapter(adapter);
        // Keeps one neighbouring page bound, so its video is prepared and paused in advance.
        viewPager.setOffscreenPageLimit(1);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                float progress;
                // Both branches give position * 0.5 + offset * 0.5, so the guide view moves from 0
                // on page 0 to 1.0 on page 2; halfway from page 0 to 1 gives 0.25.
                if (position == 0) {
                    progress = positionOffset * 0.5F;
                } else {
                    progress = (position * 0.5F) + positionOffset * 0.5F;
                }
                guideView.setProgress(progress);
                // Maps pages 0, 1, 2 to 0.25, 0.5, 0.75, which the indicator turns into dot slots
                // 0, 1, 2.
                guideIndicator.setProgress(((position + 1) * 0.25F) + positionOffset * 0.25F);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                adapter.setPosition(position);
            }
        });
    }

    /**
     * Binds one tip and one raw video per page and tracks the selected page in position, which the
     * video listeners compare against to decide whether a video plays, pauses or advances the
     * pager.
     */
    public static final class GuideAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
        public OnGuideFinishedListener listener;
        public ViewPager2 viewPager;

        public int position = 0;

        /**
         * Rebinds with a payload so only the payload convert runs, restarting the selected video
         * and pausing the previous one, instead of a full rebind.
         */
        public final void setPosition(int position) {
            int previous = this.position;
            this.position = position;
            // Both the old and new pages are rebound, so the old one pauses and the new one
            // restarts; when they match only one rebind is sent.
            if (previous != position) {
                notifyItemChanged(previous, 0x01);
            }
            notifyItemChanged(position, 0x01);
        }

        public final Integer[] titles = new Integer[]{
                R.string.strat_up_guide_tips_1,
                R.string.strat_up_guide_tips_2,
                R.string.strat_up_guide_tips_3
        };

        public final Integer[] videos = new Integer[]{
                R.raw.startup_video_1,
                R.raw.startup_video_2,
                R.raw.startup_video_3
        };

        public GuideAdapter(ViewPager2 viewPager) {
            // The items 0..2 only size the list to three pages; convert indexes titles and videos
            // by adapter position instead, so both arrays need an entry per item.
            super(R.layout.item_start_up_guide, CollectionsKt.mutableListOf(new Integer[]{0x00, 0x01, 0x02}));
            this.viewPager = viewPager;
        }

        public final void setListener(OnGuideFinishedListener listener) {
            this.listener = listener;
        }

        public final ViewPager2 getViewPager() {
            return viewPager;
        }

        @Override
        public void convert(BaseViewHolder helper, Integer item, List<?> payloads) {
            super.convert(helper, item, payloads);

            // Restart the video when the page becomes the selected one
            VideoView view = helper.getView(R.id.videoView);
            // Reached through setPosition's payload, which avoids resetting the video URI and
            // listeners that the full convert sets.
            if (helper.getAdapterPosition() == this.position) {
                view.seekTo(0);
                view.start();
            } else {
                view.pause();
            }
        }

        @Override
        public void convert(BaseViewHolder holder, Integer item) {
            int position = holder.getAdapterPosition();
            holder.setText(R.id.tvTips, this.titles[position]);
            VideoView view = holder.getView(R.id.videoView);
            String uri = "android.resource://" + this.getContext().getPackageName() + '/' + this.videos[position];
            Uri videoUri = Uri.parse(uri);
            view.setVideoURI(videoUri);
            // When the current page's video ends, move on to the next page or finish the guide
            view.setOnCompletionListener(mp -> {
                if (GuideAdapter.this.position == position) {
                    if (position < GuideAdapter.this.getItemCount() - 1) {
                        viewPager.setCurrentItem(position + 1);
                    } else if (listener != null) {
                        listener.onGuideFinished();
                    }
                }
            });

            // The MediaPlayer is only handed over here, so scaling is set in this callback; a page
            // that is not selected starts then pauses, leaving only the selected page playing.
            view.setOnPreparedListener(mp -> {
                view.start();
                mp.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                if (GuideAdapter.this.position != position) {
                    view.pause();
                }
            });
        }


        public interface OnGuideFinishedListener {
            void onGuideFinished();
        }
    }

}
