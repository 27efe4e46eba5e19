/*
 * Scans a QR code with the camera and uses its text as the circle to join. After the view starts,
 * it shows the scanner and a spinner and waits 500 ms. It then starts continuous decoding if
 * camera permission is held, or requests the permission and starts once it is granted. A decoded
 * text goes to JoinActivity.joinCircle together with the progress bar, and the scanner is paused.
 * The BarcodeView is resumed and paused along with the fragment's own lifecycle.
 */
package app.family.ui

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.geoloc.ui.hasPermission
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.BarcodeView
import com.norleren.gl.R
import com.norleren.gl.view.activity.JoinActivity
import kotlinx.coroutines.delay

class QrScanFragment : Fragment() {
    private lateinit var barcodeView: BarcodeView
    /**
     * Spinner shown during the startup delay and also handed to joinCircle.
     */
    private lateinit var state: ProgressBar

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_qr_scan, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        barcodeView = view.findViewById(R.id.barcodeView)
        state = view.findViewById(R.id.progressBar)

        viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            barcodeView.visibility = View.VISIBLE
            state.visibility = View.VISIBLE

            // The spinner stays visible through this wait. It is hidden right after startScanning
            // returns, whether scanning began or a permission request was made.
            delay(500)
            startScanning()
            state.visibility = View.GONE
        }

    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Another request code, an empty result (as on a cancelled request) or a denial all show
        // the toast.
        if (requestCode == CAMERA_PERMISSION_CODE && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScanning()
        } else {
            Toast.makeText(requireContext(), "Camera permission denied", Toast.LENGTH_SHORT)
                .show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes the camera preview whenever the fragment resumes. Decoding happens only once
        // startScanning has installed a callback.
        barcodeView.resume()
    }

    override fun onPause() {
        super.onPause()
        barcodeView.pause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pauses the camera again, since the view is going away even if onPause has already run.
        barcodeView.pause()
    }

    private fun startScanning() {
        if (requireActivity().hasPermission(Manifest.permission.CAMERA)) {
            // decodeContinuous keeps delivering results while the view runs, and handleResult
            // pauses the view after a result to stop further callbacks.
            barcodeView.decodeContinuous(object : BarcodeCallback {
                override fun barcodeResult(result: BarcodeResult) {
                    val scannedText = result.text
                    handleResult(scannedText)
                }

                override fun possibleResultPoints(resultPoints: List<ResultPoint>) {

                }
            })
            // Resumes here as well, since onResume has likely already run before this delayed
            // start.
            barcodeView.resume()
        } else {
            // A fragment-level request, so the answer arrives in this fragment's
            // onRequestPermissionsResult.
            requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                CAMERA_PERMISSION_CODE
            )
        }
    }

    private fun handleResult(result: String) {
        val activity = requireActivity()
        // Any other host activity ignores the result, but the scanner is still paused.
        if (activity is JoinActivity) {
            activity.joinCircle(
                result,
                state
            )
        }
        barcodeView.pause()
    }

    companion object {
        /**
         * Request code used to match the camera permission callback.
         */
        private const val CAMERA_PERMISSION_CODE = 2346
    }
}
