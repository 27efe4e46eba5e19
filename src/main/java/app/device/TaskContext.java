package app.device;

import android.content.Context;

import com.google.android.gms.appset.AppSet;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/**
 * App-set id from Play services. Answers from the store; on a miss it asks Play services on the
 * shared executor, and a later call reads what was stored.
 */
public class TaskContext extends FeatureBase implements AsyncValueSource {
    public final Context context;
    public final SignalStore store;

    public TaskContext(final FingerprintFeature feature, final Context context, final SignalStore store) {
        super(feature);
        this.context = context;
        this.store = store;
    }

    @Override
    public final Serializable computeValue() {
        return cachedOrRefresh();
    }

    @Override
    public final SignalStore getStore() {
        return store;
    }

    @Override
    public final BackgroundTask createTask() {
        return new BackgroundTask() {
            @Override
            public void run() {
                AppSet.getClient(context).getAppSetIdInfo()
                        .addOnSuccessListener(info -> writeCached(info.getId()));
            }
        };
    }
}
