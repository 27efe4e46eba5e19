// Stand-in for Play services' SafetyNetApi (not served on this machine's registries).
package com.google.android.gms.safetynet;

public interface SafetyNetApi {
    class VerifyAppsUserResponse {
        private final boolean verifyAppsEnabled;

        public VerifyAppsUserResponse(boolean verifyAppsEnabled) {
            this.verifyAppsEnabled = verifyAppsEnabled;
        }

        public boolean isVerifyAppsEnabled() { return verifyAppsEnabled; }
    }
}
