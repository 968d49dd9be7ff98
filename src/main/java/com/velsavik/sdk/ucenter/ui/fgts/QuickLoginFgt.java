/*
 * Lets the user pick a locally stored account and sign in with its saved token. initData loads the
 * stored accounts into mAccountList and the chooser widget and shows the first one; item clicks
 * and deletions keep the widget, the list and the database in step by position. Confirming looks
 * the account up by the email on display. It then signs in with the stored token, or sends the
 * user to LoginFgt with the email filled in when the record is too old or the server answers code
 * 101.
 */
package com.velsavik.sdk.ucenter.ui.fgts;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.velsavik.sdk.base.R;
import com.velsavik.sdk.bean.GoatUser;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherCallback;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherSuccess;
import com.velsavik.sdk.http.GoatHttpApi;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.http.callback.GoatIDispatcherWithLoading;
import com.velsavik.sdk.http.request.SignInWithAccessToken;
import com.velsavik.sdk.ucenter.UserCenter;
import com.velsavik.sdk.ucenter.persistent.AccountEntity;
import com.velsavik.sdk.ucenter.ui.UiAction;
import com.velsavik.sdk.ucenter.utils.PageUtils;
import com.velsavik.sdk.ucenter.utils.UiUtils;
import com.velsavik.sdk.ucenter.widget.AccountChooseWidget;
import com.velsavik.sdk.ucenter.widget.AccountMorePopWindow;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class QuickLoginFgt extends BaseFgt {

  private AccountChooseWidget mAcw;
  private TextView mBtnAccountChoose;
  private TextView mChooseDesc;
  /**
   * Starts empty and is replaced by the database list only when that list is non-empty. Its
   * positions match the order of emails given to the widget by transform.
   */
  private List<AccountEntity> mAccountList = new ArrayList<>();

  @Override public int getLayoutId() {
    return R.layout.goat_layout_ui_quick_login;
  }

  @Override protected void initView(final FragmentActivity activity) {
    super.initView(activity);

    mAcw = findViewById(R.id.tv_account_to_login, AccountChooseWidget.class);
    mChooseDesc = findViewById(R.id.tv_choose_desc, TextView.class);
    mBtnAccountChoose = findViewById(R.id.btn_account_choose, TextView.class);

    AccountMorePopWindow.OnItemDeleteListener itemDelete = new AccountMorePopWindow.OnItemDeleteListener() {
      // The record is removed from both the list and the local database. When accounts remain, the
      // widget shows the new first entry; for example, deleting position 0 of [a, b, c] leaves b
      // shown. With none left, the choose button is disabled.
      @Override public void onDeleteItem(int position, int remainsSize) {
        if (!mAccountList.isEmpty()) {
          AccountEntity target = mAccountList.get(position);
          mAccountList.remove(position);
          UserCenter.getLocalDatabase(activity).delete(target);
        }
        if (remainsSize == 0) {
          mBtnAccountChoose.setEnabled(false);
        } else {
          updateAcw(mAccountList.get(0));
        }
      }
    };
    mAcw.setOnItemDeleteListener(itemDelete);

    AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Indexing mAccountList by the clicked position works because the widget received the
        // emails in the same order.
        updateAcw(mAccountList.get(position));
      }
    };
    mAcw.setOnItemClickListener(itemClick);
    setOnClickListener(mChooseDesc, mBtnAccountChoose);
    findViewById(R.id.tv_topbar_right, TextView.class).setVisibility(View.GONE);
  }

  @Override public void onClick(View v) {
    if (v.getId() == R.id.btn_account_choose) {
      // The stored account is fetched again by the email text currently shown, not by its list
      // position.
      final String email = mAcw.getContent();
      UserCenter.getLocalDatabase(activity).getOneByEmail(activity, email, new GoatIDispatcherSuccess<AccountEntity>() {
        @Override public void onSuccess(String msg, final AccountEntity result) {
          // updatedAt is compared with the current time in milliseconds. A record updated
          // 604800001 ms ago goes straight to verification without a request, while one updated
          // 1000 ms ago tries its token.
          if (System.currentTimeMillis() - result.updatedAt > 604800000) {
            needLoginVerified(result);
          } else {
            GoatHttpApi.signInWithAccessToken(activity, new SignInWithAccessToken(result.token), new GoatIDispatcherWithLoading(activity, new GoatIDispatcherCallback<GoatUser>() {
              @Override public void onSuccess(String msg, GoatUser data) {
                // A new entity with the returned userId and token and the stored email is written
                // through insertOrUpdate. The activity is then closed before the sign-in event is
                // dispatched.
                AccountEntity accountEntity = new AccountEntity();
                accountEntity.userId = data.getUserId();
                accountEntity.token = data.getToken();
                accountEntity.email = result.email;
                UserCenter.getLocalDatabase(activity).insertOrUpdate(accountEntity);
                PageUtils.finishActivity(activity);
                GoatIDispatcherManager.getInstance().onSuccess(UserCenter.getSubscribeSignInEvent(), msg, data);
              }

              @Override public void onFailure(int code, String msg) {
                // Code 101 leads to the same verification page as a stale record, and any other
                // failure only shows a toast.
                if (code == 101) {
                  needLoginVerified(result);
                } else {
                  toastMsg(msg);
                }
              }

              @Override public void onError(Exception e) {
                toastMsg(e.getMessage());
              }
            }), new TypeToken<Resp<GoatUser>>() {
            });
          }
        }
      });
    } else if (v.getId() == R.id.tv_choose_desc) {
      // Opened without arguments, so LoginFgt starts with an empty email field.
      PageUtils.startFgt(activity, LoginFgt.class, UiAction.Name.ACCOUNT_CHOSE_2_LOGIN);
    } else {
      super.onClick(v);
    }
  }

  /**
   * Opens LoginFgt under ACCOUNT_CHOSE_2_LOGIN with this account's email, which LoginFgt fills
   * into its field from the "email" argument.
   */
  private void needLoginVerified(AccountEntity result) {
    Bundle bundle = new Bundle();
    bundle.putString("email", result.email);
    PageUtils.startFgt(activity, LoginFgt.class, UiAction.Name.ACCOUNT_CHOSE_2_LOGIN, bundle);
  }

  @Override public void initData(final FragmentActivity activity) {
    super.initData(activity);
    UiUtils.setGoatIdHighLight(activity, getString(R.string.goat_account_choose_use_another), mChooseDesc);
    UserCenter.getLocalDatabase(activity).getList(activity, new GoatIDispatcherSuccess<List<AccountEntity>>() {
      @Override public void onSuccess(String msg, List<AccountEntity> list) {
        // A null or empty result leaves mAccountList empty and the widget without data.
        if (list != null && !list.isEmpty()) {
          mAccountList = list;
          mAcw.setData(transform(list));
          updateAcw(list.get(0));
        }
      }
    });
  }

  private void updateAcw(AccountEntity account) {
    mAcw.setCurrentAccountText(account.email);
  }

  /**
   * Keeps the input order, so positions in the widget index mAccountList directly.
   */
  private List<String> transform(List<AccountEntity> list) {
    List<String> ret = new ArrayList<>();
    for (AccountEntity accountEntity : list) {
      ret.add(accountEntity.email);
    }
    return ret;
  }
}
