/*
 * Reports only whether a rotation-vector reading has arrived since the last start; no heading
 * value is kept. start registers for the sensor at UI rate when the compass is allowed,
 * onSensorChanged raises a flag, and stop unregisters the listener and lowers the flag.
 */
package app.positioning.sensors;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import app.positioning.sensors.api.HeadingSource;

/**
 * Heading from the device's rotation-vector sensor, when the config allows the compass. The
 * heading counts as available once the sensor has reported while started.
 */
public class CompassHeadingSource implements HeadingSource, SensorEventListener {

    private final boolean compassSupported;
    private SensorManager sensorManager;
    /**
     * Volatile, so a read from any thread sees the latest write.
     */
    private volatile boolean hasReading = false;

    public CompassHeadingSource(boolean compassSupported) {
        this.compassSupported = compassSupported;
    }

    @Override
    public void start(Context context) {
        // Cleared first, so a reading from an earlier run does not count after a restart.
        hasReading = false;
        if (!compassSupported) {
            return;
        }
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Without a sensor manager or a rotation-vector sensor, nothing is registered and
        // isAvailable stays false.
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
        hasReading = false;
    }

    @Override
    public boolean isAvailable() {
        return compassSupported && hasReading;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        hasReading = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
