/*
 * Exposes the android.ext connectivity check as a Context property.
 */
package network

import android.content.Context
import android.ext.isNetworkConnected as connected

val Context.isNetworkConnected: Boolean
    get() = connected
