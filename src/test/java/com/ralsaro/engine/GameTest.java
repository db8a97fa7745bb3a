/*
 * Each test starts from a freshly built EngineActivity. The native-call log and the static
 * renderer and exit flags are reset first, because they outlive an activity within the test JVM.
 * The helpers read that log, run queued main-looper work, wait for calls from the GL thread and
 * read private fields by reflection.
 */
package com.ralsaro.engine;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import enginestub.EngineCalls;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

/** Starts EngineActivity as Android does, with the game's static state reset first. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    protected ActivityController<EngineActivity> controller;
    protected EngineActivity activity;

    @Before
    public void startGame() throws Exception {
        EngineCalls.calls.clear();
        // These statics would otherwise keep the previous test's state, so the renderer would not
        // treat the next surface as its first.
        GameRenderer.firstCreated = true;
        // firstChange is private, so it is reset by reflection.
        java.lang.reflect.Field firstChange = GameRenderer.class.getDeclaredField("firstChange");
        firstChange.setAccessible(true);
        firstChange.set(null, true);
        GameRenderer.authorizePlayer = false;
        EngineActivity.sExited = false;
        // Every media source reports a 1000 ms duration and no preparation delay, so music can be
        // loaded without real files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // setup() takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(EngineActivity.class).setup();
        activity = controller.get();
    }

    protected static List<String> calls() {
        return EngineCalls.calls;
    }

    protected static void idle() {
        // Runs all work posted to the main thread, such as UI updates queued from other threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a call made on another thread (the GL thread). */
    protected static void await(String call) throws InterruptedException {
        // Polls up to 200 times at 10 ms intervals, about two seconds, then fails with the whole
        // log in the message.
        for (int i = 0; i < 200 && !calls().contains(call); i++) Thread.sleep(10);
        assertTrue(call + " in " + calls(), calls().contains(call));
    }

    protected GameRenderer renderer() throws Exception {
        return (GameRenderer) field(activity, "mRenderer");
    }

    protected static Object field(Object owner, String name) throws Exception {
        // Searches the class and each superclass in turn, and rethrows NoSuchFieldException only
        // when the top class also lacks the field.
        for (Class<?> c = owner.getClass(); ; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) throw e;
            }
        }
    }
}
