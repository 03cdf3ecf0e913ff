package com.galrivio.aspen_android.util;

import android.graphics.Bitmap;

/** Conversions of NV21 preview frames to packed pixels. */
public class ImageProcessing {
    /** The luma plane as opaque grey ARGB pixels. */
    public static int[] yuv2Grey(byte[] yuv, int width, int height) {
        int[] grey = new int[width * height];
        for (int i = 0; i < grey.length; i++) {
            int y = yuv[i] & 0xff;
            grey[i] = 0xff000000 | (y << 16) | (y << 8) | y;
        }
        return grey;
    }

    /** NV21 (Y plane, then interleaved V and U at half resolution) to ARGB. */
    public static int[] decodeYUV420SPtoRGB(byte[] yuv, int width, int height) {
        int frameSize = width * height;
        int[] rgb = new int[frameSize];
        for (int j = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width;
            for (int i = 0; i < width; i++) {
                int k = uvp + (i & ~1);
                rgb[j * width + i] = yuvToRgb(yuv[j * width + i] & 0xff, yuv[k + 1] & 0xff, yuv[k] & 0xff);
            }
        }
        return rgb;
    }

    public static Bitmap rgbToBitmap(int[] rgb, int width, int height) {
        return Bitmap.createBitmap(rgb, width, height, Bitmap.Config.ARGB_8888);
    }

    // BT.601 video range in fixed point (1.164, 1.596, 0.813, 0.391, 2.018 scaled by 1024), rounded.
    static int yuvToRgb(int y, int u, int v) {
        y = Math.max(0, y - 16) * 1192 + 512;
        u -= 128;
        v -= 128;
        int r = CameraUtil.clamp(y + 1634 * v, 0, 262143);
        int g = CameraUtil.clamp(y - 833 * v - 400 * u, 0, 262143);
        int b = CameraUtil.clamp(y + 2066 * u, 0, 262143);
        return 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
    }
}
