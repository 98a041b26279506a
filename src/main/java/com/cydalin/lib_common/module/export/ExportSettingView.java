/*
 * A slide-down panel for export settings that keeps the chosen resolution and frame rate in the
 * shared ExportConfig and shows the estimated file size and a tip for each choice. The
 * two-argument constructor inflates the layout, looks up the child views, fills in the tips, then
 * wires the listeners. Each selection writes ExportConfig first and then refreshes the size and
 * tip text from it. Outside code learns of changes through two LiveData fields: resolution carries
 * the display name of the saved resolution, and clickShadow carries GONE when the shadow is
 * tapped.
 */
package com.cydalin.lib_common.module.export;

import android.content.Context;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.lib_common.R;

import app.common.ResourceUtils;
import purchase.google.VipManager;
import app.core.common.export.device.support.Support4KChecker;
import app.core.common.export.config.ExportConfig;
import app.core.common.export.config.ExportEstimator;
import app.core.track.EventTracker;
public class ExportSettingView extends ConstraintLayout {

    /**
     * Holds the display name read from ExportConfig, not the index; it is re-posted after each
     * allowed selection and after the panel finishes sliding out.
     */
    public MutableLiveData<String> resolution;
    /**
     * Receives View.GONE when the shadow is tapped while the panel is shown; this class does not
     * hide itself in response.
     */
    public MutableLiveData<Integer> clickShadow;
    public View topView;
    public View shadowView;
    public ConstraintLayout container;
    public TextView exportSizeText;
    public TextView resolutionTipsText;
    public TextView frameRateTips;
    public ExportResolutionView resolutionView;
    public ExportFrameRateView frameRateView;
    public Animation slideAnimation;

    /**
     * Leaves every view and LiveData field null, which is why the getters below create their
     * LiveData lazily and getExportVisibility checks topView.
     */
    public ExportSettingView(Context context) {
        super(context);
    }


    /**
     * The order matters: bindViews needs the inflated layout, and bindListeners attaches to the
     * views bindViews looked up.
     */
    public ExportSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        topView = LayoutInflater.from(context).inflate(R.layout.layout_export_setting_top, this);
        resolution = new MutableLiveData<>();
        resolution.setValue(ExportConfig.getInstance().getResolutionName());
        clickShadow = new MutableLiveData<>();
        bindViews();
        bindListeners();
    }

    /**
     * Creates the LiveData on first use when the one-argument constructor was used.
     */
    public MutableLiveData<Integer> getClickShadow() {
        if (clickShadow == null) {
            clickShadow = new MutableLiveData<>();
        }
        return clickShadow;
    }

    /**
     * Reports GONE when no layout was inflated, so callers never see a null view.
     */
    public int getExportVisibility() {
        return topView == null ? View.GONE : topView.getVisibility();
    }

    /**
     * A lazily created instance is seeded with the current resolution name, so observers get a
     * value at once.
     */
    public MutableLiveData<String> getResolution() {
        if (resolution == null) {
            resolution = new MutableLiveData<>();
            resolution.setValue(ExportConfig.getInstance().getResolutionName());

        }
        return resolution;
    }

    /**
     * Only VISIBLE, GONE and INVISIBLE are handled, and any other value does nothing; showing
     * refreshes the size estimate, while hiding removes the shadow at once but keeps topView until
     * the slide-out animation ends.
     */
    public void setExportVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            slideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.top_slide_in);
            container.startAnimation(slideAnimation);
            shadowView.setVisibility(visibility);
            topView.setVisibility(visibility);
            updateExportSize();
        }
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            shadowView.setVisibility(visibility);
            slideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.top_slide_out);
            container.startAnimation(slideAnimation);
            slideAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    topView.setVisibility(visibility);
                    // postValue is used so the update is queued for the main thread.
                    resolution.postValue(ExportConfig.getInstance().getResolutionName());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * The size comes from ExportEstimator, so it reflects whatever is in ExportConfig at the
     * moment of the call; the text is prefixed with a space.
     */
    public final void updateExportSize() {
        long totalSize = ExportEstimator.getExportSize();

        exportSizeText.setText(" " + Formatter.formatFileSize(getContext(), totalSize));
    }

    public final void bindListeners() {
        resolutionView.setListener(new ExportResolutionView.ResolutionListener() {
            @Override
            public void onResolutionSelected(int resolution) {
                // For a non-pro user, indexes 3 and 4 are rejected: the picker is reset to the
                // saved index, ExportConfig stays unchanged, and the subscription route opens
                // instead.
                if (!VipManager.getInstance().isPro() && (resolution == 4 || resolution == 3)) {
                    //非会员、选择了主需要VIP的分辨率
                    resolutionView.setResolution(ExportConfig.getInstance().getResolution());
                    ARouter.getInstance().build("/module_subscribe/subscribe")
                            .withString("from_page", "导出分辨率设置")
                            .navigation();
                    EventTracker.trackEvent("解锁会员");
                } else {
                    // The saved config is written before the tips and size are refreshed, because
                    // both read ExportConfig rather than the picked value.
                    ExportConfig.getInstance().setResolution(resolution);
                    String newResolution = ExportConfig.getInstance().getResolutionName();
                    ExportSettingView.this.resolution.postValue(newResolution);
                    updateResolutionTips();
                    updateExportSize();
                    EventTracker.trackEvent("调整分辨率");
                }
            }
        });

        frameRateView.setListener(new ExportFrameRateView.OnFrameRateSelectedListener() {
            @Override
            public void onFrameRateSelected(int frameRate) {
                // Saving first means updateExportSize estimates with the new rate.
                ExportConfig.getInstance().setFrameRate(frameRate);
                updateExportSize();
                updateFrameRateTips();
                EventTracker.trackEvent("调整帧率");
            }
        });

        shadowView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Taps on the shadow while the panel is hidden post nothing.
                if (getExportVisibility() == View.VISIBLE) {
                    clickShadow.postValue(View.GONE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }


    /**
     * Must run after inflation; calling setSupport4K here lets the picker know about device 4K
     * support before any listener is attached.
     */
    public final void bindViews() {
        shadowView = topView.findViewById(R.id.view_shadow);
        container = topView.findViewById(R.id.container);
        exportSizeText = topView.findViewById(R.id.tv_export_size);
        resolutionTipsText = topView.findViewById(R.id.tv_resolution_tips);
        frameRateTips = topView.findViewById(R.id.tv_frame_rate_tips);
        resolutionView = topView.findViewById(R.id.view_resolution);
        frameRateView = topView.findViewById(R.id.view_frame_rate);
        resolutionView.setSupport4K(Support4KChecker.isSupport4K());
        updateResolutionTips();
        updateFrameRateTips();
    }


    /**
     * Only 24, 25, 30, 50 and 60 have their own tip; any other rate, for example 29, falls through
     * to the 30 fps tip.
     */
    public final void updateFrameRateTips() {
        String tips = "";
        int selectedFrameRate = ExportConfig.getInstance().getFrameRate();
        switch (selectedFrameRate) {
            case 24:
                tips = ResourceUtils.getString(R.string.export_setting_frame_rate_24_tips);
                break;
            case 25:
                tips = ResourceUtils.getString(R.string.export_setting_frame_rate_25_tips);
                break;
            case 30:
                tips = ResourceUtils.getString(R.string.export_setting_frame_rate_30_tips);
                break;
            case 50:
                tips = ResourceUtils.getString(R.string.export_setting_frame_rate_50_tips);
                break;
            case 60:
                tips = ResourceUtils.getString(R.string.export_setting_frame_rate_60_tips);
                break;
            default:
                tips = ResourceUtils.getString(R.string.export_setting_frame_rate_30_tips);
                break;
        }
        frameRateTips.setText(tips);
    }

    // Resolution index 0..4 stands for 360p, 480p, 720p, 1080p and 4K; unknown indexes show the 720p tip
    public final void updateResolutionTips() {
        // Reads the saved index rather than the picker, so it is only accurate after ExportConfig
        // has been updated.
        String tips = "";
        int selectedResolution = ExportConfig.getInstance().getResolution();
        switch (selectedResolution) {
            case 0:
                tips = ResourceUtils.getString(R.string.export_setting_resolution_360_tips);
                break;
            case 1:
                tips = ResourceUtils.getString(R.string.export_setting_resolution_480_tips);
                break;
            case 2:
                tips = ResourceUtils.getString(R.string.export_setting_resolution_720_tips);
                break;
            case 3:
                tips = ResourceUtils.getString(R.string.export_setting_resolution_1080_tips);
                break;
            case 4:
                tips = ResourceUtils.getString(R.string.export_setting_resolution_4K_tips);
                break;
            default:
                tips = ResourceUtils.getString(R.string.export_setting_resolution_720_tips);
                break;
        }
        resolutionTipsText.setText(tips);
    }
}
