/*
 * Reads the first line of the sysfs capacity file on each call and returns it trimmed, so "87\n"
 * becomes "87". A missing file, a read error or an empty file all end in UnavailableException.
 */
package app.device;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;

import zone.bi.mobile.fingerprint.api.FingerprintFeature;

/** Battery charge in percent, read from the kernel's power-supply file. */
public final class BatteryProvider extends FeatureBase {
    /**
     * The path is fixed, so a device with no file here lands in the IOException branch below.
     */
    static final String CAPACITY = "/sys/class/power_supply/battery/capacity";

    public BatteryProvider() {
        super(FingerprintFeature.BatteryLevel);
    }

    @Override
    public final Serializable computeValue() {
        // try-with-resources closes the reader on every path, including the throws inside the
        // block.
        try (BufferedReader reader = new BufferedReader(new FileReader(CAPACITY))) {
            final String line = reader.readLine();
            if (line == null) {
                throw new UnavailableException(CAPACITY + " is empty");
            }
            return line.trim();
        } catch (final IOException e) {
            // Only the message is carried into the new exception; the IOException itself is not
            // attached.
            throw new UnavailableException(e.getMessage());
        }
    }
}
