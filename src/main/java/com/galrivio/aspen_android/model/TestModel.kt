/*
 * Runs a camera test mode. Preview frames are throttled, decoded to RGB and fed to a motion
 * detector. When motion is seen and then settles, the camera focuses on the changed region and
 * takes a picture, which is saved, checked for a barcode region and passed to the AI QR reader.
 * Each outcome becomes a VoiceData posted to mReportVoice on the main thread. ON_CREATE builds the
 * detector and the background handler that openCamera relies on, and ON_DESTROY releases the
 * camera, stops the buffer job and ends that thread; enable and mRecognizePicture gate frame
 * handling meanwhile.
 */
package com.galrivio.aspen_android.model

import android.app.Application
import android.graphics.ImageFormat
import android.graphics.Point
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

import com.galrivio.aspen_android.ai.AiManager
import com.galrivio.aspen_android.constant.AspenConstant
import com.galrivio.aspen_android.entity.qrcode.BarCodePoint
import com.galrivio.aspen_android.livedata.VoiceData
import com.galrivio.aspen_android.motiondetection.RgbMotionDetection
import com.galrivio.aspen_android.util.BitmapUtil
import com.galrivio.aspen_android.util.CameraHelper
import com.galrivio.aspen_android.util.FileUtil
import com.galrivio.aspen_android.util.ImageProcessing
import com.galrivio.aspen_android.util.ImageUtils
import com.galrivio.aspen_android.util.JavaCVUtil
import com.galrivio.aspen_android.util.LogUtil

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TestModel(application: Application) : AndroidViewModel(application), LifecycleObserver,
    Camera.PreviewCallback {

    /**
     * Built in init on ON_CREATE; reset and the enable runnable call into it, so openCamera must
     * not run before init.
     */
    private lateinit var mDetector: RgbMotionDetection
    /**
     * Set after motion on two consecutive frames; onPreviewFrame then waits for the scene to be
     * still before capturing.
     */
    private var mTakingPicture: Boolean = false
    /**
     * Blocks onPreviewFrame from capture until the result is known; cleared by the picture
     * callback when no barcode region is found or on error, otherwise by the AI listener.
     */
    private var mRecognizePicture: Boolean = false
    /**
     * Pictures the AI reader decoded; divided by mFindTime it gives the reported success
     * percentage.
     */
    private var mRecognizedTime: Int = 0
    var mCamera: Camera? = null
    private var backgroundHandler: Handler? = null
    private var backgroundThread: HandlerThread? = null
    /**
     * Consecutive motion frames seen while not taking a picture; any still frame sets it back to
     * 0.
     */
    private var mDetectTime: Int = 0
    var mTexture: SurfaceTexture? = null
    private lateinit var mPreviewSize: Camera.Size
    var mRotation: Int = 0
    private var mPreViewFormat: Int = 0
    val ASPECT_RATIO = AspenConstant.CAMERA_RATIO
    private val PIC_WIDTH = 1000
    private val WIDTH = 1280
    private val HEIGHT = 720
    private val DETECT_DELAY = 200L
    private var delayJob: Job? = null
    private var enable: Boolean = true
    /**
     * prePicData holds the detector's previous frame from the first motion frame, i.e. the scene
     * before the change; postPicData is the frame that completes two still ones. testCapture
     * compares them, then clears both.
     */
    private var prePicData: IntArray? = null
    private var postPicData: IntArray? = null
    private var pictureSize: Camera.Size? = null
    private var detectionPoint: Point? = null
    private val photoFile = FileUtil.createImageTestFile(getApplication())
    private val tempPhotoFile = FileUtil.createImageTempFile(getApplication())
    val mReportVoice: MutableLiveData<VoiceData> = MutableLiveData()

    //trace picture number
    private var mFindTime: Int = 0
    /**
     * Consecutive still frames after motion; the second one triggers the capture.
     */
    private var mStableTime: Int = 0
    var areas: MutableLiveData<Int> = MutableLiveData(-1)
    /**
     * Per-region changed-pixel counts from differentDetail, published for observers.
     */
    var areas2: MutableLiveData<IntArray> = MutableLiveData()
    /**
     * A quarter of the preview's pixel count; startPreview recomputes it from the real preview
     * size.
     */
    var holeAreaSize = 720 * 960 / 4

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun init() {
        initDetecter()
        startBackgroundThread()
    }

    /**
     * Handler thread used for the delayed focus and re-enable tasks; the looper exists only after
     * start, hence the order.
     */
    private fun startBackgroundThread() {
        backgroundThread = HandlerThread("CameraBackground")
        backgroundThread?.start()
        backgroundHandler = Handler(backgroundThread?.looper!!)
    }

    /**
     * Returns false when no camera opens; otherwise configures preview and picture sizes, format,
     * orientation and zoom, clears state, and starts the preview on the given texture.
     */
    fun openCamera(width: Int, height: Int, surfaceTexture: SurfaceTexture): Boolean {
        mCamera = CameraHelper.openCamera()
        mCamera ?: return false
        CameraHelper.setOptimalSize(
            mCamera,
            ASPECT_RATIO,
            WIDTH,
            HEIGHT
        )
        if (CameraHelper.hasLongFocus(getApplication())) {
            val size = CameraHelper.getLongFocusSize(getApplication())
            CameraHelper.setPictureSize(
                mCamera,
                ASPECT_RATIO,
                size.width,
                size.height
            )
        } else {
            // Without the long-focus size, the largest 4:3 picture size is chosen.
            CameraHelper.chooseMaxPicture4b3(mCamera)
        }

        pictureSize = CameraHelper.getPictureSize(mCamera)
        // NV21 matches the YUV420SP decoding in onPreviewFrame and the buffer size the rate job
        // allocates.
        CameraHelper.setPreviewFormat(mCamera, ImageFormat.NV21)
        CameraHelper.setDisplayOritation(mRotation, mCamera, 0)
        CameraHelper.setZoomRato(mCamera, AspenConstant.ZOOM_VALUE)
        // Clears the flags and the detector's stored frame so nothing from an earlier session
        // triggers a capture.
        reset()
        startPreview(surfaceTexture)
        return true
    }

    private fun reset() {
        mTakingPicture = false
        mRecognizePicture = false
        mStableTime = 0
        mFindTime = 0
        mRecognizedTime = 0
        mDetector.clearPrevious()
    }

    private fun startPreview(texture: SurfaceTexture) {
        mTexture = texture
        mCamera?.setPreviewTexture(texture)
        mCamera?.startPreview()
        initPreviewRateJob()
        // With the buffered callback, frames arrive only in buffers the rate job adds, so at most
        // one frame per DETECT_DELAY is delivered.
        mCamera?.setPreviewCallbackWithBuffer(this)
        mPreviewSize = mCamera?.parameters?.previewSize!!
        // For example, a 1280x720 preview gives 1280*720/4 = 230400.
        holeAreaSize = mPreviewSize.width * mPreviewSize.height / 4
        mPreViewFormat = mCamera?.parameters?.previewFormat!!
        cameraFocus()
    }

    /**
     * Switches to auto focus and triggers a focus pass after a short delay.
     */
    private fun cameraFocus() {
        mCamera?.cancelAutoFocus()
        CameraHelper.setFocusMode(mCamera, Camera.Parameters.FOCUS_MODE_AUTO)
        backgroundHandler?.postDelayed({ mCamera?.autoFocus(null) }, 500)
    }

    /**
     * Supplies one preview buffer every DETECT_DELAY ms, which limits the preview frame rate.
     */
    private fun initPreviewRateJob() {
        delayJob = GlobalScope.launch(Dispatchers.IO) {
            delay(DETECT_DELAY)
            do {
                // NV21 uses 12 bits per pixel, so a frame takes w*h*3/2 bytes, e.g. 1280x720 gives
                // 1382400; each new array carries one frame.
                mCamera?.addCallbackBuffer(ByteArray(mPreviewSize.width * mPreviewSize.height * 3 / 2))
                delay(DETECT_DELAY)
            } while (true)
        }
    }

    /**
     * Two motion frames switch to taking-picture; then two still frames in a row store the after
     * image, block further frames and start testCapture. A motion frame in between resets the
     * still count.
     */
    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        LogUtil.e("123123123 $enable  $mRecognizePicture  ${AspenConstant.TEST_MODE_TIP}")
        // Skipped frames still use up their buffer, so the rate limit holds while paused.
        if (!enable || mRecognizePicture || AspenConstant.TEST_MODE_TIP){
            return
        }

        val rgb = ImageProcessing.decodeYUV420SPtoRGB(
            data,
            mPreviewSize.width, mPreviewSize.height
        )

        val detect = detect(rgb)
        LogUtil.d("test mode take picture $detect")
        if (mTakingPicture) {
            if (!detect) {
                if (++mStableTime >= 2) {
                    postPicData = rgb
                    mStableTime = 0
                    mRecognizePicture = true
                    mTakingPicture = false
                    testCapture()
                }
            } else {
                mStableTime = 0
            }
        } else {
            if (detect) {
                if (mDetectTime == 0) {
                    // Read only on the first motion frame so later frames of the same motion do
                    // not replace the before image.
                    prePicData = mDetector.getPrevious()
                }
                ++mDetectTime
                if (mDetectTime >= 2) {
                    mDetectTime = 0
                    mTakingPicture = true
                    detectionPoint = mDetector.getDetectPoint()
                }

            } else {
                mDetectTime = 0
            }
        }
    }

    /**
     * Returns the detector's verdict for this frame; it also writes the frame as a bitmap to a
     * fixed file, overwriting it every frame.
     */
    fun detect(rgb: IntArray): Boolean {
        val detect = mDetector.detect(
            rgb,
            mPreviewSize.width,
            mPreviewSize.height
        )
        ImageUtils.saveBitmap(ImageProcessing.rgbToBitmap(rgb,mPreviewSize.width,mPreviewSize.height),File("/sdcard/detect.jpg"))

        return detect
    }

    private fun initDetecter() {
        mDetector = RgbMotionDetection(100, 500)
    }

    /**
     * Camera.takePicture stops the preview, so the picture callback restarts it; if that throws,
     * one retry follows 500 ms later on the main thread.
     */
    private fun restartPreview() {
        try {
            mCamera?.startPreview()
        } catch (e: Exception) {
            e.printStackTrace()
            Handler(Looper.getMainLooper()).postDelayed({ mCamera?.startPreview() }, 500)
        }
    }

    /**
     * When both frames and a picture size are known, focus areas are set from the regions that
     * changed between them; in every case it then focuses and takes a picture with
     * jpegTestCallback.
     */
    private fun testCapture() {
        if (prePicData != null && postPicData != null && pictureSize != null) {
            val rgbPositions = RgbMotionDetection.differentDetail(
                prePicData!!,
                postPicData!!,
                mPreviewSize.width,
                mPreviewSize.height
            )
            areas2.value = rgbPositions
            CameraHelper.clearFocusAreas(mCamera)

            if (rgbPositions.isNotEmpty()) {
                val startList = ArrayList<Camera.Area>()
                val endList = ArrayList<Camera.Area>()
                val rect_width = 1000

                for (i in rgbPositions.indices) {
                    // A region counts if its changed pixels reach 1% of a quarter of holeAreaSize;
                    // at 1280x720 that is 230400*0.01/4 = 576.
                    if (rgbPositions[i] >= holeAreaSize * 0.01 / 4) {
                        var y_startPoint = 0
                        var x_startPoint = 0
                        // Rects are in the Camera.Area space of -1000..1000: 0 gives the centre
                        // (-500,-500,500,500), 1 (-1000,-1000,0,0), 2 (0,-1000,1000,0), 3
                        // (-1000,0,0,1000); any other index keeps 0,0 and gives (0,0,1000,1000).
                        when (i) {
                            0 -> {
                                y_startPoint = -rect_width / 2
                                x_startPoint = -rect_width / 2
                            }
                            1 -> {
                                x_startPoint = -rect_width
                                y_startPoint = -rect_width
                            }
                            2 -> {
                                x_startPoint = 0
                                y_startPoint = -rect_width
                            }
                            3 -> {
                                x_startPoint = -rect_width
                                y_startPoint = 0
                            }
                        }
                        val startRect = Rect(
                            x_startPoint,
                            y_startPoint,
                            x_startPoint + rect_width,
                            y_startPoint + rect_width
                        )

                        val endRect = Rect(
                            x_startPoint,
                            y_startPoint,
                            x_startPoint + rect_width,
                            y_startPoint + rect_width
                        )


                        // 1000 is the largest weight Camera.Area accepts, so every chosen area
                        // counts equally.
                        startList.add(Camera.Area(startRect, 1000))
                        endList.add(Camera.Area(endRect, 1000))
                    }
                    CameraHelper.setFocusAreasList(mCamera, startList, endList)
                }
            }
            postPicData = null
            prePicData = null
        }
        mCamera?.autoFocus { success, camera ->
            if (success) {
                camera.takePicture(null, null, jpegTestCallback)
            } else {
                // focus once more, then take the picture whatever the result
                mCamera?.autoFocus { success, camera ->
                    camera.takePicture(null, null, jpegTestCallback)
                }
            }
        }
    }

    val jpegTestCallback =
        Camera.PictureCallback { data, camera ->
            restartPreview()
            try {
                captureImage(data)
                // mFindTime counts only pictures with a barcode region, so the success rate is
                // measured over those.
                if (processImage()) {
                    mFindTime++
                    detectQr(photoFile)
                } else {
                    // Frames are handled again, and report type 14 asks for the order to be
                    // repositioned.
                    mRecognizePicture = false
                    reportValue(14, "请把订单放在设备正下方")
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Nothing is reported for this picture, and frames are handled again.
                mRecognizePicture = false
            }
        }

    /**
     * False when the saved file is missing or the barcode bounds have no positive width and
     * height.
     */
    private fun processImage(): Boolean {
        if (!photoFile.exists()) {
            return false
        }
        val position = JavaCVUtil.getBarCodeCoordinateNew(photoFile.absolutePath)
        return position.width > 0 && position.height > 0
    }

    private fun captureImage(data: ByteArray) {
        BitmapUtil.compressAndSaveImage(
            data,
            photoFile,
            AspenConstant.PIC_QUALITY
        )
    }

    /**
     * A new AiManager per picture; its listener reports the outcome, frees frame handling and then
     * checks whether the five-picture test is complete.
     */
    private fun detectQr(picFile: File) {
        if (!photoFile.exists()) return
        val aiManager = AiManager()
        aiManager.checkAiQr3(
            picFile.absolutePath
        )
        aiManager.setAiListener {
            if (it.isDetect) {
                mRecognizedTime++
                reportRecognized(it.value)
            } else {
                reportUnRecognized()
            }
            mRecognizePicture = false
            reportSuccessRate()

        }
    }

    /**
     * Reports only when exactly five pictures had a barcode region: e.g. 3 recognized gives 60%
     * with type 15, 2 gives 40% with type 16.
     */
    private fun reportSuccessRate() {
        if (mFindTime == 5 && mRecognizedTime >= 3){
            reportValue(15, "调试通过，成功率${getSuccessRate()}%,请退出测试模式")
        } else if (mFindTime == 5 && mRecognizedTime < 3) {
            reportValue(16, "调试未通过，成功率${getSuccessRate()}%,请降低设备高度，保证光线充足，重新测试")
        }
    }

    /**
     * Over four characters, a comma-separated value reports its part count, else its last four
     * characters, e.g. "AB123456" reports "3456"; shorter values are read out whole.
     */
    private fun reportRecognized(str: String) {
        if (str.length > 4) {
            val split = str.split(",")
            if (split.size > 1) {
                reportValue(
                    1,
                    "识别"+split.size+"个订单，成功率"+"${getSuccessRate()}%"
                )

            } else {
                reportValue(
                    1,
                    "识别尾号${str.subSequence(str.length - 4, str.length)}," + "成功率${getSuccessRate()}%"
                )
            }
        } else {
            reportValue(
                1,
                "${str},成功率${getSuccessRate()}%"
            )
        }
    }

    /**
     * Integer percentage, truncated: 2 of 3 gives 66; 0 before any picture avoids dividing by
     * zero.
     */
    private fun getSuccessRate(): Int {
        return if (mFindTime == 0) {
            0
        } else mRecognizedTime * 100 / mFindTime
    }

    private fun reportUnRecognized() {
        reportValue(0, "未识别")
    }


    /**
     * Writes the raw bytes to tempPhotoFile; an exception while opening or writing is caught with
     * no report, and the stream is closed if it was opened.
     */
    private fun captureImageTemp(data: ByteArray) {
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(tempPhotoFile)
            fos.write(data)
            fos.flush()
        } catch (e: java.lang.Exception) {
        } finally {
            fos?.close()
        }
    }

    /**
     * Barcode bounds read from tempPhotoFile rather than photoFile.
     */
    private fun getBarCodePosition(): BarCodePoint {
        return JavaCVUtil.getBarCodeCoordinateNew(tempPhotoFile.absolutePath)
    }

    private fun reportUnFind() {
        reportValue(2, "未检测到订单,请调整位置")
    }

    /**
     * Posts to the main looper so callers on any thread can set the LiveData value, which must
     * happen on the main thread.
     */
    private fun reportValue(type: Int, value: String) {
        runOnUiThread(Runnable {
            mReportVoice.value = VoiceData(type, value)
        })
    }

    private fun runOnUiThread(runnable: Runnable) {
        Handler(Looper.getMainLooper()).post(runnable)
    }

    fun setEnable(enable: Boolean) {
        // Disabling takes effect at once and cancels an enabling still pending. Enabling waits for
        // a focus pass plus 2 s, then drops the stored previous frame, so settling motion is not
        // mistaken for a new order.
        if (enable) {
            autoFocusClear()
        } else {
            backgroundHandler?.removeCallbacks(enableAfterFocus)
            this.enable = enable
        }
    }

    /**
     * Runs on the background handler; clearing the stored frame means the first frame after
     * enabling only becomes the new reference.
     */
    private val enableAfterFocus = Runnable {
        mDetector.clearPrevious()
        enable = true
    }

    private fun autoFocusClear() {
        mCamera?.autoFocus(null)
        postDelay(enableAfterFocus, 2000)
    }

    /**
     * The buffer job is cancelled too, so no more buffers are added to the released camera.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun releaseCamera() {
        CameraHelper.releaseCamera(mCamera)
        cancelPreviewRateJob()
        mCamera = null
    }

    // The thread that init starts ends here, not in releaseCamera, which also serves the switch
    // back to work mode.
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun stopBackgroundThread() {
        backgroundThread?.quitSafely()
    }

    /**
     * Does nothing if the job was never started or is already cancelled.
     */
    private fun cancelPreviewRateJob() {
        delayJob ?: return
        if (!delayJob?.isCancelled!!) {
            delayJob?.cancel()
        }
    }

    /**
     * A time of zero or less posts at once; with no handler yet, nothing is posted.
     */
    private fun postDelay(run: Runnable, time: Long) {
        if (time > 0) {
            backgroundHandler?.postDelayed(run, time)
        } else {
            backgroundHandler?.post(run)
        }
    }
}
