/*
 * Builds customer-service urls from the signed-in user, the current role and the stored config,
 * then shows them, or any other url, in a full-screen dialog whose WebView runs JavaScript with
 * DOM storage. openCs and openEfunCs differ only in the login and role fields they append, and
 * both go through openUrl, which moves to the UI thread before show builds the view. The singleton
 * holds two pieces of state shared by all dialogs: the dispatcher, which the JavaScript bridge
 * reads at call time, and the one pending file-chooser callback, which the WebView sets and
 * onActivityResult clears.
 */
package com.velsavik.sdk.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velsavik.sdk.auth.AuthManager;
import com.velsavik.sdk.bean.EfunUser;
import com.velsavik.sdk.bean.GoatRole;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.common.utils.MetaData;
import com.velsavik.sdk.storage.ConfigStorage;
import com.velsavik.sdk.storage.LanguageStorage;

/**
 * Shows web pages (customer service, terms, any url) in a dialog holding a WebView. The page can
 * call window.goatsdk.jsAskConsume(data), which goes to the WebDispatcher. A file picked for the
 * page comes back through onActivityResult, which the host activity must forward.
 */
public class WebViewDialogManager {

    /**
     * Name of the window object the page calls into; pages that call window.goatsdk stop working
     * if it changes.
     */
    private static final String JS_NAME = "goatsdk";
    /**
     * onActivityResult matches on this code, so it must not clash with other request codes the
     * host activity uses.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 0x3E1;

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built instance.
     */
    private static volatile WebViewDialogManager INSTANCE;

    /**
     * Read when the page calls in, not when the dialog is built, so setting it later still reaches
     * pages already open.
     */
    private WebDispatcher jsDispatcher;
    /**
     * At most one is pending; a new chooser request answers the old one with null first.
     */
    private ValueCallback<Uri[]> filePathCallback;

    private WebViewDialogManager() {
    }

    public static WebViewDialogManager getInstance() {
        if (INSTANCE == null) {
            synchronized (WebViewDialogManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new WebViewDialogManager();
                }
            }
        }
        return INSTANCE;
    }

    public void setJsIDispatcher(WebDispatcher dispatcher) {
        this.jsDispatcher = dispatcher;
    }

    /**
     * Customer service for the signed-in user: the config's cs url with the token, user, game,
     * language and current role as query parameters.
     */
    public void openCs(Activity activity) {
        GoatUser user = AuthManager.currentLoginUser(activity);
        GoatRole role = AuthManager.currentLoginRole();
        // Parameters are appended to any query the configured url already has, and
        // appendQueryParameter encodes each value.
        Uri.Builder builder = Uri.parse(ConfigStorage.getCfg().getCsUrl()).buildUpon();
        // A missing token is sent as an empty value; otherwise every "gt " is removed, so "gt abc"
        // is sent as "abc".
        param(builder, "token", user.getToken() == null ? "" : user.getToken().replaceAll("gt ", ""));
        param(builder, "userId", user.getUserId());
        param(builder, "gameId", MetaData.getInstance(activity).getGameId());
        param(builder, "language", LanguageStorage.getGameLanguage(activity));
        param(builder, "serverId", role.getGoatServerId());
        param(builder, "roleId", role.getGoatRoleId());
        openUrl(activity, builder.build().toString());
    }

    /**
     * Customer service on the Efun path: the config's cs url with the Efun login (uid, sign,
     * timestamp), game code, language and current role as query parameters.
     */
    public void openEfunCs(Activity activity) {
        EfunUser efunUser = AuthManager.currentLoginUser(activity).getEfunUser();
        GoatRole role = AuthManager.currentLoginRole();
        Uri.Builder builder = Uri.parse(ConfigStorage.getCfg().getCsUrl()).buildUpon();
        // A missing Efun login gives empty uid, sign and timestamp instead of failing, and the
        // numeric fields become text through + "".
        param(builder, "uid", efunUser == null || efunUser.userId == null ? "" : efunUser.userId + "");
        param(builder, "sign", efunUser == null ? "" : efunUser.sign);
        param(builder, "timestamp", efunUser == null || efunUser.timestamp == null ? "" : efunUser.timestamp + "");
        // The game code is fixed here, while openCs reads its game id from MetaData.
        param(builder, "gameCode", "stgl");
        param(builder, "language", LanguageStorage.getGameLanguage(activity));
        param(builder, "roleName", role.getGoatRoleName());
        param(builder, "roleId", role.getGoatRoleId());
        param(builder, "serverName", role.getGoatServerName());
        param(builder, "serverId", role.getGoatServerId());
        // Concatenation turns the level into text, so a level of 12 is sent as "12".
        param(builder, "roleLevel", role.getGoatRoleLevel() + "");
        openUrl(activity, builder.build().toString());
    }

    private static void param(Uri.Builder builder, String key, String value) {
        // Null becomes an empty string, so every key always appears in the url.
        builder.appendQueryParameter(key, value == null ? "" : value);
    }

    /**
     * An empty url or a finishing activity opens nothing.
     */
    public void openUrl(final Activity activity, final String url) {
        // A null activity or an empty url returns before anything is posted.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread, because the activity may start finishing between
                // the post and the run.
                if (!activity.isFinishing()) {
                    show(activity, url);
                }
            }
        });
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void show(final Activity activity, String url) {
        final WebView webView = new WebView(activity);
        // The goatsdk bridge below can only be called while JavaScript is enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                // An earlier chooser still waiting gets null, so its page stops waiting before
                // this one takes over.
                if (filePathCallback != null) {
                    filePathCallback.onReceiveValue(null);
                }
                filePathCallback = callback;
                try {
                    // The result goes to the host activity, which must forward it to
                    // onActivityResult below.
                    activity.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST_CODE);
                } catch (ActivityNotFoundException e) {
                    // No app can pick the file: the callback is dropped and false tells the
                    // WebView the chooser was not shown.
                    filePathCallback = null;
                    return false;
                }
                return true;
            }
        });
        webView.addJavascriptInterface(new Object() {
            // WebView calls bridge methods on its own thread, not the main thread, so the
            // dispatcher runs there too.
            @JavascriptInterface
            public void jsAskConsume(String data) {
                if (jsDispatcher != null) {
                    jsDispatcher.jsAskConsume(data);
                }
            }
        }, JS_NAME);

        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Back goes back inside the page first, then closes the dialog.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Only ACTION_UP with history is consumed, so each press steps back one page;
                // returning false lets the dialog handle back itself.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && webView.canGoBack()) {
                    webView.goBack();
                    return true;
                }
                return false;
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Runs on every dismissal, so no WebView outlives its dialog and each openUrl
                // builds a new one.
                webView.destroy();
            }
        });
        webView.loadUrl(url);
        dialog.show();
    }

    /**
     * Hands a file-chooser result back to the page. Other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that comes with no pending callback is dropped.
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || filePathCallback == null) {
            return;
        }
        // parseResult gives null on a cancel or a result with no data, which tells the page that
        // no file was chosen.
        filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        // Cleared so the next chooser request starts with nothing pending.
        filePathCallback = null;
    }
}
