/*
 * Lists the canvas proportion options and applies a tapped option at once through AdjustPresenter,
 * while a blurred snapshot of the player fades out on top to hide the switch. mOriginCanvasProp
 * holds the proportion to return to. resetEnter restores it when the live proportion differs.
 * apply makes the selected type the new baseline, saves it in the project and pushes an undo
 * entry. mIsChangingCanvas blocks further taps until the fade ends, or at once if the mask cannot
 * be shown.
 */
package com.cydalin.edit.ui.edit.canvas;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.blur.Blur;
import app.common.ResourceUtils;
import app.tracking.TrackEvents;
import app.edit.main.AdjustPresenter;
import app.clip.edit.ClipEditManager;
import app.video.edit.editor.ui.format.FormatAdapter;
import app.project.ProjectManager;

import androidx.recyclerview.widget.SimpleItemAnimator;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.bean.BottomMenu;
import com.cydalin.mid.project.Project;

import java.util.ArrayList;
import java.util.List;

public class CanvasFormatFragment extends Fragment {

    public RecyclerView mCanvasFormatRv;
    public FormatAdapter mCanvasFormatAdapter;

    public List<BottomMenu> mMenuList = new ArrayList<>();
    public AdjustPresenter mEditPresenter;
    /**
     * Baseline for resetEnter, read from the presenter when the view is created and replaced only
     * by apply.
     */
    public int mOriginCanvasProp;
    /**
     * Stays null until an option is tapped, so apply does nothing when the user confirms without
     * changing the proportion.
     */
    public String undoTips;
    public Project mProject;
    public ImageView mFgImageView;
    private ObjectAnimator mFgAnimator;


    public CanvasFormatFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_canvas_format, container, false);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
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
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    public boolean mIsChangingCanvas = false;


    @SuppressLint("CutPasteId")
    private void initView(View view) {
        mMenuList = getMenuList();
        mEditPresenter = new AdjustPresenter();
        mCanvasFormatRv = view.findViewById(R.id.rl_canvas_format);
        if (getActivity() != null) {
            mFgImageView = getActivity().findViewById(R.id.iv_fg_player);
        }
        SimpleItemAnimator animator = (SimpleItemAnimator) mCanvasFormatRv.getItemAnimator();
        // Change animations are turned off so that marking a new selected item rebinds it in place
        // without a crossfade.
        animator.setSupportsChangeAnimations(false);
        if (mProject == null) {
            mProject = ProjectManager.getInstance().getCurrentProject();
        }
        mCanvasFormatAdapter = new FormatAdapter(getContext(), mMenuList, mProject.mProportion);
        mCanvasFormatAdapter.setItemOnClickListener((position) -> {
            if (mEditPresenter == null) {
                return;
            }
            // The flag is raised before doFgMask, which clears it again on its early exits or when
            // the fade finishes.
            if (mIsChangingCanvas) return;
            mIsChangingCanvas = true;
            doFgMask();
            undoTips = String.format(getString(R.string.module_edit_canvas_format_tips), ResourceUtils.getString(mMenuList.get(position).getIconTextId()));
            mEditPresenter.changeCanvasProportion(mMenuList.get(position).getType());
            mCanvasFormatAdapter.setSelectedIndex(position);
            TrackEvents.trackCanvasPage(TrackEvents.getAspectRatioName(mMenuList.get(position).getType()));
        });
        mCanvasFormatRv.setAdapter(mCanvasFormatAdapter);
        // Read before any tap can happen, so this is the proportion in effect when the page
        // opened.
        mOriginCanvasProp = mEditPresenter.computeProportion();
    }

    private List<BottomMenu> getMenuList() {
        Fragment fragment = getParentFragment();
        // Without a parent the list is null; with a parent, it must be a BottomCanvasDialog or the
        // cast fails.
        if (fragment == null) {
            return null;
        }
        return ((BottomCanvasDialog) fragment).getCanvasMenuList();
    }

    private void doFgMask() {
        if (mFgImageView == null) {
            mIsChangingCanvas = false;
            return;
        }
        // Listeners are removed before cancel, because cancel also delivers onAnimationEnd, which
        // would hide the new mask and clear the busy flag too early.
        if (mFgAnimator != null) {
            mFgAnimator.removeAllListeners();
            mFgAnimator.cancel();
        }
        mFgImageView.clearAnimation();
        mFgImageView.setVisibility(View.VISIBLE);
        mFgImageView.setAlpha(1f);
        if (getActivity() == null) {
            mIsChangingCanvas = false;
            return;
        }
        // Captures the player area, downsampled by 20 and blurred with radius 4, into the mask
        // view, which now covers the player at full opacity.
        Blur.BlurBuilder builder = Blur.with(getActivity());
        builder.radius(4);
        builder.downSampling(20);
        builder.includeTextureViews();
        builder.onView(getActivity().findViewById(R.id.fl_player_zone)).into(mFgImageView);
        ObjectAnimator animator = ObjectAnimator.ofFloat(mFgImageView, "alpha", 1f, 0f);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mFgImageView.setVisibility(View.INVISIBLE);
                mIsChangingCanvas = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The mask stays opaque for 600 ms and then fades over 200 ms, so taps are blocked for
        // about 800 ms per change.
        animator.setStartDelay(600);
        animator.setDuration(200);
        mFgAnimator = animator;
        animator.start();
    }

    /**
     * 更新数值
     */
    public void updateValue() {
        mCanvasFormatAdapter.setSelectedType(mProject.mProportion);
    }

    /**
     * 应用
     */
    public void apply() {
        if (!TextUtils.isEmpty(undoTips)) {
            ClipEditManager.getInstance().syncTimelineNow();
            ClipEditManager.getInstance().pushUndoItem(undoTips);
            // The project and the baseline both take the adapter's selected type, so a later
            // resetEnter compares against the committed choice.
            mProject.mProportion = mCanvasFormatAdapter.getSelectedType();
            mOriginCanvasProp = mCanvasFormatAdapter.getSelectedType();
        }
    }

    /**
     * 重置
     */
    public void resetEnter() {
        // Compares against the presenter's live proportion, so the mask and revert run only when a
        // tap changed it; updateValue then re-marks the list from mProject.mProportion.
        if (mOriginCanvasProp != mEditPresenter.computeProportion()) {
            doFgMask();
            mEditPresenter.changeCanvasProportion(mOriginCanvasProp);
            updateValue();
        }
    }

    public void setProject(Project project) {
        mProject = project;
    }
}
