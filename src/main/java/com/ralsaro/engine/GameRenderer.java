/*
 * Renders the game through native code on the GLSurfaceView's GL thread. The first surface
 * creation finds the installed package's APK path and the app's files directory and hands them,
 * with the main expansion file name and the asset manager, to nativeInit; any later creation exits
 * the activity instead of initialising again. The first size change warns when the longer side is
 * under 480 pixels and passes the size to nativeResize, swapped when the activity reports
 * landscape; later changes only request garbage collection. Each frame forwards a pending player
 * authorisation before calling nativeRender.
 */
package com.ralsaro.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.io.File;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class GameRenderer implements GLSurfaceView.Renderer {


    private Context context;
    AssetManager assetManager;


    /**
     * Static, so the flag outlives this renderer instance; a second surface creation anywhere in
     * the same process ends the app.
     */
    static boolean firstCreated = true;
    static private boolean firstChange = true;


    private int width;
    private int height;

    private static GameRenderer instance;

    public GameRenderer(Context _context) {
        context = _context;
        instance = this;

        startTime = System.currentTimeMillis();
    }

    @Override
    public void onSurfaceCreated(GL10 GL, EGLConfig eglConfig) {

        if (firstCreated) {
            //First created
            Log.i("SURFACE", "*** Created first ***");

            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = null;

            try {
                // If the package cannot be found, nativeInit never runs and the RuntimeException
                // ends the app.
                appInfo = pm.getApplicationInfo("com.ralsaro.madbullets", 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                throw new RuntimeException("Unable to locate assets, abort...");
            }

            String apkName = appInfo.sourceDir;

            File filesDir = EngineActivity.getInstance().getApplicationContext().getFilesDir();
            Log.i("file path", filesDir.toString());


            Log.i("JAVA", "nativeInit");
            assetManager = context.getAssets();
            nativeInit(apkName, filesDir.toString(), EngineActivity.getMainExpansionAPKFileName(), assetManager);

            firstCreated = false;
        } else {
            //Recreated
            Log.i("SURFACE", "*** Created multiple times ***");

            EngineActivity.exit();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 GL, int width, int height) {
        Log.i("JAVA", "onSurfaceChanged");

        if (firstChange) {
            //First created
            firstChange = false;

            Log.i("JAVA", "first nativeResize");

            // The longer side decides the warning, whatever the orientation: 800x480 gives 800 and
            // no alert, 320x480 gives 480 and no alert because the test is strict, and 320x400
            // gives 400 and raises it.
            int max = (width>height) ? width : height;
            Log.i("JAVA", "resolution:" + width + "x" + height);

            if (max < 480){
                EngineActivity.alertSmallResolution();
            }

            if (!EngineActivity.getInstance().isLandscapeOriented()) {
                nativeResize(width, height);
                this.width = width;
                this.height = height;
            } else {
                // In landscape the native side gets the two values swapped, and the stored fields
                // hold the swapped pair as well.
                nativeResize(height, width);
                this.width = height;
                this.height = width;
            }
        } else {
            Log.i("JAVA", "late nativeResize");
            System.gc();
        }
    }

    private long startTime;
    private long endTime;
    @Override
    public void onDrawFrame(GL10 GL) {

        if (authorizePlayer) {
            // Cleared before the native call, so each request is forwarded only once.
            authorizePlayer = false;

            EngineActivity.nativePlayerAuthorized();
        }

        nativeRender();
    }

    public static boolean authorizePlayer = false;



    public static native void nativeInit(String pathToInternalDir, String pathToExternDir, String mainExpansionApkFileName, AssetManager assetManager);
    public static native void nativeResize(int w, int h);
    public static native void nativeRender();
    public static native void nativeReloadGLResources();
}
