/*
 * Wires PlayFragment's inflated layout into the fragment's view fields and routes eight tappable
 * views to its onClickEvent handler. The constructor resolves nineteen IDs, eighteen of them
 * required, and attaches one debounced forwarding listener per button in a single pass. unbind
 * later clears the same fragment fields and then detaches the same listeners. The eight View
 * fields here keep a handle on each button, so unbind can still reach them after the fragment's
 * own fields are nulled. An instance therefore covers one bind followed by at most one unbind.
 */
package com.cydalin.edit.ui.edit.fragment;

import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.view.MaskView;
import com.cydalin.edit.ui.view.PlayerEditBoxView;

public class PlayFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound. unbind sets it to null, and that null is how a second unbind call is
     * detected and rejected.
     */
    public PlayFragment target;
    /**
     * Clickable views kept apart from the fragment's fields. unbind nulls the fragment fields
     * before it detaches listeners, so it needs these copies to reach the buttons.
     */
    public View viewScreenChange;
    public View viewPlay;
    public View viewRedo;
    public View viewUndo;
    public View viewWatermark;
    public View viewExitFullscreen;
    public View viewPlayFullscreen;
    public View viewPlayerBack;

    /**
     * Each required lookup throws IllegalStateException, with the quoted field description in its
     * message, when the ID is absent from view. The typed lookups and castView also throw when the
     * found view has another class. A failure can happen partway through, so earlier fields may
     * already be set and earlier listeners already attached when the constructor throws.
     */
    public PlayFragment_ViewBinding(PlayFragment playFragment, View view) {
        this.target = playFragment;
        playFragment.clPlayerContainer = (ConstraintLayout) Utils.findRequiredViewAsType(view, R.id.cl_player_container, "field 'clPlayerContainer'", ConstraintLayout.class);
        playFragment.playerView = (TextureView) Utils.findRequiredViewAsType(view, R.id.texturePlayer, "field 'playerView'", TextureView.class);
        // Lookup and cast are separate steps so the untyped View can be kept in viewPlay for
        // unbind while the fragment receives the ImageView.
        View playButton = Utils.findRequiredView(view, R.id.btn_video_play, "field 'ivPlay' and method 'onClickEvent'");
        playFragment.ivPlay = (ImageView) Utils.castView(playButton, R.id.btn_video_play, "field 'ivPlay'", ImageView.class);
        this.viewPlay = playButton;
        // DebouncingOnClickListener drops a click that arrives before the re-enable it posted on
        // the main thread after the previous accepted click has run. That flag is shared by all
        // such listeners, so two fast taps on different buttons give one call. Every button
        // forwards its own view, so onClickEvent has to tell them apart by ID.
        playButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                playFragment.onClickEvent(v);
            }
        });
        View undoButton = Utils.findRequiredView(view, R.id.btn_undo, "field 'ivUndo' and method 'onClickEvent'");
        playFragment.ivUndo = (ImageView) Utils.castView(undoButton, R.id.btn_undo, "field 'ivUndo'", ImageView.class);
        this.viewUndo = undoButton;
        undoButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                playFragment.onClickEvent(v);
            }
        });
        View redoButton = Utils.findRequiredView(view, R.id.btn_redo, "field 'ivRedo' and method 'onClickEvent'");
        playFragment.ivRedo = (ImageView) Utils.castView(redoButton, R.id.btn_redo, "field 'ivRedo'", ImageView.class);
        this.viewRedo = redoButton;
        redoButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                playFragment.onClickEvent(v);
            }
        });
        View screenButton = Utils.findRequiredView(view, R.id.btn_video_screen, "field 'mScreenChangeImageView' and method 'onClickEvent'");
        playFragment.mScreenChangeImageView = (ImageView) Utils.castView(screenButton, R.id.btn_video_screen, "field 'mScreenChangeImageView'", ImageView.class);
        this.viewScreenChange = screenButton;
        screenButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                playFragment.onClickEvent(v);
            }
        });
        View playFullscreenButton = Utils.findRequiredView(view, R.id.ivPlayFullscreen, "field 'ivPlayFullscreen' and method 'onClickEvent'");
        playFragment.ivPlayFullscreen = (ImageView) Utils.castView(playFullscreenButton, R.id.ivPlayFullscreen, "field 'ivPlayFullscreen'", ImageView.class);
        this.viewPlayFullscreen = playFullscreenButton;
        playFullscreenButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                playFragment.onClickEvent(v);
            }
        });
        playFragment.clCenterNavigation = (ConstraintLayout) Utils.findRequiredViewAsType(view, R.id.cl_center_navigation, "field 'clCenterNavigation'", ConstraintLayout.class);
        playFragment.groupFullscreen = (Group) Utils.findRequiredViewAsType(view, R.id.groupFullscreen, "field 'groupFullscreen'", Group.class);
        playFragment.seekBarFullscreen = (SeekBar) Utils.findRequiredViewAsType(view, R.id.seekBarFullscreen, "field 'seekBarFullscreen'", SeekBar.class);
        playFragment.tvTimeFullscreen = (TextView) Utils.findRequiredViewAsType(view, R.id.tvTimeFullscreen, "field 'tvTimeFullscreen'", TextView.class);
        playFragment.mClipEditBox = (PlayerEditBoxView) Utils.findRequiredViewAsType(view, R.id.pebv_player_edit_box, "field 'mClipEditBox'", PlayerEditBoxView.class);
        // This is the only optional lookup. maskView becomes null when the layout has no
        // R.id.maskView, so fragment code must check it before use.
        playFragment.maskView = (MaskView) Utils.findOptionalViewAsType(view, R.id.maskView, "field 'maskView'", MaskView.class);
        playFragment.mBackgroundView = (FrameLayout) Utils.findRequiredViewAsType(view, R.id.fl_player_background, "field 'mBackgroundView'", FrameLayout.class);
        View watermarkButton = Utils.findRequiredView(view, R.id.iv_remove_watermark, "field 'ivWatermark' and method 'onClickEvent'");
        playFragment.ivWatermark = (ImageView) Utils.castView(watermarkButton, R.id.iv_remove_watermark, "field 'ivWatermark'", ImageView.class);
        this.viewWatermark = watermarkButton;
        watermarkButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                playFragment.onClickEvent(v);
            }
        });
        View exitFullscreenButton = Utils.findRequiredView(view, R.id.ivExitFullscreen, "field 'mExitFullScreenImageView' and method 'onClickEvent'");
        playFragment.mExitFullScreenImageView = (ImageView) Utils.castView(exitFullscreenButton, R.id.ivExitFullscreen, "field 'mExitFullScreenImageView'", ImageView.class);
        this.viewExitFullscreen = exitFullscreenButton;
        exitFullscreenButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                playFragment.onClickEvent(v);
            }
        });
        playFragment.mTvFps = (TextView) Utils.findRequiredViewAsType(view, R.id.tv_player_fps_test, "field 'mTvFps'", TextView.class);
        View playerBackButton = Utils.findRequiredView(view, R.id.ivPlayerBack, "field 'ivPlayerBack' and method 'onClickEvent'");
        // Assigned with no cast or type check, unlike the other buttons, so any View carrying this
        // ID is accepted.
        playFragment.ivPlayerBack = playerBackButton;
        this.viewPlayerBack = playerBackButton;
        playerBackButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                playFragment.onClickEvent(v);
            }
        });
        playFragment.tvProgressTextView = (TextView) Utils.findRequiredViewAsType(view, R.id.tvVideoProgress, "field 'tvProgressTextView'", TextView.class);
    }

    @Override
    public void unbind() {
        PlayFragment playFragment = this.target;
        if (playFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // target is cleared before anything else, so a repeated call fails at the check above
        // instead of clearing fields twice.
        this.target = null;
        // After these assignments the fragment no longer holds the inflated views, including the
        // optional maskView even if it was never found.
        playFragment.clPlayerContainer = null;
        playFragment.playerView = null;
        playFragment.ivPlay = null;
        playFragment.ivUndo = null;
        playFragment.ivRedo = null;
        playFragment.mScreenChangeImageView = null;
        playFragment.ivPlayFullscreen = null;
        playFragment.clCenterNavigation = null;
        playFragment.groupFullscreen = null;
        playFragment.seekBarFullscreen = null;
        playFragment.tvTimeFullscreen = null;
        playFragment.mClipEditBox = null;
        playFragment.maskView = null;
        playFragment.mBackgroundView = null;
        playFragment.ivWatermark = null;
        playFragment.mExitFullScreenImageView = null;
        playFragment.mTvFps = null;
        playFragment.ivPlayerBack = null;
        playFragment.tvProgressTextView = null;
        // Each listener captures the fragment, so removing it stops a still-referenced view from
        // calling back into a fragment that has been unbound. Fields without a listener need only
        // the null assignment above.
        this.viewPlay.setOnClickListener(null);
        this.viewPlay = null;
        this.viewUndo.setOnClickListener(null);
        this.viewUndo = null;
        this.viewRedo.setOnClickListener(null);
        this.viewRedo = null;
        this.viewScreenChange.setOnClickListener(null);
        this.viewScreenChange = null;
        this.viewPlayFullscreen.setOnClickListener(null);
        this.viewPlayFullscreen = null;
        this.viewWatermark.setOnClickListener(null);
        this.viewWatermark = null;
        this.viewExitFullscreen.setOnClickListener(null);
        this.viewExitFullscreen = null;
        this.viewPlayerBack.setOnClickListener(null);
        this.viewPlayerBack = null;
    }
}
