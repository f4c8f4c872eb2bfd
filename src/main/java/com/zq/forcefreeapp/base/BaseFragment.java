/*
 * Base fragment that inflates a layout chosen by the subclass, binds its views with ButterKnife,
 * then runs the initView and initData setup hooks in that order, and gives every screen light
 * status-bar text.
 */
package com.zq.forcefreeapp.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.ImmersionFragment;

public abstract class BaseFragment extends ImmersionFragment {
    private Unbinder mUnbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The subclass supplies the layout through layoutId, and binding happens here, so
        // annotated view fields are set before onViewCreated calls initView.
        final View view = inflater.inflate(layoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before initData, so data loading can rely on views already being prepared.
        initView();
        initData();
    }

    public abstract int layoutId();

    public abstract void initView();

    public void initData() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The binding is released in onDestroy, not onDestroyView; the null check covers a
        // fragment that is destroyed before its view was created.
        if (mUnbinder != null) mUnbinder.unbind();
    }

    @Override
    public void initImmersionBar() {
        // statusBarDarkFont(false) keeps light status-bar text for every subclass that does not
        // override this.
        ImmersionBar.with(getActivity())
                .statusBarDarkFont(false).init();
    }
}
