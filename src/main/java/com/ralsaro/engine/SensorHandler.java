/*
 * Forwards each accelerometer event's x, y and z values to native code. The constructor looks the
 * sensor up once; resume registers this listener at game rate and pause unregisters it, so events
 * arrive only between those two calls. A missing sensor service or accelerometer leaves
 * mAccelerometer null, which turns both calls into no-ops.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Hands the accelerometer's readings to native code while the activity is resumed. Without an
 * accelerometer it does nothing.
 */
public class SensorHandler implements SensorEventListener {

    private SensorManager mSensorManager;
    private Sensor        mAccelerometer;

    public SensorHandler(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // getSystemService can return null; mAccelerometer then stays null, and that null alone
        // gates resume and pause.
        if (mSensorManager != null)
            mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public void resume() {
        if (mAccelerometer != null)
            mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
    }

    public void pause() {
        // unregisterListener(this) removes this listener from every sensor it was registered on.
        if (mAccelerometer != null)
            mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For an accelerometer, values[0], values[1] and values[2] are the x, y and z axes; any
        // further entries are ignored.
        nativeAccelerometer(event.values[0], event.values[1], event.values[2]);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public static native void nativeAccelerometer(float x, float y, float z);
}
