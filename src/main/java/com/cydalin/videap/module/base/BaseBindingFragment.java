/*
 * Fragment base that takes the view built by the parent BaseFragment, gets a data binding for it,
 * sets this fragment as the binding's lifecycle owner and passes it to setupDataBinding. The
 * parent's other hooks are given empty bodies, so a subclass only has to implement
 * setupDataBinding.
 */
package com.cydalin.videap.module.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.veltatix.sdk.base.BaseFragment;

import java.util.Objects;

/**
 * 简化使用{@link androidx.databinding.ViewDataBinding}的{@link BaseFragment} 。
 * <p>
 * Simplified {@link BaseFragment} that uses {@link androidx.databinding.ViewDataBinding}.
 *
 * @param <B> the {@link ViewDataBinding} type.
 */
public abstract class BaseBindingFragment<B extends ViewDataBinding> extends BaseFragment<View.OnClickListener> {
    /**
     * Stays null if no binding was produced for the view, so subclasses should check it before
     * use.
     */
    protected B mBinding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes from BaseFragment. requireNonNull below throws if that returns null.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        mBinding = DataBindingUtil.a(Objects.requireNonNull(view));
        // With no binding, setupDataBinding is never called.
        if (mBinding != null) {
            // Lets LiveData bound in the layout follow this fragment's lifecycle.
            mBinding.setLifecycleOwner(BaseBindingFragment.this);
            setupDataBinding(mBinding);
        }
        return view;
    }

    protected abstract void setupDataBinding(B binding);

    /**
     * These empty overrides can be replaced as needed. Subclasses are not required to override
     * them.
     */
    @Override
    protected void initArguments(Bundle bundle) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onLazyLoad() {

    }
}
