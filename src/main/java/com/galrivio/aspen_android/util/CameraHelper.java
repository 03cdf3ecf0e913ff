/*
 * Static helpers for the legacy android.hardware.Camera API, plus two camera2 queries about lens
 * focal lengths. openCamera checks device features before opening, and releaseCamera later stops
 * and frees that same Camera. The methods that change camera settings each read Camera.Parameters,
 * alter the wanted values and write them back with setParameters, so each call builds on whatever
 * earlier calls left on the camera. Size selection is split between choosers that filter a
 * supported-size list and pick the largest match with CompareSizesByArea, and setters that apply
 * the choice. Focus areas, zoom indices and the private point and rect converters all work in the
 * driver's -1000..1000 area space or its integer zoom index.
 */
package com.galrivio.aspen_android.util;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Log;
import android.util.SizeF;
import android.view.Surface;
import android.view.WindowManager;

import com.galrivio.aspen_android.AspenApplication;
import com.galrivio.aspen_android.entity.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraHelper {
    private static final String TAG = "CameraHelper";
    public static Camera openCamera() {
        // Delegates with id 0, the first camera the legacy API enumerates.
        return openCamera(0);
    }

    /**
     * Returns null when the device lacks the needed camera feature. Camera.open reports a busy or
     * failing camera by throwing a RuntimeException, and that exception reaches the caller.
     */
    public static Camera openCamera(int cameraId) {
        // check if device have a back cam
        if (!haveFeature(PackageManager.FEATURE_CAMERA)) {
            Log.e(TAG, "no camera!");
            return null;
        }

        // The id is compared against the CAMERA_FACING_FRONT constant, so only that one id value
        // triggers the front-camera feature check.
        if (cameraId == Camera.CameraInfo.CAMERA_FACING_FRONT && !haveFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            Log.e(TAG, "no front camera!");
            return null;
        }

        Camera camera = Camera.open(cameraId);
        if (camera == null) {
            Log.e(TAG, "openCamera failed");
            return null;
        }
        return camera;
    }

    private static boolean haveFeature(String feature) {
        // Needs AspenApplication.mInstance to be set before any camera helper runs, because the
        // package manager is reached through that static field.
        return AspenApplication.mInstance.getPackageManager().hasSystemFeature(feature);
    }

    /**
     * Expects a non-null camera.
     */
    public static void setFocusMode(Camera cam, String mode) {
        Camera.Parameters parameter = cam.getParameters();
        List<String> focusModes = parameter.getSupportedFocusModes();
        // An unsupported mode leaves the current focus mode in place. The parameters are still
        // written back, which is harmless.
        if (focusModes.contains(mode)) {
            parameter.setFocusMode(mode);
        }
        cam.setParameters(parameter);
    }

    public static void turnLightOn(Camera cam) {
        if (cam == null) {
            return;
        }

        Camera.Parameters parameters = cam.getParameters();
        if (parameters == null) {
            return;
        }

        // Torch keeps the flash lit continuously. The supported flash modes are not consulted
        // before this call.
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        cam.setParameters(parameters);
    }

    public static void turnLightOff(Camera cam) {
        if (cam == null) {
            return;
        }

        Camera.Parameters parameters = cam.getParameters();
        if (parameters == null) {
            return;
        }
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        cam.setParameters(parameters);
    }

    public static void setDisplayOritation(Activity activity, Camera camera, int cameraId) {
        WindowManager wm = activity.getWindowManager();
        int rotation = wm.getDefaultDisplay().getRotation();
        setDisplayOritation(rotation, camera, cameraId);
    }

    /**
     * Computes the clockwise rotation for the preview from the display rotation and the sensor
     * mount angle. A rotation value outside the four Surface constants is treated as 0 degrees.
     */
    public static void setDisplayOritation(int rotation, Camera camera, int cameraId) {
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int result;
        int cameraOri = info.orientation;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera with sensor orientation 270 and display at ROTATION_0: (270+0)%360 =
            // 270, then (360-270)%360 = 90.
            result = (cameraOri + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            // Back camera with sensor orientation 90 and display at ROTATION_90: (90-90+360)%360 =
            // 0. Adding 360 keeps the result non-negative before the modulo.
            result = (cameraOri - degrees + 360) % 360;
        }

        Log.d(TAG, "window rotation: " + degrees + ", camera oritation: " + result);
        camera.setDisplayOrientation(result);
    }

    /**
     * Reads static camera info only, so the camera does not need to be open.
     */
    public static boolean isFacingBack(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.facing == Camera.CameraInfo.CAMERA_FACING_BACK;
    }

    public static void releaseCamera(Camera camera) {
        if (camera != null) {
            // The frame callback is cleared first so that no preview frame is delivered while
            // preview stops. After release the Camera object must not be used again.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
        }
    }

    /**
     * set camera resolution less than (maxWidth, maxHeight) with aspectRatio
     */
    public static void setOptimalSize(Camera camera, float aspectRatio, int maxWidth, int maxHeight) {
        if (camera == null) {
            return;
        }

        Camera.Parameters parameters = camera.getParameters();
        // chooseOptimalSize never returns null for a non-empty list. An empty supported list makes
        // Collections.max throw NoSuchElementException.
        Camera.Size size = chooseOptimalSize(parameters.getSupportedPreviewSizes(), aspectRatio, maxWidth, maxHeight);
        parameters.setPreviewSize(size.width, size.height);

        Log.d(TAG, "input max: (" + maxWidth + ", " + maxHeight + ")" + ", output size: (" + size.width + ", " + size.height + ")");
        camera.setParameters(parameters);
    }

    /**
     * set camera picture resolution less than (maxWidth, maxHeight) with aspectRatio
     */
    public static Camera.Size setPictureSize(Camera camera, float aspectRatio, int maxWidth, int maxHeight) {
        if (camera == null) {
            return null;
        }

        Camera.Parameters parameters = camera.getParameters();
        // Returns the size that was applied, so the caller can use the final picture dimensions.
        Camera.Size size = choosePictureSize(parameters.getSupportedPictureSizes(), aspectRatio, maxWidth, maxHeight);
        parameters.setPictureSize(size.width, size.height);

        Log.d(TAG, "input max: (" + maxWidth + ", " + maxHeight + ")" + ", output size: (" + size.width + ", " + size.height + ")");
        camera.setParameters(parameters);
        return size;
    }

    public static Camera.Size getPictureSize(Camera camera) {
        if (camera == null) {
            return null;
        }

        Camera.Parameters parameters = camera.getParameters();
        return parameters.getPictureSize();
    }

    /**
     * set picture Quality
     */
    public static void setPictureQuality(Camera camera, int quality) {
        if (camera == null) {
            return;
        }

        Camera.Parameters parameters = camera.getParameters();
        // The legacy API accepts JPEG quality values from 1 to 100.
        parameters.setJpegQuality(quality);
        camera.setParameters(parameters);
    }

    /**
     * set preview frame rate
     */
    public static void setPreviewFrameRate(Camera camera, int minFrameRate, int maxFrameRate) {
        // Expects a non-null camera. setPreviewFpsRange takes rates scaled by 1000, for example
        // 30000 for 30 fps, and setParameters throws if the range is not supported.
        Camera.Parameters parameters = camera.getParameters();
        LogUtil.e("frame rate is " + parameters.getSupportedPreviewFrameRates());
        parameters.setPreviewFpsRange(minFrameRate, maxFrameRate);
        camera.setParameters(parameters);
    }

    public static void setPreviewFormat(Camera camera, int fotmat) {
        if (camera == null) {
            return;
        }

        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewFormat(fotmat);
        camera.setParameters(parameters);
    }

    public static int getPreviewFormat(Camera camera) {
        if (camera == null) {
            // -1 signals that there was no camera, because real preview formats are ImageFormat
            // constants.
            return -1;
        }

        Camera.Parameters parameters = camera.getParameters();
        return parameters.getPreviewFormat();
    }

    /**
     * Keeps sizes whose width equals height times the ratio exactly in float arithmetic and that
     * fit within the bounds. It returns the largest by area, or the largest supported size overall
     * when none fit. For example, with ratio 1.5 and bounds 1280x1280, 1440x960 is too wide and
     * 720x480 is returned.
     */
    public static Camera.Size chooseOptimalSize(List<Camera.Size> supportedPreviewSizes, float previewRatio, int width, int height) {
        List<Camera.Size> bigEnough = new ArrayList<Camera.Size>();
        for (Camera.Size size : supportedPreviewSizes) {
            if (size.height * previewRatio == size.width
                    && size.width <= width && size.height <= height) {
                bigEnough.add(size);
            }
        }

        if (bigEnough.size() > 0) {
            return Collections.max(bigEnough, new CompareSizesByArea());
        }
        return Collections.max(supportedPreviewSizes, new CompareSizesByArea());
    }

    /**
     * Looks for an exact width and height match. Any duplicates found share that area, so
     * Collections.max simply returns one of them.
     */
    public static Camera.Size chooseOptimalSize(List<Camera.Size> supportedPreviewSizes, int width, int height) {
        List<Camera.Size> bigEnough = new ArrayList<Camera.Size>();
        for (Camera.Size size : supportedPreviewSizes) {
            if (size.width == width && size.height == height) {
                bigEnough.add(size);
            }
        }

        if (bigEnough.size() > 0) {
            return  Collections.max(bigEnough, new CompareSizesByArea());
        }
        // With no exact match, the fallback is the last list entry in driver order, not the
        // largest size.
        return supportedPreviewSizes.get(supportedPreviewSizes.size() - 1);
    }

    public static Camera.Size chooseMaxOptimalSize(Camera camera) {
        if (camera == null) {
            return null;
        }
        Camera.Parameters parameters = camera.getParameters();
        // Sets the largest supported preview size with no ratio or bound filter and returns it.
        Camera.Size maxsize = Collections.max(parameters.getSupportedPreviewSizes(), new CompareSizesByArea());
        parameters.setPreviewSize(maxsize.width, maxsize.height);
        camera.setParameters(parameters);

        return maxsize;
    }

    public static Camera.Size choosePictureSize(List<Camera.Size> supportedPictureSizes, float previewRatio, int width, int height) {
        List<Camera.Size> bigEnough = new ArrayList<Camera.Size>();
        for (Camera.Size size : supportedPictureSizes) {
            // Same filter as the preview chooser, applied to picture sizes. The fallback also
            // ignores the bounds.
            if (size.height * previewRatio == size.width
                    && size.width <= width && size.height <= height) {
                bigEnough.add(size);
            }
        }

        if (bigEnough.size() > 0) {
            return Collections.max(bigEnough, new CompareSizesByArea());
        }
        return Collections.max(supportedPictureSizes, new CompareSizesByArea());
    }

    public static void chooseMaxPicture(Camera camera) {
        // Expects a non-null camera.
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size maxsize = Collections.max(parameters.getSupportedPictureSizes(), new CompareSizesByArea());
        parameters.setPictureSize(maxsize.width, maxsize.height);
        camera.setParameters(parameters);
    }

    public static Camera.Size chooseMaxPicture4b3(Camera camera) {
        List<Camera.Size> bigEnough = new ArrayList<Camera.Size>();
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> allsize = parameters.getSupportedPictureSizes();
        for (Camera.Size size : allsize) {
            // Integer cross-multiplication tests for an exact 4:3 ratio without rounding. For
            // example, 4000x3000 gives 12000 == 12000 and passes, while 4000x2250 does not.
            if ((size.width * 3) == (size.height * 4)) {
                bigEnough.add(size);
            }
        }

        if (bigEnough.size() > 0) {
            Camera.Size size = Collections.max(bigEnough, new CompareSizesByArea());
            parameters.setPictureSize(size.width, size.height);
            camera.setParameters(parameters);
        } else {
            Camera.Size size = Collections.max(allsize, new CompareSizesByArea());
            parameters.setPictureSize(size.width, size.height);
            camera.setParameters(parameters);
        }

        // Recomputes the same maximum that was just applied, so the returned size matches the one
        // set on the camera.
        if (bigEnough.size() > 0) {
            return Collections.max(bigEnough, new CompareSizesByArea());
        }
        return Collections.max(allsize, new CompareSizesByArea());
    }

    /**
     * A null camera counts as not supporting zoom, which lets the zoom setters skip null checks.
     */
    public static boolean isSupportZoom(Camera camera) {
        if (camera == null) {
            return false;
        }
        Camera.Parameters params = camera.getParameters();
        return params.isZoomSupported();
    }

    public static void setZoom(Camera camera, int step) {
        // Rejected values make setParameters throw a RuntimeException. That exception is caught
        // and printed, leaving the zoom unchanged.
        try {
            if (isSupportZoom(camera)) {
                Camera.Parameters params = camera.getParameters();
                int maxZoom = params.getMaxZoom();

                LogUtil.e("max value"+params.getZoomRatios());
                LogUtil.e("max value"+maxZoom);
                // A zoom-capable camera reporting 0 as its maximum index has nowhere to move, so
                // the method returns before writing.
                if (maxZoom == 0) {
                    return;
                }
                int currentZoom = params.getZoom();
                int targetZoom;
                // A step beyond maxZoom jumps to a fifth of the range, for example 12 when maxZoom
                // is 60. Otherwise the step is added to the current index, stopping at maxZoom.
                if (step > maxZoom ) {
                    targetZoom = maxZoom / 5;
                } else {
                    targetZoom = Math.min(currentZoom + step, maxZoom);
                }

                params.setZoom(targetZoom);
                camera.setParameters(params);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static float getZoomValue(Camera camera) {
        if (camera == null) {
            return 0f;
        }
        // Divides the integer zoom index, not an entry of getZoomRatios, by 100. For example,
        // index 30 gives 0.3.
        return camera.getParameters().getZoom() / 100f;
    }

    public static void setZoomRato(Camera camera, float ratio) {
        try {
            if (isSupportZoom(camera)) {
                Camera.Parameters params = camera.getParameters();
                int maxZoom = params.getMaxZoom();

                List<Integer> allratio = params.getZoomRatios();
                if (maxZoom == 0) {
                    return;
                }

                // The last entry of getZoomRatios is the maximum ratio times 100, kept with its
                // fraction. For example, with ratios ending at 400 and maxZoom 30, a ratio of 2.0
                // gives 30*(2/4) = 15, and with ratios ending at 250 a ratio of 2.5 gives 30.
                float targetratio = allratio.get(allratio.size() - 1 ) / 100f;
                // The int cast truncates toward zero. A ratio above the maximum gives an index
                // above maxZoom, which setParameters rejects, and the catch below absorbs the
                // error.
                int targetZoom = (int) (maxZoom * (ratio / targetratio));
                int sourceZoom = params.getZoom();
                // Skipping the write when the index is already right avoids a redundant
                // setParameters call.
                if (sourceZoom != targetZoom) {
                    params.setZoom(targetZoom);
                    camera.setParameters(params);
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void setZoomMax(Camera camera) {
        try {
            if (isSupportZoom(camera)) {
                Camera.Parameters params = camera.getParameters();
                int maxZoom = params.getMaxZoom();

                if (maxZoom == 0) {
                    return;
                }

                // Jumps straight to the highest index that getMaxZoom reports.
                params.setZoom(maxZoom);
                camera.setParameters(params);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public static void resetZoom(Camera camera) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // Index 0 is the unzoomed setting. Any failure is silently ignored.
            parameters.setZoom(0);
            camera.setParameters(parameters);
        } catch (Exception e) {

        }
    }

    public static void setISO(Camera camera, int iso) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            // flatten gives every parameter as one key=value string. Probing it for the key avoids
            // setting an ISO key that this driver does not expose.
            String support = parameters.flatten();
            if (support != null && support.contains("iso-speed")) {
                // The key is written as an integer through the generic set call. A rejected value
                // throws inside the try and is discarded.
                parameters.set("iso-speed", iso);
                camera.setParameters(parameters);
            }
        } catch (Exception e) {

        }
    }

    public static void setFocusAreas(Camera camera, int areaCode) {
        if (camera == null) {
            return;
        }
        // Maps the codes 1000 to 16000 onto a 4x4 grid of 100-unit squares in driver area space.
        // Columns have left edges -800, -300, 200 and 700, and rows have top edges in the same
        // sequence. For example, 6000 is row 2, column 2, giving (-300,-300)-(-200,-200). Any
        // other code clears the areas.
        switch (areaCode) {
            case 1000:
                setFocusAreas(camera, -800, -800, 100);
                break;
            case 2000:
                setFocusAreas(camera, -300, -800, 100);
                break;
            case 3000:
                setFocusAreas(camera, 200, -800, 100);
                break;
            case 4000:
                setFocusAreas(camera, 700, -800, 100);
                break;
            case 5000:
                setFocusAreas(camera, -800, -300, 100);
                break;
            case 6000:
                setFocusAreas(camera, -300, -300, 100);
                break;
            case 7000:
                setFocusAreas(camera, 200, -300, 100);
                break;
            case 8000:
                setFocusAreas(camera, 700, -300, 100);
                break;
            case 9000:
                setFocusAreas(camera, -800, 200, 100);
                break;
            case 10000:
                setFocusAreas(camera, -300, 200, 100);
                break;
            case 11000:
                setFocusAreas(camera, 200, 200, 100);
                break;
            case 12000:
                setFocusAreas(camera, 700, 200, 100);
                break;
            case 13000:
                setFocusAreas(camera, -800, 700, 100);
                break;
            case 14000:
                setFocusAreas(camera, -300, 700, 100);
                break;
            case 15000:
                setFocusAreas(camera, 200, 700, 100);
                break;
            case 16000:
                setFocusAreas(camera, 700, 700, 100);
                break;
            default:
                clearFocusAreas(camera);
        }
    }

    /**
     * Builds a square from (left, top) whose side is the radius value, and uses it as both the
     * focus area and the metering area. The caller must keep the square within -1000..1000.
     */
    public static void setFocusAreas(Camera camera, int left, int top, int radius) {
        if (camera == null) {
            return;
        }
        // Clearing runs first, so when the camera lacks focus or metering area support the method
        // still returns with autofocus cancelled and the areas reset.
        clearFocusAreas(camera);
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getMaxNumFocusAreas() == 0
                || parameters.getMaxNumMeteringAreas() == 0) {
            return;
        }
        int right = left + radius;
        int botom = top + radius;
        LogUtil.e(left + "- -" + top + "-" + right + "-" + botom);
        Rect rect = new Rect(left, top, right, botom);
        // A separate Rect backs the metering area, so the two Area objects do not share the same
        // mutable rectangle.
        Rect meteringrect = new Rect(left, top, right, botom);

        // 1000 is the highest weight the legacy API allows for an area.
        Camera.Area areas = new Camera.Area(rect, 1000);
        Camera.Area meteringarea = new Camera.Area(meteringrect, 1000);
        ArrayList<Camera.Area> listfoucs = new ArrayList<>();
        ArrayList<Camera.Area> listmetering = new ArrayList<>();
        listfoucs.add(areas);
        listmetering.add(meteringarea);

        parameters.setFocusAreas(listfoucs);
        parameters.setMeteringAreas(listmetering);
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies the caller's lists as given. Their size must not exceed the camera's maximum counts,
     * and their rectangles must fit the -1000..1000 range, or setParameters throws and the error
     * is caught below.
     */
    public static void setFocusAreasList(Camera camera, ArrayList<Camera.Area> listfoucs, ArrayList<Camera.Area> listmetering) {
        if (camera == null) {
            return;
        }
        clearFocusAreas(camera);
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getMaxNumFocusAreas() == 0
                || parameters.getMaxNumMeteringAreas() == 0) {
            return;
        }

        parameters.setFocusAreas(listfoucs);
        parameters.setMeteringAreas(listmetering);
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearFocusAreas(Camera camera) {
        if (camera == null) {
            return;
        }
        // Cancelling first stops any autofocus scan in progress before its areas are replaced.
        camera.cancelAutoFocus();
        Camera.Parameters parameters = camera.getParameters();
        // Passing null hands area selection back to the driver.
        parameters.setFocusAreas(null);
        parameters.setMeteringAreas(null);
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将point转成相机坐标系中的一个点
     */
    private static Point convertToCameraPoint(Size containerSize, Point point) {
        // Swaps axes, so the container's vertical position becomes camera x and its horizontal
        // position becomes the negated camera y, both scaled to -1000..1000. For a 1080x1920
        // container, the centre (540, 960) maps to (0, 0) and the corner (0, 0) maps to (-1000,
        // 1000).
        int x = point.y * 2000 / containerSize.getHeight() - 1000;
        int y = -point.x * 2000 / containerSize.getWidth() + 1000;

        return new Point(x, y);
    }

    /**
     * 构建一个以point为中心的Rect
     */
    private static Rect convertToCameraRect(Point point, int margin) {
        // Each edge is clamped separately, so a point near the border yields a smaller rectangle.
        // For example, point (950, 0) with margin 100 gives left 850, right 1000, top -100 and
        // bottom 100.
        int left = limit(point.x - margin, 1000, -1000);
        int right = limit(point.x + margin, 1000, -1000);
        int top = limit(point.y - margin, 1000, -1000);
        int bottom = limit(point.y + margin, 1000, -1000);
        return new Rect(left, top, right, bottom);
    }

    /**
     * Scans every camera2 device and returns true at the first lens that passes either test. Any
     * exception ends the scan and gives false.
     */
    public static boolean hasLongFocus(Context context) {
        CameraManager manager = (CameraManager) context.getSystemService(Service.CAMERA_SERVICE);
        if (manager == null) {
            return false;
        }
        try {
            String[] cameraIds = manager.getCameraIdList();
            for (String cameraId : cameraIds) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                Float minFocusDistance = characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
                // camera2 reports a minimum focus distance of 0 for a fixed-focus lens, so such
                // lenses are skipped.
                if (minFocusDistance != null && minFocusDistance == 0) {
                    continue;
                }
                float[] availableFocalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
                if (availableFocalLengths == null) {
                    continue;
                }
                // More than one available focal length means the lens can change focal length,
                // which counts as a match.
                if (availableFocalLengths.length > 1) {
                    return true;
                } else {
                    SizeF sizeF = characteristics.get(CameraCharacteristics.SENSOR_INFO_PHYSICAL_SIZE);
                    if (sizeF != null) {
                        float width = sizeF.getWidth();
                        float height = sizeF.getHeight();
                        float diagonal = (float) Math.sqrt(width * width + height * height);
                        float sensorDiagonal = 43.0f;
                        float max = availableFocalLengths[0];
                        // Scales the single focal length by 43 divided by the sensor diagonal in
                        // millimetres and compares the result with 50. For a 6.17x4.55 mm sensor
                        // the diagonal is about 7.67, so a 10 mm lens gives about 56.1 and passes,
                        // while 4 mm gives about 22.4 and fails.
                        if (max * (sensorDiagonal / diagonal) > 50) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the pixel array size of the camera whose first listed focal length is largest. The
     * result is 0x0 when no camera reports focal lengths.
     */
    public static android.util.Size getLongFocusSize(Context context) {
        CameraManager manager = (CameraManager) context.getSystemService(Service.CAMERA_SERVICE);
        if (manager == null) {
            return new android.util.Size(0, 0);
        }

        android.util.Size size = new android.util.Size(0, 0);

        try {
            String[] cameraIds = manager.getCameraIdList();
            float length = 0;
            for (String cameraId : cameraIds) {
                CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
                float[] availableFocalLengths = characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
                if (availableFocalLengths == null) {
                    continue;
                }
                // The strict comparison keeps the earlier camera on a tie. Only the first focal
                // length of each camera is compared.
                if (availableFocalLengths[0] > length) {
                    size = characteristics.get(CameraCharacteristics.SENSOR_INFO_PIXEL_ARRAY_SIZE);
                    length = availableFocalLengths[0];
                }
            }

        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * 大于最大的，取最大值，小余最小的，取小值，否则就是本身
     */
    private static int limit(int value, int max, int min) {
        // The upper bound comes before the lower bound in the arguments. limit(1050, 1000, -1000)
        // gives 1000, and limit(-20, 1000, -1000) gives -20.
        return value > max ? max : (value < min ? min : value);
    }

    /**
     * Orders sizes by pixel area so that Collections.max returns the largest size.
     */
    private static class CompareSizesByArea implements Comparator<Camera.Size> {

        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            // Multiplying as long avoids int overflow for large sizes. signum folds the difference
            // to -1, 0 or 1. For example, 1920x1080 against 1280x720 gives 2073600 - 921600, whose
            // sign is 1.
            return Long.signum((long) lhs.width * lhs.height - (long) rhs.width * rhs.height);
        }
    }


}
