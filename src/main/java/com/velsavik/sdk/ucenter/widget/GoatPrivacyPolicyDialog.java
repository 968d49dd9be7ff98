/*
 * Blocking consent dialog that back and outside touches cannot cancel, so only its two buttons
 * close it. Declining dismisses it and ends the process with System.exit(0); agreeing dismisses it
 * and reports success through GoatIDispatcherManager to the dispatcher passed in. Its message gets
 * two underlined, theme-red clickable ranges, one for terms of service and one for the privacy
 * policy, each opening its URL from ConfigStorage through WebViewDialogManager.
 */
package com.velsavik.sdk.ucenter.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;
import com.velsavik.sdk.common.utils.LifecycleCallback;
import com.velsavik.sdk.storage.ConfigStorage;
import com.velsavik.sdk.webview.WebViewDialogManager;

public class GoatPrivacyPolicyDialog extends AlertDialog {
    private final GoatIDispatcher<String> dispatcher;

    public GoatPrivacyPolicyDialog(@NonNull Context context, GoatIDispatcher<String> dispatcher) {
        super(context, R.style.sty_notice_dialog);
        this.dispatcher = dispatcher;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goat_layout_dialog_privacy_policy);
        findViewById(R.id.btn_selected_cancel_dialog)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Exit follows dismiss, so the process stops right after the user
                        // declines.
                        dismiss();
                        System.exit(0);
                    }
                });
        findViewById(R.id.btn_confirm_dialog)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        // "Agree" and its message are what the dispatcher receives as the
                        // successful result.
                        GoatIDispatcherManager.getInstance().onSuccess(dispatcher, "Agree", "I had agree it");
                    }
                });
        // Strings and links use the activity LifecycleCallback reports as current, not the
        // dialog's own context; it must be non-null here, since setupDesc calls getString on it.
        setupDesc(LifecycleCallback.CREATE.getCurrentActivity());
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void setupDesc(final Activity activity) {
        View.OnClickListener tocListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read from ConfigStorage on each tap, so a config change between
                // showing and tapping is picked up.
                WebViewDialogManager.getInstance().openUrl(activity, ConfigStorage.getCfg().getTeamOfServiceUrl());
            }
        };
        View.OnClickListener privacyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewDialogManager.getInstance().openUrl(activity, ConfigStorage.getCfg().getPrivacyAgreementUrl());
            }
        };
        String totalString = activity.getString(R.string.goat_privacy_policy_desc);
        String tos = activity.getString(R.string.goat_privacy_policy_ts);
        String privacy = activity.getString(R.string.goat_privacy_policy_pp);
        SpannableString spannableString = new SpannableString(totalString);
        // Each span covers the matched phrase minus its first and last character, e.g. a match at
        // index 10 of length 6 gives start 11 and exclusive end 15, so characters 11 to 14.
        int tosStart = totalString.indexOf(tos) + 1;
        int tosEnd = totalString.indexOf(tos) - 1 + tos.length();
        // Only the first occurrence of each phrase is marked, since indexOf returns the first
        // match.
        spannableString.setSpan(new RichTextClickable(tocListener).setShowUnderline(true).setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.goat_theme_red_enable, null)), tosStart, tosEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        int privacyStart = totalString.indexOf(privacy) + 1;
        int privacyEnd = totalString.indexOf(privacy) - 1 + privacy.length();
        spannableString.setSpan(new RichTextClickable(privacyListener).setShowUnderline(true).setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.goat_theme_red_enable, null)), privacyStart, privacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView tvContent = findViewById(R.id.tv_confirm_content_dialog);
        // LinkMovementMethod makes the TextView hand taps to clickable spans, and the transparent
        // highlight keeps a tapped range from getting a colored background.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        tvContent.setHighlightColor(Color.TRANSPARENT);
        tvContent.setText(spannableString);
    }

}
