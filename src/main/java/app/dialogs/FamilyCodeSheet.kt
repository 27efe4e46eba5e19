/*
 * Shows a family join code in a bottom sheet and offers four ways to pass it on: copy it, share an
 * invite text, show it as a QR image, or run a local network pairing session. On view creation it
 * reads the family's tempKey node once; if no code is stored there, publishCode writes a fresh one
 * under /temp, links it back to the family and puts it in codeView. QR mode and Wi-Fi pairing
 * exclude each other through the qrShown and wifiActive flags: entering QR mode stops pairing, and
 * starting pairing returns to the code layout. onDestroy closes the pairing server and the
 * database listener handle and clears the shared showing flag.
 */
package app.dialogs

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import app.core.FirebaseEnvironment
import app.core.ValueListenerHandle
import extensions.getSettings
import app.pairing.NsdPairingServer
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.zxing.BarcodeFormat
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.norleren.gl.KGL
import com.norleren.gl.R
import java.io.Closeable
import java.security.SecureRandom
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Fragment whose sheet uses the transparent theme returned by getTheme, passed on through
 * onCreateDialog.
 */
class FamilyCodeSheet : BottomSheetDialogFragment() {

    override fun getTheme(): Int {
        return R.style.TransparentBottomSheetDialogTheme
    }

    private lateinit var codeView: TextView
    private var pairingListener: Closeable? = null
    private lateinit var copyBtn: ImageButton
    private lateinit var shareBtn: ImageButton
    private lateinit var qrBtn: ImageButton
    private lateinit var qrCode: ImageView
    private lateinit var qrLayout: LinearLayout
    private lateinit var codeLayout: LinearLayout
    private lateinit var helpBtn: ImageButton
    private lateinit var helperLayout: LinearLayout
    private lateinit var guideText: TextView
    private lateinit var wifiBtn: ImageButton
    private lateinit var contentLayout: LinearLayout
    private lateinit var helpQrBtn: ImageButton

    /**
     * Both flags drive the toggles below and must stay in step with the visible layout and the
     * button icons.
     */
    private var qrShown = false
    private var wifiActive = false
    /**
     * Non-null only while a pairing coroutine is running; replaced on each start and closed on
     * stop or destroy.
     */
    private var pairingSession: NsdPairingServer? = null

    private fun setGuideText(textRes: Int) {
        guideText.setText(textRes)
    }


    /**
     * Both the help button and the QR help button flip the same helper panel.
     */
    private fun toggleHelper() {
        helperLayout.visibility =
            if (helperLayout.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }


   override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return BottomSheetDialog(requireContext(), theme)
}

    /**
     * Held on the companion, so it reflects whether any instance is showing; it is set in
     * onCreateView and cleared in onDestroy.
     */
    companion object {
        private var sheetShowing = false
        fun isShowing(): Boolean = sheetShowing
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val v = inflater.inflate(R.layout.family_code, container, false)

        codeView = v.findViewById(R.id.codeView)
        copyBtn = v.findViewById(R.id.copy_btn)
        shareBtn = v.findViewById(R.id.share_btn)
        qrCode = v.findViewById(R.id.qrCode)
        qrBtn = v.findViewById(R.id.qr_btn)
        qrLayout = v.findViewById(R.id.qrLayout)
        codeLayout = v.findViewById(R.id.codeLayout)
        wifiBtn = v.findViewById(R.id.wifi_btn)
        helpBtn = v.findViewById(R.id.help_btn)
        helperLayout = v.findViewById(R.id.helper_layout)
        guideText = v.findViewById(R.id.guide_text)
        contentLayout = v.findViewById(R.id.contentLayout)
        helpQrBtn = v.findViewById(R.id.helpQrBtn)
        // Starts the database read before the click handlers exist, so the code can arrive while
        // the view is still being set up.
        listenForCode()
        sheetShowing = true
        return v
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The cast holds because onCreateDialog always returns a BottomSheetDialog.
        val dialog = dialog as BottomSheetDialog
        val behavior = dialog.behavior

        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        // With skipCollapsed, dragging down from expanded hides the sheet without stopping at a
        // collapsed height.
        behavior.skipCollapsed = true

        // Copying also ends any pairing session and leaves QR mode, so only the text code stays on
        // screen.
        copyBtn.setOnClickListener {
            setGuideText(R.string.guide_text_default)
            copyCode(codeView.text)
            if (wifiActive) {
                stopWifiPairing()
            }
            if (qrShown) {
                showCodeLayout()
            }
        }
        shareBtn.setOnClickListener {
            setGuideText(R.string.guide_text_share)
            if (wifiActive) {
                stopWifiPairing()
            }
            if (qrShown) {
                showCodeLayout()
            }
            shareInvite()
        }
        qrBtn.setOnClickListener {
            toggleQr(codeView.text)
        }
        wifiBtn.setOnClickListener {
            toggleWifiPairing()
        }
        helpBtn.setOnClickListener {
            toggleHelper()
        }
        helpQrBtn.setOnClickListener {
            toggleHelper()
        }
    }

    /**
     * Resources are released in onDestroy, not onDestroyView, so a pairing session outlives a
     * recreated view.
     */
    override fun onDestroy() {
        super.onDestroy()
        sheetShowing = false
        pairingSession?.close()
        pairingSession = null
        pairingListener?.close()
        pairingListener = null
    }

    private fun copyCode(code: CharSequence) {
        val clipboard = requireContext().getSystemService(ClipboardManager::class.java)
        val clip = ClipData.newPlainText("Tracker family code", code)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(
            requireContext(),
            getString(R.string.code_copied),
            Toast.LENGTH_SHORT
        ).show()
    }

    // Stores a new random code under /temp and links it to the family; retries on failure unless
    // the write is denied
    private fun publishCode() {
        val ref = FirebaseEnvironment.rootRef()
        // nextInt(899999) yields 0..899998, so the result always has six digits, for example 0
        // gives "100000" and 899998 gives "999998".
        var code: CharSequence = (SecureRandom().nextInt(899999) + 100000).toString()
        // A non-zero environment index is prefixed, so index 2 with "123456" becomes "2123456".
        if (FirebaseEnvironment.environmentIndex() > 0) {
            code = "" + FirebaseEnvironment.environmentIndex() + code
        }
        // Without an app instance or family key nothing is written.
        val fKey = KGL.instanceRef?.get()?.familyKey ?: return
        ref.child("/temp/" + code.toString()).setValue(
            fKey
        ) { error, _ ->
            if (error == null) {
                // The code is displayed only once the /temp entry exists, so a shown code can
                // always be resolved.
                codeView.text = code
                // The family keeps the current code with its creation time, which is what
                // listenForCode reads back.
                ref.child("/families/" + fKey + "/tempKey").setValue(
                    mapOf(
                        "code" to code.toString(),
                        "time" to System.currentTimeMillis()
                    )
                )
            } else if (error.code != DatabaseError.PERMISSION_DENIED) {
                // Each retry draws a new random code; retries are not counted.
                publishCode()
            }
        }
    }

    /**
     * Resets qrShown and the QR button icon along with the layouts, so setQrMode(false) and the
     * copy and share handlers leave the same state.
     */
    private fun showCodeLayout() {
        qrShown = false

        qrBtn.setImageDrawable(requireContext().getDrawable(R.drawable.qr_code))

        codeLayout.visibility = View.VISIBLE
        qrLayout.visibility = View.GONE
    }


    private fun listenForCode() {
        val ref = FirebaseEnvironment.rootRef()
        val fKey = KGL.instanceRef?.get()?.familyKey
        // Lets only the first event with an existing code refresh its timestamp.
        var firstEvent = true

        val query = ref.child("/families/" + fKey + "/tempKey")

        val listener = query.addValueEventListener(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                val codeSnap = snapshot.child("code")
                val code = codeSnap?.value as? String

                // A missing node or a non-string code is handled like no code at all.
                if (!snapshot.exists() || code == null) {
                    pairingListener?.close()
                    publishCode()
                } else {
                    codeView.text = code
                    if (firstEvent) {
                        // Reusing an existing code renews its time, keeping the stored timestamp
                        // in step with when the code was last shown.
                        ref.child("/families/" + fKey + "/tempKey/time")
                            .setValue(System.currentTimeMillis())
                        firstEvent = false
                    }
                    // Both branches close the handle, so the code is read once rather than
                    // followed.
                    pairingListener?.close()
                }
            }

            // A cancelled read still ends with a newly published code.
            override fun onCancelled(error: DatabaseError) {
                pairingListener?.close()
                publishCode()
            }
        })

        // The handle pairs the listener with its query so close can detach it from the right
        // reference.
        pairingListener = ValueListenerHandle(listener, query)
    }

    private fun toggleQr(code: CharSequence) {
        if (qrShown) {
            qrShown = false
            setQrMode(false)
            setGuideText(R.string.guide_text_default)
            return
        }

        qrShown = true
        setQrMode(true)
        setGuideText(R.string.guide_text_qr)

        // If encoding throws, the QR layout stays visible with whatever image it held before.
        try {
            val bitmap = createQrBitmap(code.toString())
            qrCode.setImageBitmap(bitmap)
        } catch (_: Exception) {

        }
    }


    private fun shareInvite() {
        val shareIntent = Intent(Intent.ACTION_SEND)
        // The invite body is formatted from the link and the current code; the link may be null
        // when there is no family key.
        shareIntent.putExtra(
            Intent.EXTRA_TEXT, getContext()?.resources?.getString(
                R.string.send_invite_body, buildInviteLink(), codeView.text.toString()
            )
        )
        shareIntent.setType("text/plain")
        getContext()?.startActivity(
            Intent.createChooser(
                shareIntent,
                requireContext().getString(R.string.send_invite)
            )
        )
        getContext()?.let {
            // Records the share only while the fragment still has a context.
            getSettings(it)?.trackEvent("sent_invite", null)
        }
    }

    /**
     * The link ends with the family key, for example key abc gives .../newi/gp/abc.
     */
    private fun buildInviteLink(): String? {
        val app = KGL.instanceRef?.get() ?: return null
        val fk = app.familyKey ?: return null
        return "https://links.example/newi/gp/${fk}"
    }

    private fun toggleWifiPairing() {
        if (wifiActive) {
            // STOP listening / cancel pairing
            stopWifiPairing()
            setGuideText(R.string.guide_text_default)
        } else {
            // START WiFi pairing
            wifiActive = true

            if (qrShown) showCodeLayout()
            setGuideText(R.string.guide_text_wifi)
            updateWifiIcon(wifiActive)

            // Launch coroutine to publish service & wait for joins
            CoroutineScope(Dispatchers.Main).launch {
                val server = NsdPairingServer()
                // Stored before the service starts so a stop or onDestroy during the wait can
                // close this server.
                pairingSession = server

                server.publishService()
                server.registerService()

                // The displayed code is passed in and compared again below; a join is accepted
                // only when the peer's circleName equals it.
                val joinRequest = server.waitForPeer(codeView.text.toString())
                if (joinRequest != null) {
                    Log.d("wifi pairing", "huawei member listen value not NULL ${joinRequest}")
                    if (joinRequest.circleName == codeView.text.toString()) joinRequest.acceptJoin(joinRequest.circleName)
                    else joinRequest.declineJoin()
                }

                // If pairing was stopped and restarted while this coroutine waited, pairingSession
                // now holds a newer server, and this check keeps the old coroutine from closing
                // it.
                if (server === pairingSession) {
                    stopWifiPairing()
                    setGuideText(R.string.guide_text_default)
                }
            }
        }
    }


    /**
     * Safe to call when no session exists, since the close goes through a null check.
     */
    private fun stopWifiPairing() {
        wifiActive = false
        pairingSession?.close()
        pairingSession = null
        updateWifiIcon(wifiActive)
    }

    private fun updateWifiIcon(active: Boolean) {
        // The x mark shows that pressing again cancels; otherwise the idle icon returns.
        val iconRes = if (active) R.drawable.x_mark else R.drawable.qr_code
        wifiBtn.setImageDrawable(requireContext().getDrawable(iconRes))
    }


    /**
     * Turning QR mode on stops pairing; turning it off delegates to showCodeLayout, which also
     * clears qrShown.
     */
    private fun setQrMode(enabled: Boolean) {
        if (enabled) {
            qrBtn.setImageDrawable(requireContext().getDrawable(R.drawable.x_mark))

            qrLayout.visibility = View.VISIBLE
            codeLayout.visibility = View.GONE

            if (wifiActive) {
                stopWifiPairing()
            }
        } else {
            showCodeLayout()
        }
    }


    @Throws(WriterException::class)
    fun createQrBitmap(content: String): Bitmap {
        // The 500 by 500 size is the requested output; the bitmap uses the matrix's own width and
        // height.
        val size = 500
        val bitMatrix = QRCodeWriter().encode(
            content,
            BarcodeFormat.QR_CODE,
            size,
            size
        )

        val width = bitMatrix.getWidth()
        val height = bitMatrix.getHeight()
        val pixels = IntArray(width * height)

        // Pixels are filled row by row at y times width plus x, so with width 500 the point (3, 2)
        // lands at index 1003.
        for (y in 0 until height) {
            val offset = y * width
            for (x in 0 until width) {
                // Unset modules are transparent, so the sheet background shows through behind the
                // black modules.
                pixels[offset + x] =
                    if (bitMatrix[x, y]) Color.BLACK else Color.TRANSPARENT
            }
        }

        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply {
            // The stride equals width because the array holds whole rows with no padding.
            setPixels(pixels, 0, width, 0, 0, width, height)
        }
    }
}
