/*
 * Draws a horizontal, centred row of round dots as a page indicator, with one dot in the selected
 * colour. Size, spacing, count, selected index and both colours come from the GoatBannerPoint
 * styleable attributes, with defaults of 12dp, 5dp, 0, 0, white and black. The setters change them
 * later and post a redraw. onSizeChanged stores the centre and the first dot's x, setPointNum
 * recomputes that x, and onDraw steps from it. An AT_MOST height is forced to exactly 30dp.
 */
package com.velsavik.sdk.ucenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.ucenter.utils.UiUtils;

public class GoatBannerPoint extends View {
    private Paint mPaint;
    private int mPointSelectedIndex;
    private int mSelectedColor;
    private int mUnselectedColor;
    private float mPointSize;
    private int mPointNum;
    private float mStartX;
    private int mCenterY;
    private int mCenterX;
    private int mPointDistance;
    private static final float DEFAULT_HEIGHT_DP = 30f;

    public GoatBannerPoint(Context context) {
        this(context, null);
    }

    public GoatBannerPoint(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoatBannerPoint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GoatBannerPoint, defStyleAttr, 0);
        // The dimensions fall back to 12dp and 5dp, truncated to whole pixels.
        mPointSize = typedArray.getDimensionPixelSize(R.styleable.GoatBannerPoint_point_size, (int) dp2px(12f, context));
        mPointDistance = typedArray.getDimensionPixelSize(R.styleable.GoatBannerPoint_point_distance, (int) dp2px(5f, context));
        mPointNum = typedArray.getInt(R.styleable.GoatBannerPoint_point_num, 0);
        mPointSelectedIndex = typedArray.getInt(R.styleable.GoatBannerPoint_point_index_selected, 0);
        mUnselectedColor = typedArray.getColor(R.styleable.GoatBannerPoint_point_color_unselected, Color.WHITE);
        mSelectedColor = typedArray.getColor(R.styleable.GoatBannerPoint_point_color_selected, Color.BLACK);
        typedArray.recycle();

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //小圆点默认为圆角
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mSelectedColor);
        // With the round cap, a stroke width equal to mPointSize makes each drawPoint a filled
        // circle of that diameter.
        mPaint.setStrokeWidth(mPointSize);
    }

    /**
     * The distance between the first and last dot centres. For example, 4 dots of size 12 spaced 5
     * apart give 3*17 = 51.
     */
    private float calculateSize() {
        return (mPointNum - 1) * (mPointDistance + mPointSize);
    }

    /**
     * An index outside 0 to mPointNum-1 leaves every dot in the unselected colour; postInvalidate
     * may be called off the UI thread.
     */
    public void setPointSelectedIndex(int index) {
        mPointSelectedIndex = index;
        postInvalidate();
    }

    public void setSelectedColor(int mSelectedColor) {
        this.mSelectedColor = mSelectedColor;
        postInvalidate();
    }

    public void setUnselectedColor(int mUnselectedColor) {
        this.mUnselectedColor = mUnselectedColor;
        postInvalidate();
    }

    /**
     * onSizeChanged runs only on a resize, so a count change has to recentre the row here. Before
     * the first layout mCenterX is still 0.
     */
    public void setPointNum(int mPointNum) {
        this.mPointNum = mPointNum;
        mStartX = mCenterX - calculateSize() / 2f;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPointNum == 0) {
            return;
        }
        // A single dot uses whatever colour the paint holds: the selected colour at first, but
        // after a multi-dot draw the colour given to that draw's last dot.
        if (mPointNum == 1) {
            canvas.drawPoint(mCenterX, mCenterY, mPaint);
        } else {
            for (int i = 0; i < mPointNum; i++) {
                if (i == mPointSelectedIndex) {
                    mPaint.setColor(mSelectedColor);
                } else {
                    mPaint.setColor(mUnselectedColor);
                }
                // Centres step by size plus spacing. For example, a start of 83 with size 12 and
                // distance 5 gives 83, 100 and 117.
                canvas.drawPoint(mStartX + i * (mPointDistance + mPointSize), mCenterY, mPaint);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mCenterX = w / 2;
        mCenterY = h / 2;
        // Starts half the span left of centre, so the row is centred: width 200 and span 34 start
        // at 83. mStartX is recomputed here, when the size changes, and when the dot count does.
        mStartX = mCenterX - calculateSize() / 2f;
    }

    public float dp2px(float dpVal, Context context) {
        return UiUtils.dp2px(context, dpVal);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, interceptDefaultHeight(heightMeasureSpec));
    }

    /**
     * Only AT_MOST, as under wrap_content, is replaced with an exact 30dp, which is 60 px at
     * density 2. EXACTLY and UNSPECIFIED specs pass through unchanged.
     */
    private int interceptDefaultHeight(int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            return MeasureSpec.makeMeasureSpec((int) dp2px(DEFAULT_HEIGHT_DP, getContext()), MeasureSpec.EXACTLY);
        }
        return heightMeasureSpec;
    }
}
