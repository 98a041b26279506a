/*
 * A fragment base that binds the root view built by BaseFragment to a data binding of type B. It
 * makes the fragment the binding's lifecycle owner and hands the binding to setupDataBinding. The
 * other hooks are empty defaults.
 */
package com.cydalin.lib_common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import java.util.Objects;

public abstract class BaseBindingFragment<B extends ViewDataBinding> extends BaseFragment<View.OnClickListener> {
    public B mBinding;

    @Override
    public void initView() { }

    @Override
    public void initArguments(Bundle paramsArgs) { }

    @Override
    public void initListener() { }

    @Override
    public void onLazyLoad() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // A null root from super throws here, and setupDataBinding runs only when a binding is
        // returned.
        this.mBinding = DataBindingUtil.bind(Objects.requireNonNull(rootView));
        if (this.mBinding != null) {
            this.mBinding.setLifecycleOwner(this);
            setupDataBinding(mBinding);
        }
        return rootView;
    }

    public abstract void setupDataBinding(B mBinding);
}
