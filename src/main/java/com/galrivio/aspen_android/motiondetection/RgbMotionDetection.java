package com.galrivio.aspen_android.motiondetection;

import android.graphics.Point;

import com.galrivio.aspen_android.constant.AspenConstant;

/** Frame-difference motion detection over packed RGB or grey pixels. */
public class RgbMotionDetection {
    // A pixel changes when its brightness moves by at least mPixelThreshold; motion needs more
    // than mThreshold changed pixels.
    private final int mPixelThreshold;
    private final int mThreshold;
    // mPrevious is the frame the last call compared against, mLast the frame it was given.
    private int[] mPrevious;
    private int[] mLast;
    private Point mDetectPoint;

    public RgbMotionDetection() {
        this(AspenConstant.Companion.getDETECT_THREAD_HOLD(), AspenConstant.Companion.getDETECT_THREAD_HOLD_RATE());
    }

    public RgbMotionDetection(int threshold, int thresholdRate) {
        mPixelThreshold = threshold;
        mThreshold = thresholdRate;
    }

    public int[] getPrevious() {
        return mPrevious;
    }

    /** Centre of the changed pixels at the last motion, in frame coordinates. */
    public Point getDetectPoint() {
        return mDetectPoint;
    }

    public void clearPrevious() {
        mPrevious = null;
        mLast = null;
    }

    public boolean detect(int[] rgb, int width, int height) {
        boolean motion = false;
        if (mLast != null) {
            long[] sums = new long[2];
            int changed = count(mLast, rgb, width, height, mPixelThreshold, sums)[0];
            motion = changed > mThreshold;
            if (motion) {
                mDetectPoint = new Point((int) (sums[0] / changed), (int) (sums[1] / changed));
            }
            mPrevious = mLast;
        }
        mLast = rgb;
        return motion;
    }

    public MotionResult detectCenter(int[] rgb, int width, int height) {
        boolean whole = false;
        boolean center = false;
        if (mLast != null) {
            whole = count(mLast, rgb, width, height, mPixelThreshold, null)[0] > mThreshold;
            center = count(mLast, rgb, width, height, AspenConstant.DETECT_THREAD_HOLD_CENTER, null)[1] > mThreshold;
            mPrevious = mLast;
        }
        mLast = rgb;
        return new MotionResult(whole, center);
    }

    /** True when cur differs from pre by the current DETECT_THREAD_HOLD settings, or pre is missing. */
    public static boolean compaire(int[] pre, int[] cur, int width, int height) {
        return pre == null || count(pre, cur, width, height, AspenConstant.Companion.getDETECT_THREAD_HOLD(), null)[0]
                > AspenConstant.Companion.getDETECT_THREAD_HOLD_RATE();
    }

    /** Changed pixels per region: 0 centre, 1 top-left, 2 top-right, 3 bottom-left, 4 bottom-right. */
    public static int[] differentDetail(int[] pre, int[] post, int width, int height) {
        int[] c = count(pre, post, width, height, AspenConstant.Companion.getDETECT_THREAD_HOLD(), null);
        return new int[]{c[1], c[2], c[3], c[4], c[5]};
    }

    // Returns {whole, centre, top-left, top-right, bottom-left, bottom-right}; the centre is the
    // middle half in each direction. sums, if given, gets the x and y sums of changed pixels.
    private static int[] count(int[] pre, int[] cur, int width, int height, int pixelThreshold, long[] sums) {
        int[] c = new int[6];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                if (Math.abs(brightness(pre[i]) - brightness(cur[i])) < pixelThreshold) {
                    continue;
                }
                c[0]++;
                if (x >= width / 4 && x < width * 3 / 4 && y >= height / 4 && y < height * 3 / 4) {
                    c[1]++;
                }
                c[2 + (y < height / 2 ? 0 : 2) + (x < width / 2 ? 0 : 1)]++;
                if (sums != null) {
                    sums[0] += x;
                    sums[1] += y;
                }
            }
        }
        return c;
    }

    private static int brightness(int pixel) {
        return ((pixel >> 16 & 0xff) + (pixel >> 8 & 0xff) + (pixel & 0xff)) / 3;
    }
}
