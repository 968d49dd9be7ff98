package com.velsavik.sdk.ucenter.widget.captcha;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

/**
 * Reports backspace to a listener. Soft keyboards often delete through deleteSurroundingText
 * instead of sending a DEL key, so both paths are watched. The deletion itself always goes on to
 * the wrapped connection.
 */
public class CaptchaInputConnection extends InputConnectionWrapper {
    private BackspaceListener mBackspaceListener;

    public CaptchaInputConnection(InputConnection target, boolean mutable) {
        super(target, mutable);
    }

    public void setBackspaceListener(BackspaceListener listener) {
        mBackspaceListener = listener;
    }

    @Override
    public boolean sendKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            notifyBackspace();
        }
        return super.sendKeyEvent(event);
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        if (beforeLength == 1 && afterLength == 0) {
            notifyBackspace();
        }
        return super.deleteSurroundingText(beforeLength, afterLength);
    }

    private void notifyBackspace() {
        if (mBackspaceListener != null) {
            mBackspaceListener.onBackspace();
        }
    }

    public interface BackspaceListener {
        void onBackspace();
    }
}
