/*
 * Single-line edit text given a fixed background, vertically centered start-aligned text, end
 * ellipsis, 21 dp horizontal padding and a theme text color, all applied after each constructor's
 * super call; getContent and validContent read its trimmed text.
 */
package com.velsavik.sdk.ucenter.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.res.ResourcesCompat;

import com.velsavik.sdk.base.R;

public class GoatCommonEditText extends AppCompatEditText {
    private static final int DEFAULT_TEXT_SIZE_SP_VALUE = 13;
    private static final int PADDING_DP_VALUE = 21;
    private int mTextColor;

    public GoatCommonEditText(Context context) {
        super(context);
        extraSetup(context);
    }

    public GoatCommonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        extraSetup(context);
    }

    public GoatCommonEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        extraSetup(context);
    }

    private void extraSetup(Context context) {
        setBackgroundResource(R.drawable.goat_icon_input_bg);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        setEllipsize(TextUtils.TruncateAt.END);
        // Converted with the system display metrics, not the view's context; 21 dp at density 2.0
        // gives 42 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PADDING_DP_VALUE, Resources.getSystem().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);
        setTextColor(ResourcesCompat.getColor(getResources(), R.color.goat_text_main_color_enable, null));
        setSingleLine();
    }


    /**
     * Returns "" when there is no Editable, otherwise the text with leading and trailing
     * whitespace removed.
     */
    public String getContent() {
        final Editable editable = getText();
        if (editable == null) {
            return "";
        }
        return editable.toString().trim();
    }

    /**
     * Whitespace-only input counts as empty, since the check runs on the trimmed text.
     */
    public boolean validContent() {
        return !TextUtils.isEmpty(getContent());
    }

}
