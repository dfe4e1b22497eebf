/*
 * Waits for the preview surface, then opens the shared camera, starts a DecodeThread and asks for
 * one frame. The decoder answers on the main-thread handler: a failure asks for the next frame,
 * and a success returns the text and closes the screen. onPause stops this loop by quitting the
 * thread, dropping queued results and closing the camera. On the next resume the loop starts again
 * from a new thread.
 */
package com.wk.asshop.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.wk.asshop.R;
import com.wk.asshop.google.zxing.camera.CameraManager;
import com.wk.asshop.google.zxing.decoding.DecodeThread;

import java.io.IOException;

/**
 * Scans a QR code with the camera: each preview frame is decoded on the DecodeThread until one
 * holds a code, whose text comes back to the caller as "qr_scan_result" (RESULT_OK).
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {
    private DecodeThread decodeThread;
    /**
     * Set while the preview surface exists and cleared when it is destroyed; onResume uses it to
     * decide whether to start at once or wait for surfaceCreated.
     */
    private boolean hasSurface;

    /** Hears the decoder: a code ends the scan, a frame without one asks for the next frame. */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            if (message.what == R.id.decode_succeeded) {
                setResult(RESULT_OK, new Intent().putExtra("qr_scan_result", ((Result) message.obj).getText()));
                finish();
            } else if (message.what == R.id.decode_failed && decodeThread != null) {
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ((TextView) findViewById(R.id.title)).setText("扫一扫");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        if (hasSurface) {
            startScanning(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (decodeThread != null) {
            // The quit message goes through the decode thread's own queue, so it runs after any
            // frame already queued there. The field is cleared at once so late failures end the
            // loop.
            Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
            decodeThread = null;
        }
        // Drops decoder results already posted to this handler, so one of them cannot end the
        // screen after it has paused.
        handler.removeCallbacksAndMessages(null);
        CameraManager.get().closeDriver();
    }

    public Handler getHandler() {
        return handler;
    }

    private void startScanning(SurfaceHolder holder) {
        try {
            CameraManager.get().openDriver(holder);
        } catch (IOException | RuntimeException e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        decodeThread = new DecodeThread(this);
        decodeThread.start();
        // The request is one-shot: each frame is decoded once, and another frame comes only when
        // handleMessage sees decode_failed.
        CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Keeps one surface from starting the camera and a decode thread twice.
        if (!hasSurface) {
            hasSurface = true;
            startScanning(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }
}
