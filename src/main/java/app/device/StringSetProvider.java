/*
 * Supplies a set of strings through a single getter.
 */
package app.device;

import java.util.HashSet;

public interface StringSetProvider {
    HashSet<String> getValueSet();
}
