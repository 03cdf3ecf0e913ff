package com.galrivio.aspen_android;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/** The host's camera: focuses at once and hands the desk's JPEG to takePicture, as a device would. */
@Implements(Camera.class)
public class DeskCamera extends ShadowCamera {
    @RealObject private Camera camera;

    @Implementation
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onAutoFocus(true, camera));
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        takePicture(shutter, raw, null, jpeg);
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        if (jpeg != null) jpeg.onPictureTaken(Desk.jpeg, camera);
    }
}
