/*
 * Shows one market text-template item in a full-screen dialog as a list of fonts, and lets the
 * user apply it. show puts a non-null CommonParameterBean and a from-main-page flag into the
 * arguments. onViewCreated binds the views, attaches a FontAdapter built on the presenter, shows
 * the bean title and starts the load. onLoadFinished fills in the title and description, runs a
 * countdown while the presenter reports the item as locked, and refreshes the adapter. The Use
 * button has one state: wide, labelled use, with the pro button hidden.
 */
package com.cydalin.edit.ui.market.details.texttemplate;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.base.MVPDialogFragment;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.market.details.CommonParameterBean;
import com.cydalin.edit.ui.view.MarkFreeTimeView;

import app.base2.BaseLiveViewModel;
import app.common.ResourceUtils;
import app.common.ScreenUtils;
import app.market.detail.MarketDetailLoader;
import app.market.detail.MarketDetailPresenter;
import app.market.detail.MarketDetailView;
import app.market.font.FontAdapter;

public class MarketDetailsTextTemplateFragment extends MVPDialogFragment implements MarketDetailView,
        View.OnClickListener, MarkFreeTimeView.FreeTimeEndListener {

    public static final String ARG_FROM_PAGE = "IS_FROM_MAIN_PAGE";
    /**
     * Argument key for the Parcelable bean; show refuses null, so onViewCreated reads it
     * unchecked.
     */
    public static final String ARG_BEAN = "BEAN";

    /**
     * The same instance is shared with mAdapter, so the font list and the detail read one state.
     */
    public final MarketDetailPresenter mPresenter;

    public RecyclerView mRvFont;
    public AppCompatImageButton mBtnClose;
    public ImageView mIvProButton;
    public TextView mTvUse;
    public TextView mTvTitle;
    public TextView mTvCount;
    public View mVLoading;

    public MarkFreeTimeView mFreeTimeView;
    public boolean mIsFromMainPage;
    public CommonParameterBean mParameterBean;

    /**
     * Created in onViewCreated, before load, because onLoadFinished calls refresh on it without a
     * null check.
     */
    public FontAdapter mAdapter;

    /**
     * Binds the presenter to this fragment's view live data while the fragment is constructed;
     * viewModel and mPresenter are the same object.
     */
    public MarketDetailsTextTemplateFragment() {
        final BaseLiveViewModel<MarketDetailView, MarketDetailLoader> viewModel = new MarketDetailPresenter();
        viewModel.bindLiveData(getViewLiveData());
        mPresenter = (MarketDetailPresenter) viewModel;
    }

    /**
     * Returns an unshown dialog with an empty argument bundle and no bean.
     */
    public static MarketDetailsTextTemplateFragment newInstance() {
        MarketDetailsTextTemplateFragment fragment = new MarketDetailsTextTemplateFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null for a null bean; otherwise the arguments are set before show, so onViewCreated
     * finds them.
     */
    public static MarketDetailsTextTemplateFragment show(FragmentManager manager, boolean isFormMainPage, CommonParameterBean bean) {
        if (bean == null) {
            return null;
        }
        Bundle args = new Bundle();
        args.putBoolean(ARG_FROM_PAGE, isFormMainPage);
        args.putParcelable(ARG_BEAN, bean);

        MarketDetailsTextTemplateFragment fragment = new MarketDetailsTextTemplateFragment();
        fragment.setArguments(args);
        fragment.show(manager, null);
        return fragment;
    }

    /**
     * mParameterBean must be set first; onViewCreated assigns it before calling this.
     */
    private void load() {
        mPresenter.loadDetail(mParameterBean.getCategoryId(), mParameterBean.getResourceId(), mParameterBean.getTitle());
    }

    /**
     * Redraws the button and hides the countdown view.
     */
    private void disposeVipChange() {
        updateActionType();
        updateLimitedFreeTime(false);
    }

    /**
     * 更新使用 Action type
     */
    private void updateActionType() {
        // No lock check is made: whatever the presenter reports, the pro button is hidden and Use
        // is shown at the large width.
        final ViewGroup.LayoutParams layoutParams = mTvUse.getLayoutParams();

        mIvProButton.setVisibility(View.GONE);
        mTvUse.setVisibility(View.VISIBLE);
        layoutParams.width = (int) ResourceUtils.getDimension(R.dimen.market_detail_button_width_large);
        mTvUse.setLayoutParams(layoutParams);
        mTvUse.setText(R.string.common_use);
    }

    private void updateLimitedFreeTime(boolean isLimited) {
        // Guards calls made after onDestroyView has cleared the field.
        if (mFreeTimeView == null) {
            return;
        }
        mFreeTimeView.setVisibility(isLimited ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Skipped when no dialog exists.
        if (getDialog() != null) {
            ScreenUtils.resetNavigationBar(getDialog().getWindow());
        }
    }

    @Override
    public void close() {
        // Closing through the view contract dismisses the dialog.
        dismiss();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Tracking runs after the branch for every click.
        int viewId = v.getId();
        if (viewId == R.id.btn_font_close) {
            dismiss();
        } else if (viewId == R.id.iv_market_detail_font_pro) {
            // the pro button has no action here
        } else if (viewId == R.id.tv_market_detail_font_use) {
            // showLoading keeps this button disabled during a load.
            mPresenter.useItem(getActivity(), mIsFromMainPage);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the dialog is created, so that the full-screen theme applies.
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Relies on the dialog already existing, which holds when the fragment is shown as a
        // dialog.
        getDialog().getWindow().setWindowAnimations(R.style.animate_dialog);
        return inflater.inflate(R.layout.fragment_market_detail_font, container, false);
    }

    @Override
    public void onDestroyView() {
        // Releases the countdown; the nulled field makes later free-time updates no-ops.
        super.onDestroyView();
        if (mFreeTimeView != null) {
            mFreeTimeView.release();
        }
        mFreeTimeView = null;
    }

    @Override
    public void onFreeTimeEndCallback() {
        // The countdown view is released and hidden and the presenter's free time is reset;
        // updateActionType then runs whether or not the view was still bound.
        if (mFreeTimeView != null) {
            mFreeTimeView.release();
            mFreeTimeView.setVisibility(View.GONE);
            mPresenter.resetLimitedFreeTime();
        }
        updateActionType();
    }

    @Override
    public void onLoadFinished(boolean success) {
        // Only mVLoading is checked here; mFreeTimeView is checked again before the countdown
        // starts, because onDestroyView may already have cleared it.
        if (mVLoading == null) {
            return;
        }
        mTvTitle.setText(mPresenter.getName());
        mTvCount.setText(mPresenter.getDescription());

        updateActionType();
        // When the item is locked, the countdown view is shown and started from the presenter's
        // remaining time, cast to long.
        if (mPresenter.isLocked()) {
            updateLimitedFreeTime(true);
            long remainingTime = (long) mPresenter.getRemainingFreeTime();
            if (mFreeTimeView != null) {
                mFreeTimeView.startCountdown(remainingTime);
            }
        } else {
            updateLimitedFreeTime(false);
        }

        // The adapter reads from the presenter, so it redraws only after the loaded data has
        // arrived.
        mAdapter.refresh();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers this fragment as the presenter's view before load can report back.
        setView(this);

        mBtnClose = view.findViewById(R.id.btn_font_close);
        mRvFont = view.findViewById(R.id.rv_font);
        mIvProButton = view.findViewById(R.id.iv_market_detail_font_pro);
        mTvUse = view.findViewById(R.id.tv_market_detail_font_use);
        mTvTitle = view.findViewById(R.id.tv_market_detail_font_title);
        mTvCount = view.findViewById(R.id.tv_market_detail_font_count);
        mFreeTimeView = view.findViewById(R.id.fv_market_detail_font_free);
        mVLoading = view.findViewById(R.id.v_font_market_detail_loading);
        mFreeTimeView.setOnFreeTimeEndListener(this);

        // The adapter is attached before load, so onLoadFinished always finds a non-null mAdapter.
        mAdapter = new FontAdapter(mPresenter);
        mRvFont.setAdapter(mAdapter);

        Bundle arguments = getArguments();
        if (arguments != null) {
            mIsFromMainPage = arguments.getBoolean(ARG_FROM_PAGE);
            mParameterBean = arguments.getParcelable(ARG_BEAN);
            // The bean title is shown at once and is replaced by the presenter's name when the
            // load finishes.
            if (!TextUtils.isEmpty(mParameterBean.getTitle())) {
                mTvTitle.setText(mParameterBean.getTitle());
            }
            load();
        }

        // All three buttons share onClick, which tells them apart by view id.
        mBtnClose.setOnClickListener(this);
        mIvProButton.setOnClickListener(this);
        mTvUse.setOnClickListener(this);
    }

    /**
     * Disables Use while loading, so useItem cannot be triggered until the load finishes.
     */
    @Override
    public void showLoading(boolean loading) {
        mVLoading.setVisibility(loading ? View.VISIBLE : View.GONE);
        mTvUse.setEnabled(!loading);
    }
}
