package app.device;

import android.location.Location;
import android.location.LocationManager;

public abstract class LocationUtils {
    /** Whether the GPS provider is on; a manager that throws counts as off. */
    public static boolean isGpsAvailable(final LocationManager manager) {
        try {
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * The newest last known fix of the enabled providers, the more accurate one on a tie; null when
     * there is none or the permission is missing.
     */
    public static Location getBestLastKnownLocation(final LocationManager manager) {
        Location best = null;
        for (final String provider : manager.getProviders(true)) {
            final Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (final SecurityException e) {
                continue;
            }
            if (location != null && (best == null || location.getTime() > best.getTime()
                    || (location.getTime() == best.getTime() && location.getAccuracy() < best.getAccuracy()))) {
                best = location;
            }
        }
        return best;
    }
}
