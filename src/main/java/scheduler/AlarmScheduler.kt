package scheduler

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.core.Requirement

/** Runs the requirement checks again a minute later (a check asks from inside itself). */
object AlarmScheduler {
    private val handler = Handler(Looper.getMainLooper())

    fun refresh(ctx: Context) {
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed({ Requirement.checkAll(ctx.applicationContext) }, 60_000)
    }
}
