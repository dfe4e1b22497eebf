/*
 * Decodes camera preview frames on the thread whose Looper this handler is bound to. A decode
 * message carries the frame bytes in obj, the width in arg1 and the height in arg2. The frame is
 * rotated a quarter turn, cropped into a luminance source by CameraManager, binarized and passed
 * to one shared MultiFormatReader built from the given hints. The outcome goes back to the capture
 * activity's handler as decode_succeeded or decode_failed, and a quit message ends this thread's
 * message loop.
 */
package com.wk.asshop.google.zxing.decoding;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.wk.asshop.R;
import com.wk.asshop.google.zxing.activity.CaptureActivity;
import com.wk.asshop.google.zxing.camera.CameraManager;
import com.wk.asshop.google.zxing.camera.PlanarYUVLuminanceSource;

import java.util.Hashtable;

final class DecodeHandler extends Handler {

    private static final String TAG = "DecodeHandler";

    private final CaptureActivity activity;
    /**
     * Created once and reused for every frame, so the hints set in the constructor stay in effect
     * through each decodeWithState call.
     */
    private final MultiFormatReader multiFormatReader;

    DecodeHandler(CaptureActivity activity, Hashtable<DecodeHintType, Object> hints) {
        multiFormatReader = new MultiFormatReader();
        multiFormatReader.setHints(hints);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.decode:
                decode((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case R.id.quit:
                // myLooper returns the Looper of the thread now running handleMessage, which is
                // this handler's own thread, so no message after quit is handled.
                Looper.myLooper().quit();
                break;
        }
    }

    //解码
    private void decode(byte[] data, int width, int height) {
        long start = System.currentTimeMillis();
        Result rawResult = null;
        // 将预览帧旋转90度
        byte[] rotatedData = new byte[data.length];
        // Rotates clockwise: source pixel (x, y) lands at row x, column height - y - 1 of the
        // rotated image. With width 4 and height 2, the byte at index 1 (x 1, y 0) moves to 1*2 +
        // 2 - 0 - 1 = 3. Only the first width*height bytes are moved, and any later bytes stay
        // zero.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++)
                rotatedData[x * height + height - y - 1] = data[x + y * width];
        }
        // The rotation swaps rows and columns, so the luminance source must be built with the
        // swapped sizes.
        int tmp = width;
        width = height;
        height = tmp;
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotatedData, width, height);//构造源
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));//二进制位图

        try {

            // A frame without a readable code throws ReaderException, which is ignored, so
            // rawResult stays null and decode_failed is sent.
            rawResult = multiFormatReader.decodeWithState(bitmap);
        } catch (ReaderException re) {// continue
        } finally {
            // Runs on both the success and the failure path, so no reader state from this frame
            // carries over to the next.
            multiFormatReader.reset();
        }

        if (rawResult != null) {
            long end = System.currentTimeMillis();
            Log.d(TAG, "Found barcode (" + (end - start) + " ms):\n" + rawResult.toString());
            Message message = Message.obtain(activity.getHandler(), R.id.decode_succeeded, rawResult);
            Bundle bundle = new Bundle();
            // The receiver must read the cropped greyscale image under this same key.
            bundle.putParcelable("barcode_bitmap", source.renderCroppedGreyscaleBitmap());
            message.setData(bundle);
            message.sendToTarget();
        } else {
            Message message = Message.obtain(activity.getHandler(), R.id.decode_failed);
            message.sendToTarget();
        }
    }

}
