/*
 * Shows a Camera's live preview on this SurfaceView. The constructor registers the view as its own
 * holder callback. When the surface is created, the camera is attached and the preview starts;
 * each later size or format change stops the preview and starts it again.
 */
package cyralix.servo;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Shows the camera's live preview.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private final Camera camera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        // Without this registration none of the callbacks below would run, and the preview would
        // never start.
        getHolder().addCallback(this);
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            // Failures are only logged, so the caller gets no sign that the preview did not start.
            Log.e("Rou", "Error starting camera preview: " + e);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    /** The preview is restarted for the new surface size. */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null) {
            return;
        }
        try {
            // Stopping first lets startPreview bind the camera to the changed surface. A throw
            // here is ignored so that the restart below still runs.
            camera.stopPreview();
        } catch (Exception e) {
            // the preview was not running
        }
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
