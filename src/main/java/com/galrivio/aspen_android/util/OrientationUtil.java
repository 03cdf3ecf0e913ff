/*
 * A process-wide singleton around one OrientationEventListener. startOrientationListener creates
 * it on the first call, keeping that first Context, and enables it on every call. Each raw angle
 * is snapped to the nearest quarter turn and stored. The single change listener is told only when
 * the snapped value differs from the last one. stopOrientationListener disables the listener but
 * keeps it for the next start.
 */
package com.galrivio.aspen_android.util;

import android.content.Context;
import android.view.OrientationEventListener;

/** Follows the device orientation, snapped to 0, 90, 180 or 270 degrees. */
public class OrientationUtil {
    public interface OrientationChangeListener {
        void onOrientationChange(int orientation);
    }

    private static final OrientationUtil INSTANCE = new OrientationUtil();
    private OrientationEventListener mListener;
    private OrientationChangeListener mChangeListener;
    private int oritation = 0;

    public static OrientationUtil getInstance() {
        return INSTANCE;
    }

    public int getOritation() {
        return oritation;
    }

    public void setOrientationChangeListener(OrientationChangeListener listener) {
        mChangeListener = listener;
    }

    public void startOrientationListener(Context context) {
        if (mListener == null) {
            mListener = new OrientationEventListener(context) {
                @Override
                public void onOrientationChanged(int orientation) {
                    if (orientation == ORIENTATION_UNKNOWN) {
                        return;
                    }
                    // Rounds to the nearest multiple of 90 and wraps: 44 gives 0, 46 gives 90, and
                    // 316 gives (361/90)%4*90 = 0.
                    int snapped = (orientation + 45) / 90 % 4 * 90;
                    if (snapped != oritation) {
                        oritation = snapped;
                        if (mChangeListener != null) {
                            mChangeListener.onOrientationChange(snapped);
                        }
                    }
                }
            };
        }
        mListener.enable();
    }

    public void stopOrientationListener() {
        if (mListener != null) {
            mListener.disable();
        }
    }
}
