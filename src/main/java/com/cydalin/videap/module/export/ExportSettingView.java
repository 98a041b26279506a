/*
 * Provides a custom layout version of the export settings panel that is shown or hidden by sliding
 * its inner container in or out over a shadow view. Like the fragment, it writes resolution and
 * frame-rate choices to the ExportConfig singleton, then refreshes the tips and the size estimate
 * from it. Hosts react through two LiveData values. getResolution publishes the resolution value
 * after each accepted change and again after each hide. getClickShadow emits GONE when the shadow
 * is tapped while the panel is showing. Only the two-argument constructor builds the content.
 */
package com.cydalin.videap.module.export;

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

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.business.subscribe.SubscribeActivity;
import com.cydalin.videap.purchase.pro.ProManager;
import com.cydalin.videap.module.resource.helper.ClipInfoConverter;
import com.cydalin.videap.module.track.TrackEventUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ExportSettingView extends ConstraintLayout {
    private TextView exportSizeText;
    private TextView resolutionTips;
    private TextView frameRateTips;
    private ExportResolutionView resolutionView;
    private ExportFrameRateView frameRateView;
    /**
     * Created in the constructor, so the listeners post to it directly. getResolution recreates it
     * only when it is null, as it is after the one-argument constructor.
     */
    private MutableLiveData<String> resolutionLiveData;
    private MutableLiveData<Integer> clickShadowLiveData;
    private View shadowView;
    private View topView;
    private Animation slideAnimation;
    private ConstraintLayout container;

    /**
     * This constructor neither inflates nor binds, so every view field stays null. Both LiveData
     * fields are created only later, by their getters.
     */
    public ExportSettingView(Context context) {
        super(context);
    }

    public ExportSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With a non-null root, inflate attaches the layout to this view and returns that root.
        // topView is therefore this ExportSettingView itself, and its visibility is the whole
        // panel's visibility.
        topView = LayoutInflater.from(context).inflate(R.layout.layout_export_setting_top, this);
        resolutionLiveData = new MutableLiveData<>();
        resolutionLiveData.setValue(ExportConfig.getInstance().getResolutionValue());
        clickShadowLiveData = new MutableLiveData<>();
        // bindViews must run before setupListeners, because the listeners are set on the views it
        // looks up.
        bindViews();

        setupListeners();
    }

    private void updateExportSize() {
        long size = ExportSizeEstimator.estimateSize();
        // Reads the global export settings and uses the same leading-space format as the fragment.
        exportSizeText.setText(" " + Formatter.formatFileSize(getContext(), size));
    }

    private void setupListeners() {
        resolutionView.setListener(new ExportResolutionView.OnResolutionSelectedListener() {
            @Override
            public void onResolutionSelected(int constKey) {
                // 1080P (3) and 4K (4) need a subscription
                boolean proChecked = constKey == 4 || constKey == 3;
                // For a non-subscriber choosing 1080P or 4K, the selector is reset to the stored
                // key and the subscription screen opens. A pro exposure event is recorded with
                // "4K" for key 4 and "1080P" for key 3, and config and LiveData are left
                // untouched.
                if (!ProManager.getInstance().isPro() && proChecked) {
                    resolutionView.setResolution(ExportConfig.getInstance().getResolution());
                    SubscribeActivity.start(getContext());
                    trackProExpose(constKey == 4 ? "4K" : "1080P");
                } else {
                    // The config is stored first because the value, the tips and the estimate
                    // below all read it back.
                    ExportConfig.getInstance().setResolution(constKey);
                    String value = ExportConfig.getInstance().getResolutionValue();
                    resolutionLiveData.postValue(value);
                    refreshResolutionTips();
                    updateExportSize();
                    TrackEventUtil.trackEvent("export_data",
                            "project_ex_resolution",
                            "export_resolution_value", value);
                }
            }
        });

        frameRateView.setListener(new ExportFrameRateView.OnRateSelectedListener() {
            @Override
            public void onRateSelected(int rate) {
                ExportConfig.getInstance().setFrameRate(rate);
                updateExportSize();
                refreshFrameRateTips();
                TrackEventUtil.trackEvent("export_data",
                        "project_ex_frame_rate",
                        "export_frame_rate_value", String.valueOf(rate));
            }
        });

        shadowView.setOnClickListener(new OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Tapping the shadow only asks the host to close by posting GONE. The panel hides
                // itself only when setExportVisibility is called.
                if (getExportVisibility() == View.VISIBLE) {
                    clickShadowLiveData.postValue(GONE);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void bindViews() {
        shadowView = topView.findViewById(R.id.view_shadow);
        container = topView.findViewById(R.id.container);
        exportSizeText = topView.findViewById(R.id.tv_export_size);
        resolutionTips = topView.findViewById(R.id.tv_resolution_tips);
        frameRateTips = topView.findViewById(R.id.tv_frame_rate_tips);
        resolutionView = topView.findViewById(R.id.view_resolution);
        frameRateView = topView.findViewById(R.id.view_frame_rate);

        // Tips are filled from config at construction; the size estimate waits until the panel is
        // shown.
        resolutionView.setSupport4K(ClipInfoConverter.isSupport4K());
        refreshResolutionTips();
        refreshFrameRateTips();
    }

    private void refreshFrameRateTips() {
        String tips;
        int constKey = ExportConfig.getInstance().getFrameRate();
        // 30 shares its branch with default, so unlisted rates such as 48 show the 30 tips.
        switch (constKey) {
            case 30:
            default:
                tips = ResourceUtils.getString(R.string.export_setting_frame_rate_30_tips);
                break;

            case 24:
                tips = ResourceUtils.getString(R.string.export_setting_frame_rate_24_tips);
                break;

            case 25:
                tips = ResourceUtils.getString(R.string.export_setting_frame_rate_25_tips);
                break;

            case 50:
                tips = ResourceUtils.getString(R.string.export_setting_frame_rate_50_tips);
                break;

            case 60:
                tips = ResourceUtils.getString(R.string.export_setting_frame_rate_60_tips);
                break;
        }
        frameRateTips.setText(tips);
    }

    private void refreshResolutionTips() {
        int constKey = ExportConfig.getInstance().getResolution();
        String tips;
        // Keys 0, 1, 3 and 4 show the 360, 480, 1080 and 4K tips; any other key, including 2,
        // shows the 720 tips.
        switch (constKey) {
            case 0:
                tips = ResourceUtils.getString(R.string.export_setting_resolution_360_tips);
                break;

            case 4:
                tips = ResourceUtils.getString(R.string.export_setting_resolution_4K_tips);
                break;

            case 3:
                tips = ResourceUtils.getString(R.string.export_setting_resolution_1080_tips);
                break;

            case 1:
                tips = ResourceUtils.getString(R.string.export_setting_resolution_480_tips);
                break;

            default:
                tips = ResourceUtils.getString(R.string.export_setting_resolution_720_tips);
                break;
        }
        resolutionTips.setText(tips);
    }

    public MutableLiveData<String> getResolution() {
        if (resolutionLiveData == null) {
            resolutionLiveData = new MutableLiveData<>();
            resolutionLiveData.setValue(ExportConfig.getInstance().getResolutionValue());
        }
        return resolutionLiveData;
    }

    public int getExportVisibility() {
        // The null check covers the one-argument constructor, which leaves topView null; the panel
        // then reports GONE.
        return topView == null ? GONE : topView.getVisibility();
    }

    public void setExportVisibility(int visibility) {
        // VISIBLE shows the shadow and the panel at once while the container slides in, and
        // re-estimates the size because settings may have changed while it was hidden. Values
        // other than VISIBLE, GONE and INVISIBLE do nothing.
        if (visibility == VISIBLE) {
            slideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.top_slide_in);
            container.startAnimation(slideAnimation);
            shadowView.setVisibility(visibility);
            topView.setVisibility(visibility);
            updateExportSize();
        }
        if (visibility == GONE || visibility == INVISIBLE) {
            // On hide, the shadow goes away at once, but the panel stays visible until the
            // slide-out ends so the animation can be seen.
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
                    // The stored resolution is republished every time the panel closes, even when
                    // nothing was changed, so observers can resync.
                    resolutionLiveData.postValue(ExportConfig.getInstance().getResolutionValue());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

    public MutableLiveData<Integer> getClickShadow() {
        // Returns the same instance on every call and creates it only when the constructor did
        // not.
        if (clickShadowLiveData == null) {
            clickShadowLiveData = new MutableLiveData<>();
        }
        return clickShadowLiveData;
    }

    private void trackProExpose(String resolution) {
        // Builds a one-key payload such as {"fromwhere":"4K"}. A JSONException while building it
        // is printed and no event is sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("fromwhere", resolution);
            TrackEventUtil.trackJsonEvent("pro_expose", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
