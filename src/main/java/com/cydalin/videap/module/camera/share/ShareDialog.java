package com.cydalin.videap.module.camera.share;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.cydalin.videap.R;

import app.common.ShareUtils;

/**
 * A sheet at the bottom of the screen that shares a video: "Share to" opens the system's share
 * chooser with the video attached.
 */
public class ShareDialog extends Dialog {
    private final String videoPath;

    public ShareDialog(Context context, int themeResId, String videoPath) {
        super(context, themeResId);
        this.videoPath = videoPath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_video);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        findViewById(R.id.tv_share_video).setOnClickListener(v -> {
            try {
                getContext().startActivity(ShareUtils.createVideoShareIntent(videoPath, "",
                        getContext().getString(R.string.share_to)));
            } catch (ActivityNotFoundException e) {
                // nothing on the device takes a video
            }
            dismiss();
        });
        findViewById(R.id.tv_share_cancel).setOnClickListener(v -> dismiss());
    }
}
