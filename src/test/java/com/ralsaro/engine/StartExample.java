package com.ralsaro.engine;

import org.junit.Test;

/**
 * The start: GameTest launches EngineActivity as Android would; this plays the GL thread's part,
 * which Robolectric has no surface for. The engine stand-in prints each call it receives.
 */
public class StartExample extends GameTest {

    @Test
    public void start() throws Exception {
        renderer().onSurfaceCreated(null, null);
        renderer().onSurfaceChanged(null, EngineActivity.ScreenWidth, EngineActivity.ScreenHeight);
        renderer().onDrawFrame(null);
    }
}
