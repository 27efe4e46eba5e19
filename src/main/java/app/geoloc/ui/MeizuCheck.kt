/*
 * Reports whether the device manufacturer is Meizu, ignoring case.
 */
package app.geoloc.ui

import android.os.Build

object MeizuCheck : () -> Boolean {
    override operator fun invoke(): Boolean {
        return Build.MANUFACTURER.equals("meizu", ignoreCase = true)
    }
}
