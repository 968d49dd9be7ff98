package com.velsavik.sdk.ucenter.widget.captcha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One code cell of CaptchaView. In password mode it draws a dot in the text colour instead of the
 * character, but getText still returns the character.
 */
public class CaptchaTextView extends AppCompatTextView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mPwdMode = false;
    private float mPwdRadius;

    public CaptchaTextView(Context context) {
        super(context);
    }

    public void drawPwd(float radius) {
        mPwdMode = true;
        mPwdRadius = radius;
        invalidate();
    }

    public void clearPwd() {
        mPwdMode = false;
        invalidate();
    }

    public void resetContent() {
        clearPwd();
        setText("");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is drawn before onDraw, so the cell keeps its frame either way.
        if (mPwdMode && getText().length() > 0) {
            mPaint.setColor(getCurrentTextColor());
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mPwdRadius, mPaint);
        } else {
            super.onDraw(canvas);
        }
    }
}
