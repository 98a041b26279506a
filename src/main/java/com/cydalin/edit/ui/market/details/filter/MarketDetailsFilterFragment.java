/*
 * Full-screen dialog that shows the details of one filter package from the market and lets the
 * user pick a single filter to use. show() stores a CommonParameterBean and an origin flag in the
 * arguments. onViewCreated binds the views, wires a FilterAdapter to the shared
 * MarketDetailPresenter, and calls load(). When loading finishes, onLoadFinished sets the texts,
 * picks one of three button layouts from the presenter's locked and selectable state, enables list
 * selection, and passes the first item's url to the preview. Tapping a row sends its url through
 * onItemClick to the same preview; tapping use confirms the adapter's selected index together with
 * the origin flag.
 */
package com.cydalin.edit.ui.market.details.filter;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.base.MVPDialogFragment;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.market.details.CommonParameterBean;
import com.cydalin.edit.ui.view.MarkFreeTimeView;

import app.common.ResourceUtils;
import app.common.ScreenUtils;
import app.project.LocaleUtils;
import app.market.detail.MarketDetailPresenter;
import app.market.detail.MarketDetailView;
import app.market.filter.FilterAdapter;
import app.editor.main.ui.widget.download.DownloadBackground;
import d.e.a.c_2;

public class MarketDetailsFilterFragment extends MVPDialogFragment
        implements MarketDetailView, View.OnClickListener, MarkFreeTimeView.FreeTimeEndListener, FilterAdapter.OnItemClickListener {

    /**
     * Key for the isAddNew flag given to show(); onViewCreated reads it into mIsFromMainPage.
     */
    public static final String ARG_FROM_PAGE = "IS_FROM_MAIN_PAGE";
    /**
     * Key for the Parcelable bean; show() writes it and onViewCreated reads it back, so both must
     * use this string.
     */
    public static final String ARG_BEAN = "BEAN";

    public AppCompatImageButton mBtnClose;
    public ImageView mIvProIcon;
    public ImageView mIvPreview;
    public RecyclerView mRvFilter;
    public View mVLoading;
    public FilterAdapter mAdapter;
    /**
     * Made in the constructor and shared with the FilterAdapter, so list rows and the detail
     * screen read the same loaded state.
     */
    public final MarketDetailPresenter mPresenter;
    public TextView mTvUse;
    public ImageView mIvProButton;
    public TextView mTvTitle;
    public TextView mTvCount;
    public CommonParameterBean mParameterBean;
    public MarkFreeTimeView mFreeTimeView;
    public ImageView mIvAdPlay;

    public boolean mIsFromMainPage;
    public DownloadBackground mDownloadingBackground;
    public boolean mIsNeedNotifyRefresh;
    public LiveData<Float> mDownloadingProgress;
    public Dialog mLoadingDialog;

    /**
     * Binds the presenter to the view-lifecycle LiveData when the fragment is constructed, before
     * any view exists.
     */
    public MarketDetailsFilterFragment() {
        mPresenter = new MarketDetailPresenter();
        mPresenter.bindLiveData(getViewLiveData());
    }

    @Override
    public void close() {
        dismiss();
    }

    /**
     * The arguments are an empty bundle, holding neither key.
     */
    public static MarketDetailsFilterFragment newInstance() {
        MarketDetailsFilterFragment fragment = new MarketDetailsFilterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A null bean gives null and no dialog. Otherwise the arguments are filled, and the dialog is
     * shown with a null tag and returned.
     */
    public static MarketDetailsFilterFragment show(FragmentManager manager, boolean isAddNew, CommonParameterBean parameterBean) {
        if (parameterBean == null) {
            return null;
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean(ARG_FROM_PAGE, isAddNew);
            bundle.putParcelable(ARG_BEAN, parameterBean);
            MarketDetailsFilterFragment fragment = new MarketDetailsFilterFragment();
            fragment.setArguments(bundle);

            fragment.show(manager, null);
            return fragment;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The navigation-bar reset is skipped when there is no dialog, which happens if the
        // fragment is not shown as one.
        if (getDialog() != null) {
            ScreenUtils.resetNavigationBar(getDialog().getWindow());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is created, so this runs in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //设置动画
        getDialog().getWindow().setWindowAnimations(R.style.animate_dialog);
        View root = inflater.inflate(R.layout.fragment_market_detail_filter, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setView(this);
        mBtnClose = view.findViewById(R.id.btn_filter_close);
        mIvProIcon = view.findViewById(R.id.iv_pro_icon);
        mIvPreview = view.findViewById(R.id.iv_preview);
        mIvAdPlay = view.findViewById(R.id.iv_filter_detail_ad_play);
        mRvFilter = view.findViewById(R.id.rv_filter);
        mIvProButton = view.findViewById(R.id.iv_market_detail_filter_pro);
        mTvUse = view.findViewById(R.id.tv_market_detail_filter_use);
        mTvTitle = view.findViewById(R.id.tv_filter_detail_title);
        mTvCount = view.findViewById(R.id.tv_filter_detail_count);
        mFreeTimeView = view.findViewById(R.id.filter_mark_detail_free);
        mVLoading = view.findViewById(R.id.v_filter_market_detail_loading);

        mFreeTimeView.setOnFreeTimeEndListener(this);
        mAdapter = new FilterAdapter(mPresenter);
        // Registering the fragment routes row taps to onItemClick, which updates the preview
        // image.
        mAdapter.setListener(this);
        mRvFilter.setAdapter(mAdapter);
        // Only with arguments is the bean read and load() called. A non-empty title is shown right
        // away and replaced by the presenter's name when loading finishes.
        if (getArguments() != null) {
            mIsFromMainPage = getArguments().getBoolean(ARG_FROM_PAGE);
            mParameterBean = getArguments().getParcelable(ARG_BEAN);
            if (!TextUtils.isEmpty(mParameterBean.getTitle())) {
                mTvTitle.setText(mParameterBean.getTitle());
            }
            load();
        }

        mBtnClose.setOnClickListener(this);
        mIvProButton.setOnClickListener(this);
        mTvUse.setOnClickListener(this);
    }

    private void load() {
        // Requests the details by category id, resource id and title; the MarketDetailView
        // callbacks update the screen afterwards.
        mPresenter.loadDetail(mParameterBean.getCategoryId(), mParameterBean.getResourceId(), mParameterBean.getTitle());
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_filter_close) {
            dismiss();
        } else if (id == R.id.iv_market_detail_filter_pro) {
        } else if (id == R.id.tv_market_detail_filter_use) {
            // Sends the adapter's current selected index along with the origin flag, so the
            // presenter acts on the chosen filter.
            mPresenter.confirmSelectionAt(getActivity(), mIsFromMainPage, mAdapter.getSelectedIndex());
        }
        // Reached after every branch, so each click on the close, pro and use views is tracked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void showLoading(boolean isLoading) {
        // Loading disables the use button so nothing can be confirmed until details are in; false
        // enables it again.
        mVLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        mTvUse.setEnabled(!isLoading);
    }

    @Override
    public void onLoadFinished(boolean success) {
        // mVLoading is set only in onViewCreated, so null means there are no bound views to
        // update.
        if (mVLoading == null) {
            return;
        }

        mTvTitle.setText(mPresenter.getName());
        mTvCount.setText(mPresenter.getDescription());
        // Runs after the new details are loaded, so the button layout uses the fresh isLocked and
        // isSelectable values.
        updateActionType();
        // Locked items show the free-time view and start its countdown with the remaining time;
        // otherwise the view is hidden.
        if (mPresenter.isLocked()) {
            updateLimitedFreeTime(true);
            mFreeTimeView.startCountdown(mPresenter.getRemainingFreeTime());
        } else {
            updateLimitedFreeTime(false);
        }

        // Row selection follows the presenter's isSelectable, and refresh comes after it so the
        // rows redraw with that setting.
        mAdapter.setSelectionEnabled(mPresenter.isSelectable());
        mAdapter.refresh();

        //更新预览
        if (mPresenter.getItemCount() > 0) {
            c_2.d(mIvPreview.getContext()).b().b().a(mPresenter.getItemUrl(mPresenter.getItem(0))).a(mIvPreview);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown is released, but the field keeps its reference, so updateLimitedFreeTime
        // and onFreeTimeEndCallback still reach this view later.
        if (mFreeTimeView != null) {
            mFreeTimeView.release();
        }
    }

    /**
     * 切换到会员的：更新限时免费以及按钮样式
     */
    private void disposeVipChange() {
        // Re-runs the three-way button choice and hides the free-time view without releasing its
        // countdown.
        updateActionType();
        updateLimitedFreeTime(false);
    }

    private void updateLimitedFreeTime(boolean show) {
        if (mFreeTimeView == null) {
            return;
        }
        mFreeTimeView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * First applies the default of a large use button with the pro button hidden, then overrides
     * it by state. Locked gives a small button next to the pro button with the limited text.
     * Selectable gives the default again. Anything else gives a small use button next to the pro
     * button. The pro icon is hidden in the first two cases and shown in the last.
     */
    private void updateActionType() {
        ViewGroup.LayoutParams params = mTvUse.getLayoutParams();
        int marginHorizontal = ScreenUtils.dpToPxInt(requireContext(), 36);
        mIvProButton.setVisibility(View.GONE);
        mTvUse.setVisibility(View.VISIBLE);
        params.width = (int) ResourceUtils.getDimension(R.dimen.market_detail_button_width_large);
        mTvUse.setLayoutParams(params);
        mTvUse.setText(R.string.common_use);
        // isLocked is checked before isSelectable. An item that is both locked and selectable gets
        // the small button with the limited text, not the large use button.
        if (mPresenter.isLocked()) {
            mIvProIcon.setVisibility(View.GONE);
            mIvProButton.setVisibility(View.VISIBLE);
            mTvUse.setVisibility(View.VISIBLE);
            params.width = (int) ResourceUtils.getDimension(R.dimen.market_detail_button_width_small);
            mTvUse.setLayoutParams(params);
            mTvUse.setText(R.string.market_action_limited);
        } else if (mPresenter.isSelectable()) {
            mIvProIcon.setVisibility(View.GONE);
            mIvProButton.setVisibility(View.GONE);
            mTvUse.setVisibility(View.VISIBLE);
            params.width = (int) ResourceUtils.getDimension(R.dimen.market_detail_button_width_large);
            mTvUse.setLayoutParams(params);
            mTvUse.setText(R.string.common_use);
        } else {
            mIvProIcon.setVisibility(View.VISIBLE);
            mIvProButton.setVisibility(View.VISIBLE);
            mTvUse.setVisibility(View.VISIBLE);
            params.width = (int) ResourceUtils.getDimension(R.dimen.market_detail_button_width_small);
            mTvUse.setLayoutParams(params);
            mTvUse.setText(R.string.common_use);
        }
    }

    @Override
    public void onFreeTimeEndCallback() {
        // With a live view, the countdown is released, the view is hidden, and the presenter's
        // limited free time is reset before the buttons are recomputed.
        if (mFreeTimeView != null) {
            mFreeTimeView.release();
            mFreeTimeView.setVisibility(View.GONE);
            mPresenter.resetLimitedFreeTime();
        }

        // Runs even when the guard above was skipped, so the button layout is rebuilt from the
        // presenter's current state.
        updateActionType();
    }

    private boolean isFilterItemAndVeryCountry() {
        // Returns true only when the language code exactly equals one of the three literals. The
        // match is case-sensitive, and a null code gives false because equals is called on the
        // literal.
        String language = LocaleUtils.getLanguageCode();
        return "in".equals(language)
                || "hi".equals(language)
                || "fil".equals(language);
    }

    @Override
    public void onItemClick(String url) {
        // The tapped row's url goes into the same c_2 chain and preview view that onLoadFinished
        // uses for the first item.
        c_2.d(mIvPreview.getContext()).b().b().a(url).a(mIvPreview);
    }
}
