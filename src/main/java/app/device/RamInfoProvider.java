/*
 * Reads /proc/meminfo line by line and returns the number after "MemTotal:" with the unit removed;
 * nothing is cached.
 */
package app.device;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** Total RAM in kB, from the MemTotal line of /proc/meminfo. */
public final class RamInfoProvider extends FeatureBase {
    public RamInfoProvider() {
        super(FingerprintFeature.RAM);
    }

    @Override
    public final Serializable computeValue() {
        try {
            for (final String line : FileLines.readLines(new File("/proc/meminfo"))) {
                if (line.startsWith("MemTotal:")) {
                    // E.g. "MemTotal:        3849160 kB" gives "3849160".
                    return line.substring("MemTotal:".length()).replace("kB", "").trim();
                }
            }
        } catch (final IOException e) {
            // A read failure and a file without a MemTotal line both end in UnavailableException.
            throw new UnavailableException(e.getMessage());
        }
        throw new UnavailableException("MemTotal not found");
    }
}
