/*
 * Shows a page with Facebook and Google entries, each of which calls MembershipApi.bindWithThird
 * with the provider name "facebook" or "google". When the api reports back, the page shows the
 * message, notifies the BindStatusChanged listener held by MembershipManager (the one
 * AccountManagerFgt registers) so it can refresh, and pops itself off the page stack.
 */
package com.velsavik.sdk.ui.membership;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.ui.core.BindStatusChanged;
import com.velsavik.sdk.ui.core.MembershipApi;
import com.velsavik.sdk.ui.core.MembershipManager;
import com.velsavik.sdk.ui.core.PageUtils;
import com.velsavik.sdk.ui.core.UiUpdatedCallback;

public class BindAccountFgt extends WamBaseFgt {

    private TextView tvFacebook;
    private TextView tvGoogle;

    @Override
    public int getLayoutId() {
        return R.layout.wam_login_account_bind;
    }

    @Override
    protected void initView(final FragmentActivity activity) {
        super.initView(activity);
        tvTitle.setText(R.string.goat_global_login_title_bind_account);
        tvFacebook = findViewById(R.id.tv_global_login_bind_fb, TextView.class);
        tvGoogle = findViewById(R.id.tv_global_login_bind_google, TextView.class);

        // Looked up once during initView; if it is null, both entries do nothing when tapped.
        final MembershipApi membershipApi = MembershipManager.getMembershipApi(activity);

        tvFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (membershipApi == null) {
                    return;
                }
                membershipApi.bindWithThird(activity,
                        "facebook", new UiUpdatedCallback() {
                            @Override
                            public void update(String msg, Object obj) {
                                toastMsg(msg);
                                // The listener is notified before the page is popped, so the
                                // manager page below is already updated when it shows again.
                                dispatchBindStatus();
                                PageUtils.popFgt(activity);
                            }
                        });
            }
        });

        tvGoogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (membershipApi == null) {
                    return;
                }
                membershipApi.bindWithThird(activity,
                        "google", new UiUpdatedCallback() {
                            @Override
                            public void update(String msg, Object obj) {
                                toastMsg(msg);
                                dispatchBindStatus();
                                PageUtils.popFgt(activity);
                            }
                        });
            }
        });
    }

    /**
     * Passes "" so the listener falls back to the stored email for the goat ID. Any exception the
     * listener throws is caught and printed, so popFgt still runs after it.
     */
    private void dispatchBindStatus() {
        try {
            BindStatusChanged bindStatusChanged = MembershipManager
                    .getBindStatusChanged();
            if (bindStatusChanged != null) {
                bindStatusChanged.changed("");
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }
}
