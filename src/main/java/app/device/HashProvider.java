/*
 * Hashes the first signing certificate with SHA-256 and returns lowercase hex. While readCached
 * finds a value within CACHE_EXPIRY_MILLIS, that value comes back without touching PackageManager.
 * Otherwise the hash is computed, stored and returned.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** SHA-256 of the app's first signing certificate, in hex; kept in the store once read. */
public final class HashProvider extends FeatureBase implements ValueSource {
    public final Context context;
    public final SignalStore store;

    public HashProvider(final Context context, final SignalStore store) {
        super(FingerprintFeature.SignatureHash);
        this.context = context;
        this.store = store;
    }

    @Override
    public final Serializable computeValue() {
        // A stored hash is used as is, so a signature change shows only after CACHE_EXPIRY_MILLIS
        // has passed.
        final Serializable cachedValue = readCached(CACHE_EXPIRY_MILLIS);
        if (cachedValue != null) {
            return cachedValue;
        }
        final Signature[] signatures;
        try {
            // GET_SIGNATURES is needed, or the signatures field comes back unfilled.
            signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        } catch (final PackageManager.NameNotFoundException e) {
            throw new ProviderException(e.getMessage(), e);
        }
        if (signatures == null || signatures.length == 0) {
            // Null and empty arrays both fail here, before index 0 is read below.
            throw new UnavailableException("the app has no signature");
        }
        final StringBuilder hash = new StringBuilder();
        try {
            // Only the first certificate is hashed, from its encoded bytes; any further signers
            // are ignored.
            for (final byte b : MessageDigest.getInstance("SHA-256").digest(signatures[0].toByteArray())) {
                // %02x zero-pads each byte to two lowercase digits, so 0x0a gives "0a" and -1
                // gives "ff". The 32-byte digest therefore becomes 64 characters.
                hash.append(String.format("%02x", b));
            }
        } catch (final NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this branch only guards the checked
            // exception.
            throw new ProviderException(e.getMessage(), e);
        }
        writeCached(hash.toString());
        return hash.toString();
    }

    @Override
    public final SignalStore getStore() {
        return store;
    }
}
