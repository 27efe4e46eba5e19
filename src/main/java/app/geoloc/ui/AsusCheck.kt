/*
 * Reports whether the device manufacturer is Asus, ignoring case.
 */
package app.geoloc.ui

import android.os.Build

object AsusCheck : () -> Boolean {
    override operator fun invoke(): Boolean {
        return Build.MANUFACTURER.equals("asus", ignoreCase = true)
    }
}
