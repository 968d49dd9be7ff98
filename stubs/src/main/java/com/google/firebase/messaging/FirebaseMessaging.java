// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (22.x API): registration token and topic subscriptions.
// getInstance() never throws. The token is generated once per reset unless a test sets one (setToken) or a
// failure (setTokenFailure); Task listeners run on the main looper.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;
import java.util.regex.Pattern;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    private static String token;
    private static Exception tokenFailure;

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        synchronized (FirebaseMessaging.class) {
            if (tokenFailure != null) {
                source.setException(tokenFailure);
            } else {
                if (token == null) {
                    token = newToken();
                }
                source.setResult(token);
            }
        }
        return source.getTask();
    }

    public Task<Void> subscribeToTopic(String topic) {
        return changeTopic(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return changeTopic(topic, false);
    }

    private Task<Void> changeTopic(String topic, boolean subscribe) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        String name = topic != null && topic.startsWith("/topics/") ? topic.substring("/topics/".length()) : topic;
        if (name == null || !TOPIC.matcher(name).matches()) {
            source.setException(new IllegalArgumentException("Invalid topic name: " + topic));
            return source.getTask();
        }
        source.setResult(null);
        return source.getTask();
    }

    private static String newToken() {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 22; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        sb.append(":APA91b");
        for (int i = 0; i < 134; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- test hooks

    /** The token getToken() answers (null: generate one). Clears any failure. */
    public static synchronized void setToken(String value) {
        token = value;
        tokenFailure = null;
    }

    /** getToken() fails with this exception (null: succeed again). */
    public static synchronized void setTokenFailure(Exception failure) {
        tokenFailure = failure;
    }

    /** The token handed out so far, or null. */
    public static synchronized String getCurrentToken() {
        return token;
    }

    public static synchronized void reset() {
        token = null;
        tokenFailure = null;
    }
}
