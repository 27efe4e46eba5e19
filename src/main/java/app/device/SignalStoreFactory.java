package app.device;

import android.content.Context;

/** Gives the store of a StorageTypes kind; both kinds are global, shared by every signal. */
public abstract class SignalStoreFactory {
    public static final String PREFERENCES_NAME = "app.device.signals";
    static final SignalCache RAM = new SignalCache(new SignalCacheStorage());

    public static SignalStore create(final int storageType, final Context context) {
        switch (storageType) {
            case StorageTypes.GLOBAL_RAM:
                return RAM;
            case StorageTypes.GLOBAL_SHARED_PREFERENCES:
                return new SharedPreferencesCacheStore(context, PREFERENCES_NAME);
            default:
                throw new IllegalArgumentException("unknown storage type: " + StorageTypes.nameOf(storageType));
        }
    }
}
