// Stand-in for Play services' Task (not served on this machine's registries): a result that completes
// once, with listeners run on the completing thread (or at once when added after completion).
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class Task<T> {
    private boolean complete, canceled;
    private T result;
    private Exception exception;
    private final List<OnCompleteListener<T>> listeners = new ArrayList<>();

    public synchronized boolean isComplete() { return complete; }
    public synchronized boolean isSuccessful() { return complete && !canceled && exception == null; }
    public synchronized boolean isCanceled() { return canceled; }
    public synchronized Exception getException() { return exception; }

    public synchronized T getResult() {
        if (!complete) throw new IllegalStateException("Task is not yet complete");
        if (canceled) throw new java.util.concurrent.CancellationException("Task is already canceled");
        if (exception != null) throw new RuntimeExecutionException(exception);
        return result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        synchronized (this) {
            if (!complete) { listeners.add(listener); return this; }
        }
        // Runs on the completing or adding thread; Play services uses the main thread.
        listener.onComplete(this);
        return this;
    }

    public Task<T> addOnCompleteListener(java.util.concurrent.Executor executor, OnCompleteListener<T> listener) {
        return addOnCompleteListener(t -> executor.execute(() -> listener.onComplete(t)));
    }

    /**
     * The activity is ignored, so the listener is never dropped when it stops, unlike Play
     * services.
     */
    public Task<T> addOnCompleteListener(android.app.Activity activity, OnCompleteListener<T> listener) {
        return addOnCompleteListener(listener);
    }

    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        return addOnCompleteListener(t -> { if (t.isSuccessful()) listener.onSuccess(t.getResult()); });
    }

    public Task<T> addOnFailureListener(OnFailureListener listener) {
        return addOnCompleteListener(t -> { if (t.getException() != null) listener.onFailure(t.getException()); });
    }

    public Task<T> addOnCanceledListener(OnCanceledListener listener) {
        return addOnCompleteListener(t -> { if (t.isCanceled()) listener.onCanceled(); });
    }

    public <R> Task<R> continueWith(Continuation<T, R> continuation) {
        TaskCompletionSource<R> source = new TaskCompletionSource<>();
        addOnCompleteListener(t -> {
            // A RuntimeExecutionException from the continuation is stored as is; Play services
            // stores its cause.
            try { source.setResult(continuation.then(t)); } catch (Exception e) { source.setException(e); }
        });
        return source.getTask();
    }

    boolean finish(T value, Exception error, boolean cancel) {
        List<OnCompleteListener<T>> pending;
        synchronized (this) {
            if (complete) return false;
            complete = true; result = value; exception = error; canceled = cancel;
            pending = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCompleteListener<T> l : pending) l.onComplete(this);
        return true;
    }
}
