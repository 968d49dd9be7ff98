/*
 * Provides an EditText that sets the Done IME action and hands the keyboard a
 * CaptchaInputConnection wrapper. The wrapper is created once per view, and the wrapper that a
 * backspace listener is stored on is returned on each onCreateInputConnection.
 */
package com.velsavik.sdk.ucenter.widget.captcha;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

public class CaptchaEditText extends AppCompatEditText {
    private CaptchaInputConnection inputConnection;

    public CaptchaEditText(@NonNull Context context) {
        super(context);
        init();
    }

    public CaptchaEditText(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CaptchaEditText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The wrapper starts with no target and gets the real connection later in
        // onCreateInputConnection.
        inputConnection = new CaptchaInputConnection(null, true);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Each time the keyboard asks for a connection, the platform connection is put into the
        // same wrapper, so a listener set earlier stays in place.
        inputConnection.setTarget(super.onCreateInputConnection(outAttrs));
        return inputConnection;
    }

    /**
     * The listener can be set before any keyboard connection exists, because it is stored on the
     * wrapper.
     */
    public void setBackSpaceListener(CaptchaInputConnection.BackspaceListener listener) {
        inputConnection.setBackspaceListener(listener);
    }
}
