/*
 * Shows a preview of one MediaItem in a dialog: videos play in a TextureView through VideoPlayer,
 * and images load into an ImageView. onCreateView makes the window transparent, binds the views,
 * makes a tap anywhere dismiss the dialog and creates the player. setData then picks the view by
 * media type and starts loading. The video view is resized to fit a 350 by 560 dp box whenever the
 * player reports the video size, and the player is released in onDestroy.
 */
package com.cydalin.videap.module.resource;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.veltatix.sdk.imageload.ImageLoader;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.log.LogUtils;
import com.cydalin.libcommon.util.DpUtil;
import com.cydalin.videap.R;
import com.cydalin.videap.module.resource.mvp.VideoPlayer;
import com.cydalin.videap.module.resource.resource.MediaItem;

public class PreviewResourceDialog extends DialogFragment {

    private static final String TAG = PreviewResourceDialog.class.getSimpleName();
    ImageView ivPreview;
    TextureView textureView;

    /**
     * Scales the video uniformly by the smaller of the two ratios, so it fits the box without
     * distortion. For a 1920×1080 video in a 1050×1680 px box the ratios are 0.547 and 1.556; min
     * picks 0.547, so the view becomes 1050×590.
     */
    private void changeVideoSize(int videoWidth, int videoHeight, float maxWidth, float maxHeight) {
        // Does nothing when no TextureView is bound.
        if (textureView == null) {
            return;
        }

        // A zero width or height makes its ratio infinite, so min picks the other ratio.
        float scaleY = Math.min(maxWidth / (float) videoWidth, maxHeight / (float) videoHeight);
        ViewGroup.LayoutParams layoutParams = textureView.getLayoutParams();
        layoutParams.width = (int) ((float) videoWidth * scaleY);
        layoutParams.height = (int) ((float) videoHeight * scaleY);
        textureView.setLayoutParams(layoutParams);
    }

    private VideoPlayer player;

    /**
     * Must run after the views are bound, because the player is given the TextureView here.
     */
    private void initPlayer() {
        player = new VideoPlayer();
        player.setTextureView(textureView);
        Context context = getContext();
        // The box is converted to pixels once and captured by the size listener.
        float maxWidth = DpUtil.dpToPx(context, 350);
        float maxHeight = DpUtil.dpToPx(context, 560);
        player.setOnVideoSizeChangeListener((videoWidth, videoHeight) -> changeVideoSize(videoWidth, videoHeight, maxWidth, maxHeight));
        player.setOnMediaStatusChangeListener(new VideoPlayer.PlayerStatusListener() {
            @Override
            public void onMediaStatusChanged(int statusId) {

            }

            @Override
            public void onMediaPrepared() {
                // 第一种 监听prepare 然后手动播放。
                LogUtils.log(TAG, "onMediaPrepared");
                player.start();
            }

            @Override
            public void onMediaCompleted() {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The transparent window background leaves only the layout's own content visible around
        // the preview.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View contentView = inflater.inflate(R.layout.dialog_preview_resource, null);
        ButterKnife.bind(this, contentView);
        // A tap anywhere on the root view closes the preview, and the click is recorded for
        // analytics after the dialog is dismissed.
        contentView.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        initPlayer();
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // player is created in onCreateView, so this assumes the view was created.
        player.release();
    }

    /**
     * Must be called after onCreateView, since it uses the bound views and the player. Types 2 and
     * 16 play as video, and types 1 and 4 load as an image. Only the chosen view is made visible,
     * and any other type shows nothing.
     */
    public void setData(MediaItem mediaItem) {
        switch (mediaItem.type) {
            case 2:
            case 16:
                textureView.setVisibility(View.VISIBLE);
                LogUtils.log(TAG, mediaItem.path);
                // Playback does not start here; it starts later, from onMediaPrepared.
                player.setDataSource(mediaItem.path);
                break;
            case 1:
            case 4:
                ivPreview.setVisibility(View.VISIBLE);
                ImageLoader.with(requireContext()).load(mediaItem.path).into(ivPreview);
                break;
            default:
                break;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
