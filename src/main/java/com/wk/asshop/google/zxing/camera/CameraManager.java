package com.wk.asshop.google.zxing.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/** The device's back camera while the scanner shows: its preview, and one frame at a time for decoding. */
public final class CameraManager {
    private static final CameraManager cameraManager = new CameraManager();
    private Camera camera;
    private Camera.Size previewSize;

    private CameraManager() {
    }

    public static CameraManager get() {
        return cameraManager;
    }

    /** Opens the camera and starts its preview on the holder's surface, upright in portrait. */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no back camera");
            }
            camera.setPreviewDisplay(holder);
            camera.setDisplayOrientation(90);
            previewSize = camera.getParameters().getPreviewSize();
            camera.startPreview();
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** The next preview frame goes to the handler as the message: the frame in obj, its width and height in arg1 and arg2. */
    public void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    handler.obtainMessage(message, previewSize.width, previewSize.height, data).sendToTarget();
                }
            });
        }
    }

    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        return new PlanarYUVLuminanceSource(data, width, height);
    }
}
