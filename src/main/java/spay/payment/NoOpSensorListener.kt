package spay.payment

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener

/**
 * An implementation of [SensorEventListener] that does nothing on sensor events or accuracy
 * changes.
 */
class NoOpSensorListener : SensorEventListener {
    /**
     * This runs on every sensor reading, so leaving it empty adds no per-event work.
     */
    override fun onSensorChanged(event: SensorEvent) {
        // No-op.
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        // No-op.
    }
}
