package com.ralsaro.engine;

import enginestub.EngineCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches EngineActivity as Android would (create, start, resume), plays the GL
 * thread's part, which Robolectric has no surface for, and prints what the engine received.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        EngineActivity activity = Robolectric.buildActivity(EngineActivity.class).create().start().resume().get();
        java.lang.reflect.Field f = EngineActivity.class.getDeclaredField("mRenderer");
        f.setAccessible(true);
        GameRenderer renderer = (GameRenderer) f.get(activity);
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, EngineActivity.ScreenWidth, EngineActivity.ScreenHeight);
        renderer.onDrawFrame(null);
        System.out.println("The engine received:");
        for (String call : EngineCalls.calls) System.out.println("  " + call);
    }
}
