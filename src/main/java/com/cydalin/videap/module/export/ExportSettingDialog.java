/*
 * Shows the export settings screen as a fragment. It fills the settings layout from the shared
 * ExportConfig singleton and writes the user's resolution and frame-rate choices back into it.
 * After each change it refreshes the matching tips text and re-estimates output size through
 * ExportSizeEstimator. Resolution changes are also published through the LiveData that
 * getResolution returns. Back, export and project-name events go to the ExportSettingListener,
 * which the host must set, and the edited name is handed over only on pause. setProjectName must
 * be called before the view is created for the name to appear in the edit box.
 */
package com.cydalin.videap.module.export;

import android.content.Context;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.business.subscribe.SubscribeActivity;
import com.cydalin.videap.purchase.pro.ProManager;
import com.cydalin.videap.common.util.click.ClickThrottle;
import com.cydalin.videap.module.resource.helper.ClipInfoConverter;
import com.cydalin.videap.module.track.TrackEventUtil;

public class ExportSettingDialog extends Fragment implements View.OnClickListener {
    private static final String TAG = ExportSettingDialog.class.getSimpleName();

    /**
     * Captured in initView from getContext(), so it stays null until the view has been created.
     * The click handler uses it to open the subscription screen.
     */
    private Context mContext;
    private EditText mProjectEditText;
    private ImageView mToggleRemove;
    private String mProjectName;
    private ExportSettingListener exportSettingListener;
    private TextView mTvExportSize;
    private TextView mTvResolutionTips;
    private TextView mTvFrameRateTips;
    private ExportResolutionView mResolutionView;
    private ExportFrameRateView mFrameRateView;
    /**
     * Created lazily by getResolution. initView calls getResolution before attaching listeners, so
     * the resolution listener can post to this field directly without a null check.
     */
    private androidx.lifecycle.MutableLiveData<String> mResolution;
    private AppCompatButton btnExportView;

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Fast repeated taps on export or the toggle are reported to the analytics helper and then
        // dropped. The early return keeps the tracking call at the end from running a second time.
        // Clicks on the bottom container registered in initView match no case and are only
        // tracked.
        switch (v.getId()) {
            case R.id.view_back:
                if (exportSettingListener != null) {
                    exportSettingListener.dismiss();
                }
                break;
            case R.id.btn_export_video:
                if (ClickThrottle.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                if (exportSettingListener != null) {
                    exportSettingListener.onExportClick();
                }
                break;
            case R.id.iv_remove_water:
                if (ClickThrottle.isFastClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Subscribers get no action here; the toggle icon shows subscription state in
                // onResume instead.
                if (!ProManager.getInstance().isPro()) {
                    SubscribeActivity.start(mContext);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface ExportSettingListener {

        void onExportClick();

        void onProjectNameChanged(String projectName);

        void dismiss();
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        // Re-read on every resume, so coming back from the subscription screen as a subscriber
        // shows the open toggle without any callback.
        if (ProManager.getInstance().isPro()) {
            mToggleRemove.setImageResource(R.drawable.ic_toggle_button_open);
        } else {
            mToggleRemove.setImageResource(R.drawable.ic_toggle_button_close);
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The typed name reaches the listener only here, so the host sees edits when the fragment
        // pauses. Both null checks cover a pause before the view or the listener exist.
        if (mProjectEditText != null && exportSettingListener != null) {
            String name = mProjectEditText.getText().toString();
            exportSettingListener.onProjectNameChanged(name);
        }
    }

    /*
     * 估算导出文件体积大小
     * */
    private void estimateExportSize() {
        // The estimate is read from the global export settings, so it must run after ExportConfig
        // has been updated. The leading space separates the formatted size, e.g. " 12 MB", from
        // the label before it.
        long size = ExportSizeEstimator.estimateSize();
        mTvExportSize.setText(" " + Formatter.formatFileSize(getContext(), size));
    }

    public void setProjectName(String projectName) {
        mProjectName = projectName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_export_setting, container, false);
        initView(v);
        return v;
    }

    protected void initView(View rootView) {
        mContext = getContext();
        mTvExportSize = rootView.findViewById(R.id.tv_export_size);
        mTvResolutionTips = rootView.findViewById(R.id.tv_resolution_tips);
        mTvFrameRateTips = rootView.findViewById(R.id.tv_frame_rate_tips);
        mResolutionView = rootView.findViewById(R.id.view_resolution);
        mFrameRateView = rootView.findViewById(R.id.view_frame_rate);
        btnExportView = rootView.findViewById(R.id.btn_export_video);

        btnExportView.setOnClickListener(this);
        rootView.findViewById(R.id.view_back).setOnClickListener(this);
        rootView.findViewById(R.id.cl_export_bottom).setOnClickListener(this);

        mProjectEditText = rootView.findViewById(R.id.et_set_project_name);
        // A null or empty name leaves the edit box with whatever text the layout gives it.
        if (mProjectName != null && !mProjectName.isEmpty()) {
            mProjectEditText.setText(mProjectName);
        }
        //视频水印去除
        mToggleRemove = rootView.findViewById(R.id.iv_remove_water);
        mToggleRemove.setOnClickListener(this);

        // getResolution creates the LiveData if needed, and this call then overwrites it with the
        // stored config value, so observers start from the saved resolution.
        getResolution().setValue(ExportConfig.getInstance().getResolutionValue());

        // Tips and the size estimate are computed once from the current config before the
        // selection listeners are attached.
        mResolutionView.setSupport4K(ClipInfoConverter.isSupport4K());
        refreshResolutionTips();
        refreshFrameRateTips();
        estimateExportSize();
        initListener();
    }

    private void initListener() {
        mResolutionView.setListener(new ExportResolutionView.OnResolutionSelectedListener() {
            @Override
            public void onResolutionSelected(int constKey) {
                // 1080P (3) and 4K (4) need a subscription
                boolean proChecked = constKey == 3 || constKey == 4;
                // When a non-subscriber picks 1080P or 4K, the selector is reset to the key still
                // stored in ExportConfig and the subscription screen opens. Config, tips and
                // LiveData stay unchanged. For example, with key 1 stored, tapping 4 leaves the
                // view on 1 with the 480 tips.
                if (!ProManager.getInstance().isPro() && proChecked) {
                    mResolutionView.setResolution(ExportConfig.getInstance().getResolution());
                    SubscribeActivity.start(getContext());
                } else {
                    // The config is written first because getResolutionValue,
                    // refreshResolutionTips and estimateExportSize all read it back.
                    ExportConfig.getInstance().setResolution(constKey);
                    String value = ExportConfig.getInstance().getResolutionValue();
                    // postValue hands the value to the main thread later, so observers see it
                    // after this callback returns.
                    mResolution.postValue(value);
                    refreshResolutionTips();
                    estimateExportSize();
                    TrackEventUtil.trackEvent("export_data",
                            "project_ex_resolution",
                            "export_resolution_value", value);
                }

            }
        });

        mFrameRateView.setListener(new ExportFrameRateView.OnRateSelectedListener() {
            @Override
            public void onRateSelected(int rate) {
                // Frame rate has no subscription gate. The new rate is stored before the size
                // estimate and the tips read it.
                ExportConfig.getInstance().setFrameRate(rate);
                estimateExportSize();
                refreshFrameRateTips();
                TrackEventUtil.trackEvent("export_data",
                        "project_ex_frame_rate",
                        "export_frame_rate_value", String.valueOf(rate));
            }
        });
    }

    private void refreshFrameRateTips() {
        String tips;
        int constKey = ExportConfig.getInstance().getFrameRate();
        // 30 shares its branch with default, so any rate outside 24, 25, 30, 50 and 60, such as
        // 48, shows the 30 tips.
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
        mTvFrameRateTips.setText(tips);
    }

    private void refreshResolutionTips() {
        int constKey = ExportConfig.getInstance().getResolution();
        String tips;
        // Keys 0, 1, 3 and 4 show the 360, 480, 1080 and 4K tips. Key 2 and any other key fall to
        // the 720 tips.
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
        mTvResolutionTips.setText(tips);
    }

    public MutableLiveData<String> getResolution() {
        // Created on first call and seeded from ExportConfig, so a caller that asks before the
        // view exists still gets the current resolution.
        if (mResolution == null) {
            mResolution = new MutableLiveData<>();
            mResolution.setValue(ExportConfig.getInstance().getResolutionValue());
        }
        return mResolution;
    }

    /**
     * Must be set for back, export and project-name events to reach the host; while it is null
     * those events are skipped.
     */
    public void setExportSettingListener(ExportSettingListener exportSettingListener) {
        this.exportSettingListener = exportSettingListener;
    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        // This and the two overrides below only call through to the framework, then report the
        // lifecycle event to the analytics helper.
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
