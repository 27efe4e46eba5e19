/*
 * Fingerprints the installed system fonts by hashing the sorted file names in the fonts directory,
 * and serves the stored hash while it is younger than CACHE_EXPIRY_MILLIS.
 */
package app.device;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** Hash of the sorted file names in /system/fonts, in hex; kept in the store once read. */
public final class OsFontsHashInfo extends FeatureBase implements ValueSource {
    static final String FONTS = "/system/fonts";

    public final SignalStore store;

    public OsFontsHashInfo(final SignalStore store) {
        super(FingerprintFeature.OsFontsHash);
        this.store = store;
    }

    @Override
    public final Serializable computeValue() {
        final Serializable cachedValue = readCached(CACHE_EXPIRY_MILLIS);
        if (cachedValue != null) {
            return cachedValue;
        }
        // File.list gives null when the directory is missing or unreadable, and an empty array
        // when it has no files; an empty array still hashes, to "1".
        final String[] names = new File(FONTS).list();
        if (names == null) {
            throw new UnavailableException(FONTS + " cannot be read");
        }
        // Arrays.hashCode depends on element order, so sorting makes the hash independent of the
        // order in which the file system lists the names.
        Arrays.sort(names);
        // Gives at most eight lowercase hex digits, with negative values in two's complement, e.g.
        // -1 gives "ffffffff".
        final String hash = Integer.toHexString(Arrays.hashCode(names));
        writeCached(hash);
        return hash;
    }

    @Override
    public final SignalStore getStore() {
        return store;
    }
}
