/*
 * Keeps an application-level Context: an Application passed in is stored as is, and any other
 * Context is replaced by its getApplicationContext().
 */
package app.device;

import android.app.Application;
import android.content.Context;

public final class ApplicationContextHolder {
    public final Context appContext;

    public ApplicationContextHolder(Context context) {
        this.appContext = context instanceof Application ? context : context.getApplicationContext();
    }
}
