/*
 * Draws a round content view in three layers on each onDraw: optional rings from setStroke, an
 * outer bitmap centered in the view, then an inner bitmap clipped to a circle of
 * mInnerContentRadius around the center. Layout attributes supply the outer drawable, the inner
 * radius, a placeholder and initial content, and content and placeholder are converted through
 * UiUtils.drawableToBitmap with the inner diameter as size. mBitmapShader always wraps whichever
 * inner bitmap is shown, with real content winning over the placeholder. setImgContent and reset
 * swap that bitmap, tell the optional IContentChangeListener and redraw, and the outer bitmap is
 * rebuilt whenever the view's size changes.
 */
package com.velsavik.sdk.ucenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.ucenter.utils.UiUtils;

public class GoatCircleView extends View {
    /**
     * Reused each frame to map the inner bitmap onto the circle, so onDraw allocates no matrix.
     */
    private final Matrix mMatrix = new Matrix();
    private float mInnerContentRadius;
    private Paint mPaint;
    private Bitmap mInnerBitmap, mOuterBitmap;
    private Drawable mOuterDrawable;
    private BitmapShader mBitmapShader;
    private IContentChangeListener mChangeListener;
    private Bitmap mDefaultBitmap;
    private boolean mShowOuter = true;
    /**
     * Color resource IDs, resolved through ResourcesCompat.getColor in onDraw and paired by index
     * with mStrokeRadius; empty by default, so no rings are drawn.
     */
    private int[] mStrokeColor = new int[0];
    private float[] mStrokeRadius = new float[0];

    /**
     * Default inner radius in dp, converted to pixels when the layout gives no
     * inner_content_radius.
     */
    private static final float DEF_RADIUS = 48;

    public GoatCircleView(Context context) {
        this(context, null);
    }

    public GoatCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoatCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG); // 抗锯齿
    }

    private void parseAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.GoatCircleView, defStyleAttr, 0);
        // outer part of the content displays on the top of entire circle view layout
        mOuterDrawable = ta.getDrawable(R.styleable.GoatCircleView_outer_content_drawable);
        // inner image was displayed inside this inner radius
        int innerRadius = ta.getDimensionPixelSize(R.styleable.GoatCircleView_inner_content_radius, (int) dp2px(DEF_RADIUS));
        mInnerContentRadius = innerRadius;
        // placeholder shown while no inner content is set
        Drawable innerPlaceHolder = ta.getDrawable(R.styleable.GoatCircleView_inner_place_hold_drawable);
        // inner part of the content displays inside of entire circle view layout
        Drawable innerInsteadDrawable = ta.getDrawable(R.styleable.GoatCircleView_inner_content_drawable);
        // Content is parsed before the placeholder so parseDefaultInner can see whether
        // mInnerBitmap is set and leave the content's shader in place; both are sized from
        // mInnerContentRadius, which must be read first.
        parseInnerResource(innerInsteadDrawable);
        parseDefaultInner(innerPlaceHolder);
        ta.recycle();
    }

    private void parseInnerResource(Drawable innerInsteadDrawable) {
        if (innerInsteadDrawable != null) {
            // The size passed is the inner diameter, e.g. a radius of 48 px gives 96; a null
            // result leaves both bitmap and shader as they were.
            final Bitmap bitmap = UiUtils.drawableToBitmap(innerInsteadDrawable, (int) mInnerContentRadius*2);
            if (bitmap != null) {
                mInnerBitmap = bitmap;
                mBitmapShader = new BitmapShader(mInnerBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            }
        }
    }

    private void parseDefaultInner(Drawable innerPlaceHolder) {
        if (innerPlaceHolder != null) {
            final Bitmap bitmap = UiUtils.drawableToBitmap(innerPlaceHolder, (int) mInnerContentRadius*2);
            if (bitmap != null) {
                mDefaultBitmap = bitmap;
                // Content the layout also set keeps its shader; the placeholder is drawn only
                // without it.
                if (mInnerBitmap == null) {
                    mBitmapShader = new BitmapShader(mDefaultBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                }
            }
        }
    }

    /**
     * A null drawable does nothing; for a non-null one the listener fires and the view redraws
     * even if conversion gave no bitmap, in which case the earlier content stays.
     */
    public void setImgContent(Drawable drawable) {
        if (drawable != null) {
            parseInnerResource(drawable);
            if (mChangeListener != null) {
                mChangeListener.onContentChange();
            }
            invalidate();
        }
    }

    /**
     * The content bitmap is cleared and the placeholder's shader (if any) set back, so the
     * placeholder and its size are used again. The listener is told even if the view was already
     * empty.
     */
    public void reset() {
        mInnerBitmap = null;
        mBitmapShader = mDefaultBitmap == null ? null : new BitmapShader(mDefaultBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        if (mChangeListener != null) {
            mChangeListener.onContentChange();
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // bitmap size same as layout of this view
        final Bitmap bitmap = UiUtils.drawableToBitmap(mOuterDrawable, w);
        if (bitmap != null) {
            mOuterBitmap = bitmap;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int bitmapWidth = 0, bitmapHeight = 0;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;

        mPaint.setStyle(Paint.Style.STROKE);
        // Rings use STROKE with the paint's current stroke width, each centered on the view;
        // mStrokeRadius must have at least as many entries as mStrokeColor.
        for (int i = 0; i < mStrokeColor.length; i++) {
            mPaint.setColor(ResourcesCompat.getColor(getResources(), mStrokeColor[i], null));
            canvas.drawCircle(centerX, centerY, mStrokeRadius[i], mPaint);
        }

        mPaint.setStyle(Paint.Style.FILL);
        // Centered by halving the spare space on each axis, e.g. a 100 px view with an 80 px
        // bitmap draws it at 10.
        if (mOuterBitmap != null && mShowOuter) {
            canvas.drawBitmap(mOuterBitmap, (getWidth() - mOuterBitmap.getWidth()) / 2f, (getHeight() - mOuterBitmap.getHeight()) / 2f, mPaint);
        }

        // Placeholder size is taken first and overwritten by the content size, matching the shader
        // choice where content wins; with neither bitmap the sizes stay 0, so the early return
        // also keeps a null mBitmapShader from being used.
        if (mDefaultBitmap != null) {
            bitmapWidth = mDefaultBitmap.getWidth();
            bitmapHeight = mDefaultBitmap.getHeight();
        }
        if (mInnerBitmap != null) {
            bitmapWidth = mInnerBitmap.getWidth();
            bitmapHeight = mInnerBitmap.getHeight();
        }
        if (bitmapHeight == 0 || bitmapWidth == 0) {
            return;
        }

        mMatrix.reset();
        // The smaller ratio makes the whole bitmap fit the diameter, e.g. radius 48 and a 96x192
        // bitmap give min(1.0, 0.5) = 0.5, a 48x96 image, with CLAMP stretching its edge pixels
        // over the rest of the circle.
        float scale = Math.min((mInnerContentRadius * 2) / bitmapWidth, (mInnerContentRadius * 2) / bitmapHeight) ;
        // shader image start point
        mMatrix.setScale(scale, scale);
        // Moves the scaled bitmap's origin to the top-left of the circle's bounding box.
        mMatrix.postTranslate(centerX - mInnerContentRadius, centerY - mInnerContentRadius);
        mBitmapShader.setLocalMatrix(mMatrix);
        mPaint.setShader(mBitmapShader);
        canvas.drawCircle(centerX, centerY, mInnerContentRadius, mPaint);

        // Cleared because mPaint is shared; otherwise the next frame's rings and outer bitmap
        // would paint with this shader.
        mPaint.setShader(null);
    }

    private float dp2px(float dpValue) {
        return UiUtils.dp2px(getContext(), dpValue);
    }

    /**
     * True only for real content; the placeholder alone gives false.
     */
    public boolean validContent() {
        return mInnerBitmap != null;
    }

    public void setContentChangeListener(IContentChangeListener listener) {
        mChangeListener = listener;
    }

    public interface IContentChangeListener {
        void onContentChange();
    }

    public void setShowOuter(boolean showOuter) {
        mShowOuter = showOuter;
        invalidate();
    }

    /**
     * Keeps the caller's arrays themselves, so later edits to them show at the next redraw; both
     * are read by the same index.
     */
    public void setStroke(int[] strokeEnabledColors, float[] strokeRadius){
        mStrokeColor = strokeEnabledColors;
        mStrokeRadius = strokeRadius;
        invalidate();
    }

}
