/*
 * Bottom dialog that shows audio effect groups as tabs over a ViewPager2. onViewCreated finds the
 * views, then initData sets the pager adapter, attaches a TabLayoutMediator and starts
 * AudioSoundsJob.requestAll. Its callback reports a list flagged as either local or cloud, and
 * updateList decides whether that list replaces the tabs. onActivityCreated sizes and places the
 * window. onDestroyView detaches and nulls the mediator, which updateList treats as the sign that
 * the view is gone, and onStop releases the shared AudioPlayer.
 */
package com.cydalin.edit.ui.edit.audio.effects;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayoutMediator;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.common.base.BaseDialogFragment;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.view.CustomTabLayout;
import com.cydalin.mid.utils.CollectionUtils;

import app.common.ScreenUtils;
import app.audio.market.AudioEffectsPagerAdapter;
import app.audio.market.AudioSoundsJob;
import app.audio.market.MusicItemInfo;
import media.player.AudioPlayer;

import java.util.ArrayList;

public class AudioMusicDialog extends BaseDialogFragment {
    public ViewPager2 mViewPager;
    public CustomTabLayout mTabLayout;
    public AudioEffectsPagerAdapter mAdapter;
    public TabLayoutMediator mMediator;
    /** The cloud list, which holds the local groups too, is shown: a local list after it is late. */
    public boolean cloudShown;

    private void initContentView(View view) {
        // The arrow closes the dialog with state loss allowed, so a click after the state is saved
        // does not throw; the click is then handed to analytics click tracking.
        view.findViewById(R.id.icon_music_arrow_down).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mTabLayout = view.findViewById(R.id.ctl_audio_effect_tab_layout);
        mViewPager = view.findViewById(R.id.ctl_audio_effect_vp2);
    }

    private void initData() {
        mAdapter = new AudioEffectsPagerAdapter(getActivity(), mViewPager);
        // -1 equals ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT, which leaves page retention to the
        // RecyclerView's default caching.
        mViewPager.setOffscreenPageLimit(-1);
        mViewPager.setAdapter(mAdapter);

        // Each tab's custom view is built by the pager adapter for its position; attach must come
        // after setAdapter, because TabLayoutMediator.attach throws when the pager has no adapter.
        mMediator = new TabLayoutMediator(mTabLayout, mViewPager,
                (tab, position) -> tab.setCustomView(mAdapter.createTabView(position)));

        mMediator.attach();
        AudioSoundsJob.requestAll(new AudioSoundsJob.AudioSoundsCallbackAdapter() {
            @Override
            public void onCloudListLoaded(ArrayList<MusicItemInfo> cloud, boolean isLocal) {
                updateList(cloud, isLocal);
            }
        });

        // Any event posted under this bus key dismisses the dialog; the observer is tied to this
        // fragment's lifecycle, so it stops with it.
        LiveEventBus.get("hide_audio_music_dialog", null).observe(this, event -> dismiss());
    }

    private void updateList(ArrayList<MusicItemInfo> cloud, boolean isLocal) {
        // After onDestroyView has nulled the mediator, late results are dropped instead of
        // touching views that no longer exist.
        if (mMediator == null) {
            return;
        }


        // An empty cloud result is dropped, but a local result is applied even when empty, unless
        // the cloud list came first (the two load at once). Because isLocal short-circuits the
        // later check, index 0 is read only on a non-empty cloud list.
        if ((CollectionUtils.isEmpty(cloud) && !isLocal) || (isLocal && cloudShown)) {
            return;
        }

        mAdapter.setTabs(cloud);
        // Recorded so that a local result arriving later does not overwrite cloud tabs.
        cloudShown = !isLocal;

        // When the first cloud group has this only-key, the pager opens on the second tab instead
        // of the first.
        if (!isLocal && "internal_sound_effect_old".equals(cloud.get(0).getOnlyKey())) {
            mViewPager.setCurrentItem(1);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Window setup needs both the dialog and its window; if either is missing the defaults
        // stay.
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }

        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        window.setBackgroundDrawableResource(android.R.color.transparent);

        WindowManager.LayoutParams params = window.getAttributes();
        // Full width, a fixed 310dp height and no dimming; with gravity set to bottom below, this
        // makes the window a bottom panel.
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = ScreenUtils.dpToPx(getContext(), 310.0f);
        params.dimAmount = 0f;
        //设置动画
        params.windowAnimations = R.style.BottomDialogAnimation;
        window.setAttributes(params);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setGravity(Gravity.BOTTOM);
        // Taps outside the window do not close it.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_audio_bottom, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching stops the mediator from listening to the pager and adapter; setting it to null
        // is what updateList checks.
        if (mMediator != null) {
            mMediator.detach();
        }
        mMediator = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // The shared player is released each time the dialog stops, including when the app goes to
        // the background.
        AudioPlayer.getInstance().release();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The navigation bar on the dialog's window is hidden before the content is set up.
        if (getDialog() != null) {
            ScreenUtils.hideNavigationBar(getDialog().getWindow());
        }

        initContentView(view);

        initData();
    }
}
