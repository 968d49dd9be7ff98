/*
 * Plain AppCompatTextView subclass adding no behavior; its three constructors pass their arguments
 * straight to the matching superclass constructors.
 */
package com.velsavik.sdk.ucenter.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class GoatCommonTextView extends AppCompatTextView {
    public GoatCommonTextView(Context context) {
        super(context);
    }

    public GoatCommonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoatCommonTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
