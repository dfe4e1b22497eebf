package com.wk.asshop.google.zxing.decoding;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.wk.asshop.google.zxing.activity.CaptureActivity;

import java.util.Collections;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;

/** The thread that decodes the scanner's frames, off the main thread, through its DecodeHandler. */
public final class DecodeThread extends Thread {
    private final CaptureActivity activity;
    private final Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
    private final CountDownLatch started = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(CaptureActivity activity) {
        this.activity = activity;
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    /** The DecodeHandler, once the thread runs: it takes R.id.decode (a frame) and R.id.quit. */
    public Handler getHandler() {
        try {
            started.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity, hints);
        started.countDown();
        Looper.loop();
    }
}
