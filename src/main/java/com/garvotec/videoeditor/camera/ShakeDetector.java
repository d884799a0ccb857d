/*
 * Turns accelerometer readings into shake events for a ShakeListener. One lazily created instance
 * gets the sensor service through ContextHolder; onSensorChanged compares each reading with the
 * one before, marks movement when the change passes a threshold, and once readings calm down waits
 * out a timeout before calling onShake. Pausing, or calling resetState, drops the stored baseline
 * so the next reading only seeds it.
 */
package com.garvotec.videoeditor.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.garvotec.videoeditor.ContextHolder;

import java.util.Calendar;

public final class ShakeDetector implements SensorEventListener {
    private static       ShakeDetector instance           = null;
    public               SensorManager sensorManager      = (SensorManager) ContextHolder.getInstance().context.getSystemService(Context.SENSOR_SERVICE);
    public               Sensor        accelerometer      = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    private static final long          SHAKE_TIMEOUT_MS   = 500;
    private static final double        SHAKE_THRESHOLD    = 1.4;
    public               ShakeListener listener;
    private              long          lastShakeTime      = 0L;
    public               boolean       enabled            = false;
    /**
     * 0 means no baseline yet, 1 a calm reading, 2 movement above the threshold.
     */
    private              int           state              = 0;
    private              int           phase              = 1;
    Calendar calendar;
    private int           lastX, lastY, lastZ;
    boolean pending = false;
    boolean paused  = false;

    private ShakeDetector() { }

    public static ShakeDetector getInstance() {
        if (instance == null) {
            instance = new ShakeDetector();
        }
        return instance;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) { }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (sensorEvent.sensor == null) {
            return;
        }
        if (paused) {
            resetState();
            return;
        }

        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Axis values are truncated to ints, so only changes of whole units count.
            int x = (int) sensorEvent.values[0];
            int y = (int) sensorEvent.values[1];
            int z = (int) sensorEvent.values[2];

            calendar = Calendar.getInstance();
            final long  now          = calendar.getTimeInMillis();

            if (state!=0) {
                int dx = Math.abs(lastX - x);
                int dy = Math.abs(lastY - y);
                int dz = Math.abs(lastZ - z);

                // Magnitude of the change since the last reading: a change of 1 on one axis gives
                // 1.0, below the threshold, while 1 on two axes gives about 1.41 and counts as
                // movement.
                final double acceleration = Math.sqrt(
                        (dx * dx) + (dy * dy) + (dz * dz)
                );

                if (acceleration > SHAKE_THRESHOLD) {
                    state = 2;
                } else {

                    if (state==2) {
                        //Update last shake
                        lastShakeTime = now;
                        pending = true;
                    }
                    if (pending) {
                        //Check if falling back to stable state
                        if((now-lastShakeTime) > SHAKE_TIMEOUT_MS) {
                            if (paused == false) {
                                // pending is cleared before the callback so one shake produces a
                                // single onShake.
                                pending = false;
                                if (listener != null)
                                    listener.onShake();
                            }
                        }
                    }
                    state = 1;
                }
            } else {
                lastShakeTime = now;
                state = 1;
            }
            lastX = x;
            lastY = y;
            lastZ = z;
        }
    }

    public void resetState(){
        // With state 0 the next reading seeds the baseline instead of being compared with these
        // zeros.
        state  = 0;
        pending = false;
        lastX=0;
        lastY=0;
        lastZ=0;
    }

    public interface ShakeListener {
        void onShake();
    }
}
