/*
 * Bottom-anchored dialog for export settings: it loads the saved quality and frame-rate strings
 * from PrefsUtils, highlights them, and writes each new choice back to the prefs at once on click.
 * The Qual_choice and Frame_choice fields hold only the values loaded at creation. 1080 can be
 * picked only when isPro or is1080Allowed is true; otherwise the tap opens the subscription page.
 * Continue hands control to ExportListener with a draft flag, which can be true only when
 * newInstance was given FROM_TEMPLATE or FROM_THEME. The listener is cleared in onDestroy, and
 * show and dismiss are overridden so that neither throws on a saved state.
 */
package com.cydalin.edit.ui.export;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;

import app.project.ClickUtils;
import app.project.PrefsUtils;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

import purchase.google.VipManager;

/**
 * 导出信息设置界面
 */
public class ExportConfirmDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Source values stored under KEY_FROM; within this class only FROM_TEMPLATE and FROM_THEME
     * change behaviour, by showing the save-to-draft option.
     */
    public static final int FROM_MAIN = 1;
    public static final int FROM_TEMPLATE = 2;
    public static final int FROM_OTHER = 3;
    public static final int FROM_THEME = 4;

    public static final String KEY_FROM = "key_from";
    public static final String TAG = ExportConfirmDialog.class.getSimpleName();
    //保存导出参数
    public String Qual_choice, Frame_choice;

    public ImageView ivDown;
    public TextView textQuality;
    public TextView textFrame, textViewNum;
    /**
     * Three quality options are Buttons and the 1080 option is a TextView; checkSelectedQual takes
     * TextView, so all four can be passed.
     */
    public Button rbQual360, rbQual480, rbQual720;
    public TextView rbQual1080;
    public RadioButton rbFrame24, rbFrame25, rbFrame30, rbFrame50, rbFrame60;
    public TextView tvContinue;
    public TextView tvRemoveWater;
    public SwitchCompat switchRemoveWatermark;
    public ImageView mIvSaveDraft;
    public TextView mTvSaveDraftTips;

    public View tv1080;


    public View mGroupAdvert;



    /**
     * Set through setListener and cleared in onDestroy; continue taps do nothing while it is null.
     */
    public ExportListener listener;
    public RadioGroup rgFrame;
    public List<SkuDetails> value;
    /**
     * Starts false for each new instance and is not saved; only the draft icon toggles it, and
     * continue reads it.
     */
    public boolean isSaveToDraft = false;
    /**
     * With isPro, gates the 1080 option: either being true allows selecting it.
     */
    public boolean is1080Allowed = false;
    /**
     * Set to true only by setVip; nothing in this class resets it to false.
     */
    public boolean isPro = false;

    public View tvRemoveWatermarkPro;


    //打开来源
    public int mFromType = FROM_MAIN;






    /**
     * Only forwards toggles to click tracking; kept in a field so setRemoveWatermarkChecked can
     * detach and reattach the same instance.
     */
    public final CompoundButton.OnCheckedChangeListener switchRemoveWatermarkCheckedListener = (buttonView, isChecked) -> {
        SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
    };

    /**
     * Passing the source through arguments, not a field, lets it survive fragment recreation,
     * since the framework restores arguments.
     */
    public static ExportConfirmDialog newInstance(int from) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_FROM, from);
        ExportConfirmDialog confirmDialog = new ExportConfirmDialog();
        confirmDialog.setArguments(bundle);
        return confirmDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_export_confirm, container, false);
        // All view setup happens here, so the view is complete before onViewCreated runs.
        initDialogData(view);
        return view;
    }

    private void initDialogData(@NonNull View view) {
        Bundle bundle = getArguments();
        if(bundle != null){
            mFromType = bundle.getInt(KEY_FROM, FROM_MAIN);

        }
        // Defaults "720" and "30" apply when nothing is stored; a stored value matching no case
        // below leaves that option unhighlighted.
        Qual_choice = PrefsUtils.getConfigString(getContext(), "Qual_choice", "720");
        Frame_choice = PrefsUtils.getConfigString(getContext(), "Frame_choice", "30");
        mIvSaveDraft = view.findViewById(R.id.iv_save_to_draft);
        mTvSaveDraftTips = view.findViewById(R.id.tv_save_to_draft_tips);


        switchRemoveWatermark = view.findViewById(R.id.switch_remove_watermark);
        textQuality = view.findViewById(R.id.tv_exportsettings_qual);
        textFrame = view.findViewById(R.id.tv_exportsettings_frame);
        textViewNum = view.findViewById(R.id.tv_exportsettings_framenumber);
        ivDown = view.findViewById(R.id.iv_down);
        rbQual360 = view.findViewById(R.id.fl_exportsettings_360);
        rbQual480 = view.findViewById(R.id.fl_exportsettings_480);
        rbQual720 = view.findViewById(R.id.fl_exportsettings_720);
        rbQual1080 = view.findViewById(R.id.rl_exportsettings_1080);
        rbFrame24 = view.findViewById(R.id.fl_exportsettings_frame24);
        rbFrame25 = view.findViewById(R.id.fl_exportsettings_frame25);
        rbFrame30 = view.findViewById(R.id.fl_exportsettings_frame30);
        rbFrame50 = view.findViewById(R.id.fl_exportsettings_frame50);
        rbFrame60 = view.findViewById(R.id.fl_exportsettings_frame60);
        tvContinue = view.findViewById(R.id.tv_exportconfirm_continue);
        mGroupAdvert = view.findViewById(R.id.group_export_advert);
        tv1080 = view.findViewById(R.id.tv_pay1080);
        tvRemoveWatermarkPro = view.findViewById(R.id.tv_remove_watermark);
        tvRemoveWater = view.findViewById(R.id.tv_title2);
        rgFrame = view.findViewById(R.id.rg_frame);
        View layoutRemoveWatermark = view.findViewById(R.id.layout_remove_watermark);
        layoutRemoveWatermark.setOnClickListener(this);


        textQuality.setOnClickListener(this);
        rbQual360.setOnClickListener(this);
        rbQual480.setOnClickListener(this);
        rbQual720.setOnClickListener(this);
        rbQual1080.setOnClickListener(this);
        rbFrame24.setOnClickListener(this);
        rbFrame25.setOnClickListener(this);
        rbFrame30.setOnClickListener(this);
        rbFrame50.setOnClickListener(this);
        rbFrame60.setOnClickListener(this);
        tvContinue.setOnClickListener(this);
        textViewNum.setOnClickListener(this);
        switchRemoveWatermark.setOnCheckedChangeListener(switchRemoveWatermarkCheckedListener);
        view.findViewById(R.id.tv_export_advert_go).setOnClickListener(this);

        // Only template and theme sources get a visible, clickable draft icon; for other sources
        // the icon has no click listener, so isSaveToDraft stays false.
        if(mFromType == FROM_TEMPLATE || mFromType == FROM_THEME){
            mIvSaveDraft.setVisibility(View.VISIBLE);
            mTvSaveDraftTips.setVisibility(View.VISIBLE);
            mIvSaveDraft.setOnClickListener(this);
        }else{
            mIvSaveDraft.setVisibility(View.GONE);
            mTvSaveDraftTips.setVisibility(View.GONE);
        }

        // Must run before the quality switch, because the "1080" case reads isPro.
        initVip();


        switch (Qual_choice) {
            case "360":
                checkSelectedQual(rbQual360, R.string.export_settings_360P);
                break;
            case "480":
                checkSelectedQual(rbQual480, R.string.export_settings_480P);
                break;
            case "720":
                checkSelectedQual(rbQual720, R.string.export_settings_720P);
                break;
            case "1080":
                // Example: stored "1080" for a non-Pro user highlights 720, but the preference
                // stays "1080", because checkSelectedQual writes nothing.
                if (is1080Allowed || isPro) {
                    checkSelectedQual(rbQual1080, R.string.export_settings_1080P);
                } else {
                    checkSelectedQual(rbQual720, R.string.export_settings_720P);
                }
                break;
            default:
                break;
        }

        // Restores the checked radio button, the label and the number text together for the saved
        // frame rate.
        switch (Frame_choice) {
            case "24":
                rbFrame24.setChecked(true);
                textFrame.setText(R.string.export_settings_frame24);
                textViewNum.setText("24");
                break;
            case "25":
                rbFrame25.setChecked(true);
                textFrame.setText(R.string.export_settings_frame25);
                textViewNum.setText("25");
                break;
            case "30":
                rbFrame30.setChecked(true);
                textFrame.setText(R.string.export_settings_frame30);
                textViewNum.setText("30");
                break;
            case "50":
                rbFrame50.setChecked(true);
                textFrame.setText(R.string.export_settings_frame50);
                textViewNum.setText("50");
                break;
            case "60":
                rbFrame60.setChecked(true);
                textFrame.setText(R.string.export_settings_frame60);
                textViewNum.setText("60");
                break;
            default:
                break;
        }
        showAdvert();
    }

    @SuppressLint("SetTextI18n")
    private void initVip() {
        // VIP status is read once while the view is built; a change after that does not update
        // this dialog.
        setVip(VipManager.getInstance().isVip());
    }

    // 设置开关状态时不触发开关监听
    private void setRemoveWatermarkChecked(boolean checked) {
        switchRemoveWatermark.setOnCheckedChangeListener(null);
        switchRemoveWatermark.setChecked(checked);
        // Reattaches the same listener instance, so later user toggles are tracked again.
        switchRemoveWatermark.setOnCheckedChangeListener(switchRemoveWatermarkCheckedListener);
    }

    /**
     * vip must not be null, since the if unboxes it; false changes nothing, leaving the non-Pro
     * views as the layout sets them.
     */
    private void setVip(Boolean vip) {
        if (vip) {
            isPro = true;
            tv1080.setVisibility(View.GONE);
            tvRemoveWatermarkPro.setVisibility(View.GONE);
            setRemoveWatermarkChecked(false);
        }
    }

    /**
     * Resets all four quality options to the normal background and white text, then highlights v
     * and updates the summary label; persisting the choice is left to callers. It returns early
     * without a context because the colours need resources.
     */
    private void checkSelectedQual(TextView v, int id) {
        if (getContext() == null) {
            return;
        }
        rbQual360.setBackgroundResource(R.drawable.shape_button_bg);
        rbQual480.setBackgroundResource(R.drawable.shape_button_bg);
        rbQual720.setBackgroundResource(R.drawable.shape_button_bg);
        rbQual1080.setBackgroundResource(R.drawable.shape_button_bg);
        rbQual360.setTextColor(getContext().getResources().getColor(R.color.public_color_white, null));
        rbQual480.setTextColor(getContext().getResources().getColor(R.color.public_color_white, null));
        rbQual720.setTextColor(getContext().getResources().getColor(R.color.public_color_white, null));
        rbQual1080.setTextColor(getContext().getResources().getColor(R.color.public_color_white, null));
        v.setBackgroundResource(R.drawable.shape_align_bottom);
        v.setTextColor(getContext().getResources().getColor(R.color.cursor_color, null));
        textQuality.setText(id);
    }

    /**
     * Makes the window background transparent, stretches it to the display width and anchors it to
     * the bottom; each early return leaves the default size and position.
     */
    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams params = window.getAttributes();
        if (getContext() == null) {
            return;
        }
        final WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return;
        }

        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Example: on a display 1080 pixels wide, the dialog is 1080 pixels wide.
        params.width = metrics.widthPixels;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }



    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // When ClickUtils rejects the click for this id, only the tracking call in the else branch
        // runs.
        if (ClickUtils.isClickAccepted(v.getId())) {
            // Without a context, neither the prefs nor the drawables can be reached, so only the
            // click is tracked.
            if (getContext() == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            int id = v.getId();
            // The advert button is found and given a listener, but this branch does nothing, and
            // showAdvert keeps its group hidden.
            if (id == R.id.tv_export_advert_go) {

            } else if(id == R.id.tv_exportconfirm_continue){
                if(listener != null){
                    // Example: opened FROM_THEME and the draft icon tapped once gives true, and
                    // tapped twice gives false; FROM_MAIN always gives false. The dialog stays
                    // open here.
                    boolean saveToDraft = (mFromType == FROM_TEMPLATE || mFromType == FROM_THEME) && isSaveToDraft;
                    listener.onExportAction("continue", saveToDraft);
                }
            } else if (id == R.id.fl_exportsettings_360) {
                // Highlights first, then saves; the cast works because each quality option is a
                // TextView or a subclass of it.
                checkSelectedQual((TextView) v, R.string.export_settings_360P);
                PrefsUtils.putConfigString(getContext(), "Qual_choice", "360");

            } else if (id == R.id.fl_exportsettings_480) {
                checkSelectedQual((TextView) v, R.string.export_settings_480P);
                PrefsUtils.putConfigString(getContext(), "Qual_choice", "480");

            } else if (id == R.id.fl_exportsettings_720) {
                checkSelectedQual((TextView) v, R.string.export_settings_720P);
                PrefsUtils.putConfigString(getContext(), "Qual_choice", "720");

            } else if (id == R.id.rl_exportsettings_1080) {
                // 1080 is for Pro: anyone else is sent to the subscription page.
                if (is1080Allowed || isPro) {
                    updateSelect1080p();
                } else {
                    // Not allowed: the current highlight and the stored choice stay as they were.
                    ARouter.getInstance().build("/module_subscribe/subscribe").withString("from_page", "导出分辨率设置").navigation();
                }
            } else if (id == R.id.fl_exportsettings_frame24) {
                // Frame clicks update the label, the number and the stored choice; the
                // RadioButton's own click handling shows the check mark.
                textFrame.setText(R.string.export_settings_frame24);
                textViewNum.setText("24");
                PrefsUtils.putConfigString(getContext(), "Frame_choice", "24");

            } else if (id == R.id.fl_exportsettings_frame25) {
                textFrame.setText(R.string.export_settings_frame25);
                textViewNum.setText("25");
                PrefsUtils.putConfigString(getContext(), "Frame_choice", "25");

            } else if (id == R.id.fl_exportsettings_frame30) {
                textFrame.setText(R.string.export_settings_frame30);
                textViewNum.setText("30");
                PrefsUtils.putConfigString(getContext(), "Frame_choice", "30");

            } else if (id == R.id.fl_exportsettings_frame50) {
                textFrame.setText(R.string.export_settings_frame50);
                textViewNum.setText("50");
                PrefsUtils.putConfigString(getContext(), "Frame_choice", "50");

            } else if (id == R.id.fl_exportsettings_frame60) {
                textFrame.setText(R.string.export_settings_frame60);
                textViewNum.setText("60");
                PrefsUtils.putConfigString(getContext(), "Frame_choice", "60");

            } else if (id == R.id.tv_exportsettings_framenumber) {
                // Tapping the frame number shows or hides the frame-rate list.
                updateFrameArrow();
            } else if (id == R.id.layout_remove_watermark) {

            } else if(id == R.id.iv_save_to_draft){
                // Flips the flag and swaps the icon to match; continue reads the value later.
                isSaveToDraft = !isSaveToDraft;
                if(isSaveToDraft){
                    mIvSaveDraft.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon24_select_press));
                }else{
                    mIvSaveDraft.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon24_select_normal));
                }


            }
            // Every accepted click is tracked here after its branch runs.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * Called at the end of initDialogData, so the advert group is hidden each time the view is
     * built.
     */
    private void showAdvert() {
        mGroupAdvert.setVisibility(View.GONE);
    }

    /**
     * Reached only after the 1080 gate passes, in onClick.
     */
    private void updateSelect1080p() {
        checkSelectedQual(rbQual1080, R.string.export_settings_1080P);
        PrefsUtils.putConfigString(getContext(), "Qual_choice", "1080");
    }


    /**
     * True means the frame list is collapsed with a down arrow; each updateFrameArrow call flips
     * it.
     */
    public boolean isShowDown = true;

    private void updateFrameArrow() {
        if (isShowDown) {
            isShowDown = false;
            rgFrame.setVisibility(View.VISIBLE);
            ivDown.setBackgroundResource(R.drawable.ic_exportconfirm_frame_up);
        } else {
            isShowDown = true;
            rgFrame.setVisibility(View.GONE);
            ivDown.setBackgroundResource(R.drawable.ic_exportconfirm_frame_down);
        }
    }


    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {

        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the host reference so the destroyed dialog cannot call back into it.
        setListener(null);
    }

    public void setListener(ExportListener listener) {
        this.listener = listener;
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Exceptions from super.show, such as committing after the host has saved its state, are
        // printed and swallowed, and the dialog is simply not shown.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        // Every dismiss goes through the state-loss variant, so closing after the host saved its
        // state does not throw.
        super.dismissAllowingStateLoss();
    }



    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    public interface ExportListener {
        /**
         * In this class the only action passed is "continue".
         */
        void onExportAction(String action, boolean saveToDraft);

    }


}
