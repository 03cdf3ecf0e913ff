/*
 * Listens to the default accelerometer and passes each shake on to every registered listener.
 * start() registers this object with the SensorManager at normal delay, and stop() unregisters it.
 * Between those calls, each reading arrives in onSensorChanged, which compares the length of the
 * acceleration vector with standard gravity. Listeners sit in a copy-on-write list, so a listener
 * added while a shake is being delivered does not disturb the loop in progress.
 */
package com.galrivio.aspen_android.motiondetection.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Reports a shake when the accelerometer reading departs from gravity by more than 3 m/s². */
public class ShakeDetector implements SensorEventListener {
    public interface OnShakeListener {
        void onShake();
    }

    private static final float SHAKE_THRESHOLD = 3f;
    private final SensorManager mSensorManager;
    private final List<OnShakeListener> mListeners = new CopyOnWriteArrayList<>();

    public ShakeDetector(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void registerOnShakeListener(OnShakeListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // Example: a device at rest reads about (0, 0, 9.81), which departs from gravity by near
        // 0. A reading of (0, 5, 12) has length 13 and departs by about 3.19, so it counts, as
        // does free fall, whose length is near 0. Each reading over the threshold calls the
        // listeners again.
        double acceleration = Math.sqrt(x * x + y * y + z * z);
        if (Math.abs(acceleration - SensorManager.GRAVITY_EARTH) > SHAKE_THRESHOLD) {
            for (OnShakeListener listener : mListeners) {
                listener.onShake();
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
