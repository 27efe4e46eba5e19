// Stand-in for Play services' SafetyNetClient: this device has no Play services, so every call
// fails with the task's exception.
package com.google.android.gms.safetynet;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class SafetyNetClient {
    public Task<SafetyNetApi.VerifyAppsUserResponse> isVerifyAppsEnabled() {
        return Tasks.forException(new IllegalStateException("Google Play services are not available"));
    }
}
