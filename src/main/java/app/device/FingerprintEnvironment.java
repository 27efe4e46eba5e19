package app.device;

import android.content.Context;

import java.util.HashSet;

/**
 * Pairs a string set with a Context.
 */
public interface FingerprintEnvironment {
    HashSet<String> getSet();

    Context getContext();
}
