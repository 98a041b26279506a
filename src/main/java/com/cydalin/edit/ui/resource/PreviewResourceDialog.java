/*
 * Full-screen dialog that previews one media item. onCreateView binds the image and texture views,
 * makes any tap dismiss the dialog and creates a player bound to the texture view. setData then
 * shows an image through ImageLoader or hands a video path to the player, which starts once
 * prepared. When the player reports the video size, the texture view is resized to fit a 350 by
 * 560 dp box while keeping the aspect ratio. The player is released in onDestroy, and the
 * lifecycle overrides forward events to the analytics helper.
 */
package com.cydalin.edit.ui.resource;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.bean.MediaResourceInfo;
import com.cydalin.edit.R;

import player.PlayerFactory;
import player.SurfacePlayer;
import app.common.ScreenUtils;
import render.surface.image.ImageLoader;

public class PreviewResourceDialog extends DialogFragment{

    public ImageView ivPreview;
    public TextureView textureView;
    public SurfacePlayer player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A ColorDrawable of 0 is fully transparent, so only the layout's own content is visible
        // around the preview.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.dialog_preview_resource, null);
        ButterKnife.bind(this, view);
        // A tap anywhere on the root view closes the preview.
        view.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // The player must exist before setData runs, so setData is valid only after onCreateView.
        initPlayer();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.release();
    }

    public void setData(MediaResourceInfo resourceInfo) {
        // Types 1 and 4 go to the image view, and types 2 and 16 go to the player. Any other type
        // leaves both views' visibility unchanged.
        switch (resourceInfo.type) {
            case 1:
            case 4:
                ivPreview.setVisibility(View.VISIBLE);
                ImageLoader.with(requireContext())
                        .load(resourceInfo.path)
                        .placeholder(R.drawable.rectangle)
                        .into(ivPreview);

                break;
            case 2:
            case 16:
                textureView.setVisibility(View.VISIBLE);
                player.setDataSource(resourceInfo.path);
                break;
        }
    }

    private void initPlayer() {
        player = PlayerFactory.createSurfacePlayer();
        player.bindTextureView(textureView);
        Context context = getContext();
        // The fit box is converted from dp to pixels once, and the size listener captures it.
        float width = ScreenUtils.dpToPxInt(context, 350);
        float height = ScreenUtils.dpToPxInt(context, 560);
        player.setSizeListener((videoWidth, videoHeight) -> changeVideoSize(videoWidth, videoHeight, width, height));
        player.setOnMediaStatusChangeListener(new SurfacePlayer.StatusListener() {
            @Override
            public void onPrepared2() {
                // Playback starts automatically as soon as the source is prepared.
                player.start();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError2() {

            }
        });
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    /**
     * 调整尺寸
     *
     * @param videoWidth   视频宽
     * @param videoHeight  视频高
     * @param viewWidth    view宽
     * @param viewHeight   view高
     */
    private void changeVideoSize(int videoWidth, int videoHeight, float viewWidth, float viewHeight) {
        if (textureView == null) {
            return;
        }
        // The smaller ratio makes the video fit inside the box in both directions. Example at 3x
        // density: the box is 1050x1680 px and the video 1920x1080. The scale is min(0.546875,
        // 1.556), which gives params of 1050x590.
        float scale = Math.min(viewWidth / videoWidth, viewHeight / videoHeight);
        ViewGroup.LayoutParams params = textureView.getLayoutParams();
        params.width = (int) (videoWidth * scale);
        params.height = (int) (videoHeight * scale);
        textureView.setLayoutParams(params);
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
