// Stand-in for Play services' app-set id (a device service, not served on this machine's registries).
package com.google.android.gms.appset;

import android.content.Context;

public final class AppSet {
    private AppSet() {}

    public static AppSetIdClient getClient(Context context) {
        return new AppSetIdClient();
    }
}
