/*
 * Robolectric tests of EngineActivity's startup layout, screen metrics, teardown and exit, loading
 * bar and renderer call order. Each test checks the ordered native-call log that GameTest clears
 * before the activity is built.
 */
package com.ralsaro.engine;

import static com.ralsaro.engine.EngineActivity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

public class ActivityTest extends GameTest {

    /**
     * Child 0 is the game view, and child 1 is the loading overlay until loadFinished removes it.
     */
    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void startsFullscreenLandscapeWithGameViewAndLoadingScreen() throws Exception {
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertTrue(ScreenWidth >= ScreenHeight);
        assertTrue(ViewScale >= 0.5f && ViewScale <= 1f);
        assertTrue(content().getChildAt(0) instanceof GameSurfaceView);
        assertSame(renderer(), field(activity.getGLView(), "mRenderer"));
        for (String f : new String[] {"mMusicPlayer", "mIAPHandler", "mAccelerometer"}) assertNotNull(f, field(activity, f));
        assertTrue(((ViewGroup) content().getChildAt(1)).getChildAt(1) instanceof ProgressBar);
        // Setup alone logs only nativeStart, so nothing reaches the renderer until the tests call
        // it directly.
        assertEquals(Arrays.asList("EngineActivity.nativeStart()"), calls());
    }

    @Test
    public void landscapeSizeAndClampedViewScale() {
        // A portrait w320dp-h640dp screen is reported swapped as 640 wide by 320 high, and mdpi
        // gives ViewScale 1. At xxxhdpi, ViewScale is held at the lower bound of 0.5.
        RuntimeEnvironment.setQualifiers("w320dp-h640dp-mdpi");
        Robolectric.buildActivity(EngineActivity.class).setup();
        assertEquals(640, ScreenWidth);
        assertEquals(320, ScreenHeight);
        assertEquals(1f, ViewScale, 0);
        RuntimeEnvironment.setQualifiers("xxxhdpi");
        Robolectric.buildActivity(EngineActivity.class).setup();
        assertEquals(0.5f, ViewScale, 0);
    }

    @Test
    public void stopsReleasesAndExits() throws Exception {
        loadMusic("music.wav");
        idle();
        // After pause and stop, nativeStop is the last call, and the music player has released its
        // MediaPlayer.
        controller.pause().stop();
        assertEquals("EngineActivity.nativeStop()", calls().get(calls().size() - 1));
        assertNull(field(field(activity, "mMusicPlayer"), "mMediaPlayer"));
        controller.destroy();
        assertEquals("EngineActivity.nativeDestroy()", calls().get(calls().size() - 1));
        assertNull(field(activity, "mIAPHandler"));
        // Destroying the activity alone does not set sExited.
        assertFalse(sExited);

        // Builds a fresh activity, because the previous one is destroyed.
        startGame();
        displayExitDialog();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadingBarFollowsProgressUntilLoaded() {
        ViewGroup loading = (ViewGroup) content().getChildAt(1);
        ProgressBar bar = (ProgressBar) loading.getChildAt(1);
        // The bar is 1360/1920 of the screen width, truncated; for example, a width of 1280 gives
        // 906.
        assertEquals((int) (1360f * ScreenWidth / 1920f), bar.getLayoutParams().width);
        setLoadingProgress(0.37f);
        idle();
        assertEquals(37, bar.getProgress());
        loadFinished();
        idle();
        assertNull(loading.getParent());
        assertEquals(1, content().getChildCount());
        // Once loaded, the overlay is gone and later progress is ignored, so the bar keeps 37.
        setLoadingProgress(0.9f);
        idle();
        assertEquals(37, bar.getProgress());
    }

    @Test
    public void rendersWithOneInitAndSwappedResize() throws Exception {
        GameRenderer r = renderer();
        r.onSurfaceCreated(null, null);
        // nativeResize receives height then width, so 1920x1080 is logged as (1080, 1920).
        r.onSurfaceChanged(null, 1920, 1080);
        r.onDrawFrame(null);
        // The next frame reports the authorization once before rendering, and later frames only
        // render.
        PlayerAuthorized();
        r.onDrawFrame(null);
        r.onDrawFrame(null);
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList("EngineActivity.nativeStart()",
                "GameRenderer.nativeInit(" + activity.getApplicationInfo().sourceDir + ", " + activity.getFilesDir() + ", , assets)",
                "GameRenderer.nativeResize(1080, 1920)", "GameRenderer.nativeRender()",
                "EngineActivity.nativePlayerAuthorized()", "GameRenderer.nativeRender()", "GameRenderer.nativeRender()"), calls());

        calls().clear();
        // A second surface creation and change makes no native call and finishes the activity.
        r.onSurfaceCreated(null, null);
        r.onSurfaceChanged(null, 800, 480);
        assertTrue(calls().isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void smallResolutionIsAlerted() throws Exception {
        // A 400x320 surface is still resized (index 1, right after nativeStart) but also raises a
        // dialog whose message starts with "The resolution".
        renderer().onSurfaceChanged(null, 400, 320);
        idle();
        assertEquals("GameRenderer.nativeResize(320, 400)", calls().get(1));
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("The resolution"));
    }
}
