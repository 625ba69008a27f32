package com.velradex.satellitedirector;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.IOException;

/**
 * Preview view that opens the device's default camera when built and ties its preview to this
 * view's surface; the camera is released when the surface is destroyed or onPause runs.
 */
public class CamPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "Inclinometer";
    private SurfaceHolder mHolder;
    private Camera mCamera = null;
    private Context myContext = null;

    public CamPreview(Context context) {
        super(context);
        Load(context);
    }

    public CamPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        Load(context);
    }

    public CamPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        Load(context);
    }


    /**
     * Called from every constructor. A null context leaves myContext unchanged, so orientation
     * setup is skipped later; a failed open leaves mCamera null and is only logged.
     */
    public void Load(Context context) {
        if(context != null)
        {
            myContext = context;
        }
        if(mCamera == null) {
            mCamera = getCameraInstance();
        }
        if(mCamera == null)
        {
            Log.e(TAG,"Could not attach to camera");
        }
        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        // Without this callback the preview would never start, since surfaceCreated is the only
        // place that first connects the camera to the surface.
        mHolder.addCallback(this);
        // deprecated setting
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Order matters: the display must be attached and sized before startPreview. A camera that a
     * destroyed surface or onPause released, or that failed to open, is opened again here.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        if(mCamera == null) {
            mCamera = getCameraInstance();
        }
        if(mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(holder);
            setCameraDisplaySizeOrientation(getWidth(),getHeight());
            mCamera.startPreview();
        } catch (IOException e) {
            Log.d("CameraView", "Error setting camera preview: " + e.getMessage());
        }
    }

    /**
     * After this, mCamera is null, and a recreated surface opens the camera again. onPause may
     * have released it already.
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        if(mCamera == null) {
            return;
        }
        mCamera.stopPreview();
        mCamera.release();
        mCamera = null;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // If your preview can change or rotate, take care of those events here.

        if (mHolder.getSurface() == null){
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Below API 14 the preview is stopped before reconfiguring; on later levels the
            // preview is restarted without stopping it first.
            try {
                mCamera.stopPreview();
            } catch (Exception e){
                // ignore: tried to stop a non-existent preview
            }
        }
        // set preview size and make any resize, rotate or
        // reformatting changes here
        // start preview with new settings
        try {
            // Any failure in resizing or restarting is caught and only logged, leaving the preview
            // in whatever state the failure left it.
            setCameraDisplaySizeOrientation(w,h);
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();

        } catch (Exception e){
            Log.d("CameraView", "Error starting camera preview: " + e.getMessage());
        }
    }

    public void onPause() {
        releaseCameraAndPreview();
    }

    private void releaseCameraAndPreview() {

        // Null check makes this safe to call twice, for example after surfaceDestroyed has already
        // released the camera.
        if (mCamera != null)
        {
            try {
                mCamera.stopPreview();
            } catch (Exception e){
                // ignore: tried to stop a non-existent preview
            }

            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Returns null instead of throwing when the camera is busy or absent, so callers must check
     * the result.
     */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Maps display rotation to camera rotation in degrees; for example ROTATION_0 gives 90 and
     * swaps w and h, so a 1080x1920 view asks for a 1920x1080 preview, or the supported size
     * nearest to it. An unknown rotation gives 0 and keeps the current preview size.
     */
    private void setCameraDisplaySizeOrientation(int w, int h)
    {
        if(myContext != null)
        {
            WindowManager windowManager = (WindowManager) myContext.getSystemService(Context.WINDOW_SERVICE);
            int rotation = windowManager.getDefaultDisplay().getRotation();
            int degrees;
            // Checked after the rotation lookup, so a missing camera still returns before any
            // parameters are read.
            if(mCamera == null)
            {
                return;
            }
            Camera.Parameters camParam = mCamera.getParameters();

            switch (rotation)
            {
                case Surface.ROTATION_0:

                    degrees = 90;
                    camParam.set("orientation", "portrait");
                    camParam.setPreviewSize(h, w);
                    break;
                case Surface.ROTATION_90:

                    degrees = 0;
                    camParam.set("orientation", "landscape");
                    camParam.setPreviewSize(w, h);
                    break;
                case Surface.ROTATION_180:

                    degrees = 270;
                    camParam.set("orientation", "portrait");
                    camParam.setPreviewSize(h, w);
                    break;
                case Surface.ROTATION_270:

                    degrees = 180;
                    camParam.set("orientation", "landscape");
                    camParam.setPreviewSize(w, h);
                    break;

                default:
                    degrees = 0;
                    break;
            }

            // The camera refuses a preview size that it does not support, so the supported size
            // nearest to the view's is taken.
            Camera.Size wanted = camParam.getPreviewSize();
            Camera.Size nearest = null;
            for (Camera.Size size : camParam.getSupportedPreviewSizes()) {
                if (nearest == null || Math.abs(size.width - wanted.width) + Math.abs(size.height - wanted.height)
                        < Math.abs(nearest.width - wanted.width) + Math.abs(nearest.height - wanted.height)) {
                    nearest = size;
                }
            }
            if (nearest != null) {
                camParam.setPreviewSize(nearest.width, nearest.height);
            }

            camParam.set("rotation",degrees);
            mCamera.setParameters(camParam);
            // Applied to both the parameters and the display orientation so the preview and the
            // captured frames share one rotation.
            mCamera.setDisplayOrientation(degrees);
        }

    }

}
