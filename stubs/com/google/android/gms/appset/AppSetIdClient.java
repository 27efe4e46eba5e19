// Stand-in for Play services' AppSetIdClient: this device has no Play services, so the id task
// fails.
package com.google.android.gms.appset;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AppSetIdClient {
    public Task<AppSetIdInfo> getAppSetIdInfo() {
        return Tasks.forException(new IllegalStateException("Google Play services are not available"));
    }
}
