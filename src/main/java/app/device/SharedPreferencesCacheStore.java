/*
 * Persists cached fingerprint values in a private SharedPreferences file. Each feature key has one
 * entry for the value and a companion "<key>_time" entry for the timestamp. Both put and get
 * branch on the feature's valueClass to choose the typed preference accessor, so a key must be
 * written and read with the same type. The supported types are String, Integer, Long, Boolean and
 * Float.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Objects;

import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintException;
import zone.bi.mobile.fingerprint.api.FingerprintFeature;

public final class SharedPreferencesCacheStore extends SignalStore {

    public final SharedPreferences preferences;

    public SharedPreferencesCacheStore(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public final void put(FingerprintFeature key, CachedValue value) {
        // A null CachedValue deletes only the value entry; the "_time" entry is left in place.
        if (value == null) {
            preferences.edit().remove(key.key()).apply();
        } else {
            // If valueClass is none of the five supported types, no value is stored, but the
            // timestamp below is still written.
            Class<?> valueClass = key.valueClass;
            if (valueClass == String.class) {
                preferences.edit().putString(key.key(), (String) value.value).apply();
            } else if (valueClass == Integer.class) {
                preferences.edit().putInt(key.key(), (int) value.value).apply();
            } else if (valueClass == Long.class) {
                preferences.edit().putLong(key.key(), (long) value.value).apply();
            } else if (valueClass == Boolean.class) {
                preferences.edit().putBoolean(key.key(), (boolean) value.value).apply();
            } else if (valueClass == Float.class) {
                preferences.edit().putFloat(key.key(), (float) value.value).apply();
            }
            // Each edit is committed by its own apply, so the value and its timestamp are two
            // separate asynchronous writes.
            preferences.edit().putLong(key.key() + "_time", value.timestamp).apply();
        }
    }

    @Override
    public final CachedValue get(FingerprintFeature key) {
        Object v;
        Class<?> valueClass = key.valueClass;
        // A missing value key returns null before any type check, so an unsupported valueClass
        // only throws when a value exists.
        if (!preferences.contains(key.key())) {
            return null;
        }
        if (valueClass == String.class) {
            v = preferences.getString(key.key(), null);
        } else if (valueClass == Integer.class) {
            v = preferences.getInt(key.key(), -1);
        } else if (valueClass == Long.class) {
            v = preferences.getLong(key.key(), -1L);
        } else if (valueClass == Boolean.class) {
            v = preferences.getBoolean(key.key(), false);
        } else if (valueClass == Float.class) {
            v = preferences.getFloat(key.key(), -1f);
        } else {
            throw new FingerprintException(
                    "unknown value class for SharedPreferencesCacheStore: " + valueClass.getCanonicalName()
            );
        }

        // A value without its "_time" entry is returned with timestamp 0.
        long time = preferences.getLong(key.key() + "_time", 0L);
        // requireNonNull throws if getString returned null even though contains was true.
        Serializable value = (Serializable) Objects.requireNonNull(v);
        return new CachedValue(value, time);
    }

}
