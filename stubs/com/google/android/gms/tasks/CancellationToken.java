// Stand-in for Play services' CancellationToken.
package com.google.android.gms.tasks;

import java.util.ArrayList;
import java.util.List;

public class CancellationToken {
    private boolean requested;
    private final List<OnTokenCanceledListener> listeners = new ArrayList<>();

    public synchronized boolean isCancellationRequested() { return requested; }

    public CancellationToken onCanceledRequested(OnTokenCanceledListener listener) {
        synchronized (this) { if (!requested) { listeners.add(listener); return this; } }
        listener.onCanceled();
        return this;
    }

    void cancel() {
        List<OnTokenCanceledListener> pending;
        synchronized (this) { if (requested) return; requested = true; pending = new ArrayList<>(listeners); }
        // Runs listeners on this thread, unlike Play services, which uses the main thread.
        for (OnTokenCanceledListener l : pending) l.onCanceled();
    }
}
