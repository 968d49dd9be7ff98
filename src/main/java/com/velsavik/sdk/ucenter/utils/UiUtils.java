/*
 * Stateless UI helpers: unit conversion, highlighting one substring in a TextView, a pop-in scale
 * animation, and three ways to get a bitmap. dp2px and sp2px convert through the context's display
 * metrics, and the widgets reuse dp2px for all their sizing. The bitmap helpers either rescale a
 * resource while decoding it, paint a drawable into a square, or pull a bitmap out of a bitmap or
 * colour drawable.
 */
package com.velsavik.sdk.ucenter.utils;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.velsavik.sdk.base.R;

public class UiUtils {
    public static float dp2px(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float sp2px(Context context, float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static void setGoatIdHighLight(Context context, String text, TextView tvRegColumn) {
        setTextHighLight(context, text, context.getString(R.string.goat_common_goat_high_light), tvRegColumn);
    }

    /**
     * Only the first occurrence is coloured, because both span ends come from indexOf. For
     * example, "abcabc" with "bc" colours indices 1 to 3 only. Without a match the plain text is
     * set.
     */
    public static void setTextHighLight(Context context, String totalContent, String highLight, TextView tvRegColumn) {
        if (totalContent.contains(highLight)) {
            Spannable goatHighLight = new SpannableString(totalContent);
            goatHighLight.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(context.getResources(), R.color.goat_theme_red_enable, null)),
                    totalContent.indexOf(highLight),
                    totalContent.indexOf(highLight) + highLight.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvRegColumn.setText(goatHighLight);
        } else {
            tvRegColumn.setText(totalContent);
        }
    }

    /**
     * Returns an unstarted animator, so the caller must start it. It scales the view from 0.95 up
     * to 1 over 300 ms, and the overshoot interpolator lets it briefly pass full size before
     * settling.
     */
    public static Animator scaleAnimator(final View view) {
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.95f, 1f);
        scaleAnimator.setInterpolator(new OvershootInterpolator());
        scaleAnimator.setDuration(300L);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setScaleX(value);
                view.setScaleY(value);
            }
        });
        return scaleAnimator;
    }


    /**
     * The first decode only reads bounds into opt. Setting inDensity to the source width and
     * inTargetDensity to density then scales by density/width, so the result is about density
     * pixels wide. For example, a 200-px-wide image with density 100 decodes at 100 px wide and
     * half height.
     */
    public static Bitmap parseToBitmap(Context context, int resId, int density) {
        int width;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, opt);
        opt.inJustDecodeBounds = false;
        width = opt.outWidth;
        opt.inDensity = width;
        opt.inTargetDensity = density;
        bitmap = BitmapFactory.decodeResource(context.getResources(), resId, opt);
        return bitmap;
    }

    /**
     * Always yields a width-by-width square, whatever the drawable's own size. It uses ARGB_8888
     * unless the drawable reports itself opaque, in which case it uses RGB_565. Any exception is
     * printed and the method returns null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width) {
        Bitmap bitmap = null;
        try {
            int drawableWidth = drawable.getIntrinsicWidth();
            int drawableHeight = drawable.getIntrinsicHeight();
            drawable.setBounds(0, 0, width, width);
            final Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            bitmap = Bitmap.createBitmap(width, width, config);
            Canvas canvas = new Canvas(bitmap);
            drawable.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * A BitmapDrawable hands back its own bitmap rather than a copy of it. A ColorDrawable is
     * painted into a new bitmap the size of its current bounds. Any other drawable yields null.
     */
    public static Bitmap getBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof ColorDrawable) {
            final Rect bounds = drawable.getBounds();
            final int width = bounds.right - bounds.left;
            final int height = bounds.bottom - bounds.top;
            final int color = ((ColorDrawable) drawable).getColor();
            Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            canvas.drawARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
            return out;
        }
        return null;
    }
}
