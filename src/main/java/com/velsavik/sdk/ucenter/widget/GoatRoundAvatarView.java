/*
 * Image view subclass that draws its own round avatar: filled circles from setStroke, an outer
 * frame bitmap centered in the view, then the avatar bitmap painted through mBitmapShader inside a
 * circle of diameter mInnerWidth. Construction reads both sizes and resource IDs, loads a bundled
 * default avatar, replaces it with a layout avatar if one is given and loads the frame. Every path
 * that sets mBitmapInner also rebuilds the shader, and the default stands in only while no real
 * avatar exists. The setters change avatar, frame, circles or frame visibility and redraw;
 * isEmptyContent reports whether a real avatar was set.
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

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.ucenter.utils.UiUtils;

/**
 * 描述：圆形圆框自定义控件
 */

public class GoatRoundAvatarView extends AppCompatImageView {

    /**
     * Reused each frame to place the avatar bitmap under the shader.
     */
    private final Matrix mMatrix = new Matrix();
    /**
     * 内圆宽度
     */
    private int mInnerWidth = 0;
    /**
     * 外圆宽度
     */
    private int mOuterWidth = 0;
    /**
     * 绘制控件
     */
    private Paint mPaint;
    /**
     * bitmap内容
     */
    private Bitmap mBitmapInner, mBitmapOuter, mBitmapDefault;
    /**
     * 控件的宽度
     */
    private int mViewWidth;
    /**
     * 控件的高度
     */
    private int mViewHeight;
    private BitmapShader mBitmapShader;
    /**
     * Color resource IDs, resolved on each draw and matched by index with mStrokeRadius.
     */
    private int[] mStrokeColor = new int[0];
    private float[] mStrokeRadius = new float[0];
    private boolean mShowOuter = true;

    public GoatRoundAvatarView(Context context) {
        this(context, null);
    }

    public GoatRoundAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoatRoundAvatarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * 解析属性集合
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    private void parseAttributes(Context context, AttributeSet attrs, int defStyle) {
        //通过TypedArray获取属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.GoatRoundAvatarView, defStyle, 0);
        //获取里层
        int innerAvatar = a.getResourceId(R.styleable.GoatRoundAvatarView_inner_avatar_drawable,
                0);
        int outerAvatar = a.getResourceId(R.styleable.GoatRoundAvatarView_outer_avatar_drawable,
                0);
        // Both widths default to 48 dp and are read before any bitmap is built, since every bitmap
        // is sized from them.
        mInnerWidth = a.getDimensionPixelSize(R.styleable.GoatRoundAvatarView_inner_avatar_width, (int) dp2px(48));
        mOuterWidth = a.getDimensionPixelSize(R.styleable.GoatRoundAvatarView_outer_avatar_width, (int) dp2px(48));
        a.recycle();
        // The default goes first so it sets the shader, and a layout avatar then overrides it; a
        // resource ID of 0 means the attribute was absent and is skipped.
        parseDefaultInner();
        parseInnerResource(innerAvatar);
        parseOuterResource(outerAvatar);
    }

    private void parseDefaultInner() {
        mBitmapDefault = UiUtils.parseToBitmap(getContext(), R.drawable.goat_icon_default_avatar, mInnerWidth);
        // Built once at construction, so onDraw has a shader and a fallback size even before any
        // avatar is set.
        mBitmapShader = new BitmapShader(mBitmapDefault, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mViewWidth = getWidth();
        mViewHeight = getHeight();

        float centerX = mViewWidth / 2f;
        float centerY = mViewHeight / 2f;

        // 绘制外框
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // Each circle is filled, not stroked, and later ones cover earlier ones where they
        // overlap, so an earlier circle shows only outside later smaller ones; mStrokeRadius needs
        // at least as many entries as mStrokeColor.
        for (int i = 0; i < mStrokeColor.length; i++) {
            mPaint.setColor(ResourcesCompat.getColor(getResources(), mStrokeColor[i], null));
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerY, mStrokeRadius[i], mPaint);
        }

        mPaint.setStyle(Paint.Style.FILL);
        // Frame centered by halving the spare space, e.g. a 120 px view with a 100 px frame bitmap
        // draws it at 10.
        if (mBitmapOuter != null && mShowOuter) {
            canvas.drawBitmap(mBitmapOuter, (getWidth() - mBitmapOuter.getWidth()) / 2f,
                    (getHeight() - mBitmapOuter.getHeight()) / 2f, mPaint);
        }
        // bitmap 的高度
        int bitmapHeight;
        // bitmap 的宽度
        int bitmapWidth;
        // Real avatar sizes win, else the default's, matching the bitmap the shader currently
        // wraps.
        if (mBitmapInner != null) {
            bitmapWidth = mBitmapInner.getWidth();
            bitmapHeight = mBitmapInner.getHeight();
        } else {
            bitmapWidth = mBitmapDefault.getWidth();
            bitmapHeight = mBitmapDefault.getHeight();
        }


        mPaint.setStyle(Paint.Style.FILL);

        // 单图渲染的的画布偏移
        mMatrix.reset();
        // 缩放图片填满内圆
        float scale = Math.min(mInnerWidth / (float) bitmapWidth, mInnerWidth / (float) bitmapHeight);
        mMatrix.setScale(scale, scale);

        // Puts the shader origin at the top-left of the inner circle's box, e.g. a 120 px view
        // with mInnerWidth 96 gives an offset of 12.
        mMatrix.setTranslate(centerX - mInnerWidth / 2, centerY - mInnerWidth / 2);
        mBitmapShader.setLocalMatrix(mMatrix);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setShader(mBitmapShader);
        // The radius is half of mInnerWidth, so the circle fills that box edge to edge.
        canvas.drawCircle(centerX, centerY, mInnerWidth / 2f, mPaint);
        // Cleared because mPaint is shared with the circles and frame drawn at the start of the
        // next frame.
        mPaint.setShader(null);
    }

    /**
     * 解析里层
     *
     * @param resourceId resourceId
     */
    private void parseInnerResource(@DrawableRes int resourceId) {
        // An ID of 0 leaves avatar and shader unchanged.
        if (resourceId != 0) {
            mBitmapInner = UiUtils.parseToBitmap(getContext(), resourceId, mInnerWidth);
            mBitmapShader = new BitmapShader(mBitmapInner, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
    }

    /**
     * 解析外层
     *
     * @param resourceId id
     */
    private void parseOuterResource(@DrawableRes int resourceId) {
        // An ID of 0 leaves the current frame in place.
        if (resourceId != 0) {
            mBitmapOuter = UiUtils.parseToBitmap(getContext(), resourceId, mOuterWidth);
        }
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        //创建画笔
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    private float dp2px(float dpValue) {
        return UiUtils.dp2px(getContext(), dpValue);
    }

    /**
     * 设置头像图片
     *
     * @param drawable drawable
     */
    public void setAvatarDrawable(Drawable drawable) {
        // A null drawable or a null conversion result keeps the current avatar and skips the
        // redraw.
        if (drawable != null) {
            Bitmap bitmap = UiUtils.drawableToBitmap(drawable, mInnerWidth);
            if (bitmap != null) {
                this.mBitmapInner = bitmap;
                this.mBitmapShader = new BitmapShader(this.mBitmapInner, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                invalidate();
            }
        }
    }

    /**
     * 设置头像资源
     *
     * @param resourceId resourceId
     */
    public void setAvatarResourceId(@DrawableRes int resourceId) {
        // Redraws even when resourceId is 0 and nothing changed.
        parseInnerResource(resourceId);
        invalidate();
    }

    /**
     * 重置外层圆框
     *
     * @param resourceId resourceId
     */
    public void setStrokeResourceId(@DrawableRes int resourceId) {
        parseOuterResource(resourceId);
        invalidate();
    }

    /**
     * Stores the caller's arrays as given, so later edits to them appear at the next redraw.
     */
    public void setStroke(int[] strokeEnabledColors, float[] strokeRadius){
        mStrokeColor = strokeEnabledColors;
        mStrokeRadius = strokeRadius;
        invalidate();
    }

    public void setShowOuter(boolean showOuter) {
        mShowOuter = showOuter;
        invalidate();
    }

    public boolean getShowOuter(){
        return mShowOuter;
    }

    /**
     * True until a real avatar is set; the default avatar does not count, and no method here
     * clears a set avatar again.
     */
    public boolean isEmptyContent() {
        return mBitmapInner == null;
    }
}
