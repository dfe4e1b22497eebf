/*
 * Turns a string into a QR code bitmap with ZXing. The first createQRCode throws WriterException,
 * sizes its pixels from the matrix it gets back and leaves light modules at 0, which is fully
 * transparent in ARGB_8888. The second catches that exception and returns null instead, and it
 * also returns null for null or empty text. It asks for error correction level H and paints light
 * modules white. When a logo bitmap is given, it passes the result to addLogo, which draws the
 * logo at a fifth of the code's width over its centre.
 */
package com.wk.asshop.google.zxing.encoding;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public final class EncodingHandler {
    /**
     * Opaque black in ARGB: alpha ff with zero red, green and blue.
     */
    private static final int BLACK = 0xff000000;


    /**
     * 把传入的内容（url等）生成二维码
     */
    public static Bitmap createQRCode(String content, int widthAndHeight) throws WriterException {
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // 图像数据转换，使用了矩阵转换
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE,
                widthAndHeight, widthAndHeight);
        // The pixel buffer is sized from the matrix's own width and height, so indexing y * width
        // + x stays in bounds whatever size the writer returned.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        // 下面这里按照二维码的算法，逐个生成二维码的图片，
        // 两个for循环是图片横列扫描的结果
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Only dark modules are written, and the other entries keep the array default of
                // 0.
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = BLACK;
                }
            }
        }
        // 生成二维码图片的格式，使用ARGB_8888
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The stride equals width, so each row of pixels follows the one before it with no
        // padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }


    /**
     * widthPix and heightPix size both the matrix request and the pixel loops, and mBitmap may be
     * null for a plain code.
     */
    public static Bitmap createQRCode(String string, int widthPix,int heightPix,Bitmap mBitmap) {
        try {
            if (string == null || "".equals(string)) {
                return null;
            }
            Map<EncodeHintType, Object> hst = new HashMap<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // H is the highest ZXing level, leaving the most room to recover modules hidden under
            // the logo.
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix martix = writer.encode(string, BarcodeFormat.QR_CODE,widthPix ,heightPix,hst);
            // 二维矩阵转为一维像素数组
            int[] pixels = new int[widthPix * heightPix];
            // The loops cover the requested widthPix by heightPix area, and each module is set to
            // either black or white, so no pixel stays transparent.
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (martix.get(x, y)) {
                        pixels[y * widthPix + x] = BLACK;
                    } else {
                        pixels[y * widthPix + x] = Color.WHITE;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            if(mBitmap != null) {
                bitmap = addLogo(bitmap,mBitmap);
            }
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when the QR bitmap is null or has zero size, and returns it unchanged when the
     * logo is null or empty. Otherwise it returns a new bitmap of the same size with the logo
     * drawn on top; result stays null if drawing throws.
     */
    private static Bitmap addLogo(Bitmap qrBitmap,Bitmap logoBm){
        Bitmap result = null;
        if (null == qrBitmap) {
            return null;
        }
        if (null == logoBm) {
            return qrBitmap;
        }
        //获取二维码的宽高
        int qrBitmapHeight = qrBitmap.getHeight();
        int qrBitmapWidth = qrBitmap.getWidth();

        //获取logo的宽高
        int logoHeight = logoBm.getHeight();
        int logoWidth = logoBm.getWidth();

        if (0 == qrBitmapWidth || 0 == qrBitmapHeight)
            return null;
        // A zero logo width must be caught here because the scale ratio divides by it. For
        // example, a 500 pixel wide code and a 200 pixel wide logo give a ratio of 100 / 200 =
        // 0.5.
        if (0 == logoWidth || 0 == logoHeight)
            return qrBitmap;

        //logo大小为二维码整体大小的1/5
        float ratio = (qrBitmapWidth * 1.0f / 5) / logoWidth;

        //新建一个和二维码图片大小一样且可以编辑的图片
        Bitmap emptyBitmap2 = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight, Bitmap.Config.ARGB_8888);
        try {
            // The code image is drawn unscaled first, and the canvas is then scaled about its
            // centre. That maps a point p to centre + ratio * (p - centre), so with the numbers
            // above the logo's left edge at (500 - 200) / 2 = 150 lands at 250 + 0.5 * (150 - 250)
            // = 200. Its 200 pixels shrink to 100 and fill 200 to 300, centred.
            Canvas canvas = new Canvas(emptyBitmap2);
            //将二维码传入画笔中
            canvas.drawBitmap(qrBitmap, 0, 0, null);
            //以二维码中心为基点缩小logo（原logo太大放不下二维码图片）
            canvas.scale(ratio, ratio, qrBitmapWidth / 2, qrBitmapHeight / 2);
            //将logo居中绘制
            canvas.drawBitmap(logoBm, (qrBitmapWidth - logoWidth) / 2, (qrBitmapHeight - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();
            result = emptyBitmap2;
        } catch (Exception e) {
            e.getStackTrace();
        }
        return result;

    }


}
