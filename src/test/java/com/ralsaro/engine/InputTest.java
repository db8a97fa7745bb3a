/*
 * Feeds touch, key and accelerometer input into EngineActivity under Robolectric and checks which
 * native engine calls reach the log that calls() returns, and in what order. touch turns x,y pairs
 * into one multi-pointer MotionEvent sent to the GL view. The key test calls the activity's key
 * handlers directly. The tilt test builds its own activity so that an accelerometer exists before
 * create.
 */
package com.ralsaro.engine;

import static android.view.MotionEvent.*;
import static com.ralsaro.engine.EngineActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.Arrays;

public class InputTest extends GameTest {

    /**
     * Pointer i gets id i and the pair xy[2i], xy[2i+1], so touch(ACTION_MOVE, 11, 21, 31, 41)
     * moves pointer 0 to (11,21) and pointer 1 to (31,41); an odd trailing value is dropped by the
     * division.
     */
    private void touch(int action, float... xy) {
        int n = xy.length / 2;
        PointerProperties[] props = new PointerProperties[n];
        PointerCoords[] coords = new PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new PointerProperties();
            props[i].id = i;
            coords[i] = new PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        activity.getGLView().dispatchTouchEvent(obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void eachFingerReachesTheEngine() throws Exception {
        calls().clear();
        touch(ACTION_DOWN, 10, 20);
        // The pointer index sits above ACTION_POINTER_INDEX_SHIFT, so this reports pointer 1 going
        // down; pointer 0, already down, gets no second down call.
        touch(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, 10, 20, 30, 40);
        touch(ACTION_MOVE, 11, 21, 31, 41);
        touch(ACTION_POINTER_UP | 1 << ACTION_POINTER_INDEX_SHIFT, 11, 21, 32, 42);
        touch(ACTION_UP, 12, 22);
        // The log is compared only once the last expected call has been awaited, so the whole
        // sequence across both pointers is checked in order.
        await("GameSurfaceView.nativeTouchUp(0, 12, 22)");
        assertEquals(Arrays.asList("GameSurfaceView.nativeTouchDown(0, 10, 20)", "GameSurfaceView.nativeTouchDown(1, 30, 40)",
                "GameSurfaceView.nativeTouchMove(0, 11, 21)", "GameSurfaceView.nativeTouchMove(1, 31, 41)",
                "GameSurfaceView.nativeTouchUp(1, 32, 42)", "GameSurfaceView.nativeTouchUp(0, 12, 22)"), calls());
    }

    @Test
    public void keysReachTheEngineButVolumeStaysWithTheSystem() throws Exception {
        // Back is consumed on down and on up, while volume up returns false and so is left to the
        // system.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, null));
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
        await("GameSurfaceView.nativeKeyEvent(4, true)");
        // Key code 4 is KEYCODE_BACK, and the flag is false for down and true for up; the log is
        // not cleared here, so the start call comes first.
        assertEquals(Arrays.asList("EngineActivity.nativeStart()", "GameSurfaceView.nativeKeyEvent(4, false)",
                "GameSurfaceView.nativeKeyEvent(4, true)"), calls());
    }

    @Test
    public void tiltReachesTheEngineOnlyWhileResumed() {
        // A fresh controller is used so that the accelerometer is registered with the shadow
        // sensor manager before create and start run.
        controller = Robolectric.buildActivity(EngineActivity.class);
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadow.addSensor(accelerometer);
        SensorEvent reading = SensorEventBuilder.newBuilder(accelerometer, new float[] {1, 2, 9.5f}).build();
        controller.create().start();
        shadow.sendSensorEventToListeners(reading);
        assertFalse(calls().contains("SensorHandler.nativeAccelerometer(1, 2, 9.5)"));
        controller.resume();
        shadow.sendSensorEventToListeners(reading);
        // remove also deletes the entry, so the check after pause fails only if a new reading is
        // logged.
        assertTrue(calls().remove("SensorHandler.nativeAccelerometer(1, 2, 9.5)"));
        controller.pause();
        shadow.sendSensorEventToListeners(reading);
        assertFalse(calls().contains("SensorHandler.nativeAccelerometer(1, 2, 9.5)"));
    }
}
