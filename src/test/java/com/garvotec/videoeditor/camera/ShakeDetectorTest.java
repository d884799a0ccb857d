/*
 * Feeds accelerometer readings to ShakeDetector through the shadow SensorManager. It checks that
 * movement is reported once, only after the readings have stayed still for more than half a
 * second, and that nothing is reported while the detector is paused.
 */
package com.garvotec.videoeditor.camera;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {
    SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    /**
     * Each value t becomes a reading of x = y = t and z = 9, so 0 is near rest and 5 is a clear
     * tilt.
     */
    void tilt(int... tilts) {
        for (int t : tilts) {
            shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{t, t, 9}).build());
        }
    }

    @Test
    public void shakeIsReportedOnceAfterHalfASecondOfStillnessAndNotWhilePaused() throws Exception {
        // The sensor has to be registered before getInstance, because the detector looks up its
        // accelerometer then, as the next assertion shows.
        shadowOf(manager).addSensor(accelerometer);
        ShakeDetector detector = ShakeDetector.getInstance(); // on ContextHolder's context, set by the app
        assertSame(accelerometer, detector.accelerometer);
        manager.registerListener(detector, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        AtomicInteger shakes = new AtomicInteger();
        // Replaces the detector's listener with a counter, so every report is counted.
        detector.listener = shakes::incrementAndGet;
        tilt(0, 5, 0, 0); // still, moving, still twice at once
        assertEquals(0, shakes.get());
        // Waits 600 ms, past the half second of stillness, so the next still readings trigger the
        // one report.
        Thread.sleep(600);
        tilt(0, 0);
        assertEquals(1, shakes.get());
        // Sets the flag directly; the same move, wait and still pattern then adds no report.
        detector.paused = true;
        tilt(5, 0);
        Thread.sleep(600);
        tilt(0);
        assertEquals(1, shakes.get());
    }
}
