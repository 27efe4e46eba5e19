package scheduler

import android.content.Context
import app.core.Requirement

/** Runs the requirement checks again. */
object AlarmScheduler {
    fun refresh(ctx: Context) {
        Requirement.checkAll(ctx)
    }
}
