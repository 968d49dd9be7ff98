/*
 * Builds a code entry box: a hidden EditText from the inflated layout takes the keystrokes, and a
 * row of CaptchaTextView slots shows one character each. Styled attributes are read first, then
 * initView hides the EditText, caps its length and builds the slots. After each change,
 * InputTextWatcher copies the EditText text into the slots, moves the focus background to the next
 * empty slot and reports progress to an InputStateListener. The slot array, mCodeLength and the
 * length filter must agree, so setEtNumber rebuilds all three together.
 */
package com.velsavik.sdk.ucenter.widget.captcha;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.ucenter.utils.UiUtils;

/**
 * 自定义验证码 View
 */
public class CaptchaView extends RelativeLayout {
    /**
     * This height is applied only when the parent measures with AT_MOST, as with wrap_content.
     */
    private static final int DEFAULT_HEIGHT_DP = 30;
    private int mCodeLength;//总长度
    private int mCodeViewWidth;//单个 code view 的大小, 需要是正方形
    private int mCodeTextColor;//默认 textview 的文字颜色
    private float mCodeTextSize;//默认 textview 的文字大小

    private float mCodePwdRadius;//密码模式小点的大小

    private LinearLayout mTvContainer;//内部 code view 的容器，需要设置为水平的 LinearLayout
    private CaptchaEditText mPwdEditText;//输入框

    private CaptchaTextView[] mPwdTextViews;//密码容器

    private Drawable
            mCodeBackgroundDrawableOnFocused,//输入焦点处 View 的背景 Drawable
            mCodeBackgroundDrawableUnfocused;//非输入焦点处 View 的背景 Drawable
    private Drawable mCodeDividerDrawable;

    private boolean mPwdMode = false;//密码模式开关

    private InputStateListener mInputStateListener;

    /**
     * One watcher instance is kept so that setEtNumber can remove it before initView adds it
     * again.
     */
    private final InputTextWatcher mInputTextWatcher = new InputTextWatcher();

    private class InputTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String currentInputStr = s.toString();
            Log.d("VelsaVik", "receive input length：" + currentInputStr.length());
            int currentInputStrLength = currentInputStr.length();
            // Text longer than the slot count is ignored here; the LengthFilter from initView
            // normally keeps input within mCodeLength.
            if (currentInputStrLength > mCodeLength)
                return;
            // Each slot gets the character at its index or is reset, and gets the unfocused
            // background. With 4 slots and input "12", slots 0 and 1 show 1 and 2 and slots 2 and
            // 3 are reset.
            for (int i = 0; i < mCodeLength; i++) {
                String text = "";
                if (i < currentInputStr.length()) {
                    char c = currentInputStr.charAt(i);
                    text = String.valueOf(c);
                }
                if (TextUtils.isEmpty(text)) {
                    mPwdTextViews[i].resetContent();
                } else {//分别给输入的 code view 赋值
                    setTextContent(i, text);
                }
                mPwdTextViews[i].setBackgroundDrawable(mCodeBackgroundDrawableUnfocused);
            }
            // The next empty slot gets the focus background: with "12" of 4 that is slot 2. When
            // the input is full, no slot is highlighted, since index mCodeLength is past the
            // array.
            if (currentInputStrLength != mCodeLength) {
                mPwdTextViews[currentInputStrLength].setBackgroundDrawable(mCodeBackgroundDrawableOnFocused);
            }
            // inputComplete receives the text read back from the slots; any shorter input,
            // including after a deletion, reports inputting.
            if (mInputStateListener != null) {
                //输入完成的回调
                if (currentInputStrLength == mCodeLength) {
                    mInputStateListener.inputComplete(getInputContent());
                } else {
                    mInputStateListener.inputting();
                }
            }
        }
    }

    /**
     * In password mode the dot is drawn, but the real character is still stored as text, so
     * getInputContent returns the digits.
     */
    private void setTextContent(int i, String text) {
        CaptchaTextView captchaTextView = mPwdTextViews[i];
        if (mPwdMode) {
            captchaTextView.drawPwd(mCodePwdRadius);
        }
        captchaTextView.setText(text);
    }

    public CaptchaView(Context context) {
        this(context, null);
    }

    public CaptchaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptchaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initAttributes must run first: it inflates the layout and reads the length, sizes and
        // drawables that initView uses.
        initAttributes(context, attrs, defStyleAttr);
        initView();
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The layout is inflated into this view and must contain llt_container and et_psw, which
        // are looked up next.
        inflater.inflate(R.layout.goat_widget_captcha_code, this);


        mTvContainer = findViewById(R.id.llt_container);
        mPwdEditText = findViewById(R.id.et_psw);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CaptchaView, defStyleAttr, 0);
        // The defaults are one slot and 42 raw pixels of slot width, because getDimensionPixelSize
        // treats its default as pixels.
        mCodeLength = a.getInteger(R.styleable.CaptchaView_code_length, 1);
        mCodeViewWidth = a.getDimensionPixelSize(R.styleable.CaptchaView_code_view_width, 42);
        mCodeDividerDrawable = a.getDrawable(R.styleable.CaptchaView_code_divider_drawable);

        // The default text size is 16sp converted to pixels. Text sizes are later applied in
        // pixels.
        mCodeTextSize = a.getDimensionPixelSize(R.styleable.CaptchaView_code_text_size, (int) sp2px(16, context));
        mCodeTextColor = a.getColor(R.styleable.CaptchaView_code_text_color, Color.BLACK);
        mCodeBackgroundDrawableOnFocused = a.getDrawable(R.styleable.CaptchaView_code_bg_focus);
        mCodeBackgroundDrawableUnfocused = a.getDrawable(R.styleable.CaptchaView_code_bg_normal);
        mPwdMode = a.getBoolean(R.styleable.CaptchaView_pwd_mode, false);
        mCodePwdRadius = a.getDimensionPixelSize(R.styleable.CaptchaView_code_pwd_radius, 0);

        // The TypedArray is recycled only after every attribute has been read, since it cannot be
        // used afterwards.
        a.recycle();

        // 设置默认 drawable
        if (null == mCodeDividerDrawable) {
            mCodeDividerDrawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.goat_shape_divider_captcha, null);
        }
        if (null == mCodeBackgroundDrawableOnFocused) {
            mCodeBackgroundDrawableOnFocused = ResourcesCompat.getDrawable(context.getResources(), R.drawable.goat_shape_captcha_bg_focus, null);
        }
        if (null == mCodeBackgroundDrawableUnfocused) {
            mCodeBackgroundDrawableUnfocused = ResourcesCompat.getDrawable(context.getResources(), R.drawable.goat_shape_captcha_bg_normal, null);
        }
    }

    private void initView() {
        // The EditText only collects keystrokes: with no cursor and transparent text, only the
        // slots show the input.
        mPwdEditText.setCursorVisible(false);
        mPwdEditText.setTextColor(Color.TRANSPARENT);//将 edittext 里的输入文字颜色设置为透明的
        // The filter caps input at the current slot count; setEtNumber replaces it through
        // initView.
        mPwdEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mCodeLength)});
        mPwdEditText.requestFocus();

        initCodeViews(getContext(), mCodeLength, mCodeViewWidth, mCodeTextSize, mCodeTextColor);
        addCodeViewToContainer(mPwdTextViews);
        setViewListener();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY and UNSPECIFIED specs pass through unchanged.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) dp2px(DEFAULT_HEIGHT_DP, getContext()), MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 初始化输入文字的显示
     *
     * @param context        上下文
     * @param length         总长度，对应 mCodeLength
     * @param widthAndHeight code view 的宽高，对应 mCodeViewWidth
     * @param textSize       code view 字体大小，单位 px，mCodeTextSize
     * @param textColor      code view 字体颜色，mCodeTextColor
     */
    private void initCodeViews(Context context, int length, int widthAndHeight, float textSize, int textColor) {
        // The array length sets the slot count. Slot 0 starts with the focus background because
        // the input starts empty.
        mPwdTextViews = new CaptchaTextView[length];

        for (int i = 0; i < mPwdTextViews.length; i++) {
            CaptchaTextView tv = new CaptchaTextView(context);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tv.setTextColor(textColor);
            tv.setWidth(widthAndHeight);
            tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tv.setHeight(widthAndHeight);
            tv.setBackgroundDrawable(i == 0 ?
                    mCodeBackgroundDrawableOnFocused
                    :
                    mCodeBackgroundDrawableUnfocused);
            tv.setGravity(Gravity.CENTER);
            // The slots are not focusable, so focus and keyboard input stay on the EditText.
            tv.setFocusable(false);
            mPwdTextViews[i] = tv;
        }
    }

    /**
     * 将生成的 textview 添加进容器
     *
     * @param tvList 生成的 textview 列表
     */
    private void addCodeViewToContainer(TextView[] tvList) {
        if (null != mCodeDividerDrawable) {
            // The divider is sized to its minimum width and height before the container uses it
            // between slots.
            mCodeDividerDrawable.setBounds(0, 0, mCodeDividerDrawable.getMinimumWidth(), mCodeDividerDrawable.getMinimumHeight());
            mTvContainer.setDividerDrawable(mCodeDividerDrawable);
        }

        // Array order sets left-to-right slot order, so slot i shows character i.
        for (TextView mTvCode : tvList) {
            mTvContainer.addView(mTvCode);
        }
    }


    private void setViewListener() {
        mPwdEditText.addTextChangedListener(mInputTextWatcher);

        // 监听删除键
        OnKeyListener onKeyListener = new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    event.getAction();
                }
                // Returning false passes every key, including delete, on to the EditText, whose
                // text change then reaches the watcher.
                return false;
            }
        };

        mPwdEditText.setOnKeyListener(onKeyListener);
    }

    private boolean isCodeViewEmpty(CaptchaTextView codeView) {
        // The text is trimmed, so a slot holding only whitespace counts as empty.
        return TextUtils.isEmpty(codeView.getText().toString().trim());
    }

    public String getInputContent() {
        StringBuilder content = new StringBuilder();
        // Each slot's text is trimmed and joined in order; reset slots add nothing, so partial
        // input gives a shorter string.
        for (CaptchaTextView tv : mPwdTextViews) {
            content.append(tv.getText().toString().trim());
        }
        return content.toString();
    }

    /**
     * The code views are reset and the EditText is emptied, so the next input starts at the first
     * slot.
     */
    public void clearInputContent() {
        String content = getInputContent();
        for (int i = 0; i < mPwdTextViews.length; i++) {
            mPwdTextViews[i].setBackgroundDrawable(i == 0 ?
                    mCodeBackgroundDrawableOnFocused
                    :
                    mCodeBackgroundDrawableUnfocused);
            // The dot is cleared only in password mode, where setTextContent drew it.
            if (mPwdMode) {
                mPwdTextViews[i].clearPwd();
            }
            mPwdTextViews[i].setText("");
        }
        // Emptying the EditText fires the watcher with length 0: slot 0 gets the focus background
        // and any listener receives inputting.
        mPwdEditText.setText("");
    }

    public void setEtNumber(int etNumber) {
        // The watcher is removed first because initView adds it again. The old slots are removed
        // so the new ones are not appended after them.
        mCodeLength = etNumber;
        mPwdEditText.removeTextChangedListener(mInputTextWatcher);
        mTvContainer.removeAllViews();
        initView();
    }

    public int getEtNumber() {
        return mCodeLength;
    }

    public void setPwdMode(boolean pwdMode) {
        // Only characters set after this call use the new mode; slots already filled are not
        // redrawn.
        mPwdMode = pwdMode;
    }

    /**
     * 获得输入框
     */
    public EditText getEditText() {
        return mPwdEditText;
    }

    /**
     * A null listener is allowed; the watcher checks for null before reporting.
     */
    public void setInputStateListener(InputStateListener inputStateListener) {
        mInputStateListener = inputStateListener;
    }

    public interface InputStateListener {
        void inputComplete(String content);

        void inputting();
    }


    /**
     * dp转px
     */
    public float dp2px(float dpVal, Context context) {
        // Both converters only delegate to UiUtils with the arguments swapped into its order.
        return UiUtils.dp2px(context, dpVal);
    }

    /**
     * sp转px
     */
    public float sp2px(float spVal, Context context) {
        return UiUtils.sp2px(context, spVal);
    }
}
