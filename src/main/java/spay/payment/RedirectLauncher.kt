package spay.payment

import android.content.Context
import android.content.Intent
import android.net.Uri
import spay.sdk.RedirectActivity

class RedirectLauncher(private val context: Context) : (String) -> Unit {
    override fun invoke(url: String) {
        // The explicit class makes RedirectActivity handle the spaysdk URI, even if other apps
        // claim that scheme.
        val intent = Intent(
            /* action = */ Intent.ACTION_VIEW,
            /* uri = */ Uri.parse("spaysdk://payment"),
            /* packageContext = */ this.context,
            /* cls = */ RedirectActivity::class.java
        )
        this.context.startActivity(intent)
    }
}
