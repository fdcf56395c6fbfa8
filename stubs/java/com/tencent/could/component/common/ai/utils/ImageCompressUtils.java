// Stand-in for the OCR library's image compression: NV21 frames to JPEG. The NV21 data is
// converted in Java, as YuvImage.compressToJpeg is native.
package com.tencent.could.component.common.ai.utils;

import android.graphics.Bitmap;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;

public class ImageCompressUtils {

    /** Level 2 compresses harder than level 1; null when the image is not NV21 data. */
    public static byte[] doCompressYuvImage(YuvImage image, int level) {
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] yuv = image.getYuvData();
        if (yuv == null || yuv.length < width * height * 3 / 2) {
            return null;
        }
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            int uvRow = width * height + (y >> 1) * width;
            for (int x = 0; x < width; x++) {
                int lum = (yuv[y * width + x] & 0xff) - 16;
                int v = (yuv[uvRow + (x & ~1)] & 0xff) - 128;
                int u = (yuv[uvRow + (x & ~1) + 1] & 0xff) - 128;
                int c = Math.max(lum, 0) * 1192;
                int r = clamp(c + 1634 * v);
                int g = clamp(c - 833 * v - 400 * u);
                int b = clamp(c + 2066 * u);
                argb[y * width + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, level == 2 ? 60 : 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    private static int clamp(int value) {
        return Math.min(Math.max(value, 0), 262143) >> 10;
    }
}
