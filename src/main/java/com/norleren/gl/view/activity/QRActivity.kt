/*
 * Scans one QR code with the camera and writes a document into the Firestore collection
 * web_clients, keyed by the scanned text and holding familyKey and selfId from
 * getKglFromActivity(). The menu also shows or hides a ClientListFragment over the content. A tap
 * on the scan button passes the CAMERA permission check and reaches startScanning. Its
 * single-decode callback hands the text to connectDevice, and a successful write closes the
 * activity. barcodeView is bound in onCreate, then paused and resumed with the activity's
 * lifecycle.
 */
package com.norleren.gl.view.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.firebase.firestore.FirebaseFirestore
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.norleren.gl.R
import app.family.ui.ClientListFragment
import utils.getKglFromActivity
import utils.hasPermission

class QRActivity : AppCompatActivity() {

    private var fragmentVisible = false
    private lateinit var barcodeView: BarcodeView;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        barcodeView = findViewById(R.id.barcode_scanner)
        setSupportActionBar(toolbar)
        // Decoding is started only from this button.
        findViewById<Button>(R.id.scan).setOnClickListener {
           startScanOrRequestPermission()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_qr, menu)
        return true
    }

    override fun onPause() {
        super.onPause()
        barcodeView.pause()
    }

    fun startScanOrRequestPermission() {
        if (hasPermission(this, Manifest.permission.CAMERA)) {
            startScanning()
        } else {
            // When the grant arrives, onRequestPermissionsResult calls back into this method, so
            // the permission is checked again before startScanning runs.
            requestPermissions(arrayOf(Manifest.permission.CAMERA), 2346)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first result is read because only CAMERA is requested. An empty array comes
        // from an interrupted request, and a denial leaves the screen idle until the next tap.
        if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScanOrRequestPermission()
        }
    }

    private fun startScanning(){
        barcodeView.visibility = View.VISIBLE
        // decodeSingle stops after one result, so a rejected code needs another tap on scan before
        // anything is decoded again.
        barcodeView.decodeSingle(object : BarcodeCallback {
            override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>) {
            }
            override fun barcodeResult(result: BarcodeResult) {
                connectDevice(result.text)
            }
        });
        barcodeView.resume()
    }

    override fun onResume() {
        super.onResume()
        barcodeView.resume()
    }

    // Links the scanned web client to this family account
    private fun connectDevice(qrCode: String) {
        // The text becomes a Firestore document id, where a slash would be read as a path
        // separator. An empty id is refused as well.
        if (qrCode.isEmpty() || qrCode.contains('/')) {
            Toast.makeText(this, "Invalid code", Toast.LENGTH_LONG).show()
            return
        }
        barcodeView.pause()
        mapOf(
            "famKey" to getKglFromActivity().familyKey,
            "id" to getKglFromActivity().selfId,
        ).let {
            // set replaces any existing document with this id. Only success is handled, so on
            // failure no message appears and the preview stays paused.
            FirebaseFirestore.getInstance().collection("web_clients").document(qrCode).set(it).addOnSuccessListener {
                Toast.makeText(this, "Connected!", Toast.LENGTH_LONG).show()
                finish()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Any item other than action_clients, including the home button, closes the activity.
        when (item.itemId) {
            R.id.action_clients -> {
                toggleFragment()
            }
            else -> finish()
        }
        return true
    }

    private fun toggleFragment() {
        // A non-empty back stack means the list fragment added below is still showing.
        fragmentVisible = supportFragmentManager.backStackEntryCount > 0
        if (fragmentVisible) {
            supportFragmentManager.popBackStack()
        } else {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.setCustomAnimations(
                R.anim.zoom_in, R.anim.zoom_out, R.anim.zoom_pop_in, R.anim.zoom_pop_out
            )
            transaction.add(R.id.content, ClientListFragment())
            // Putting the transaction on the back stack lets Back or popBackStack remove the
            // fragment and keeps the back stack count in step with what is shown.
            transaction.addToBackStack("x")
            transaction.commit()
        }
        // The flag is read again from the back stack on the next tap, so a list closed with Back
        // or restored after rotation is still seen.
        fragmentVisible = !fragmentVisible
    }
}
