/*
 * Full-screen dialog that shows the details of one effect package from the market. show() stores a
 * CommonParameterBean and an origin flag in the arguments. onViewCreated binds the views, gives
 * the shared MarketDetailPresenter to an EffectAdapter, and calls load(), which requests details
 * by category id, resource id and title. The MarketDetailView callbacks showLoading and
 * onLoadFinished then fill in name, description and the use button, and start a MarkFreeTimeView
 * countdown for locked items. When the countdown ends, onFreeTimeEndCallback hides it and resets
 * the presenter's free time; tapping use forwards the origin flag to confirmSelection.
 */
package com.cydalin.edit.ui.market.details.effect;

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
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.base.MVPDialogFragment;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.market.details.CommonParameterBean;
import com.cydalin.edit.ui.view.MarkFreeTimeView;

import app.common.ResourceUtils;
import app.common.ScreenUtils;
import app.market.detail.MarketDetailPresenter;
import app.market.detail.MarketDetailView;
import app.market.effect.EffectAdapter;

public class MarketDetailsEffectFragment extends MVPDialogFragment
        implements MarketDetailView, View.OnClickListener, MarkFreeTimeView.FreeTimeEndListener {

    /**
     * Key for the boolean given to show() as isAddNew; onViewCreated reads it into
     * mIsFromMainPage.
     */
    public static final String ARG_FROM_PAGE = "IS_FROM_MAIN_PAGE";
    /**
     * Key for the Parcelable bean; onViewCreated reads it back with this same string, so writer
     * and reader must stay in sync.
     */
    public static final String ARG_BEAN = "BEAN";

    public AppCompatImageButton mBtnClose;
    public RecyclerView mRvEffect;
    public View mVLoading;
    public EffectAdapter mAdapter;
    /**
     * Created in the constructor, so it exists before any lifecycle callback and can be handed to
     * the adapter in onViewCreated.
     */
    public final MarketDetailPresenter mPresenter;
    public TextView mTvUse;
    public ImageView mIvProButton;
    public TextView mTvTitle;
    public TextView mTvCount;
    public CommonParameterBean mParameterBean;
    public MarkFreeTimeView mFreeTimeView;

    /**
     * Stays false unless ARG_FROM_PAGE was stored as true, because Bundle.getBoolean defaults to
     * false.
     */
    public boolean mIsFromMainPage;

    /**
     * Binds the presenter to the fragment's view-lifecycle LiveData at construction; that LiveData
     * exists before any view is created and emits a new owner each time a view is created.
     */
    public MarketDetailsEffectFragment() {
        mPresenter = new MarketDetailPresenter();
        mPresenter.bindLiveData(getViewLiveData());
    }

    @Override
    public void close() {
        dismiss();
    }

    /**
     * The arguments are an empty bundle, holding neither ARG_FROM_PAGE nor ARG_BEAN.
     */
    public static MarketDetailsEffectFragment newInstance() {
        MarketDetailsEffectFragment fragment = new MarketDetailsEffectFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * With a null bean nothing is shown and null is returned. Otherwise the flag and bean go into
     * the arguments, and the dialog is shown with a null tag and returned.
     */
    public static MarketDetailsEffectFragment show(FragmentManager manager, boolean isAddNew, CommonParameterBean parameterBean) {
        if (parameterBean == null) {
            return null;
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean(ARG_FROM_PAGE, isAddNew);
            bundle.putParcelable(ARG_BEAN, parameterBean);
            MarketDetailsEffectFragment fragment = new MarketDetailsEffectFragment();
            fragment.setArguments(bundle);

            fragment.show(manager, null);
            return fragment;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getDialog() returns null when the fragment is not showing as a dialog, so the
        // navigation-bar reset is skipped in that case.
        if (getDialog() != null) {
            ScreenUtils.resetNavigationBar(getDialog().getWindow());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is built, which is why it sits in onCreate and not
        // in a later callback.
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        //设置动画
        getDialog().getWindow().setWindowAnimations(R.style.animate_dialog);
        View root = inflater.inflate(R.layout.fragment_market_detail_effect, container, false);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setView(this);
        mBtnClose = view.findViewById(R.id.btn_effect_close);
        mRvEffect = view.findViewById(R.id.rv_effect);
        mIvProButton = view.findViewById(R.id.iv_market_detail_effect_pro);
        mTvUse = view.findViewById(R.id.tv_market_detail_effect_use);
        mTvTitle = view.findViewById(R.id.tv_effect_detail_title);
        mTvCount = view.findViewById(R.id.tv_effect_detail_count);
        mFreeTimeView = view.findViewById(R.id.effect_mark_detail_free);
        mVLoading = view.findViewById(R.id.v_effect_market_detail_loading);

        mFreeTimeView.setOnFreeTimeEndListener(this);
        mAdapter = new EffectAdapter(mPresenter);
        mRvEffect.setAdapter(mAdapter);
        // Loading only starts when arguments exist. A non-empty bean title is shown at once, and
        // onLoadFinished later overwrites it with the presenter's name.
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
        // Asks the presenter for details using the bean's category id, resource id and title; the
        // screen is then updated through the MarketDetailView callbacks below.
        mPresenter.loadDetail(mParameterBean.getCategoryId(), mParameterBean.getResourceId(), mParameterBean.getTitle());
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_effect_close) {
            dismiss();
        } else if (id == R.id.iv_market_detail_effect_pro) {
        } else if (id == R.id.tv_market_detail_effect_use) {
            mPresenter.confirmSelection(getActivity(), mIsFromMainPage);
        }
        // Runs after every branch, so each click on the three registered views is tracked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void showLoading(boolean isLoading) {
        // While loading, the use button is disabled so a selection cannot be confirmed before
        // details arrive; passing false re-enables it.
        mVLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        mTvUse.setEnabled(!isLoading);
    }

    @Override
    public void onLoadFinished(boolean success) {
        // mVLoading is assigned only in onViewCreated, so null means the views are not bound yet
        // and nothing can be updated.
        if (mVLoading == null) {
            return;
        }

        mTvTitle.setText(mPresenter.getName());
        mTvCount.setText(mPresenter.getDescription());
        updateActionType();

        // A locked item shows the free-time view and starts its countdown from
        // getRemainingFreeTime(); any other item hides the view.
        if (mPresenter.isLocked()) {
            updateLimitedFreeTime(true);
            if (mFreeTimeView != null) {
                mFreeTimeView.startCountdown(mPresenter.getRemainingFreeTime());
            }
        } else {
            updateLimitedFreeTime(false);
        }

        mAdapter.refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mFreeTimeView != null) {
            mFreeTimeView.release();
        }
        // After the field is nulled, updateLimitedFreeTime and onFreeTimeEndCallback skip the
        // free-time view once the view hierarchy is gone.
        mFreeTimeView = null;
    }

    /**
     * 切换到会员的：更新限时免费以及按钮样式
     */
    private void disposeVipChange() {
        // Gives the same button layout as onLoadFinished and hides the free-time view, but does
        // not release its countdown.
        updateActionType();
        updateLimitedFreeTime(false);
    }

    private void updateLimitedFreeTime(boolean show) {
        if (mFreeTimeView == null) {
            return;
        }
        mFreeTimeView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void updateActionType() {
        // Changes the width on the existing layout params and then passes them back through
        // setLayoutParams so the new width is applied. In this screen every call gives the same
        // result: a large use button and a hidden pro button.
        ViewGroup.LayoutParams params = mTvUse.getLayoutParams();
        mIvProButton.setVisibility(View.GONE);
        mTvUse.setVisibility(View.VISIBLE);
        params.width = (int) ResourceUtils.getDimension(R.dimen.market_detail_button_width_large);
        mTvUse.setLayoutParams(params);
        mTvUse.setText(R.string.common_use);
    }

    @Override
    public void onFreeTimeEndCallback() {
        // The guard skips release and the presenter reset once the field is null, but
        // updateActionType below still runs.
        if (mFreeTimeView != null) {
            mFreeTimeView.release();
            mFreeTimeView.setVisibility(View.GONE);
            mPresenter.resetLimitedFreeTime();
        }

        updateActionType();
    }
}
