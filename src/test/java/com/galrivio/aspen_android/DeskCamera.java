/*
 * Stands in for the hardware camera under Robolectric through shadow methods the runner calls in
 * place of Camera's own. getParameters adds zoom keys on top of the base shadow's parameters only
 * while the static zoom flag is set. autoFocus answers success later, on the main looper. Both
 * takePicture forms end in one path that passes Desk.jpeg straight to the jpeg callback.
 */
package com.galrivio.aspen_android;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import java.util.stream.*;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/** The host's camera: focuses at once, hands the desk's JPEG to takePicture and, when zoom is set, zooms 1x to 4x in 30 steps, as a device would. */
@Implements(Camera.class)
public class DeskCamera extends ShadowCamera {
    /**
     * Shared by every Camera in the process because it is static; while false, getParameters
     * returns the base shadow's parameters as they are.
     */
    static boolean zoom;
    /**
     * The real Camera this shadow stands for, passed back to the callbacks as their camera
     * argument.
     */
    @RealObject private Camera camera;

    @Implementation
    protected Camera.Parameters getParameters() {
        Camera.Parameters p = super.getParameters();
        // Keys are added only when max-zoom is absent, so a max-zoom already present is left as it
        // is.
        if (zoom && p.get("max-zoom") == null) {
            p.set("zoom-supported", "true");
            p.set("max-zoom", 30);
            p.set("zoom", 0);
            // Builds 31 ratios for zoom steps 0 to 30, each 100 + 10 * i: step 0 gives 100, step
            // 15 gives 250 and step 30 gives 400, so steps run 1x to 4x in tenths.
            p.set("zoom-ratios", IntStream.rangeClosed(0, 30).mapToObj(i -> "" + (100 + 10 * i)).collect(Collectors.joining(",")));
        }
        return p;
    }

    @Implementation
    protected void autoFocus(Camera.AutoFocusCallback callback) {
        // Posting rather than calling directly means the callback runs only when the main looper
        // is next idled or advanced, not inside autoFocus.
        if (callback != null) new Handler(Looper.getMainLooper()).post(() -> callback.onAutoFocus(true, camera));
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // The three-argument form adds a null postview and takes the same path as the
        // four-argument form.
        takePicture(shutter, raw, null, jpeg);
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
            Camera.PictureCallback postview, Camera.PictureCallback jpeg) {
        // Only the jpeg callback is invoked, at once and on the caller's thread; shutter, raw and
        // postview are never called here.
        if (jpeg != null) jpeg.onPictureTaken(Desk.jpeg, camera);
    }
}
