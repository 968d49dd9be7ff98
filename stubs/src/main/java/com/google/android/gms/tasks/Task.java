// Stand-in for Google Play services' Task (tasks API): the result of an asynchronous operation.
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    /** @throws IllegalStateException if not complete; RuntimeExecutionException if it failed. */
    public abstract TResult getResult();

    /** Throws the failure itself when it is an X, else behaves like getResult(). */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;

    public abstract Exception getException();

    /** The listener runs on the main looper once the task completes. */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
