/*
 * Drives SensorOrientationProvider by calling onSensorChanged directly with built gyroscope
 * events, then reads its rotation matrix. The provider handles events on a thread reached through
 * its handler field, which the test uses to wait until queued work is done. Before each test, the
 * PlayerConfig singleton's location provider is swapped for a FixedLocationProvider, and after
 * each test the previous one is put back, because the singleton outlives each test. Results are
 * compared as the angle between two rotation matrices, with a 0.1 rad tolerance.
 */
package com.pelvalia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;

import com.pelvalia.player.PlayerConfig;
import com.pelvalia.sdk.location.FixedLocationProvider;
import com.pelvalia.sdk.location.LocationProvider;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The fused orientation of a device with a gyroscope, fed gyroscope readings as the platform delivers them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SensorOrientationProviderTest {
    /**
     * This sensor is registered with the shadow SensorManager before the provider is created, so
     * the provider finds a gyroscope to listen to.
     */
    private final Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
    private LocationProvider location;
    private SensorOrientationProvider provider;

    @Before
    public void startProvider() {
        // The current provider is saved here so stopProvider can restore it.
        location = PlayerConfig.getInstance().getLocationProvider();
        PlayerConfig.getInstance().setLocationProvider(new FixedLocationProvider());
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(gyro);
        provider = new SensorOrientationProvider(sensors);
        // start() must run before any event is sent, because drain waits for the handler it sets
        // up.
        provider.start();
    }

    @After
    public void stopProvider() {
        provider.stop();
        PlayerConfig.getInstance().setLocationProvider(location);
    }

    /**
     * SensorEvent timestamps are in nanoseconds, so 181 seconds becomes 181000000000. The reading
     * is a rate in rad/s about the z axis only.
     */
    private SensorEvent gyro(long seconds, float radiansPerSecondAboutZ) {
        return SensorEventBuilder.newBuilder().setSensor(gyro).setTimestamp(seconds * 1000000000L)
                .setValues(new float[] {0, 0, radiansPerSecondAboutZ}).build();
    }

    /** Waits until the calculation thread has handled every event sent so far. */
    private void drain() throws InterruptedException {
        // The handler is null until the provider's thread has created it, so this spins and yields
        // the CPU until then.
        while (provider.handler == null) {
            Thread.yield();
        }
        CountDownLatch done = new CountDownLatch(1);
        // A handler runs posted tasks in order, so the latch only counts down after every task
        // posted earlier has run.
        provider.handler.post(done::countDown);
        // If the thread stalls for more than ten seconds, the test fails instead of hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private void send(SensorEvent event) throws InterruptedException {
        // The first drain makes sure the handler exists and earlier events are handled. The second
        // waits until this event's work is done before the caller reads the matrix.
        drain();
        provider.onSensorChanged(event);
        drain();
    }

    /** Angle in radians between the rotations of two column-major 4x4 matrices. */
    private static double turned(float[] a, float[] b) {
        // In column-major order, a[c*4+r] is row r, column c. So summing the products of matching
        // elements gives trace(AᵀB), which for two rotations equals 1 + 2cosθ.
        double trace = 0;
        for (int c = 0; c < 3; c++) {
            for (int r = 0; r < 3; r++) {
                trace += a[c * 4 + r] * b[c * 4 + r];
            }
        }
        // Clamping keeps float rounding from pushing the cosine past ±1, where acos would return
        // NaN. Identical matrices give trace 3, (3−1)/2 = 1, and an angle of 0.
        return Math.acos(Math.max(-1, Math.min(1, (trace - 1) / 2)));
    }

    /** Turning slowly (0.01 rad/s), stopped for three minutes: the first reading after the restart adds no turn. */
    @Test
    public void restartDoesNotIntegrateTheStoppedTime() throws Exception {
        // If the 180 stopped seconds were integrated at 0.01 rad/s, the turn would be 1.8 rad, far
        // outside the 0.1 tolerance.
        send(gyro(1, 0.01f));
        float[] before = provider.getRotationMatrix().clone();
        provider.stop();
        provider.start();
        send(gyro(181, 0.01f));
        assertEquals(0, turned(before, provider.getRotationMatrix()), 0.1);
    }

    /** The platform writes the next reading into the same event object before the calculation thread reads the first. */
    @Test
    public void eachReadingKeepsItsOwnValues() throws Exception {
        SensorEvent event = gyro(1, 0f);
        send(event);
        float[] before = provider.getRotationMatrix().clone();
        CountDownLatch busy = new CountDownLatch(1);
        // This task blocks the provider's thread, so both readings below are queued before either
        // one is processed.
        provider.handler.post(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        event.timestamp = 2000000000L; // 1.5 rad/s for one second
        event.values[2] = 1.5f;
        // Both calls pass the same event object. If the provider only kept a reference, both
        // queued items would read the second reading's values.
        provider.onSensorChanged(event);
        event.timestamp = 2001000000L; // then still
        event.values[2] = 0f;
        provider.onSensorChanged(event);
        // Expected: from t=1 s to t=2 s at 1.5 rad/s gives 1.5 rad, and the 0 rad/s reading adds
        // nothing. Shared values would show about 0 rad instead.
        busy.countDown();
        drain();
        assertEquals(1.5, turned(before, provider.getRotationMatrix()), 0.1);
    }
}
