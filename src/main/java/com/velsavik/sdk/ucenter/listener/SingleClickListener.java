package com.velsavik.sdk.ucenter.listener;

import android.view.View;

import com.velsavik.sdk.common.utils.ClickLocker;

/**
 * Passes a click on to the wrapped listener, but drops a repeat click on the same view within
 * ClickLocker's default 1000 ms. A click on another view always goes through.
 */
public class SingleClickListener implements View.OnClickListener {
    private final View.OnClickListener mListener;
    private final ClickLocker mClickLocker = new ClickLocker();

    public SingleClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mClickLocker.allowClick(String.valueOf(v.getId()))) {
            mListener.onClick(v);
        }
    }
}
