package com.ralsaro.engine;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * The GL view the activity shows. Touches and keys are handed to native code on the GL thread,
 * where the renderer's own native calls run.
 */
public class GameSurfaceView extends GLSurfaceView {

    private static GameSurfaceView instance;

    public GameSurfaceView(Context context) {
        super(context);
        instance = this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        final int index = event.getActionIndex();
        // The event is recycled after this call, so every pointer is copied before queueing.
        final int count = event.getPointerCount();
        final int[] ids = new int[count];
        final float[] xs = new float[count];
        final float[] ys = new float[count];
        for (int i = 0; i < count; i++) {
            ids[i] = event.getPointerId(i);
            xs[i] = event.getX(i);
            ys[i] = event.getY(i);
        }
        queueEvent(new Runnable() {
            public void run() {
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        nativeTouchDown(ids[index], xs[index], ys[index]);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_POINTER_UP:
                        nativeTouchUp(ids[index], xs[index], ys[index]);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        for (int i = 0; i < count; i++) nativeTouchMove(ids[i], xs[i], ys[i]);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        for (int i = 0; i < count; i++) nativeTouchUp(ids[i], xs[i], ys[i]);
                        break;
                }
            }
        });
        return true;
    }

    // up is true for key up and false for key down.
    public static void addKeyEvent(final int keyCode, final boolean up) {
        if (instance == null) return;
        instance.queueEvent(new Runnable() {
            public void run() {
                nativeKeyEvent(keyCode, up);
            }
        });
    }

    public static native void nativeTouchDown(int id, float x, float y);
    public static native void nativeTouchMove(int id, float x, float y);
    public static native void nativeTouchUp(int id, float x, float y);
    public static native void nativeKeyEvent(int keyCode, boolean up);
}
