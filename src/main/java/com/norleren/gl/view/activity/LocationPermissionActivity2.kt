package com.norleren.gl.view.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.core.Requirement

/**
 * Asks for foreground location (fine and coarse), then for background location (from API 29), and
 * starts the location services once both are granted; a refusal ends the screen.
 */
class LocationPermissionActivity2 : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestPermissions(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), FOREGROUND)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            // Android grants background location only once foreground location is granted.
            if (requestCode == FOREGROUND && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return requestPermissions(arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), REQUEST_CODE)
            Requirement.PERMISSION.startServices(this)
        }
        finish()
    }

    companion object {
        private const val REQUEST_CODE = 501
        private const val FOREGROUND = 500
    }
}
