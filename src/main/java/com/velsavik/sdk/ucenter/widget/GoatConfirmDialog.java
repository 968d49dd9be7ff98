/*
 * Alert dialog with the confirm style that shows a title and message, given at construction, in
 * its own layout filled during onCreate. An optional click listener, wrapped in
 * SingleClickListener, is bound to the confirm button and called with this dialog and 0; the
 * dialog does not dismiss itself, so that listener must do it if needed.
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

public class GoatConfirmDialog extends AlertDialog {
    private String mTitle, mContent;
    private DialogInterface.OnClickListener mClickListener;

    public GoatConfirmDialog(@NonNull Context context, String title, String content) {
        this(context, title, content, null);
    }

    public GoatConfirmDialog(@NonNull Context context, String title, String content, DialogInterface.OnClickListener clickListener) {
        super(context, R.style.sty_confirm_dialog);
        mTitle = title;
        mContent = content;
        mClickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goat_layout_dialog_confirm);
        TextView tvContent = findViewById(R.id.tv_confirm_content_dialog);
        TextView tvTitle = findViewById(R.id.tv_confirm_title_dialog);
        tvTitle.setText(mTitle);
        tvContent.setText(mContent);
        TextView btnConfirm = findViewById(R.id.btn_confirm_dialog);
        // With no listener the confirm button gets no click handler here.
        if (mClickListener != null) {
            btnConfirm.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClickListener.onClick(GoatConfirmDialog.this, 0);
                }
            }));
        }
    }

    /**
     * Looks the title view up in the layout set by onCreate, so call it only after the dialog has
     * been created.
     */
    public void setConfirmTitle(String title) {
        TextView tvTitle = findViewById(R.id.tv_confirm_title_dialog);
        tvTitle.setText(title);
    }
}
