package app.device;

import android.content.Context;

import java.util.HashSet;

/**
 * Pairs a permission set with a Context.
 */
public interface FingerprintEnvironment {
    HashSet<Permission> getSet();

    Context getContext();
}
