/*
 * Binds the camera screen's layout views to fields of a CameraActivity and routes their clicks to
 * that activity. The constructor looks up each view by id under a root view, casts it to the
 * field's type and assigns it. Thirteen clickable views also get a listener that forwards to the
 * activity's single onClick, and those views are kept in this object's own fields. unbind must be
 * called at most once, after binding: it clears every assigned activity field, then detaches and
 * forgets the kept clickable views.
 */
package com.cydalin.camera;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.meicam.sdk.NvsLiveWindow;
import com.cydalin.camera.view.VerticalSeekBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Create once per layout, passing the activity and the root view that holds every listed id, then
 * call unbind once when those views go away.
 */
public class CameraActivity_ViewBinding implements Unbinder {
    /**
     * Holds the bound activity until unbind; null means the bindings were already cleared, which
     * is how unbind detects a second call.
     */
    public CameraActivity activity;
    /**
     * Each of these fields keeps one view that was given a click listener, so unbind can later
     * remove that listener; views without a click handler are not kept here.
     */
    public View reverseView;
    public View exitView;
    public View zoomView;
    public View lightView;
    public View takePhotosView;
    public View delayView;
    public View ratioView;
    public View view4kView;
    public View beautyView;
    public View propsView;
    public View effectView;
    public View filterView;
    public View importNextView;

    /**
     * Every lookup is required: Utils throws IllegalStateException naming the field when an id is
     * missing under source, and castView throws when the view is not of the expected class.
     * Binding therefore stops at the first missing or mistyped view, so a layout change must keep
     * these ids and types in step.
     */
    public CameraActivity_ViewBinding(final CameraActivity target, View source) {
        this.activity = target;
        View view;
        // Clickable views follow four steps: find the view, cast it into the activity field, keep
        // it in this object, then attach the listener. The description string only feeds the error
        // message.
        view = Utils.findRequiredView(source, R.id.iv_reverse, "field 'mIvReverse' and method 'onClick'");
        target.mIvReverse = Utils.castView(view, R.id.iv_reverse, "field 'mIvReverse'", ImageView.class);
        reverseView = view;
        // ButterKnife's debouncing listener ignores a click that arrives too soon after an earlier
        // one, which keeps quick taps from firing the same action twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                // Every clickable view calls the same target.onClick, so the activity must tell
                // them apart by the clicked view, for example by its id.
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_exit, "field 'mIvExit' and method 'onClick'");
        target.mIvExit = Utils.castView(view, R.id.iv_exit, "field 'mIvExit'", ImageButton.class);
        exitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_zoom, "field 'mIbZoom' and method 'onClick'");
        target.mIbZoom = Utils.castView(view, R.id.ib_zoom, "field 'mIbZoom'", AppCompatButton.class);
        zoomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_light, "field 'mIvLight' and method 'onClick'");
        target.mIvLight = Utils.castView(view, R.id.iv_light, "field 'mIvLight'", ImageView.class);
        lightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // Views without a click handler use findRequiredViewAsType, which finds and casts in one
        // call and keeps no reference in this object.
        target.mTvCountdown = Utils.findRequiredViewAsType(source, R.id.tv_countdown, "field 'mTvCountdown'", TextView.class);
        target.mTvCountdownShow = Utils.findRequiredViewAsType(source, R.id.tv_countdown_show, "field 'mTvCountdownShow'", TextView.class);
        view = Utils.findRequiredView(source, R.id.fl_take_photos, "field 'mFlTakePhotos' and method 'onClick'");
        target.mFlTakePhotos = Utils.castView(view, R.id.fl_take_photos, "field 'mFlTakePhotos'", FrameLayout.class);
        takePhotosView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_delay, "field 'mIbDelay' and method 'onClick'");
        target.mIbDelay = Utils.castView(view, R.id.ib_delay, "field 'mIbDelay'", ImageButton.class);
        delayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_ratio, "field 'mIvRatio' and method 'onClick'");
        target.mIvRatio = Utils.castView(view, R.id.iv_ratio, "field 'mIvRatio'", ImageView.class);
        ratioView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mLlExposure = Utils.findRequiredViewAsType(source, R.id.ll_exposure, "field 'mLlExposure'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_4k, "field 'mIv4k' and method 'onClick'");
        target.mIv4k = Utils.castView(view, R.id.iv_4k, "field 'mIv4k'", ImageView.class);
        view4kView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mSbExposureBar = Utils.findRequiredViewAsType(source, R.id.sb_exposure_bar, "field 'mSbExposureBar'", VerticalSeekBar.class);
        target.mSbExposureBarLeft = Utils.findRequiredViewAsType(source, R.id.sb_exposure_bar_left, "field 'mSbExposureBarLeft'", VerticalSeekBar.class);
        view = Utils.findRequiredView(source, R.id.ab_beauty, "field 'mAbBeauty' and method 'onClick'");
        target.mAbBeauty = Utils.castView(view, R.id.ab_beauty, "field 'mAbBeauty'", AppCompatImageView.class);
        beautyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ab_props, "field 'mAbProps' and method 'onClick'");
        target.mAbProps = Utils.castView(view, R.id.ab_props, "field 'mAbProps'", AppCompatImageView.class);
        propsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ab_effect, "field 'mAbEffect' and method 'onClick'");
        target.mAbEffect = Utils.castView(view, R.id.ab_effect, "field 'mAbEffect'", AppCompatImageView.class);
        effectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.ab_filter, "field 'mAbFilter' and method 'onClick'");
        target.mAbFilter = Utils.castView(view, R.id.ab_filter, "field 'mAbFilter'", AppCompatImageView.class);
        filterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mRvBottomSelect = Utils.findRequiredViewAsType(source, R.id.rv_bottom_select, "field 'mRvBottomSelect'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.btn_import_next, "field 'mBtnImportNext' and method 'onClick'");
        target.mBtnImportNext = Utils.castView(view, R.id.btn_import_next, "field 'mBtnImportNext'", AppCompatButton.class);
        importNextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.mIvPhotosIndicator = Utils.findRequiredViewAsType(source, R.id.iv_photos_indicator, "field 'mIvPhotosIndicator'", ImageView.class);
        target.mIvVideoIndicator = Utils.findRequiredViewAsType(source, R.id.iv_video_indicator, "field 'mIvVideoIndicator'", ImageView.class);
        target.mRlPhotosBg = Utils.findRequiredViewAsType(source, R.id.rl_photos_bg, "field 'mRlPhotosBg'", RelativeLayout.class);
        target.mRlVideoBg = Utils.findRequiredViewAsType(source, R.id.rl_video_bg, "field 'mRlVideoBg'", RelativeLayout.class);
        target.mFlMiddleParent = Utils.findRequiredViewAsType(source, R.id.fl_middle_parent, "field 'mFlMiddleParent'", RelativeLayout.class);
        target.mIvLine = Utils.findRequiredViewAsType(source, R.id.iv_line, "field 'mIvLine'", ImageView.class);
        // The field names here do not match their ids: mRecordTime comes from tv_timing_num and
        // mRecordTypeLayout from ll_chang_pv, so search by id rather than by field name.
        target.mRecordTime = Utils.findRequiredViewAsType(source, R.id.tv_timing_num, "field 'mRecordTime'", TextView.class);
        target.mRecordTypeLayout = Utils.findRequiredViewAsType(source, R.id.ll_chang_pv, "field 'mRecordTypeLayout'", LinearLayout.class);
        target.mFlBottomParent = Utils.findRequiredViewAsType(source, R.id.fl_bottom_parent, "field 'mFlBottomParent'", ConstraintLayout.class);
        target.mFlProperties = Utils.findRequiredViewAsType(source, R.id.fl_properties, "field 'mFlProperties'", FrameLayout.class);
        target.mLiveWindow = Utils.findRequiredViewAsType(source, R.id.lw_window, "field 'mLiveWindow'", NvsLiveWindow.class);
        target.mIvTakePhotoBg = Utils.findRequiredViewAsType(source, R.id.iv_take_photo, "field 'mIvTakePhotoBg'", ImageView.class);
        target.mTvChoosePicture = Utils.findRequiredViewAsType(source, R.id.tv_take_photos, "field 'mTvChoosePicture'", TextView.class);
        target.mTvChooseVideo = Utils.findRequiredViewAsType(source, R.id.tv_take_video, "field 'mTvChooseVideo'", TextView.class);
        // view_bg is found without a cast because the field is a plain View, so any view type at
        // that id is accepted.
        target.view_bg = Utils.findRequiredView(source, R.id.view_bg, "field 'view_bg'");
        target.mTvProps = Utils.findRequiredViewAsType(source, R.id.tv_props, "field 'mTvProps'", TextView.class);
        target.mTvBeauty = Utils.findRequiredViewAsType(source, R.id.tv_beauty, "field 'mTvBeauty'", TextView.class);
        target.mTvEffect = Utils.findRequiredViewAsType(source, R.id.tv_effect, "field 'mTvEffect'", TextView.class);
        target.mTvFilter = Utils.findRequiredViewAsType(source, R.id.tv_filter, "field 'mTvFilter'", TextView.class);
    }

    /**
     * Clears the activity's view fields first, then detaches the click listeners, so the activity
     * no longer holds views and the views no longer hold the activity.
     */
    @Override
    public void unbind() {
        CameraActivity target = this.activity;
        // A second call finds activity already null and throws instead of repeating the clearing.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        else {
            // Clearing this field first is what makes the next call fail at the check above.
            this.activity = null;
            // Only fields this constructor assigned are reset, so a view field added to the
            // activity must be added to both lists.
            target.mIvReverse = null;
            target.mIvExit = null;
            target.mIbZoom = null;
            target.mIvLight = null;
            target.mTvCountdown = null;
            target.mTvCountdownShow = null;
            target.mFlTakePhotos = null;
            target.mIbDelay = null;
            target.mIvRatio = null;
            target.mLlExposure = null;
            target.mIv4k = null;
            target.mSbExposureBar = null;
            target.mSbExposureBarLeft = null;
            target.mAbBeauty = null;
            target.mAbProps = null;
            target.mAbEffect = null;
            target.mAbFilter = null;
            target.mRvBottomSelect = null;
            target.mBtnImportNext = null;
            target.mIvPhotosIndicator = null;
            target.mIvVideoIndicator = null;
            target.mRlPhotosBg = null;
            target.mRlVideoBg = null;
            target.mFlMiddleParent = null;
            target.mIvLine = null;
            target.mRecordTime = null;
            target.mRecordTypeLayout = null;
            target.mFlBottomParent = null;
            target.mFlProperties = null;
            target.mLiveWindow = null;
            target.mIvTakePhotoBg = null;
            target.mTvChoosePicture = null;
            target.mTvChooseVideo = null;
            target.view_bg = null;
            target.mTvProps = null;
            target.mTvBeauty = null;
            target.mTvEffect = null;
            target.mTvFilter = null;
            // The anonymous listeners capture target, so removing them drops each view's reference
            // to the activity before the kept view is forgotten.
            this.reverseView.setOnClickListener(null);
            this.reverseView = null;
            this.exitView.setOnClickListener(null);
            this.exitView = null;
            this.zoomView.setOnClickListener(null);
            this.zoomView = null;
            this.lightView.setOnClickListener(null);
            this.lightView = null;
            this.takePhotosView.setOnClickListener(null);
            this.takePhotosView = null;
            this.delayView.setOnClickListener(null);
            this.delayView = null;
            this.ratioView.setOnClickListener(null);
            this.ratioView = null;
            this.view4kView.setOnClickListener(null);
            this.view4kView = null;
            this.beautyView.setOnClickListener(null);
            this.beautyView = null;
            this.propsView.setOnClickListener(null);
            this.propsView = null;
            this.effectView.setOnClickListener(null);
            this.effectView = null;
            this.filterView.setOnClickListener(null);
            this.filterView = null;
            this.importNextView.setOnClickListener(null);
            this.importNextView = null;
        }
    }
}
