/*
 * Shows the current account name with an arrow and, on tap, a drop-down AccountMorePopWindow
 * listing accounts. A click on the widget opens the popup, turns the arrow to 180 degrees and
 * removes the click listener. The popup's dismiss listener turns the arrow back and restores the
 * listener, so a tap while the popup is open cannot show it twice. Choosing a row forwards the
 * click to the listener from setOnItemClickListener and then dismisses. Deletions pass through the
 * wrapper built in setOnItemDeleteListener. The arrow is hidden when setData gets no accounts or
 * the shown text turns blank.
 */
package com.velsavik.sdk.ucenter.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velsavik.sdk.base.R;

import java.util.List;

public class AccountChooseWidget extends FrameLayout {
    private TextView mTvCurrentAccount;
    private ImageView mIvMore;
    private View mInflate;
    private AccountMorePopWindow mAccountMorePopWindow;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public AccountChooseWidget(Context context) {
        this(context, null);
    }

    public AccountChooseWidget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountChooseWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as root attaches the layout and returns the root, so mInflate is
        // this widget itself and the whole widget is the tap target.
        mInflate = LayoutInflater.from(context).inflate(R.layout.goat_widget_account_choose, this);
        mTvCurrentAccount = findViewById(R.id.tv_acw_current);
        mIvMore = findViewById(R.id.iv_acw_more);
        mTvCurrentAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only hides the arrow; text that becomes non-blank again does not bring it back,
                // and only setData shows it.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    mIvMore.setVisibility(GONE);
                }
            }
        });
        mAccountMorePopWindow = new AccountMorePopWindow(context);
        mAccountMorePopWindow.setAnimationStyle(R.style.sty_anim_popup);
        mAccountMorePopWindow.setOutsideTouchable(true);
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("VelsaVik", "onClick");
                if (!mAccountMorePopWindow.isShowing()) {
                    toggleIconAnimation(true);
                    // Anchored to the widget, so the list drops below it at the widget's width
                    // plus the popup's shadow margins.
                    mAccountMorePopWindow.show(mInflate);
                    mInflate.setOnClickListener(null);
                }
            }
        };
        mInflate.setOnClickListener(onClickListener);
        PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                Log.d("VelsaVik", "onDismiss");
                toggleIconAnimation(false);
                mInflate.setOnClickListener(onClickListener);
            }
        };
        mAccountMorePopWindow.setOnDismissListener(dismissListener);
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(parent, view, position, id);
                }
                // Dismissing after the forward fires onDismiss, which turns the arrow back and
                // re-enables opening.
                mAccountMorePopWindow.dismiss();
            }
        };
        mAccountMorePopWindow.setItemClickListener(itemClickListener);
    }

    /**
     * Rotates the arrow about its centre, from 0 to 180 degrees to open and from 180 to 0 to
     * close.
     */
    private void toggleIconAnimation(boolean isOpen) {
        RotateAnimation rotateAnimation;
        if (isOpen) {
            rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        } else {
            rotateAnimation = new RotateAnimation(180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        }
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The widget stops taking clicks for the 400 ms rotation, so a tap cannot start a
                // new toggle mid-turn.
                mInflate.setClickable(false);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mInflate.setClickable(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rotateAnimation.setDuration(400);
        // Keeps the arrow at its end angle after the animation instead of snapping back to 0.
        rotateAnimation.setFillAfter(true);
        mIvMore.startAnimation(rotateAnimation);

    }

    public void setCurrentAccountText(String text) {
        getTvCurrentAccount().setText(text);
    }

    public TextView getTvCurrentAccount() {
        return mTvCurrentAccount;
    }

    public ImageView getIvMore() {
        return mIvMore;
    }

    /**
     * Null or empty hides the arrow. The list is handed to the popup in every case.
     */
    public void setData(List<String> datas) {
        if (datas == null || datas.isEmpty()) {
            mIvMore.setVisibility(GONE);
        } else {
            mIvMore.setVisibility(VISIBLE);

        }
        mAccountMorePopWindow.setData(datas);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    /**
     * The given listener is wrapped, not set directly, so the popup is resized and the widget
     * reset around each deletion.
     */
    public void setOnItemDeleteListener(AccountMorePopWindow.OnItemDeleteListener itemDeleteListener) {
        mAccountMorePopWindow.setItemDeleteListener(new AccountMorePopWindow.OnItemDeleteListener() {
            @Override
            public void onDeleteItem(int index, int leftSize) {
                // Below MAX_VISIBLE_ROWS rows the popup height changes, so it is closed and reopened to
                // measure again. The close also fires the dismiss listener, so the arrow is turned
                // open again.
                if(leftSize< AccountMorePopWindow.MAX_VISIBLE_ROWS){
                    mAccountMorePopWindow.dismiss();
                    mAccountMorePopWindow.show(mInflate);
                    toggleIconAnimation(true);
                }
                // The caller is told after any reopen, with the same index and count of remaining
                // accounts.
                if(itemDeleteListener!=null) {
                    itemDeleteListener.onDeleteItem(index, leftSize);
                }
                // The last account is gone: clearing the text also hides the arrow through the
                // text watcher, then the popup closes and the arrow turns back.
                if(leftSize==0){
                    mTvCurrentAccount.setText("");
                    mAccountMorePopWindow.dismiss();
                    toggleIconAnimation(false);
                }
            }
        });
    }

    /**
     * Gives an empty string when there is no text view.
     */
    public String getContent() {
        return getTvCurrentAccount() == null ? "" : getTvCurrentAccount().getText().toString();
    }
}
