/*
 * Copies the three planes of a YUV_420_888 Image into one array of width*height*3/2 bytes. The
 * luma rows come first, with row-stride padding dropped, then the chroma in one of three layouts.
 * Type 0 writes all U then all V, type 1 interleaves U with V, and any other value interleaves V
 * with U.
 */
package com.galrivio.aspen_android.util;

import android.media.Image;

import java.nio.ByteBuffer;

/** Packs a YUV_420_888 Image into one byte array. */
public class YUVUtil {
    private static final int YUV420P = 0;
    private static final int YUV420SP = 1;

    /** type: 0 I420, 1 NV12, 2 NV21. */
    public static byte[] getBytesFromImageAsType(Image image, int type) {
        int width = image.getWidth();
        int height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        byte[] out = new byte[width * height * 3 / 2];
        ByteBuffer yBuffer = planes[0].getBuffer();
        int yStride = planes[0].getRowStride();
        for (int row = 0; row < height; row++) {
            // Each luma row starts at row * yStride in the buffer, but only width bytes of it are
            // kept.
            yBuffer.position(row * yStride);
            yBuffer.get(out, row * width, width);
        }
        ByteBuffer uBuffer = planes[1].getBuffer();
        ByteBuffer vBuffer = planes[2].getBuffer();
        int uvStride = planes[1].getRowStride();
        int uvPixelStride = planes[1].getPixelStride();
        int frameSize = width * height;
        int quarter = frameSize / 4;
        int n = 0;
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++, n++) {
                // Both chroma planes are read at the same index, built from plane 1's strides. n
                // counts chroma samples, width/2 per row: 320 per row at width 640.
                int index = row * uvStride + col * uvPixelStride;
                byte u = uBuffer.get(index);
                byte v = vBuffer.get(index);
                if (type == YUV420P) {
                    out[frameSize + n] = u;
                    out[frameSize + quarter + n] = v;
                } else if (type == YUV420SP) {
                    out[frameSize + 2 * n] = u;
                    out[frameSize + 2 * n + 1] = v;
                } else {
                    out[frameSize + 2 * n] = v;
                    out[frameSize + 2 * n + 1] = u;
                }
            }
        }
        return out;
    }
}
