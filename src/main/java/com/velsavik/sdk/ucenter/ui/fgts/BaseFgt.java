/*
 * Base page for the user center screens. onCreateView inflates the subclass layout;
 * onActivityCreated then caches the activity and calls initView before initData, so data setup can
 * rely on views that were already found. Clicks on registered views go through a
 * SingleClickListener to onClick, where the base handles only the close icon, by popping the page.
 */
package com.velsavik.sdk.ucenter.ui.fgts;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.common.utils.Toaster;
import com.velsavik.sdk.ucenter.listener.SingleClickListener;
import com.velsavik.sdk.ucenter.utils.PageUtils;

public abstract class BaseFgt extends Fragment implements View.OnClickListener {

    /**
     * Starts empty, so a switch on action matches no case until setAction is called.
     */
    protected String action = "";
    protected FragmentActivity activity;
    protected ImageView closeBtn;
    private SingleClickListener mSingleClickListener = new SingleClickListener(this);

    public void setAction(String action) {
        this.action = action;
    }

    public abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        setOnClickListener(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        mSingleClickListener = new SingleClickListener(this);
        // Any Throwable from initView or initData is caught and shown as the generic error toast,
        // so a broken page stays open instead of crashing the app.
        try {
            if (getActivity() != null) {
                Log.e("UserCenter", "Action : " + action);
                initView(getActivity());
                initData(getActivity());
            }
        } catch (Throwable e) {
            e.printStackTrace();
            toastMsg(getString(R.string.goat_common_error));
        }
    }

    public void initData(FragmentActivity activity) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            // Pops only when initView found an iv_close view in this page's layout.
            if (closeBtn != null) {
                PageUtils.popFgt(activity);
            }
        }
    }

    protected void initView(FragmentActivity activity) {
        closeBtn = PageUtils.findViewById(getView(), R.id.iv_close, ImageView.class);
        if (closeBtn != null) {
            setOnClickListener(closeBtn);
        }
    }

    /**
     * viewClass is not used at runtime; it only fixes the type V. getView() is null before
     * onCreateView, so call this from initView or later.
     */
    public <V extends View> V findViewById(@IdRes int id, Class<V> viewClass) {
        return getView().findViewById(id);
    }

    /**
     * Null entries are skipped, so views that a layout lacks can be passed without checks.
     */
    public void setOnClickListener(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(mSingleClickListener);
            }
        }
    }

    protected void toastMsg(String msg) {
        Toaster.show(getActivity(), msg);
    }
}
