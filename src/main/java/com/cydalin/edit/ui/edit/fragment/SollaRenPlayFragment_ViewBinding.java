/*
 * Keeps a SollaRenPlayFragment's fields pointed at views from one inflated layout for the span
 * between construction and unbind. The constructor resolves twenty IDs, nineteen of them required,
 * with maskView the only one allowed to be missing. unbind first drops the fragment's references,
 * including lineLayout, and then strips the listeners. The eight View fields exist only so that
 * second step can still find the buttons once the fragment's own references are gone.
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

/**
 * Binds SollaRenPlayFragment's layout views to its fields and sends all eight buttons to
 * onClickEvent. It matches the PlayFragment binding except for the extra required lineLayout. An
 * instance serves one bind, and unbind may run only once.
 */
public class SollaRenPlayFragment_ViewBinding implements Unbinder {
    /**
     * Bound fragment. Setting it to null marks the binding as spent, and unbind tests this before
     * doing anything.
     */
    public SollaRenPlayFragment target;
    /**
     * Raw handles to the clickable views, held only so unbind can call setOnClickListener(null) on
     * them after the matching fragment fields are already null.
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
     * A required ID missing from view, or a view of the wrong class, makes the lookup throw
     * IllegalStateException with the quoted description. Since the calls run in sequence, such a
     * failure leaves the fragment partly populated, with listeners on the buttons handled so far.
     */
    public SollaRenPlayFragment_ViewBinding(SollaRenPlayFragment sollaRenPlayFragment, View view) {
        this.target = sollaRenPlayFragment;
        sollaRenPlayFragment.clPlayerContainer = (ConstraintLayout) Utils.findRequiredViewAsType(view, R.id.cl_player_container, "field 'clPlayerContainer'", ConstraintLayout.class);
        sollaRenPlayFragment.playerView = (TextureView) Utils.findRequiredViewAsType(view, R.id.texturePlayer, "field 'playerView'", TextureView.class);
        // findRequiredView returns an untyped View. It is stored here for unbind, while castView
        // checks that the same view is an ImageView before the fragment gets it.
        View playButton = Utils.findRequiredView(view, R.id.btn_video_play, "field 'ivPlay' and method 'onClickEvent'");
        sollaRenPlayFragment.ivPlay = (ImageView) Utils.castView(playButton, R.id.btn_video_play, "field 'ivPlay'", ImageView.class);
        this.viewPlay = playButton;
        // The debounced listener ignores a click that comes before the main-thread re-enable from
        // the last accepted click has run. The gate is shared across all these listeners, so rapid
        // taps on separate buttons produce one onClickEvent call. Each forwards the tapped view,
        // and the handler must branch on its ID.
        playButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                sollaRenPlayFragment.onClickEvent(v);
            }
        });
        View undoButton = Utils.findRequiredView(view, R.id.btn_undo, "field 'ivUndo' and method 'onClickEvent'");
        sollaRenPlayFragment.ivUndo = (ImageView) Utils.castView(undoButton, R.id.btn_undo, "field 'ivUndo'", ImageView.class);
        this.viewUndo = undoButton;
        undoButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                sollaRenPlayFragment.onClickEvent(v);
            }
        });
        View redoButton = Utils.findRequiredView(view, R.id.btn_redo, "field 'ivRedo' and method 'onClickEvent'");
        sollaRenPlayFragment.ivRedo = (ImageView) Utils.castView(redoButton, R.id.btn_redo, "field 'ivRedo'", ImageView.class);
        this.viewRedo = redoButton;
        redoButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                sollaRenPlayFragment.onClickEvent(v);
            }
        });
        View screenButton = Utils.findRequiredView(view, R.id.btn_video_screen, "field 'mScreenChangeImageView' and method 'onClickEvent'");
        sollaRenPlayFragment.mScreenChangeImageView = (ImageView) Utils.castView(screenButton, R.id.btn_video_screen, "field 'mScreenChangeImageView'", ImageView.class);
        this.viewScreenChange = screenButton;
        screenButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                sollaRenPlayFragment.onClickEvent(v);
            }
        });
        View playFullscreenButton = Utils.findRequiredView(view, R.id.ivPlayFullscreen, "field 'ivPlayFullscreen' and method 'onClickEvent'");
        sollaRenPlayFragment.ivPlayFullscreen = (ImageView) Utils.castView(playFullscreenButton, R.id.ivPlayFullscreen, "field 'ivPlayFullscreen'", ImageView.class);
        this.viewPlayFullscreen = playFullscreenButton;
        playFullscreenButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                sollaRenPlayFragment.onClickEvent(v);
            }
        });
        sollaRenPlayFragment.clCenterNavigation = (ConstraintLayout) Utils.findRequiredViewAsType(view, R.id.cl_center_navigation, "field 'clCenterNavigation'", ConstraintLayout.class);
        sollaRenPlayFragment.groupFullscreen = (Group) Utils.findRequiredViewAsType(view, R.id.groupFullscreen, "field 'groupFullscreen'", Group.class);
        sollaRenPlayFragment.seekBarFullscreen = (SeekBar) Utils.findRequiredViewAsType(view, R.id.seekBarFullscreen, "field 'seekBarFullscreen'", SeekBar.class);
        sollaRenPlayFragment.tvTimeFullscreen = (TextView) Utils.findRequiredViewAsType(view, R.id.tvTimeFullscreen, "field 'tvTimeFullscreen'", TextView.class);
        sollaRenPlayFragment.mClipEditBox = (PlayerEditBoxView) Utils.findRequiredViewAsType(view, R.id.pebv_player_edit_box, "field 'mClipEditBox'", PlayerEditBoxView.class);
        // Optional lookup: the field becomes null when the layout lacks R.id.maskView, so any use
        // in the fragment needs a null check.
        sollaRenPlayFragment.maskView = (MaskView) Utils.findOptionalViewAsType(view, R.id.maskView, "field 'maskView'", MaskView.class);
        sollaRenPlayFragment.mBackgroundView = (FrameLayout) Utils.findRequiredViewAsType(view, R.id.fl_player_background, "field 'mBackgroundView'", FrameLayout.class);
        View watermarkButton = Utils.findRequiredView(view, R.id.iv_remove_watermark, "field 'ivWatermark' and method 'onClickEvent'");
        sollaRenPlayFragment.ivWatermark = (ImageView) Utils.castView(watermarkButton, R.id.iv_remove_watermark, "field 'ivWatermark'", ImageView.class);
        this.viewWatermark = watermarkButton;
        watermarkButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                sollaRenPlayFragment.onClickEvent(v);
            }
        });
        View exitFullscreenButton = Utils.findRequiredView(view, R.id.ivExitFullscreen, "field 'mExitFullScreenImageView' and method 'onClickEvent'");
        sollaRenPlayFragment.mExitFullScreenImageView = (ImageView) Utils.castView(exitFullscreenButton, R.id.ivExitFullscreen, "field 'mExitFullScreenImageView'", ImageView.class);
        this.viewExitFullscreen = exitFullscreenButton;
        exitFullscreenButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                sollaRenPlayFragment.onClickEvent(v);
            }
        });
        sollaRenPlayFragment.mTvFps = (TextView) Utils.findRequiredViewAsType(view, R.id.tv_player_fps_test, "field 'mTvFps'", TextView.class);
        View playerBackButton = Utils.findRequiredView(view, R.id.ivPlayerBack, "field 'ivPlayerBack' and method 'onClickEvent'");
        // Stored straight from findRequiredView with no castView step, so any view class with this
        // ID is accepted for ivPlayerBack.
        sollaRenPlayFragment.ivPlayerBack = playerBackButton;
        this.viewPlayerBack = playerBackButton;
        playerBackButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                sollaRenPlayFragment.onClickEvent(v);
            }
        });
        sollaRenPlayFragment.tvProgressTextView = (TextView) Utils.findRequiredViewAsType(view, R.id.tvVideoProgress, "field 'tvProgressTextView'", TextView.class);
        // Required like the others, so a layout used with this fragment must contain
        // R.id.layout_line or the constructor throws.
        sollaRenPlayFragment.lineLayout = (ConstraintLayout) Utils.findRequiredViewAsType(view, R.id.layout_line, "field 'lineLayout'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        SollaRenPlayFragment sollaRenPlayFragment = this.target;
        if (sollaRenPlayFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared first, so a second unbind fails at the check above instead of running the
        // clearing a second time.
        this.target = null;
        // Nulling these fields stops the fragment from holding the inflated views, whether or not
        // maskView was found at bind time.
        sollaRenPlayFragment.clPlayerContainer = null;
        sollaRenPlayFragment.playerView = null;
        sollaRenPlayFragment.ivPlay = null;
        sollaRenPlayFragment.ivUndo = null;
        sollaRenPlayFragment.ivRedo = null;
        sollaRenPlayFragment.mScreenChangeImageView = null;
        sollaRenPlayFragment.ivPlayFullscreen = null;
        sollaRenPlayFragment.clCenterNavigation = null;
        sollaRenPlayFragment.groupFullscreen = null;
        sollaRenPlayFragment.seekBarFullscreen = null;
        sollaRenPlayFragment.tvTimeFullscreen = null;
        sollaRenPlayFragment.mClipEditBox = null;
        sollaRenPlayFragment.maskView = null;
        sollaRenPlayFragment.mBackgroundView = null;
        sollaRenPlayFragment.ivWatermark = null;
        sollaRenPlayFragment.mExitFullScreenImageView = null;
        sollaRenPlayFragment.mTvFps = null;
        sollaRenPlayFragment.ivPlayerBack = null;
        sollaRenPlayFragment.tvProgressTextView = null;
        sollaRenPlayFragment.lineLayout = null;
        // The listeners capture the fragment. Detaching them prevents a view that is still
        // referenced elsewhere from calling onClickEvent on a fragment that has been unbound.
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
