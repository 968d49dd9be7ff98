/*
 * Makes a ClickableSpan that forwards clicks to the listener given at construction. The setters
 * return this, so colour and underline can be chained when the span is built.
 */
package com.velsavik.sdk.ucenter.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public class RichTextClickable extends ClickableSpan implements View.OnClickListener {

    private final View.OnClickListener mListener;

    private boolean mShowUnderline;

    private int mTextColor;

    public RichTextClickable(View.OnClickListener listener) {
        this.mListener = listener;
    }

    public RichTextClickable setTextColor(int textColor) {
        this.mTextColor = textColor;
        return this;
    }

    public RichTextClickable setShowUnderline(boolean showUnderLine) {
        this.mShowUnderline = showUnderLine;
        return this;
    }

    @Override
    public void onClick(View widget) {
        mListener.onClick(widget);
    }


    @Override
    public void updateDrawState(TextPaint ds) {
        // A colour of 0 leaves the paint as the span's default draws it, and the underline flag is
        // applied only together with a non-zero colour.
        if (mTextColor != 0) {
            ds.setColor(mTextColor);
            ds.setUnderlineText(mShowUnderline);
        }
    }

}
