package com.velsavik.sdk.ucenter.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.common.utils.Toaster;
import com.velsavik.sdk.ucenter.ui.fgts.BaseFgt;
import com.velsavik.sdk.ucenter.utils.PageUtils;
import com.velsavik.sdk.webview.WebViewDialogManager;

/**
 * Full-screen host for the user-center fragment pages. Every page is placed in flt_place_holder.
 */
public class GoatUserCenterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT > 14) {
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Hides the status and navigation bars. With sticky immersive mode, a swipe shows them
            // only for a moment.
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            window.setAttributes(params);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        try {
            // Uses the same animation pair as finish(), so opening and closing look alike.
            overridePendingTransition(R.anim.goat_anim_fgt_from_right, R.anim.goat_anim_fgt_to_right);
            setContentView(R.layout.goat_layout_ui_container);
            // The first page is chosen by PageUtils.currentFgtName. It also goes on the back
            // stack, so a count of 1 means only this root page is left.
            // A recreated activity gets its pages back from the saved state.
            if (savedInstanceState == null) {
                BaseFgt firstFgt = PageUtils.createByName(PageUtils.currentFgtName, null);
                getSupportFragmentManager().beginTransaction().addToBackStack(PageUtils.UI_STACK_NAME)
                        .add(R.id.flt_place_holder, firstFgt)
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {
            // If the first page fails, a generic error toast appears and the empty screen closes.
            Toaster.show(this, getString(R.string.goat_common_error));
            finish();
        }
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.goat_anim_fgt_from_right, R.anim.goat_anim_fgt_to_right);
    }

    /**
     * On back with one entry left, the activity finishes instead of popping to an empty container.
     * Back is consumed; every other key goes on to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.getBackStackEntryCount() == 1) {
                finish();
            } else {
                fragmentManager.popBackStackImmediate();
            }
        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to WebViewDialogManager for its dialogs.
        WebViewDialogManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
