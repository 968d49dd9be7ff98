/*
 * Minimal alert dialog with the confirm style that shows only a message: onCreate inflates its
 * toast layout and puts the constructor's text in it, with no buttons or timeout of its own.
 */
package com.velsavik.sdk.ucenter.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velsavik.sdk.base.R;

public class GoatToastDialog extends AlertDialog {
    private String mContent;

    public GoatToastDialog(@NonNull Context context, String content) {
        super(context, R.style.sty_confirm_dialog);
        mContent = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goat_dialog_toast);
        TextView tvContent = findViewById(R.id.tv_confirm_content_toast);
        tvContent.setText(mContent);
    }
}
