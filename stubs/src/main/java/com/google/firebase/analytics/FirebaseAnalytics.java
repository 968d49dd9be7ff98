// Stand-in for Firebase's FirebaseAnalytics: logEvent records each event (name and a copy of its params) in memory.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private static final List<Event> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Records any name, null or invalid included, and uploads nothing; the real SDK drops events
     * with invalid names and uploads the rest.
     */
    public void logEvent(String name, Bundle params) {
        synchronized (FirebaseAnalytics.class) {
            events.add(new Event(name, params == null ? new Bundle() : new Bundle(params)));
        }
    }

    /** One logged event. */
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }

    // ---------------------------------------------------------------- test hooks

    public static synchronized List<Event> getLoggedEvents() {
        return new ArrayList<>(events);
    }

    public static synchronized void reset() {
        events.clear();
    }
}
