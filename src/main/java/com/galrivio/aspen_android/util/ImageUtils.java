/*
 * Static image helpers: JPEG output to files, Base64 text of a file or of a bitmap's JPEG, and a
 * Matrix that fits one frame into another after rotation. It also converts YUV_420_888 planes to
 * ARGB through ImageProcessing.yuvToRgb. The Base64 calls use NO_WRAP, so the text has no line
 * breaks.
 */
package com.galrivio.aspen_android.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/** Saving, encoding and pixel conversion of images. */
public class ImageUtils {
    public static void saveBitmap(Bitmap bitmap, File file) {
        saveBitmap(bitmap, file, 100);
    }

    public static void saveBitmap(Bitmap bitmap, File file, int quality) {
        // try-with-resources closes the stream on every path. An IOException is printed and not
        // rethrown, so the method returns normally either way.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String imageToBase64(String path) {
        try {
            // Reads the whole file into memory before encoding; an unreadable path gives null.
            return Base64.encodeToString(Files.readAllBytes(new File(path).toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Maps a src frame onto a dst frame, rotated by a multiple of 90 degrees about the centre. */
    public static Matrix getTransformationMatrix(int srcWidth, int srcHeight, int dstWidth, int dstHeight,
                                                 int applyRotation, boolean maintainAspectRatio) {
        Matrix matrix = new Matrix();
        // Order matters: move the src centre to the origin, rotate there, scale, then move the
        // origin to the dst centre.
        matrix.postTranslate(-srcWidth / 2f, -srcHeight / 2f);
        matrix.postRotate(applyRotation);
        // True for ±90 and ±270, where rotation swaps width and height: (90+90)%180 is 0, while
        // (0+90)%180 and (180+90)%180 are 90.
        boolean transpose = (Math.abs(applyRotation) + 90) % 180 == 0;
        int inWidth = transpose ? srcHeight : srcWidth;
        int inHeight = transpose ? srcWidth : srcHeight;
        if (inWidth != dstWidth || inHeight != dstHeight) {
            float scaleX = dstWidth / (float) inWidth;
            float scaleY = dstHeight / (float) inHeight;
            if (maintainAspectRatio) {
                // The larger factor fills dst and lets the rest overflow. A 640x480 source rotated
                // by 90 becomes 480x640; fitted to 480x480, scaleX is 1 and scaleY 0.75, so the
                // scale is 1.
                float scale = Math.max(scaleX, scaleY);
                matrix.postScale(scale, scale);
            } else {
                matrix.postScale(scaleX, scaleY);
            }
        }
        matrix.postTranslate(dstWidth / 2f, dstHeight / 2f);
        return matrix;
    }

    /** YUV_420_888 planes, with their strides, to ARGB in out. */
    public static void convertYUV420ToARGB8888(byte[] yData, byte[] uData, byte[] vData, int width, int height,
                                               int yRowStride, int uvRowStride, int uvPixelStride, int[] out) {
        int i = 0;
        for (int y = 0; y < height; y++) {
            int uvRow = uvRowStride * (y >> 1);
            for (int x = 0; x < width; x++) {
                // Chroma is at half resolution both ways, so pixel (x, y) reads row y/2 and sample
                // x/2, stepping uvPixelStride bytes per sample. U and V share this offset, and out
                // must hold width*height entries.
                int uv = uvRow + (x >> 1) * uvPixelStride;
                out[i++] = ImageProcessing.yuvToRgb(yData[yRowStride * y + x] & 0xff, uData[uv] & 0xff, vData[uv] & 0xff);
            }
        }
    }
}
