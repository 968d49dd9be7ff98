/*
 * Shows the account-switch screen with two sign-in choices: a "goat" ID button and a guest button.
 * One callback serves both buttons and forwards success, failure and error to the change-login
 * dispatcher that was fetched when the view was built. Only success also closes the activity. If
 * MembershipManager returns no MembershipApi, both buttons do nothing.
 */
package com.velsavik.sdk.ui.membership;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherCallback;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;
import com.velsavik.sdk.ui.core.MembershipApi;
import com.velsavik.sdk.ui.core.MembershipManager;

public class SwitchLoginAfterLogoutFgt extends WamBaseFgt {

    @Override
    public int getLayoutId() {
        return R.layout.wam_login_account_switch_after_logout;
    }

    @Override
    protected void initView(FragmentActivity activity) {
        super.initView(activity);
        tvTitle.setText(R.string.goat_global_login_switch);

        //When switching accounts, it is not possible to return to the previous page.
        RelativeLayout iconBack = findViewById(R.id.ic_global_login_back, RelativeLayout.class);
        // INVISIBLE keeps the icon's space in the title bar and blocks taps, so the pop listener
        // added by the base class cannot fire.
        iconBack.setVisibility(View.INVISIBLE);

        // The dispatcher is read once here and captured by the callback. A callback registered
        // after this point is not seen, and a null value is passed to the manager as is.
        GoatIDispatcher dispatcher = MembershipManager.getChangeLoginCallback(activity);
        GoatIDispatcherCallback<GoatUser> callback = new GoatIDispatcherCallback<GoatUser>() {
            @Override
            public void onSuccess(String msg, GoatUser data) {
                // Only success closes the activity; failure and error leave the screen open so the
                // user can try again.
                activity.finish();
                GoatIDispatcherManager.getInstance().onSuccess(dispatcher, msg, data);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                GoatIDispatcherManager.getInstance().onFailure(dispatcher, errorCode, errorMsg);
            }

            @Override
            public void onError(Exception e) {
                GoatIDispatcherManager.getInstance().onError(dispatcher, e);
            }
        };

        // Get SDK internal membership interface
        MembershipApi membershipApi = MembershipManager.getMembershipApi(activity);

        LinearLayout goat = findViewById(R.id.goat_btn_global_login_with_goat, LinearLayout.class);
        goat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null MembershipApi turns the click into a silent no-op, with no message to the
                // user.
                if (membershipApi == null) {
                    return;
                }
                // This button signs in with the "goat" ID, while the guest button calls the plain
                // signIn; both report through the same callback.
                membershipApi.signInWithGoatID(activity, callback);
            }
        });

        TextView guest = findViewById(R.id.goat_btn_global_login_with_guest, TextView.class);
        guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (membershipApi == null) {
                    return;
                }
                membershipApi.signIn(activity, callback);
            }
        });
    }
}
