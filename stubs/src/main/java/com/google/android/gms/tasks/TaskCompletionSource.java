// Stand-in for Google Play services' TaskCompletionSource: creates a Task and completes it with a result or failure.
// Completion listeners are posted to the main looper (tests idle it).
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real source, this one cannot be built with a CancellationToken, and its task has no
 * cancelled state, so each task ends only with a result or an exception.
 */
public class TaskCompletionSource<TResult> {
    private final StandInTask<TResult> task = new StandInTask<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        if (!trySetResult(result)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetResult(TResult result) {
        return task.complete(result, null);
    }

    public void setException(Exception e) {
        if (!trySetException(e)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetException(Exception e) {
        if (e == null) {
            throw new NullPointerException("Exception must not be null");
        }
        return task.complete(null, e);
    }

    private static final class StandInTask<T> extends Task<T> {
        private final List<OnCompleteListener<T>> listeners = new ArrayList<>();
        private boolean complete;
        private T result;
        private Exception exception;

        synchronized boolean complete(T value, Exception failure) {
            if (complete) {
                return false;
            }
            complete = true;
            result = value;
            exception = failure;
            for (OnCompleteListener<T> listener : listeners) {
                dispatch(listener);
            }
            listeners.clear();
            return true;
        }

        private void dispatch(OnCompleteListener<T> listener) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(this));
        }

        @Override
        public synchronized boolean isComplete() {
            return complete;
        }

        @Override
        public synchronized boolean isSuccessful() {
            return complete && exception == null;
        }

        @Override
        public synchronized T getResult() {
            if (!complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (exception != null) {
                throw new RuntimeExecutionException(exception);
            }
            return result;
        }

        @Override
        public synchronized <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
            if (complete && exception != null && exceptionType.isInstance(exception)) {
                throw exceptionType.cast(exception);
            }
            return getResult();
        }

        @Override
        public synchronized Exception getException() {
            return exception;
        }

        @Override
        public synchronized Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
            if (complete) {
                dispatch(listener);
            } else {
                listeners.add(listener);
            }
            return this;
        }
    }
}
