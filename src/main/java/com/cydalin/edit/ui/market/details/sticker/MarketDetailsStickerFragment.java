/*
 * Shows one market sticker item in a full-screen dialog and lets the user apply it. The static
 * show method puts a non-null CommonParameterBean and a from-main-page flag into the arguments and
 * shows the dialog. onViewCreated binds the views, reads those arguments and asks the presenter to
 * load the detail. The MarketDetailView callbacks showLoading and onLoadFinished then fill in the
 * title, description, preview and cover images, and choose the state of the action button. While
 * the presenter reports the item as locked, a countdown view runs; when it ends,
 * onFreeTimeEndCallback resets the presenter's limited free time and redraws the button.
 */
package com.cydalin.edit.ui.market.details.sticker;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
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

/**
 * Acts as the presenter's view, handles clicks on its own buttons, and listens for the end of the
 * free-time countdown.
 */
public class MarketDetailsStickerFragment extends MVPDialogFragment implements MarketDetailView,
        View.OnClickListener, MarkFreeTimeView.FreeTimeEndListener {

    /**
     * Argument key for the flag that is later passed to useItem when Use is clicked.
     */
    public static final String ARG_FROM_PAGE = "IS_FROM_MAIN_PAGE";
    /**
     * Argument key for the Parcelable bean; show returns early on a null bean, so onViewCreated
     * reads it without a null check.
     */
    public static final String ARG_BEAN = "BEAN";
    /**
     * Created once in the constructor and shared by every callback, including the load started in
     * onViewCreated.
     */
    public final MarketDetailPresenter mPresenter;
    public AppCompatImageButton mBtnClose;
    public ImageView mIvProButton;
    public TextView mTvUse;
    public TextView mTvTitle;
    public TextView mTvCount;
    public ImageView mIvPreview;
    public ImageView mIvCover;
    public View mVLoading;

    public MarkFreeTimeView mFreeTimeView;
    /**
     * Read from the arguments in onViewCreated and forwarded only to useItem.
     */
    public boolean mIsFromMainPage; // 是否来自主页
    public CommonParameterBean mParameterBean;
    public ImageView mIvProIcon;

    /**
     * Binds the presenter to this fragment's view live data while the fragment is constructed, so
     * it is ready before any lifecycle callback; viewModel and mPresenter are the same object.
     */
    public MarketDetailsStickerFragment() {
        final BaseLiveViewModel<MarketDetailView, MarketDetailLoader> viewModel = new MarketDetailPresenter();
        viewModel.bindLiveData(getViewLiveData());
        mPresenter = (MarketDetailPresenter) viewModel;
    }

    /**
     * Returns a dialog with an empty argument bundle; it is not shown and carries no bean.
     */
    public static MarketDetailsStickerFragment newInstance() {
        MarketDetailsStickerFragment fragment = new MarketDetailsStickerFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns null and shows nothing for a null bean; otherwise the arguments are set before show
     * is called, so they are in place when onViewCreated reads them. The dialog is shown with a
     * null tag.
     */
    public static MarketDetailsStickerFragment show(FragmentManager manager, boolean isMainPage, CommonParameterBean bean) {
        if (bean == null) {
            return null;
        }
        Bundle args = new Bundle();
        args.putBoolean(ARG_FROM_PAGE, isMainPage);
        args.putParcelable(ARG_BEAN, bean);

        MarketDetailsStickerFragment fragment = new MarketDetailsStickerFragment();
        fragment.setArguments(args);
        fragment.show(manager, null);
        return fragment;
    }

    /**
     * Requests the detail by the bean's category id, resource id and title; mParameterBean must
     * already be set, which onViewCreated does just before calling this.
     */
    private void load() {
        mPresenter.loadDetail(mParameterBean.getCategoryId(), mParameterBean.getResourceId(), mParameterBean.getTitle());
    }

    /**
     * Redraws the action button and hides the countdown view.
     */
    private void disposeVipChange() {
        updateActionType();
        updateLimitedFreeTime(false);
    }

    /**
     * 更新使用 Action type
     */
    private void updateActionType() {
        final ViewGroup.LayoutParams layoutParams = mTvUse.getLayoutParams();
        final int padding36 = ScreenUtils.dpToPxInt(requireContext(), 36);

        // Checked in order: locked gives a small Use button labelled limited next to the pro
        // button; selectable hides both pro views and widens Use; any other state shows both pro
        // views beside a small Use button.
        if (mPresenter.isLocked()) { // 倒计时中
            mIvProIcon.setVisibility(View.GONE);
            mIvProButton.setVisibility(View.VISIBLE);
            mTvUse.setVisibility(View.VISIBLE);
            // The dimension resource is cast to int pixels before it is assigned to the layout
            // width.
            layoutParams.width = (int) ResourceUtils.getDimension(R.dimen.market_detail_button_width_small);
            mTvUse.setLayoutParams(layoutParams);
            mTvUse.setText(R.string.market_action_limited);
        } else if (mPresenter.isSelectable()) {
            mIvProIcon.setVisibility(View.GONE);
            mIvProButton.setVisibility(View.GONE);
            mTvUse.setVisibility(View.VISIBLE);
            layoutParams.width = (int) ResourceUtils.getDimension(R.dimen.market_detail_button_width_large);
            mTvUse.setLayoutParams(layoutParams);
            mTvUse.setText(R.string.common_use);
        } else { // 需要解锁
            mIvProIcon.setVisibility(View.VISIBLE);
            mIvProButton.setVisibility(View.VISIBLE);
            mTvUse.setVisibility(View.VISIBLE);
            layoutParams.width = (int) ResourceUtils.getDimension(R.dimen.market_detail_button_width_small);
            mTvUse.setLayoutParams(layoutParams);
            mTvUse.setText(R.string.common_use);
        }
    }

    /**
     * The null check covers calls after onDestroyView, which clears mFreeTimeView.
     */
    private void updateLimitedFreeTime(boolean isLimited) {
        if (mFreeTimeView == null) {
            return;
        }
        mFreeTimeView.setVisibility(isLimited ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Resetting the navigation bar is skipped when no dialog exists.
        if (getDialog() != null) {
            ScreenUtils.resetNavigationBar(getDialog().getWindow());
        }
    }

    /**
     * Closing through the view contract dismisses the dialog.
     */
    @Override
    public void close() {
        dismiss();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The tracking call after the branch runs for every click, including ids that match no
        // branch.
        int viewId = v.getId();
        if (viewId == R.id.btn_sticker_close) {
            dismiss();
        } else if (viewId == R.id.iv_market_detail_sticker_pro) {
            // the pro button has no action here
        } else if (viewId == R.id.tv_market_detail_sticker_use) {
            // Sends the host activity and the main-page flag to the presenter; showLoading keeps
            // this button disabled while a load is running.
            mPresenter.useItem(getActivity(), mIsFromMainPage);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is created, so that the full-screen
        // theme applies to it.
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Depends on the dialog already existing, which DialogFragment creates before onCreateView
        // when it is shown as a dialog.
        getDialog().getWindow().setWindowAnimations(R.style.animate_dialog);
        return inflater.inflate(R.layout.fragment_market_detail_sticker, container, false);
    }


    /**
     * Releases the countdown and clears the field; onLoadFinished and updateLimitedFreeTime check
     * it for null so that late results are ignored.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mFreeTimeView != null) {
            mFreeTimeView.release();
        }
        mFreeTimeView = null;
    }

    /**
     * The presenter is reset before updateActionType runs, so the button state is read after the
     * free time has been cleared.
     */
    @Override
    public void onFreeTimeEndCallback() {
        if (mFreeTimeView != null) {
            mFreeTimeView.release();
            mFreeTimeView.setVisibility(View.GONE);
            mPresenter.resetLimitedFreeTime();
        }
        updateActionType();
    }

    @Override
    public void onLoadFinished(boolean success) {
        // mVLoading is only assigned in onViewCreated and mFreeTimeView is cleared in
        // onDestroyView, so a load result that arrives outside that window is ignored.
        if (mVLoading == null || mFreeTimeView == null) {
            return;
        }
        // The presenter's name replaces the bean title that onViewCreated showed while loading.
        mTvTitle.setText(mPresenter.getName());
        mTvCount.setText(mPresenter.getDescription());

        updateActionType();
        // When the item is locked, the countdown view is shown and started from the presenter's
        // remaining time.
        if (mPresenter.isLocked()) {
            updateLimitedFreeTime(true);
            // The remaining time is cast to long, as startCountdown expects.
            long remainingTime = (long) mPresenter.getRemainingFreeTime();
            mFreeTimeView.startCountdown(remainingTime);
        } else {
            updateLimitedFreeTime(false);
        }

        // The preview uses the URL of item 0 with 8 dp rounded corners; the custom target sets the
        // bitmap by hand, and because onLoadCleared does nothing, the last bitmap stays on screen.
        Glide.with(mIvPreview.getContext())
                .asBitmap()
                .load(mPresenter.getItemUrl(mPresenter.getItem(0)))
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(ScreenUtils.dpToPxInt(mIvPreview.getContext(), 8))))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onLoadCleared(Drawable placeholder) {

                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        mIvPreview.setImageBitmap(resource);
                    }
                });

        // The cover is reloaded only when the presenter returns a non-empty picture URL; otherwise
        // the image started in onViewCreated, if any, stays.
        if (!TextUtils.isEmpty(mPresenter.getPictureUrl())) {
            Glide.with(mIvCover.getContext())
                    .asBitmap()
                    .load(mPresenter.getPictureUrl())
                    .b()
                    .into(mIvCover);
        }
    }

    /**
     * setView registers this fragment as the presenter's view before load is called, so that
     * callbacks have a target.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setView(this);
        mBtnClose = view.findViewById(R.id.btn_sticker_close);
        mIvProIcon = view.findViewById(R.id.iv_market_detail_sticker_pro_icon);
        mIvProButton = view.findViewById(R.id.iv_market_detail_sticker_pro);
        mIvCover = view.findViewById(R.id.iv_market_detail_sticker_cover_preview);
        mIvPreview = view.findViewById(R.id.iv_market_detail_sticker_preview);
        mTvUse = view.findViewById(R.id.tv_market_detail_sticker_use);
        mTvTitle = view.findViewById(R.id.tv_sticker_detail_title);
        mTvCount = view.findViewById(R.id.tv_sticker_detail_count);
        mFreeTimeView = view.findViewById(R.id.sticker_mark_detail_free);
        mVLoading = view.findViewById(R.id.v_sticker_market_detail_loading);
        // The end-of-countdown callback is routed to onFreeTimeEndCallback.
        mFreeTimeView.setOnFreeTimeEndListener(this);

        Bundle arguments = getArguments();
        if (arguments != null) {
            mIsFromMainPage = arguments.getBoolean(ARG_FROM_PAGE);
            mParameterBean = arguments.getParcelable(ARG_BEAN);
            // The load starts before the bean title is shown; that title stays until
            // onLoadFinished replaces it with the presenter's name.
            load();
            if (!TextUtils.isEmpty(mParameterBean.getTitle())) {
                mTvTitle.setText(mParameterBean.getTitle());
            }
            // The bean's subtitle is loaded as an image address into the cover view.
            if (!TextUtils.isEmpty(mParameterBean.getSubtitle())) {
                Glide.with(mIvCover.getContext())
                        .asBitmap()
                        .load(mParameterBean.getSubtitle())
                        .b()
                        .into(mIvCover);
            }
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
