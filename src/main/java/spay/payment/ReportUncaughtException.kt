/*
 * Reports a throwable in two steps, in order: an EX_PAY metric with the exception text and stack
 * trace, then a message event to host.eventSink.
 */
package spay.payment

import java.io.PrintWriter
import java.io.StringWriter

internal class ReportUncaughtException(
    private val exception: Throwable,
    private val host: ExceptionHost
) {
    suspend fun report() {
        // Captures the stack trace as a string through an in-memory writer.
        val stringWriter = StringWriter()
        exception.printStackTrace(PrintWriter(stringWriter))

        host.metricFacade.track(
            MetricEvent(
                action = MetricAction.EX_PAY,
                actionType = AnalyticsEvent.EX,
                actionParams = mapOf(
                    "Exception" to exception.toString(),
                    "StackTrace" to stringWriter.toString()
                )
            )
        )

        // A null message becomes fixed fallback text.
        host.eventSink.send(
            MessageEvent(
                MessageResult(
                    "UNCAUGHT_EXCEPTION : ${exception.message ?: "No exception message"}"
                )
            )
        )
    }
}
