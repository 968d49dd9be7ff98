/*
 * Works like the confirm dialog but with the notice style and layout, which add a cancel button.
 * Title and message from the constructor are set in onCreate; the cancel button always dismisses,
 * while the confirm button calls the optional listener with this dialog and 0 and does not
 * dismiss. Both handlers are wrapped in SingleClickListener.
 */
package com.velsavik.sdk.ucenter.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.ucenter.listener.SingleClickListener;

public class GoatNoticeDialog extends AlertDialog {
    private String mTitle, mContent;
    private DialogInterface.OnClickListener mClickListener;

    public GoatNoticeDialog(@NonNull Context context, String title, String content) {
        this(context, title, content, null);
    }

    public GoatNoticeDialog(@NonNull Context context, String title, String content, DialogInterface.OnClickListener clickListener) {
        super(context, R.style.sty_notice_dialog);
        mTitle = title;
        mContent = content;
        mClickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goat_layout_dialog_notice);
        // The title, message and confirm button use the same view IDs as GoatConfirmDialog.
        TextView tvContent = findViewById(R.id.tv_confirm_content_dialog);
        TextView tvTitle = findViewById(R.id.tv_confirm_title_dialog);
        tvTitle.setText(mTitle);
        tvContent.setText(mContent);
        View btnSelectedCancel = findViewById(R.id.btn_selected_cancel_dialog);
        btnSelectedCancel.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        TextView btnConfirm = findViewById(R.id.btn_confirm_dialog);
        // Without a listener the confirm button has no handler set here.
        if (mClickListener != null) {
            btnConfirm.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickListener.onClick(GoatNoticeDialog.this, 0);
                }
            }));
        }
    }

    /**
     * Only finds the title view once onCreate has set the layout.
     */
    public void setConfirmTitle(String title) {
        TextView tvTitle = findViewById(R.id.tv_confirm_title_dialog);
        tvTitle.setText(title);
    }
}
