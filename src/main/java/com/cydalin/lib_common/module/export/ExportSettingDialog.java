/*
 * Builds the export settings screen as a Fragment. onCreateView inflates the layout, and initView
 * binds the views, seeds the resolution LiveData from ExportConfig, sets the slider's 4K flag and
 * fills the tips and size estimate before initListener attaches the slider callbacks. Each
 * resolution or frame-rate pick is saved to ExportConfig, followed by a refresh of its tips and
 * the estimate and a tracked event; resolution picks also post to the LiveData. For non-VIP users
 * the 1080P and 4K stops are refused and the subscribe page opens instead. Export and back clicks,
 * and the project name on every pause, go to the ExportSettingListener when one is set.
 */
package com.cydalin.lib_common.module.export;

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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydalin.lib_common.R;

import app.common.ResourceUtils;
import app.core.common.export.config.ExportConfig;
import app.core.common.export.config.ExportEstimator;
import app.core.common.export.device.support.Support4KChecker;
import purchase.google.VipManager;
import app.common.ClickGuard;
import app.core.track.EventTracker;
public class ExportSettingDialog extends Fragment implements View.OnClickListener {

    public static final String TAG = ExportSettingDialog.class.getSimpleName();

    public Context mContext;

    // 导出按钮
    public AppCompatButton btnExportView;

    public TextView mTvExportSize;

    public TextView mTvResolutionTips;

    public TextView mTvFrameRateTips;

    public ExportFrameRateView mFrameRateView;

    public ExportResolutionView mResolutionView;

    /**
     * Put into the name field only if set before onCreateView runs and not empty.
     */
    public String mProjectName;

    public EditText mProjectEditText;

    // 移除水印开关
    public ImageView mToggleRemove;

    /**
     * Holds the display name of the chosen resolution; getResolution creates it on first use.
     */
    public MutableLiveData<String> mResolution;

    public MutableLiveData<String> getResolution() {
        // initView reseeds this same instance, so observers that subscribed earlier keep receiving
        // updates.
        if (mResolution == null) {
            mResolution = new MutableLiveData<>();
            mResolution.setValue(ExportConfig.getInstance().getResolutionName());
        }
        return mResolution;
    }

    public void setProjectName(String mProjectName) {
        this.mProjectName = mProjectName;
    }



    /**
     * Called from onCreateView before the inflated view is laid out, so setSupport4K takes effect
     * before the slider's layout places the thumb. getResolution runs before initListener, so
     * mResolution already exists when the callback posts to it.
     */
    public void initView(View view) {

        mContext = getContext();

        mTvExportSize = view.findViewById(R.id.tv_export_size);

        mTvResolutionTips = view.findViewById(R.id.tv_resolution_tips);
        mTvFrameRateTips = view.findViewById(R.id.tv_frame_rate_tips);

        mResolutionView = view.findViewById(R.id.view_resolution);
        mFrameRateView = view.findViewById(R.id.view_frame_rate);

        btnExportView = view.findViewById(R.id.btn_export_video);
        btnExportView.setOnClickListener(this);
        // 返回
        view.findViewById(R.id.view_back).setOnClickListener(this);
        // 空白处
        ConstraintLayout clBottom = view.findViewById(R.id.cl_export_bottom);
        // Setting a listener makes the bottom area clickable, and onClick has no branch for its
        // id, so taps there do nothing further.
        clBottom.setOnClickListener(this);

        //设置草稿名字
        mProjectEditText = view.findViewById(R.id.et_set_project_name);
        // With no supplied name, the field keeps its inflated content.
        if (mProjectName != null && !mProjectName.isEmpty()) {
            //有导入的草稿名
            mProjectEditText.setText(mProjectName);
        }
        // 移除水印开关
        mToggleRemove = view.findViewById(R.id.iv_remove_water);
        mToggleRemove.setOnClickListener(this);
        // 分辨率
        getResolution().setValue(ExportConfig.getInstance().getResolutionName());
        // 是否支持4K
        mResolutionView.setSupport4K(Support4KChecker.isSupport4K());
        // 分辨率对应Tips
        refreshResolutionTips();
        // 帧率对应Tips
        refreshFrameRateTips();
        estimateExportSize();

        initListener();
    }

    private void initListener() {
        mResolutionView.setListener(new ExportResolutionView.ResolutionListener() {
            @Override
            public void onResolutionSelected(int index) {

                boolean vip = false;

                if (index == 4 || index == 3) {
                    vip = true;
                }

                // Indices 3 and 4 are the 1080P and 4K stops; for a non-VIP user the slider
                // returns to the stored index and the subscribe route opens tagged with this page,
                // and ExportConfig is not changed.
                if (!VipManager.getInstance().isVip() && vip) {

                    //处理不是会员的情况
                    mResolutionView.setResolution(ExportConfig.getInstance().getResolutionIndex());
                    ARouter.getInstance().build("/module_subscribe/subscribe").withString("from_page", "导出分辨率设置").navigation();
                } else {
                    // refreshResolutionTips reads the index back from ExportConfig, so the save
                    // has to come first.
                    ExportConfig.getInstance().setResolutionIndex(index);
                    String sResolution = ExportConfig.getInstance().getResolutionName();
                    // postValue queues the update for the main thread, so observers see it after
                    // this callback rather than immediately.
                    mResolution.postValue(sResolution);
                    refreshResolutionTips();
                    estimateExportSize();
                    EventTracker.track("export_data", "project_ex_resolution", "export_resolution_value", sResolution);
                }
            }
        });

        // Frame-rate picks follow the same save-then-refresh order, with no VIP check and no
        // LiveData update.
        mFrameRateView.setListener(new ExportFrameRateView.OnFrameRateSelectedListener() {
            @Override
            public void onFrameRateSelected(int frameRate) {
                ExportConfig.getInstance().setFrameRate(frameRate);
                estimateExportSize();
                refreshFrameRateTips();
                EventTracker.track("export_data", "project_ex_frame_rate", "export_frame_rate_value", String.valueOf(frameRate));
            }
        });
    }

    /**
     * Turns ExportEstimator's byte count into a readable size string with Formatter.formatFileSize
     * and puts a leading space before it.
     */
    private void estimateExportSize() {
        long total = ExportEstimator.estimateSize();
        mTvExportSize.setText(" " + Formatter.formatFileSize(getContext(), total));
    }

    /**
     * 刷新分辨率Tips
     */
    private void refreshResolutionTips() {
        String sTips;
        // Index 2 and any unlisted value get the 720P tips, which matches setResolution's default
        // stop.
        switch (ExportConfig.getInstance().getResolutionIndex()) {
            case 0:
                sTips = ResourceUtils.getString(R.string.export_setting_resolution_360_tips);
                break;
            case 1:
                sTips = ResourceUtils.getString(R.string.export_setting_resolution_480_tips);
                break;
            case 3:
                sTips = ResourceUtils.getString(R.string.export_setting_resolution_1080_tips);
                break;
            case 4:
                sTips = ResourceUtils.getString(R.string.export_setting_resolution_4K_tips);
                break;
            default:
                // 默认是对应720
                sTips = ResourceUtils.getString(R.string.export_setting_resolution_720_tips);
                break;
        }
        mTvResolutionTips.setText(sTips);
    }

    /**
     * 刷新帧率Tips
     */
    private void refreshFrameRateTips() {
        String sTips;

        // 30 and any unlisted rate share the 30 fps tips.
        switch (ExportConfig.getInstance().getFrameRate()) {
            case 24:
                sTips = ResourceUtils.getString(R.string.export_setting_frame_rate_24_tips);
                break;
            case 25:
                sTips = ResourceUtils.getString(R.string.export_setting_frame_rate_25_tips);
                break;
            case 50:
                sTips = ResourceUtils.getString(R.string.export_setting_frame_rate_50_tips);
                break;
            case 60:
                sTips = ResourceUtils.getString(R.string.export_setting_frame_rate_60_tips);
                break;
            case 30:
            default:
                // 默认是对应 30
                sTips = ResourceUtils.getString(R.string.export_setting_frame_rate_30_tips);
                break;
        }
        mTvFrameRateTips.setText(sTips);
    }

    /**
     * Implemented by the host: onExportClick and dismiss come from clicks, and
     * onProjectNameChanged comes from onPause.
     */
    public interface ExportSettingListener {

        void onExportClick();

        void dismiss();

        void onProjectNameChanged(String newName);
    }

    public ExportSettingListener exportSettingListener;

    public void setExportSettingListener(ExportSettingListener listener) {
        exportSettingListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_export_setting, container, false);
        initView(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Export and watermark clicks are dropped when ClickGuard reports a rapid repeat; back is
        // not guarded.
        if (id == R.id.btn_export_video) {
            //防止快速点击
            if (ClickGuard.isRapidTap()) {
                return;
            }
            if (exportSettingListener != null) {
                exportSettingListener.onExportClick();
            }
        } else if (id == R.id.iv_remove_water) {
            if (ClickGuard.isRapidTap()) {
                return;
            }

            // A VIP click does nothing here; the toggle image only reflects VIP state, set in
            // onResume.
            if (!VipManager.getInstance().isVip()) {

                ARouter.getInstance().build("/module_subscribe/subscribe")
                        .withString("from_page", "移除水印")
                        .navigation();
            }
        } else if (id == R.id.view_back) {
            if (exportSettingListener != null) {
                exportSettingListener.dismiss();
            }
        }
    }

    /**
     * Sends the field text on every pause, changed or not, so the host gets the name each time the
     * screen loses focus.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mProjectEditText != null && exportSettingListener != null) {
            String sNewName = mProjectEditText.getText().toString();
            exportSettingListener.onProjectNameChanged(sNewName);
        }
    }

    /**
     * Re-reads VIP state on each resume, so returning from the subscribe page updates the toggle;
     * mToggleRemove is set in onCreateView, which runs before onResume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (VipManager.getInstance().isVip()) {
            mToggleRemove.setImageResource(R.drawable.ic_toggle_button_open);
        } else {
            mToggleRemove.setImageResource(R.drawable.ic_toggle_button_close);
        }
    }
}
