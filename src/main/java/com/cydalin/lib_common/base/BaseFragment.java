package com.cydalin.lib_common.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the older panels and tabs: inflates {@link #initRootView()}, reads the arguments, sets up
 * the views and listeners, and loads its data the first time it is shown. {@link #listener} is the
 * host it is attached to (the editor or camera screen).
 */
public abstract class BaseFragment<T> extends Fragment {
    public T listener;
    public View rootView;
    private boolean lazyLoaded;

    public abstract int initRootView();

    public void initArguments(Bundle bundle) {
    }

    public void initView() {
    }

    public void initListener() {
    }

    public void onLazyLoad() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        listener = (T) context;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        initArguments(getArguments() == null ? new Bundle() : getArguments());
        rootView = inflater.inflate(initRootView(), container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!lazyLoaded) {
            lazyLoaded = true;
            onLazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lazyLoaded = false;
    }

    public <V extends View> V findViewById(@IdRes int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }
}
