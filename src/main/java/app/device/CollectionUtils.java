/*
 * Builds a HashSet from an array; duplicate items collapse into one entry.
 */
package app.device;

import java.util.Arrays;
import java.util.HashSet;

public abstract class CollectionUtils {
    public static <T> HashSet<T> newHashSet(final T[] items) {
        return new HashSet<>(Arrays.asList(items));
    }
}
