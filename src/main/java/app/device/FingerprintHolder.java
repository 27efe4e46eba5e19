/*
 * Holds the given Context, stored without conversion, together with a NativeLoader created for
 * each holder.
 */
package app.device;

import android.content.Context;

public final class FingerprintHolder {
    public final Context appContext;
    public final NativeLoader helper;

    public FingerprintHolder(Context context) {
        this.appContext = context;
        this.helper = new NativeLoader();
    }
}
