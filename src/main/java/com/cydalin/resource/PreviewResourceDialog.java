/*
 * Previews one media item in a dialog: images are loaded into an ImageView, videos are played on a
 * TextureView resized to fit a box of dpToPxInt(350) by dpToPxInt(560) while keeping the video's
 * aspect ratio. Callers must show it before setData, since the views and player are created in
 * onCreateView. Playback starts as soon as the player reports prepared, a tap anywhere closes the
 * dialog, and onDestroy releases the player.
 */
package com.cydalin.resource;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.cydalin.common.bean.MediaResourceInfo;

import app.common.ScreenUtils;
import app.log.LogManager;
import app.media.VideoPlayer;
import render.surface.image.ImageLoader;

/**
 * 预览图片或视频
 */
public class PreviewResourceDialog extends DialogFragment {
    public static final String TAG = PreviewResourceDialog.class.getSimpleName();

    public TextureView textureView;
    public ImageView ivPreview;

    public VideoPlayer player;

    private void initPlayer() {
        player = new VideoPlayer();
        player.bindTextureView(textureView);
        Context context = getContext();
        float maxWidth = ScreenUtils.dpToPxInt(context, 350);
        float maxHeight = ScreenUtils.dpToPxInt(context, 560);
        player.setOnVideoSizeChangeListener((width, height) -> {
            changeVideoSize(width, height, maxWidth, maxHeight);
        });
        player.setOnMediaStatusChangeListener(new VideoPlayer.PlaybackListener() {
            @Override
            public void onPrepared() {
                LogManager.debug(TAG, "onMediaPrepared");
                player.start();
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onCompleted() {

            }
        });
    }

    private void changeVideoSize(int videoWidth, int videoHeight, float maxWidth, float maxHeight) {
        TextureView view = textureView;
        if (view == null) {
            return;
        }
        // Scaling by the smaller ratio fits the whole video inside the box and also enlarges small
        // videos; a 1920×1080 video in a 1050×1680 box gives ratios 0.546875 and about 1.556,
        // scale 0.546875, so the view becomes 1050×590.
        float widthRatio = maxWidth / videoWidth;
        float heightRatio = maxHeight / videoHeight;
        float scale = Math.min(widthRatio, heightRatio);

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = (int) (videoWidth * scale);
        layoutParams.height = (int) (videoHeight * scale);
        view.setLayoutParams(layoutParams);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Colour 0 is fully transparent, so only the inflated layout shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.module_resource_dialog_preview_resource, null);
        ivPreview = view.findViewById(R.id.iv_preview);
        textureView = view.findViewById(R.id.texture_preview_video);
        view.setOnClickListener(v -> dismiss());

        initPlayer();

        return view;
    }

    public void setData(MediaResourceInfo mediaResourceInfo) {
        // Types 1 and 4 are shown as images, 2 and 16 are prepared for playback; any other type
        // leaves both views as they are.
        switch (mediaResourceInfo.type) {
            case 1:
            case 4: {
                ivPreview.setVisibility(View.VISIBLE);
                ImageLoader.with(requireContext()).load(mediaResourceInfo.path).into(ivPreview);
                break;
            }
            case 2:
            case 16: {
                textureView.setVisibility(View.VISIBLE);
                LogManager.debug(TAG, mediaResourceInfo.path);
                player.prepare(mediaResourceInfo.path);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player so playback ends once the dialog fragment is gone.
        player.release();
    }
}
