package com.wk.asshop.google.zxing.camera;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/** The brightness plane (Y) at the start of a camera frame in a planar YUV format such as NV21. */
public final class PlanarYUVLuminanceSource extends LuminanceSource {
    private final byte[] yuvData;

    public PlanarYUVLuminanceSource(byte[] yuvData, int width, int height) {
        super(width, height);
        this.yuvData = yuvData;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        if (row == null || row.length < getWidth()) {
            row = new byte[getWidth()];
        }
        System.arraycopy(yuvData, y * getWidth(), row, 0, getWidth());
        return row;
    }

    @Override
    public byte[] getMatrix() {
        byte[] matrix = new byte[getWidth() * getHeight()];
        System.arraycopy(yuvData, 0, matrix, 0, matrix.length);
        return matrix;
    }

    /** The frame in grey, as the scanner saw it. */
    public Bitmap renderCroppedGreyscaleBitmap() {
        int[] pixels = new int[getWidth() * getHeight()];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | (yuvData[i] & 0xff) * 0x010101;
        }
        return Bitmap.createBitmap(pixels, getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
    }
}
