/*
 * Uploads analytics events and runs a once-a-minute heartbeat for the logged-in user through one
 * lazily created shared instance. One-off events are built by LogUtils and sent through
 * GoatHttpApi.uploadLogs. The install event is also recorded in the file cache so that it is sent
 * only until one upload succeeds. The heartbeat uses a main-looper Handler and a self-rescheduling
 * Runnable. It starts after login via loginStartUploadHbLogs, pauses in onStop when the app goes
 * to the background, and resumes in onResume with the time already spent subtracted. stopHeartbeat
 * ends it. The timing and retry counters are static, so they are shared process-wide.
 */
package com.velsavik.sdk.event;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import bolts.Continuation;
import bolts.Task;

import com.velsavik.sdk.adjust.GoatAdjust;
import com.velsavik.sdk.auth.AuthManager;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherCallback;
import com.velsavik.sdk.common.interfaces.GoatIDispatcherSuccess;
import com.velsavik.sdk.common.utils.Cache;
import com.velsavik.sdk.common.utils.ClickLocker;
import com.velsavik.sdk.common.utils.Device;
import com.velsavik.sdk.common.utils.LifecycleCallback;
import com.velsavik.sdk.common.utils.MetaData;
import com.velsavik.sdk.http.GoatHttpApi;
import com.velsavik.sdk.http.bean.Resp;
import com.velsavik.sdk.http.request.UploadLogs;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;

public class LogManager {
    /**
     * LogUtils keeps no state, so one static copy serves every event this class builds.
     */
    private static final LogUtils utils = new LogUtils();

    private LogManager() {

    }


    /**
     * Waits 3000 ms on the Bolts background executor before checking the cache. Each retry calls
     * this method again, so every attempt gets the same 3 s delay.
     */
    public void uploadInstalls(Context context, LogValue value) {
        Task.delay(3000)
                .continueWith((Continuation<Void, Object>) task -> {
                    Cache sp = Cache.getInstance();
                    // The INSTALL key doubles as the event id and the cache flag name. Once the
                    // flag is true, later calls do nothing.
                    if (!sp.getFileCache(context).readBoolean(EventKey.INSTALL)) {
                        // The static counter is not reset by this class, so the retry limit covers
                        // all install uploads in the process, not each call.
                        curRetryTimes++;
                        String entityList = utils.generateLogEntityList(EventKey.INSTALL, value);
                        GoatHttpApi.uploadLogs(context, new UploadLogs(entityList), new GoatIDispatcherCallback<String>() {
                            @Override
                            public void onSuccess(String data, String message) {
                                // The flag is written only on success, so a failed upload leaves
                                // the install event eligible to be sent again by a later call.
                                sp.getFileCache(context).writeBoolean(EventKey.INSTALL, true);
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                // Worked trace with maxRetryTimes 2: the first attempt raises the
                                // count to 1 and fails, 1 < 2, so it retries. The second attempt
                                // raises it to 2 and fails, 2 < 2 is false, so it stops after two
                                // attempts.
                                if (curRetryTimes < maxRetryTimes) {
                                    uploadInstalls(context, value);
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                if (curRetryTimes < maxRetryTimes) {
                                    uploadInstalls(context, value);
                                }
                            }
                        }, new TypeToken<Resp<String>>() {
                        });
                    }
                    // The Continuation must return a value, and nothing downstream uses it.
                    return null;
                }, Task.BACKGROUND_EXECUTOR);
    }


    public void sdkLog(Context context, String eventID) {
        sdkLog(context, eventID, new HashMap<String, Object>(1));
    }

    /**
     * Builds a fresh LogValue, so user and device fields reflect the moment of the call. Each
     * extra value is added as a string into the entity's "value" object.
     */
    public void sdkLog(Context context, String eventId, HashMap<String, Object> values) {
        LogValue value = new LogValue(context);
        String entityList = utils.generateLogEntityList(eventId, value, values);
        uploadLogs(context, entityList);
    }


    public void uploadLogs(Context context, String entityList) {
        uploadLogs(context, entityList, new GoatIDispatcherSuccess<String>() {
            @Override
            public void onSuccess(String s, String msg) {

            }
        });
    }

    /**
     * An empty or null list is logged and dropped. This happens, for example, when
     * LogUtils.generateLogEntityList returns null after a Gson failure.
     */
    public void uploadLogs(Context context, String entityList, GoatIDispatcher<String> callback) {
        if (TextUtils.isEmpty(entityList)) {
            Log.e("VelsaVik", "LogFactory Exception");
            return;
        }
        GoatHttpApi.uploadLogs(context, new UploadLogs(entityList),
                callback,
                new TypeToken<Resp<String>>() {
                });
    }

    /**
     * Volatile so that a thread reading a non-null INSTANCE outside the lock sees a fully
     * constructed object.
     */
    private static volatile LogManager INSTANCE;


    /**
     * Double-checked locking: the unsynchronized check skips the lock after the first creation,
     * and the second check inside the lock stops two threads from each creating an instance.
     */
    public static LogManager getInstance() {
        if (INSTANCE == null) {
            synchronized (LogManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new LogManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Source retention means this annotation exists only to group the constant. INSTALL is
     * compiled into its callers as an ordinary string.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventKey {
        String INSTALL = "goat_install_log";
    }


    //心跳 START
    private Handler mHandler;
    /**
     * Replaced on every uploadHbLogs call. The old one is removed first so that only one heartbeat
     * chain is ever pending on this handler.
     */
    private Runnable runnable;
    /**
     * Throttles onResume and onStop by the keys "resume" and "pause" with a 500 ms window, so
     * rapid repeated lifecycle calls do not double-count elapsedTime or restart twice.
     */
    protected final ClickLocker locker = new ClickLocker(500);
    /**
     * Set by loginStartUploadHbLogs and cleared by stopHeartbeat. onResume restarts the heartbeat
     * only while it is true.
     */
    private boolean beginHeartbeat = false;
    /**
     * Set by onStop when the heartbeat is paused and cleared when it is rescheduled. It stops
     * onResume from rescheduling a heartbeat that is still running.
     */
    private boolean heartbeatStop = false;

    private static final int heartbeatCycleTime = 60 * 1000; // 1 分钟

    private static final int maxRetryTimes = 2;

    /**
     * Shared by uploadInstalls and its callbacks. Its limit is maxRetryTimes.
     */
    private static int curRetryTimes = 0;

    /**
     * Counts only exceptions thrown while setting up the handler. A failed HTTP heartbeat does not
     * change it.
     */
    private static int heartbeatRetryTimes = 0;

    /**
     * 心跳计时
     */
    private static long currentTime = 0;
    /**
     * Holds the foreground time, in milliseconds, accumulated since the last heartbeat was sent,
     * summed across background pauses. currentTime marks the start of the current foreground
     * stretch.
     */
    private static long elapsedTime = 0;

    /**
     * Sends the first heartbeat at once, with a delay of 0. beginHeartbeat must be set before any
     * onResume can restart the heartbeat.
     */
    public void loginStartUploadHbLogs(Activity context) {
        beginHeartbeat = true;
        uploadHbLogs(context, 0);
    }

    public void uploadHbLogs(Activity context, long delay) {
        // Cancels any pending run first, so calling this again reschedules rather than adding a
        // second chain.
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }

        // Returns after the cancel above, so with no access token any existing heartbeat is
        // effectively stopped.
        if (!AuthManager.accessTokenIsExist(context)) {
            return;
        }

        try {
            // The main looper means run() and its rescheduling happen on the UI thread. Data
            // gathering and request setup therefore occur there too.
            mHandler = new Handler(Looper.getMainLooper());
            runnable = new Runnable() {
                @Override
                public void run() {
                    // Data is rebuilt on each run, so role level, memory, battery and network
                    // reflect the time of sending.
                    String logs = generateHeartbeatData(context);
                    GoatHttpApi.uploadHeartbeatLogs(context, new UploadLogs(logs), new GoatIDispatcherSuccess<String>() {
                                @Override
                                public void onSuccess(String s, String msg) {
                                    Log.v("TAG", "onSuccess: " + msg + " -- " + msg);
                                }
                            }, new TypeToken<Resp<String>>() {
                            });
                    // Reschedules itself every 60 s regardless of the upload result. The chain
                    // ends only when removeCallbacks is called.
                    mHandler.postDelayed(this, heartbeatCycleTime);// 60秒 1分钟
                    // Each send resets the clock, so the next pause measures foreground time from
                    // this send.
                    currentTime = System.currentTimeMillis();
                    elapsedTime = 0L;
                }
            };
            mHandler.postDelayed(runnable, delay);
            // Marks the start of the foreground stretch when scheduling. After a resume, this is
            // the point from which onStop adds elapsed time.
            currentTime = System.currentTimeMillis();
            heartbeatStop = false;
        } catch (Exception e) {
            Log.e("TAG", "Upload heartbeat log error: " + e);

            // Retries setup immediately, up to two times. After the limit the counter goes back to
            // 0, so a later call starts with a fresh allowance.
            if (heartbeatRetryTimes < maxRetryTimes) {
                heartbeatRetryTimes++;
                Log.e("TAG", "to bo retry:" + heartbeatRetryTimes);
                uploadHbLogs(context, 0);
            } else {
                heartbeatRetryTimes = 0;
                Log.e("TAG", "Upload heartbeat log error: " + e);
            }
        }
    }

    /**
     * Produces a JSON array with one heartbeat object. Unlike LogUtils output, it has no event-id
     * and time wrapper.
     */
    private String generateHeartbeatData(Context context) {
        HeartbeatLogValue hbLogValue = new HeartbeatLogValue(context);

        //adjust
        hbLogValue.setAdjustId(GoatAdjust.adjustId());
        hbLogValue.setTimezone(Device.getTimeZone()); // 时区

        //包名/应用版本
        hbLogValue.setAppVersionCode(Device.get(Device.Info.VERSION_CODE)); //应用版本号

        hbLogValue.setPackageName(context.getPackageName());
        //屏幕参数
        hbLogValue.setReal_ratio(Device.get(Device.Info.PHONE_RESOLUTION)); //设备分辨率
        hbLogValue.setView_ratio(Device.getVisibleResolution(context)); //可视分辨率

        //设备信息
        hbLogValue.setMANUFACTURER(Device.get(Device.Info.MANUFACTURER));
        hbLogValue.setPhone_brand(Device.get(Device.Info.PHONE_BRAND));
        hbLogValue.setNet_type(Device.getNetworkType(context));
        hbLogValue.setNet_op(Device.get(Device.Info.SIM_OPERATOR_NAME));
        hbLogValue.setCpu_model(Device.get(Device.Info.CPU_NAME));
        hbLogValue.setCpu_core(Device.get(Device.Info.CPU_CORE));
        hbLogValue.setCpu_hz(Device.get(Device.Info.CPU_HZ));
        hbLogValue.setRam(Device.get(Device.Info.RAM));
        hbLogValue.setIs_harmony(Device.get(Device.Info.IS_HARMONY));

        //用户
        hbLogValue.setReg_type(AuthManager.currentLoginUser(context).getSourceType());
        hbLogValue.setServerId(AuthManager.currentLoginRole().getGoatServerId());
        hbLogValue.setServerName(AuthManager.currentLoginRole().getGoatServerName());
        hbLogValue.setRoleId(AuthManager.currentLoginRole().getGoatRoleId());
        hbLogValue.setRoleName(AuthManager.currentLoginRole().getGoatRoleName());

        // 角色等级
        hbLogValue.setR_level(AuthManager.currentLoginRole().getGoatRoleLevel());
        // vip 等级
        hbLogValue.setVip_level(AuthManager.currentLoginRole().getGoatVipLevel());
        
        hbLogValue.setLast_open_phone_ts(Device.get(Device.Info.LAST_OPEN_PHONE_TIME));

        //系统电池
        hbLogValue.setBattery(Device.getBattery(context));
        //系统可用RAM
        hbLogValue.setSys_free_ram(Device.getAvailMemory(context));
        //本应用占用RAM
        hbLogValue.setApp_use_ram(Device.getAppUseRam(context));
        //包环境
        hbLogValue.setEnv(MetaData.getInstance(context).getValue("GOAT_ENV"));

        // Serializes through toJsonTree so the result has the same one-element array shape the
        // upload endpoint receives from LogUtils.
        Gson gson = new Gson();
        JsonObject entityJsonObject = gson.toJsonTree(hbLogValue).getAsJsonObject();

        JsonArray entityJsonArray = new JsonArray();
        entityJsonArray.add(entityJsonObject);

        return entityJsonArray.toString();
    }

    /**
     * Restarts only if the heartbeat was started, was paused by onStop, and the app is now in the
     * foreground. It is also throttled by locker.
     */
    public void onResume(Activity context) {
        if (beginHeartbeat) {
            if (locker.allowClick("resume")) {
                if (heartbeatStop) {
                    boolean background = LifecycleCallback.CREATE.appIsBackground();
                    if (!background) {
                        // Example: a heartbeat is sent at T and the app goes to the background at
                        // T+20 s, so elapsedTime is 20000. On resume, the delay is 60000 − 20000 =
                        // 40000 ms. If pauses add up to more than 60 s, the delay is clamped to 0
                        // and the heartbeat is sent at once.
                        long delay = heartbeatCycleTime - elapsedTime;
                        delay = delay < 0 ? 0 : delay;
                        uploadHbLogs(context, delay);
                    }
                }
            }
        }
    }

    /**
     * Pauses only if the app is really in the background and a heartbeat has been scheduled.
     * Stopping one activity while another stays visible leaves the heartbeat running.
     */
    public void onStop(Activity context) {
        boolean background = LifecycleCallback.CREATE.appIsBackground();
        if (background) {
            if (mHandler != null && runnable != null) {
                if (locker.allowClick("pause")) {

                    mHandler.removeCallbacks(runnable);
                    heartbeatStop = true;
                    // Adds the foreground time since the last send or resume. onResume subtracts
                    // the total from the 60 s cycle.
                    elapsedTime += System.currentTimeMillis() - currentTime;
                }
            }
        }
    }

    /**
     * Clears beginHeartbeat only when a handler exists. If the heartbeat never started, the flag
     * is left as it was.
     */
    public void stopHeartbeat() {
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
            beginHeartbeat = false;
        }
    }

    //心跳 END
}
