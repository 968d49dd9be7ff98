/*
 * Loads, looks up, stores and deletes saved account entries through one DataSourceOperate backed
 * by AccountORM, and runs every storage call on a bolts background thread. getList is the only
 * read path: it loads all records, then posts success or error to the activity's UI thread through
 * GoatIDispatcherManager. getOneByEmail and getOneByUserId filter that full list in memory. delete
 * and insertOrUpdate start their work and return at once, with no callback to the caller.
 */
package com.velsavik.sdk.ucenter.persistent;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherManager;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherSuccess;
import com.velsavik.sdk.ucenter.interfaces.DataSourceOperate;

import java.util.List;
import java.util.concurrent.Callable;

public class Database {

    /**
     * Every method reads or writes through this one store, which the constructor builds from the
     * given context.
     */
    private final DataSourceOperate<AccountEntity> accountDatabaseOperation;

    public Database(Context context) {
        accountDatabaseOperation = new AccountORM(context);
    }

    /**
     * Filtering starts only after the whole list arrives. The dispatcher gets one success call for
     * each entry whose email equals the argument, so duplicate entries give several calls and no
     * match gives none. email must be non-null, because equals is called on it.
     */
    public void getOneByEmail(Activity activity, String email, GoatIDispatcherSuccess<AccountEntity> dispatcher) {
        getList(activity, new GoatIDispatcherSuccess<List<AccountEntity>>() {

            @Override
            public void onSuccess(String msg, List<AccountEntity> data) {
                for (AccountEntity entity : data) {
                    if (email.equals(entity.email)) {
                        GoatIDispatcherManager.getInstance().onSuccess(dispatcher, "success", entity);
                    }
                }
            }
        });
    }

    /**
     * Works like the email lookup but compares userId, so a missing id means the dispatcher is
     * never called.
     */
    public void getOneByUserId(Activity activity, String userId, GoatIDispatcherSuccess<AccountEntity> dispatcher) {
        getList(activity, new GoatIDispatcherSuccess<List<AccountEntity>>() {

            @Override
            public void onSuccess(String msg, List<AccountEntity> data) {
                for (AccountEntity entity : data) {
                    if (userId.equals(entity.userId)) {
                        GoatIDispatcherManager.getInstance().onSuccess(dispatcher, "success", entity);
                    }
                }
            }
        });
    }

    /**
     * The load runs through Task.callInBackground. The continuation receives the finished task,
     * picks either its error or its result, and hands the dispatch to activity.runOnUiThread so
     * callbacks can touch views.
     */
    public void getList(Activity activity, GoatIDispatcher<List<AccountEntity>> dispatcher) {
        Callable<List<AccountEntity>> callable = new Callable<List<AccountEntity>>() {
            @Override
            public List<AccountEntity> call() throws Exception {
                return accountDatabaseOperation.loadAllRecord();
            }
        };
        Continuation<List<AccountEntity>, Void> continuation = new Continuation<List<AccountEntity>, Void>() {

            @Override
            public Void then(final Task<List<AccountEntity>> task) throws Exception {

                // A failed load reports its error instead of a null list.
                Runnable runnable = task.isFaulted()
                        ? () -> GoatIDispatcherManager.getInstance().onError(dispatcher, task.getError())
                        : () -> GoatIDispatcherManager.getInstance().onSuccess(dispatcher, "success", task.getResult());
                activity.runOnUiThread(runnable);
                return null;
            }
        };
        // The catch sees only failures thrown while scheduling the task. Those are reported at
        // once on the calling thread, not on the UI thread.
        try {
            Task.callInBackground(callable).continueWith(continuation);
        } catch (Exception e) {
            e.printStackTrace();
            GoatIDispatcherManager.getInstance().onError(dispatcher, e);
        }
    }

    /**
     * Returns before the records are removed, so a list loaded right afterwards may still contain
     * them. A scheduling failure is only logged, and nothing is reported to the caller.
     */
    public void delete(AccountEntity... entities) {
        Callable<Void> callable = new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                accountDatabaseOperation.deleteRecord(entities);
                return null;
            }
        };
        try {
            Task.callInBackground(callable);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("VelsaVik", "删除本地条目错误" + e);
        }
    }

    /**
     * Passes all entities to addRecord in one background call. Like delete, it gives no completion
     * signal and only logs scheduling failures.
     */
    public void insertOrUpdate(AccountEntity... entities) {
        try {
            Task.callInBackground(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    accountDatabaseOperation.addRecord(entities);
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("VelsaVik", "添加本地条目错误" + e);
        }
    }
}
