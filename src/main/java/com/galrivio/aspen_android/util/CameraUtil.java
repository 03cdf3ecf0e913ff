/*
 * Clamps value into [min, max]; for example, clamp(300, 0, 255) gives 255.
 */
package com.galrivio.aspen_android.util;

/** Camera arithmetic helpers. */
public class CameraUtil {
    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
