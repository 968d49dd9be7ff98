/*
 * Base for the membership pages. A subclass names its layout, which is inflated with its root
 * wired to a shared click listener, and once the host activity exists it gets initView and then
 * initData with that activity. Clicks on views passed to setOnClickListener go through
 * SingleClickListener to onClick, which subclasses override.
 */
package com.velsavik.sdk.ui.core;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velsavik.sdk.common.utils.Toaster;
import com.velsavik.sdk.ucenter.listener.SingleClickListener;

public abstract class BaseFgt extends Fragment implements View.OnClickListener {

    /**
     * PageUtils.startFgt passes null when no action is given, so subclasses can see null as well
     * as this empty default.
     */
    protected String action = "";

    public void setAction(String action) {
        this.action = action;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutId(),container,false);
        setOnClickListener(rootView);
        return rootView;
    }

    public abstract int getLayoutId();

    @Override
    public void onActivityCreated(@Nullable  Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mSingleClickListener = new SingleClickListener(this);
        // Views are set up before data is loaded, so initData can fill them.
        initView(getActivity());
        initData(getActivity());
    }

    /**
     * 方便子类使用
     */
    public <V extends View> V findViewById(int id, Class<V> type) {
        // The type is not checked: one that does not match the view fails with ClassCastException at
        // the caller. getView() is null before onCreateView returns.
        return getView().findViewById(id);
    }

    public void initData(FragmentActivity activity) {

    }


    protected void initView(FragmentActivity activity) {

    }

    protected void toastMsg(String msg) {
        Toaster.show(getActivity(), msg);
    }

    /**
     * 点击事件处理，子类按需重写
     */
    public void onClick(View view) {

    }

    private SingleClickListener mSingleClickListener = new SingleClickListener(this);

    /**
     * 设置OnClick
     */
    public void setOnClickListener(View ...views) {
        // Null views are skipped, so callers can pass the result of a lookup that found nothing.
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(mSingleClickListener);
            }
        }
    }
}
