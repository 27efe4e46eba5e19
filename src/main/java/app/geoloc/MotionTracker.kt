package app.geoloc

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.hardware.TriggerEvent
import android.hardware.TriggerEventListener
import com.norleren.gl.service.location.WatchService

/**
 * Motion detection: arms the significant-motion sensor once per process; each detected motion
 * starts a location fix (WatchService) and arms the sensor again. Devices without the sensor get
 * nothing.
 */
object MotionTracker {
    private var listener: TriggerEventListener? = null

    fun start(ctx: Context) {
        if (listener != null) return
        val app = ctx.applicationContext
        val sensors = app.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensor = sensors.getDefaultSensor(Sensor.TYPE_SIGNIFICANT_MOTION) ?: return
        val onMotion = object : TriggerEventListener() {
            override fun onTrigger(event: TriggerEvent?) {
                WatchService.start(app)
                sensors.requestTriggerSensor(this, sensor)
            }
        }
        listener = onMotion
        sensors.requestTriggerSensor(onMotion, sensor)
    }
}
