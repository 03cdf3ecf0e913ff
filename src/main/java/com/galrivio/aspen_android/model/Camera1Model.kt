/*
 * Runs a Camera1 capture pipeline as a lifecycle-aware view model. Preview frames arrive through
 * buffered callbacks, and the newest one is kept in mData. Two coroutine loops poll that frame
 * every DETECT_GAP ms: one runs zoomed-in motion detection and the other runs zoomed-out
 * whole/center detection. When zoomed-in motion settles, focus areas are set from a before/after
 * frame difference, a JPEG is taken, and jpegCallback looks for a barcode in it; a hit saves a
 * photo record, starts recording and zooms out. A message on the background HandlerThread then
 * rolls the recording into a new segment every RECORD_LENGTH ms, and zoomed-out stillness can end
 * it. The flags isZoom, isWhole, isZoomDetect, mTakingPicture, enable, outDate and isRelease
 * decide which path acts, and init must run before openCamera.
 */
package com.galrivio.aspen_android.model

import android.animation.Animator
import android.animation.ValueAnimator
import android.animation.AnimatorListenerAdapter
import android.app.Application
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Point
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.view.animation.LinearInterpolator

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent

import com.galrivio.aspen_android.codec.CodecWrapper
import com.galrivio.aspen_android.codec.AudioRecorder
import com.galrivio.aspen_android.constant.AspenConstant
import com.galrivio.aspen_android.constant.MqttConstant
import com.galrivio.aspen_android.entity.command.FocusArea
import com.galrivio.aspen_android.entity.qrcode.BarCodePoint
import com.galrivio.aspen_android.entity.room.Aspenner
import com.galrivio.aspen_android.entity.room.RoomManager
import com.galrivio.aspen_android.livedata.MarkData
import com.galrivio.aspen_android.livedata.VoiceData
import com.galrivio.aspen_android.motiondetection.MotionResult
import com.galrivio.aspen_android.motiondetection.RgbMotionDetection
import com.galrivio.aspen_android.util.AspenUtil
import com.galrivio.aspen_android.util.BitmapUtil
import com.galrivio.aspen_android.util.CameraHelper
import com.galrivio.aspen_android.util.ConfigUtil
import com.galrivio.aspen_android.util.FileUtil
import com.galrivio.aspen_android.util.ImageProcessing
import com.galrivio.aspen_android.util.ImageUtils
import com.galrivio.aspen_android.util.JavaCVUtil
import com.galrivio.aspen_android.util.LogUtil
import com.galrivio.aspen_android.util.OrientationUtil

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.math.abs

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Implements LogicInterface's capture and focus hooks, Camera.PreviewCallback for frames and
 * AudioRecorder's callback for audio samples. As a lifecycle observer, init runs on the owner's
 * ON_CREATE, and releaseCamera and stopBackgroundThread run on its ON_DESTROY.
 */
class Camera1Model(application: Application) : AndroidViewModel(application), LifecycleObserver,
    Camera.PreviewCallback, LogicInterface, AudioRecorder.AudioRecordCallback {

    /**
     * Runs rollover messages and the work posted through postDelay. It is null before init, so
     * posts made earlier do nothing.
     */
    private var backgroundHandler: Handler? = null
    private var backgroundThread: HandlerThread? = null

    val ASPECT_RATIO = AspenConstant.CAMERA_RATIO


    /**
     * Grey frames from before and after a motion. prePicData is taken from the detector when
     * motion starts and postPicData when the scene settles; takeCapture compares the two to pick
     * focus areas.
     */
    private var prePicData: IntArray? = null
    private var postPicData: IntArray? = null
    /**
     * True while a center-motion zoom-in waits for the scene to settle. While it is set, rollover
     * messages are dropped and detectZoom compares against the last captured frame instead of
     * arming a new capture.
     */
    var isZoomDetect = false

    //微动
    private var mWholeStableTime = 0
    /**
     * Gates the whole-scene loop; it is set 2 s after a zoom-out ends and cleared when any zoom
     * animation starts.
     */
    var isWhole = false
    /**
     * Consecutive polls with center motion; reaching DETECT_TIME zooms in for a closer check.
     */
    private var mCenterDetectTime = 0

    var mCamera: Camera? = null
    var mTexture: SurfaceTexture? = null
    /**
     * Consecutive zoomed-in polls with motion. Any still poll resets it, so with a DETECT_TIME of
     * 3 it takes three motion polls in a row to arm a capture.
     */
    private var mDetectTime = 0
    /**
     * Consecutive still polls after a capture is armed; two in a row count as settled.
     */
    private var mStableTime = 0
    /**
     * Set when motion is confirmed and cleared when the settled frame fires a capture; rollover
     * messages are dropped while it is set.
     */
    private var mTakingPicture = false
    /**
     * Set before the camera is released, so that onPreviewFrame, detectZoom and capture stop using
     * it; openCamera clears it.
     */
    private var isRelease = false
    /**
     * Gates the zoomed-in loop. It is cleared when a zoom animation starts or a capture fires, and
     * set again after a zoom-in or when a picture holds no barcode.
     */
    var isZoom = true
    /**
     * takeCapture needs this to be non-null before it computes focus areas.
     */
    private var pictureSize: Camera.Size? = null
    /**
     * Photo of the current event; createFile replaces it, and so does the rollover copy.
     */
    private lateinit var photoFile: File
    /**
     * The recorder writes to this file. startRecord opens it and stopRecord saves it, so it must
     * be set before either is called.
     */
    private lateinit var videoOutputFile: File
    /**
     * The next segment's file; the rollover handler moves it into videoOutputFile.
     */
    private lateinit var videoOutputFileTemp: File

    /**
     * While not recording, this job hands the camera one preview buffer every DETECT_GAP - 100 ms,
     * which limits how often frames arrive.
     */
    private var delayJob: Job? = null

    private var zoomMotionJob: Job? = null

    private var wholeMotionJob: Job? = null

    /**
     * Time recording began, in ms. stopRecord derives the segment length from it, and detectWhole
     * applies its 18 s limit to it.
     */
    private var startTime: Long = 0

    private lateinit var mDetector: RgbMotionDetection
    private lateinit var mRecorder: CodecWrapper
    private lateinit var mPreviewSize: Camera.Size
    private var mPreViewFormat = 0

    //图片尺寸
    private val PIC_WIDTH = 1000
    /**
     * Target preview size passed to setOptimalSize.
     */
    private val WIDTH = 960
    private val HEIGHT = 720
    //临时文件，用于第一次条形码图像处理
    private val tempPhotoFile =
        FileUtil.createImageTempFile(getApplication())

    private val FILENAME = "yyyyMMddHHmmss"
    private val PHOTO_EXTENSION = ".jpg"
    private val VIDEO_EXTENSION = ".mp4"
    private var netEnable = true

    /**
     * Rotation applied by openCamera, so setRotation must come before it to take effect.
     */
    var mRotation = 0

    /**
     * Starts true, so every frame is ignored until setOutDate(false) is called.
     */
    private var outDate = true

    val upload2S3 by lazy { MutableLiveData<MarkData>() }

    /**
     * Recording and zoom state for observers, written through runOnUiThread.
     */
    val recordingStatus = MutableLiveData(false)
    /**
     * Set only after the recorder has initialised. onPreviewFrame, onRecordSample and the
     * detection paths all read it.
     */
    private var isRecordingVideo = false
    val zoom = MutableLiveData(false)

    /**
     * Newest accepted NV21 frame, read by both detection loops. enableAfterFocus nulls it so that
     * a stale frame is not compared.
     */
    private var mData: ByteArray? = null

    private var detectionPoint: Point? = null

    private lateinit var mAudioRecorder: AudioRecorder

    //语音跟文本数
    val mReportVoice = MutableLiveData<VoiceData>()

    val TAG = javaClass.name

    /**
     * The rollover message's what; its obj is the messageId of the segment that the message ends.
     */
    private val MSG_ID = 263111

    /**
     * Ties a photo to its video in saved records; each new event or segment gets a fresh one.
     */
    private lateinit var messageId: String

    /**
     * Flips on every recorded frame so that only every other preview frame reaches the encoder.
     */
    private var rate = true

    /**
     * When false, preview frames are dropped unless a recording is running; enableAfterFocus sets
     * it.
     */
    private var enable = false

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun init() {
        // The handler must exist before anything posts to it, and the recorders must exist before
        // startRecord or stopRecord runs.
        startBackgroundThread()
        initRecorder()
        // The configured thresholds are loaded first, as the detector takes them when built.
        initValue()
        initDetecter()
    }


    private fun initDetecter() {
        mDetector = RgbMotionDetection(
            AspenConstant.DETECT_THREAD_HOLD,
            AspenConstant.DETECT_THREAD_HOLD_RATE
        )
    }

    private fun initValue() {
        // The global AspenConstant values are overwritten from stored settings only when
        // configuration is enabled; otherwise the defaults stay.
        if (ConfigUtil.getConfigEnable()) {
            AspenConstant.ZOOM_VALUE = AspenUtil.getZoomValue()
            AspenConstant.PIC_QUALITY = AspenUtil.getQuality()
            AspenConstant.PIC_PROCESS = AspenUtil.getPicProcessing()
            AspenConstant.PIC_SIZE = AspenUtil.getSize()
            AspenConstant.ZOOM_VALUE = AspenUtil.getZoomValue()
            AspenConstant.DETECT_TIME = ConfigUtil.getDetectTime()
            AspenConstant.DETECT_GAP = ConfigUtil.getDetectGap()
            AspenConstant.DETECT_THREAD_HOLD = ConfigUtil.getDetectThreadHold()
            AspenConstant.DETECT_THREAD_HOLD_RATE = ConfigUtil.getDetectThreadHoldRate()
        }
    }


    /**
     * Returns false if no camera opens. Otherwise it sets a preview near 960x720 at ASPECT_RATIO,
     * the long-focus picture size when the device has one (else the largest 4:3 size), NV21 frames
     * and the display rotation, then starts the preview and both detection loops.
     */
    fun openCamera(width: Int, height: Int, surfaceTexture: SurfaceTexture): Boolean {
        //打开并初始化Camera
        mCamera = CameraHelper.openCamera()
        if (mCamera == null) {
            return false
        }
        CameraHelper.setOptimalSize(mCamera, ASPECT_RATIO, WIDTH, HEIGHT)
        if (CameraHelper.hasLongFocus(getApplication())) {
            val size = CameraHelper.getLongFocusSize(getApplication())
            CameraHelper.setPictureSize(
                mCamera, ASPECT_RATIO, size.width,
                size.height
            )
        } else {
            CameraHelper.chooseMaxPicture4b3(mCamera)
        }
        pictureSize = CameraHelper.getPictureSize(mCamera)
        // NV21 matches the w*h*3/2 buffer size allocated for each frame.
        CameraHelper.setPreviewFormat(mCamera, ImageFormat.NV21)
        CameraHelper.setDisplayOritation(mRotation, mCamera, 0)
        // Cleared so that frames are accepted again after an earlier release.
        isRelease = false
        startPreview(surfaceTexture)
        startZoomMotionJob()
        startWholeMotionJob()
        return true
    }

    private fun startBackgroundThread() {
        backgroundThread =
            HandlerThread("CameraBackground").also { it.start() }
        backgroundHandler = Handler(backgroundThread?.looper!!, object : Handler.Callback {
            override fun handleMessage(msg: Message): Boolean {
                // When no capture or zoom check is under way, a fresh photo copy and video file
                // are created, and the finished segment is saved under the message's id. Recording
                // then continues into the new file, and the next rollover is scheduled. If the
                // copy fails, recording simply stops. A message arriving mid-capture is dropped.
                if (msg.what == MSG_ID && !mTakingPicture && !isZoomDetect) {
                    if (createFileWithoutDetection()) {
                        stopRecord(msg.obj.toString())
                        LogUtil.e("message id 2 is ${msg.obj}")
                        videoOutputFile = videoOutputFileTemp
                        startRecord()
                        sendStopRecordMessage()
                    } else {
                        stopRecord(msg.obj.toString())
                    }
                }
                return true
            }
        })
    }

    fun getOrientation(): Int {
        return OrientationUtil.getInstance().oritation
    }

    fun setRotation(orientation: Int) {
        mRotation = orientation
    }

    fun setEnable(enable: Boolean) {
        // Enabling goes through autoFocusClear, so frames are used only after 2 s; disabling takes
        // effect at once and cancels an enabling still pending.
        if (enable) {
            autoFocusClear()
        } else {
            backgroundHandler?.removeCallbacks(enableAfterFocus)
            this.enable = enable
        }
    }

    /**
     * Clears the detector's stored frame and mData before enabling, so the first comparison uses
     * frames taken after the focus pass.
     */
    private val enableAfterFocus = Runnable {
        mDetector.clearPrevious()
        mData = null
        enable = true
    }

    private fun autoFocusClear() {
        // A focus pass with no callback, then frames are enabled 2 s later.
        mCamera?.autoFocus(null)
        postDelay(enableAfterFocus, 2000)
    }

    fun setNetEnable(set: Boolean) {
        netEnable = set
    }

    fun setOutDate(set: Boolean) {
        outDate = set
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun releaseCamera() {
        // Any recording is ended first so that its file gets saved. isRelease is set before the
        // release so that frame and detection paths stop using the camera. The jobs are cancelled,
        // but the background thread keeps running.
        if (isRecordingVideo) {
            stopRecord(messageId)
        }
        isRelease = true
        CameraHelper.releaseCamera(mCamera)
        cancelPreviewRateJob()
        cancelZoomMotionJob()
        cancelWholeMotionJob()
        mCamera = null
    }

    // The thread that init starts ends here, not in releaseCamera, which also serves the switch to
    // debug mode.
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun stopBackgroundThread() {
        backgroundThread?.quitSafely()
    }

    /**
     * The preview starts and zooms in to ZOOM_VALUE. Then the buffer job and buffered callbacks
     * are set up, and the preview size and format are read for buffers and the recorder.
     * cameraFocus puts the camera in auto mode before autoFocusClear runs a focus pass.
     */
    private fun startPreview(texture: SurfaceTexture) {
        mTexture = texture
        mCamera?.setPreviewTexture(texture)
        mCamera?.startPreview()
        zoomAnim(AspenConstant.ZOOM_VALUE, true)
        initPreviewRateJob()
        mCamera?.setPreviewCallbackWithBuffer(this)
        mPreviewSize = mCamera?.parameters!!.previewSize
        mPreViewFormat = mCamera?.parameters!!.previewFormat
        cameraFocus()
        autoFocusClear()
    }

    /**
     * Camera1 stops the preview after takePicture, so jpegCallback calls this method; if it fails,
     * it is retried once on the main thread 500 ms later.
     */
    fun restartPreview() {
        try {
            mCamera?.startPreview()
        } catch (e: Exception) {
            e.printStackTrace()
            runOnUiThreadDelay({
                mCamera?.startPreview()
            }, 500)
        }
    }

    fun getCameraSize(): Camera.Size {
        return mCamera?.parameters!!.previewSize
    }

    /**
     * Each callback buffer is consumed by one frame, so this loop adds a fresh w*h*3/2-byte buffer
     * each period; a 960x720 preview needs 1,036,800 bytes. The loop runs until cancelled, and a
     * call while it is active does nothing.
     */
    private fun initPreviewRateJob() {
        if (delayJob?.isActive == true)
            return
        delayJob = GlobalScope.launch(Dispatchers.IO) {
            delay((AspenConstant.DETECT_GAP - 100).toLong())
            while (true) {
                mCamera?.addCallbackBuffer(ByteArray(mPreviewSize.width * mPreviewSize.height * 3 / 2))
                delay((AspenConstant.DETECT_GAP - 100).toLong())
            }
        }
    }

    /**
     * Polls the newest frame every DETECT_GAP ms while isZoom is set, waiting one gap before the
     * first poll. The loop runs on Dispatchers.IO until cancelled, and a call while the job is
     * active does nothing.
     */
    private fun startZoomMotionJob() {
        if (zoomMotionJob?.isActive == true)
            return
        zoomMotionJob = GlobalScope.launch(Dispatchers.IO) {
            delay(AspenConstant.DETECT_GAP.toLong())
            while (true) {
                if (isZoom) {
                    detectZoom(mData)
                }
                delay(AspenConstant.DETECT_GAP.toLong())
            }
        }
    }

    /**
     * Same schedule as the zoom loop, but gated by isWhole.
     */
    private fun startWholeMotionJob() {
        if (wholeMotionJob?.isActive == true)
            return
        wholeMotionJob = GlobalScope.launch(Dispatchers.IO) {
            delay(AspenConstant.DETECT_GAP.toLong())
            while (true) {
                if (isWhole) {
                    detectWhole(mData)
                }
                delay(AspenConstant.DETECT_GAP.toLong())
            }
        }
    }

    private fun cancelZoomMotionJob() {
        if (zoomMotionJob?.isCancelled == true)
            return
        zoomMotionJob?.cancel()
    }

    private fun cancelWholeMotionJob() {
        if (wholeMotionJob?.isCancelled == true)
            return
        wholeMotionJob?.cancel()
    }

    private fun cancelPreviewRateJob() {
        if (delayJob?.isCancelled == true)
            return
        delayJob?.cancel()
    }


    override fun onPreviewFrame(data: ByteArray?, camera: Camera?) {
        // A frame counts only if it is non-null, outDate is false and the camera is not released;
        // without enable it is dropped unless a recording is running.
        if (data != null && !outDate && !isRelease) {
            if (!enable && !isRecordingVideo) {
                return
            }
            // Kept even for frames the encoder skips, so detection sees the newest frame.
            mData = data
            if (isRecordingVideo) {
                LogUtil.e("camerasb 4")
                // The buffer job is cancelled while recording, so each frame returns a new buffer,
                // keeping frames flowing at the camera's own rate.
                mCamera?.addCallbackBuffer(ByteArray(mPreviewSize.width * mPreviewSize.height * 3 / 2))
                // Since rate starts true, frames 1, 3, 5 are encoded and frames 2, 4, 6 are
                // dropped, which halves the recorded frame rate.
                if (!rate) {
                    rate = true
                    return
                } else {
                    rate = false
                }
                mRecorder.recordImage(data)
            }
        }
    }

    /**
     * 远景检测
     */
    private fun detectZoom(data: ByteArray?) {
        // Works in two phases. While idle, DETECT_TIME consecutive motion polls arm a capture and
        // cancel any pending rollover. Once armed, or during a zoom check, two consecutive still
        // polls fire it. Firing clears isZoom, so this loop pauses until a later zoom-in or a
        // failed barcode check resumes it.
        if (data == null) return
        if (!enable || outDate || isRelease) return
        val rgb = ImageProcessing.yuv2Grey(
            data, mPreviewSize.width, mPreviewSize.height
        )
        val result = detect(rgb)
        LogUtil.d("test mode take picture $result")
        if (mTakingPicture || isZoomDetect) {
            if (!result) {
                // For example, motion then still then still fires on the second still poll, while
                // still then motion resets the count.
                if (++mStableTime >= 2) {
                    mStableTime = 0
                    isZoom = false
                    if (isZoomDetect) {
                        if (RgbMotionDetection.compaire(
                                postPicData,
                                rgb, mPreviewSize.width,
                                mPreviewSize.height
                            )
                        ) {
                            // The last captured frame becomes the before frame and the current one
                            // the after frame for focus areas.
                            prePicData = postPicData
                            postPicData = rgb
                            takeCapture()
                        } else {
                            // Otherwise the camera zooms back out, and whole-scene detection
                            // resumes 2 s after that animation ends.
                            postDelay({
                                zoomAnim(
                                    0f,
                                    true
                                )
                            }, 0)
                            // The recording goes on zoomed out, so a rollover that fell due (and was
                            // dropped) while the check was pending is sent again, after the flag clears.
                            if (isRecordingVideo && backgroundHandler?.hasMessages(MSG_ID) == false) {
                                backgroundHandler?.sendMessageDelayed(
                                    backgroundHandler?.obtainMessage(MSG_ID, messageId),
                                    AspenConstant.DETECT_GAP.toLong()
                                )
                            }
                        }
                        isZoomDetect = false
                    } else {
                        // For the first capture of an event, the settled frame is the after frame,
                        // and the frame saved when motion began is the before frame.
                        postPicData = rgb
                        mTakingPicture = false
                        takeCapture()//拍照
                    }
                }
            } else {
                mStableTime = 0
            }
        } else {
            if (result) {
                if (mDetectTime == 0) {
                    // The detector's stored frame at the first motion poll is kept as the before
                    // frame.
                    prePicData = mDetector.previous
                }
                if (++mDetectTime >= AspenConstant.DETECT_TIME) {
                    mDetectTime = 0
                    mTakingPicture = true
                    detectionPoint = mDetector.detectPoint
                    backgroundHandler?.removeMessages(MSG_ID)
                }
            } else {
                mDetectTime = 0
            }
        }
    }

    /**
     * 微动检测
     */
    private fun detectWhole(data: ByteArray?) {
        // After 20 consecutive polls without whole-scene motion, the event ends if recording has
        // run 18 s or less: the rollover is cancelled, the camera zooms back in and the recording
        // is saved. Past 18 s the count just restarts, and the rollover ends the segment instead.
        // Separately, DETECT_TIME consecutive center-motion polls zoom in without detect, which
        // starts a zoom check.
        if (data == null) return
        val rgb = ImageProcessing.yuv2Grey(
            data, mPreviewSize.width, mPreviewSize.height
        )
        val result = detectCenter(rgb)
        LogUtil.e("123123123123  ${result.isDetectWhole}   ${result.isDetectCenter}")
        if (!result.isDetectWhole) {
            mWholeStableTime++
            if (mWholeStableTime >= 20) {
                mWholeStableTime = 0
                // For example, with startTime 10,000 ms ago the event ends here; with startTime
                // 20,000 ms ago it does not.
                if (System.currentTimeMillis() - startTime > 18 * 1000) {
                    mWholeStableTime = 0
                    return
                } else {
                    backgroundHandler?.removeMessages(MSG_ID)
                    // The zoom-in uses detect=true, so ordinary zoomed-in detection resumes 2 s
                    // after the animation.
                    backgroundHandler?.post {
                        zoomAnim(AspenConstant.ZOOM_VALUE, true)
                    }
                    stopRecord(messageId)
                }
            }
        } else {
            mWholeStableTime = 0
        }
        if (result.isDetectCenter) {
            if (++mCenterDetectTime >= AspenConstant.DETECT_TIME) {
                mCenterDetectTime = 0
                postDelay({
                    zoomAnim(AspenConstant.ZOOM_VALUE, false)
                }, 0)
            }
        } else {
            mCenterDetectTime = 0
        }
    }

    /**
     * Turns each difference region whose count reaches w*h*0.01/4 into a focus and metering area,
     * in Camera.Area coordinates from -1000 to 1000; for 960x720 the threshold is 1728. It then
     * autofocuses and takes the picture, and if focus fails it retries once and shoots whatever
     * the result.
     */
    private fun takeCapture() {
        if (prePicData != null && postPicData != null && pictureSize != null) {
            val position = RgbMotionDetection.differentDetail(
                prePicData, postPicData,
                mPreviewSize.width, mPreviewSize.height
            )
            CameraHelper.clearFocusAreas(mCamera)
            if (position.isNotEmpty()) {
                val areas = ArrayList<Camera.Area>()
                val meterAreas = ArrayList<Camera.Area>()
                // Each pass writes the list built so far to the camera, so after the loop the
                // camera holds every qualifying area.
                for (index in position.indices) {
                    var areaX = 0
                    var areaY = 0
                    val width = 1000
                    val height = 1000
                    if (position[index] >= mPreviewSize.width * mPreviewSize.height * 0.01 / 4) {
                        // 对焦区域：0 为中心，其余为左上、右上、左下、右下
                        when (index) {
                            0 -> {
                                areaX = -500
                                areaY = -500
                            }
                            1 -> {
                                areaX = -1000
                                areaY = -1000
                            }
                            2 -> {
                                areaX = 0
                                areaY = -1000
                            }
                            3 -> {
                                areaX = -1000
                                areaY = 0
                            }
                        }
                        // With width and height of 1000, index 0 spans (-500,-500) to (500,500),
                        // and any index past 3 keeps (0,0), which gives the bottom-right quadrant
                        // (0,0) to (1000,1000).
                        val rect = Rect(areaX, areaY, areaX + width, areaY + height)
                        val meterRect = Rect(areaX, areaY, areaX + width, areaY + height)
                        // 1000 is the highest weight Camera.Area accepts.
                        val area = Camera.Area(rect, 1000)
                        val meterArea = Camera.Area(meterRect, 1000)
                        areas.add(area)
                        meterAreas.add(meterArea)
                    }
                    CameraHelper.setFocusAreasList(mCamera, areas, meterAreas)
                }
            }
            // Cleared so that a later capture needs a new before frame; postPicData is kept for
            // the next zoom check.
            prePicData = null
        }

        mCamera?.autoFocus(object : Camera.AutoFocusCallback {
            override fun onAutoFocus(success: Boolean, camera: Camera) {
                if (success) {
                    camera.takePicture(null, null, jpegCallback)
                } else {
                    mCamera?.autoFocus(object : Camera.AutoFocusCallback {
                        override fun onAutoFocus(success: Boolean, camera: Camera) {
                            camera.takePicture(null, null, jpegCallback)
                        }
                    })
                }
            }
        })
    }


    override fun detect(rgb: IntArray): Boolean {
        return mDetector.detect(
            rgb, mPreviewSize.width,
            mPreviewSize.height
        )
    }

    fun detectCenter(rgb: IntArray): MotionResult {
        return mDetector.detectCenter(
            rgb, mPreviewSize.width,
            mPreviewSize.height
        )
    }

    /**
     * The video and the photo share one yyyyMMddHHmmss name, so two calls within the same second
     * get the same base name. A new messageId (the client id followed by ms) ties the two files
     * together in saved records.
     */
    fun createFile() {
        val name = SimpleDateFormat(FILENAME, Locale.getDefault())
            .format(System.currentTimeMillis())
        messageId = createMessageId()
        videoOutputFile = FileUtil.createVideoFile2(
            FileUtil.getOutputDirectoryVideo(getApplication()), name, VIDEO_EXTENSION, 0
        )
        photoFile = FileUtil.createImageFile2(
            FileUtil.getOutputDirectory(getApplication()), name, PHOTO_EXTENSION
        )
    }

    private fun appendVideoFile(): Boolean {
        val originName = videoOutputFile.name
        if (originName != null && originName.isNotEmpty()) {
            try {
                val appendInt =
                    originName.substring(originName.length - 5, originName.length - 4).toInt() + 1
                val absolutePath = videoOutputFile.absolutePath
                val filePath = StringBuffer(absolutePath)
                    .replace(absolutePath.length - 5, absolutePath.length - 4, appendInt.toString())
                videoOutputFile = File(filePath.toString())
                return true
            } catch (e: Exception) {
                return false
            }

        }
        return false
    }

    /**
     * Starts the next segment. A new timestamped video file goes to videoOutputFileTemp, and the
     * current photo is copied under the new name and saved with the new messageId, so each segment
     * has its own photo record. Any failure, including photoFile not yet set, returns false.
     */
    private fun createFileWithoutDetection(): Boolean {
        val name = SimpleDateFormat(FILENAME, Locale.getDefault())
            .format(System.currentTimeMillis())
        messageId = createMessageId()
        videoOutputFileTemp = FileUtil.createVideoFile2(
            FileUtil.getOutputDirectoryVideo(getApplication()), name, VIDEO_EXTENSION, 0
        )
        val photo = FileUtil.createImageFile2(
            FileUtil.getOutputDirectory(getApplication()), name, PHOTO_EXTENSION
        )
        try {
            photoFile.copyTo(photo,true)
            photoFile = photo
            saveFile(photoFile, messageId, 0)
        } catch (e: Exception) {
            return false
        }

        LogUtil.e("message id 1 is $messageId")
        return true
    }

    private fun createMessageId(): String = MqttConstant.CLIENT_ID + System.currentTimeMillis()

    /**
     * Manual capture: creates new files, runs a focus pass that shoots whether or not it succeeds,
     * and starts recording at once. When the picture arrives, jpegCallback saves that recording
     * and starts another only if a barcode is found.
     */
    override fun capture() {
        createFile()
        if (!isRelease)
            mCamera?.autoFocus(object : Camera.AutoFocusCallback {
                override fun onAutoFocus(success: Boolean, camera: Camera) {
                    camera.takePicture(null, null, jpegCallback)
                }
            })
        startRecord()
    }


    fun setPictureSize(size: Int) {
        pictureSize = CameraHelper.setPictureSize(mCamera, ASPECT_RATIO, size, size)
    }

    fun setPictureQuality(quality: Int) {
        CameraHelper.setPictureQuality(mCamera, quality)
    }

    fun reportValue(type: Int, value: String) {
        // Posted to the main thread because LiveData.setValue may only run there.
        runOnUiThread { mReportVoice.value = VoiceData(type, value) }
    }

    /**
     * Keeps at most one pending rollover. The old one is removed, and the new one carries the
     * current messageId and fires RECORD_LENGTH ms later.
     */
    fun sendStopRecordMessage() {
        backgroundHandler?.removeMessages(MSG_ID)
        backgroundHandler?.sendMessageDelayed(
            backgroundHandler?.obtainMessage(
                MSG_ID,
                messageId
            ), AspenConstant.RECORD_LENGTH.toLong()
        )
    }

    /**
     * A time of zero or less posts at once; before init the handler is null and nothing runs.
     */
    fun postDelay(run: Runnable, time: Long) {
        if (time > 0)
            backgroundHandler?.postDelayed(run, time)
        else backgroundHandler?.post(run)
    }

    /**
     * Does nothing if already recording or if the encoder fails to initialise. On success the
     * buffer job is cancelled, because onPreviewFrame now returns buffers itself. Audio starts,
     * and one buffer is added to restart frame delivery. The bit rate is RADIO_BIT_RATE times the
     * preview pixel count.
     */
    override fun startRecord() {
        if (isRecordingVideo) {
            return
        }
        LogUtil.e("record video")
        if (mRecorder.init(
                mPreviewSize.width,
                mPreviewSize.height,
                mPreViewFormat,
                (AspenConstant.RADIO_BIT_RATE * mPreviewSize.width * mPreviewSize.height).toInt(),
                44100,
                1,
                videoOutputFile.absolutePath,
                OrientationUtil.getInstance().oritation
            )
        ) {
            startTime = System.currentTimeMillis()
            cancelPreviewRateJob()
            startAudioRecord()
            isRecordingVideo = true
            mCamera?.addCallbackBuffer(ByteArray(mPreviewSize.width * mPreviewSize.height * 3 / 2));
            runOnUiThread { recordingStatus.value = true }
        }
    }

    private fun startAudioRecord() {
        mAudioRecorder.start()
        mAudioRecorder.setRecordCallback(this)
    }

    private fun stopAudioRecord() {
        mAudioRecorder.stop()
        mAudioRecorder.setRecordCallback(null)
    }

    fun runOnUiThread(runnable: Runnable) {
        // A new main-looper Handler is created for each call.
        Handler(Looper.getMainLooper()).post(runnable)
    }

    private fun runOnUiThreadDelay(runnable: Runnable, delayMillis: Long) {
        Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis)
    }


    /**
     * Saves the current video under the given id, with its length in whole seconds; for example,
     * 12,900 ms gives 12. It also cancels the pending rollover, clears the detector's stored frame
     * and restarts the buffer job that recording stopped.
     */
    fun stopRecord(messageId: String) {
        backgroundHandler?.removeMessages(MSG_ID)
        val lastTime = ((System.currentTimeMillis() - startTime) / 1000).toInt()
        isRecordingVideo = false
        mAudioRecorder.stop()
        mAudioRecorder.setRecordCallback(null)
        mRecorder.stop()
        mDetector.clearPrevious()
        initPreviewRateJob()
        runOnUiThread { recordingStatus.value = false }
        saveFile(videoOutputFile, messageId, lastTime)
    }

    /**
     * Animates zoom over 350 ms, from 0 up to value or, when value is 0, from ZOOM_VALUE down to
     * 0; it does nothing if the camera is already on that side of zero. Starting pauses both
     * detectors. At the end, a zoom-out enables whole detection 2 s later; a zoom-in with detect
     * resumes zoomed-in detection 2 s later, and one without detect starts a zoom check at once.
     */
    fun zoomAnim(value: Float, detect: Boolean) {
        val prezoom = CameraHelper.getZoomValue(mCamera)
        if (value == 0f && prezoom == 0f) {//已是未放大状态，不做处理
            return
        }
        if (value > 0f && prezoom > 0f) {//已是放大状态，不做处理
            return
        }
        LogUtil.e("zoom value is $value")
        var anim: ValueAnimator? = null
        if (value == 0f) {
            anim = ValueAnimator.ofFloat(AspenConstant.ZOOM_VALUE, value)
        } else {
            anim = ValueAnimator.ofFloat(0f, value)
        }
        anim?.let {
            // A null interpolator makes the ValueAnimator linear.
            it.interpolator = null
            it.addUpdateListener { animator ->
                LogUtil.e("anim value ${animator.animatedValue}")
                CameraHelper.setZoomRato(mCamera, animator.animatedValue as Float)
            }
            it.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    if (value == 0f) {
                        postDelay({ isWhole = true }, 2000)
                    } else {
                        if (detect) {
                            postDelay({
                                mDetector.clearPrevious()
                                isZoom = true
                            }, 2000)
                        } else {
                            mDetector.clearPrevious()
                            isZoomDetect = true
                            isZoom = true
                        }
                    }
                    runOnUiThread { zoom.value = value > 0 }
                }

                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    isWhole = false
                    isZoom = false
                }
            })
            it.duration = 350
            it.start()
        }
    }

    private fun zoom(value: Float) {
        CameraHelper.setZoomRato(mCamera, value)
        postDelay({
            mDetector.clearPrevious()
            isZoom = value > 0
        }, 500)
        runOnUiThread { zoom.value = value > 0 }
    }

    private fun zoomBack(start: Float, end: Float) {
        val anim = ValueAnimator.ofFloat(start, end)
        anim.setInterpolator(LinearInterpolator())
        anim.addUpdateListener { animator ->
            LogUtil.e("anim value ${animator.animatedValue}")
            CameraHelper.setZoomRato(mCamera, animator.animatedValue as Float)
        }
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                runOnUiThread { zoom.value = false }
            }
        })
        anim.duration = (117 * abs(start - end)).toLong()
        anim.start()
    }

    override fun captureImage(bitmap: Bitmap?, mark: String): File {
        // Writes the bitmap into the current photoFile at PIC_QUALITY and returns that file.
        ImageUtils.saveBitmap(bitmap, photoFile, AspenConstant.PIC_QUALITY)
        return photoFile
    }

    fun captureImage(byteArray: ByteArray) {
        BitmapUtil.compressAndSaveImage(byteArray, photoFile, AspenConstant.PIC_QUALITY)
    }

    val jpegCallback = object : Camera.PictureCallback {
        // Restarts the preview at once and moves the file work to the background thread. With a
        // barcode, it reports type 1, starts recording, saves the photo record, zooms out after 2
        // s and schedules the rollover. Without one, it deletes the photo, stops any recording and
        // resumes zoomed-in detection.
        override fun onPictureTaken(bytes: ByteArray, camera: Camera) {
            restartPreview()
            backgroundHandler?.post {
                try {
                    // The running recording is saved under its own id before createFile replaces
                    // the id. The isInitialized check avoids reading the lateinit file before any
                    // createFile call.
                    if (this@Camera1Model::videoOutputFile.isInitialized && isRecordingVideo) {
                        stopRecord(messageId)
                    }
                    createFile()
                    captureImage(bytes)
                    if (processImage()) {
                        reportValue(1, "")
                        startRecord()
                        saveFile(photoFile, messageId, 0)
                        backgroundHandler?.postDelayed({ zoomAnim(0f, false) }, 2000)
                        sendStopRecordMessage()
                    } else {
                        isZoom = true
                        if (photoFile.exists())
                            photoFile.delete()
                        if (isRecordingVideo)
                            stopRecord(messageId)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // As when no barcode is found, zoom detection resumes.
                    isZoom = true
                }

            }
        }
    }

    fun processImage(): Boolean {
        // A barcode counts as found when the located box has positive width and height; a missing
        // photo gives false.
        if (photoFile.exists()) {
            val position = JavaCVUtil.getBarCodeCoordinateNew(
                photoFile
                    .absolutePath
            )
            return position.width > 0 && position.height > 0
        }
        return false
    }

    private fun getBarCodePosition(): BarCodePoint {
        return JavaCVUtil.getBarCodeCoordinateNew(tempPhotoFile.absolutePath)
    }

    private fun initRecorder() {
        mRecorder = CodecWrapper()
        mAudioRecorder = AudioRecorder()
        // 44100 Hz matches the audio rate that startRecord passes to the encoder.
        mAudioRecorder.sampleRate = 44100
        mAudioRecorder.setRecordCallback(this)
    }

    fun saveFile(photoFile: File, messageId: String, length: Int) {
        // A missing file is skipped. The record's type is photo for paths ending in jpg and video
        // otherwise, and length is in seconds. The insert runs on the calling thread.
        if (!photoFile.exists()) return
        val path = photoFile.absolutePath
        val oldData = Aspenner(
            messageId,
            path,
            "0",
            if (path.endsWith("jpg")) "photo" else "video",
            length
        )
        val dao = RoomManager.instance.dataBase.aspenDao()
        dao.insert(
            oldData
        )
        LogUtil.d("upload model insert")
    }

    override fun onRecordSample(data: ByteArray?) {
        // Audio samples reach the encoder only while a recording is running.
        if (isRecordingVideo)
            mRecorder.recordSample(data)
    }

    private fun cameraFocus() {
        // Cancels any focus in progress and selects auto focus mode, which Camera1's autoFocus
        // calls need.
        mCamera!!.cancelAutoFocus()
        CameraHelper.setFocusMode(mCamera, Camera.Parameters.FOCUS_MODE_AUTO)
    }

    override fun setCameraArea(focusArea: Int) {
        // Sets the focus areas, then runs one focus pass with no callback.
        CameraHelper.setFocusAreas(mCamera, focusArea)
        mCamera?.autoFocus(null)
    }

    override fun setCameraArea(focusArea: FocusArea) {
        CameraHelper.setFocusAreas(mCamera, focusArea.x, focusArea.y, focusArea.width)
        mCamera?.autoFocus(null)
    }

    override fun flash(on: Boolean) {
        if (on)
            CameraHelper.turnLightOn(mCamera)
        else
            CameraHelper.turnLightOff(mCamera)
    }

    override fun aiDetect() {

    }

    override fun processImage(f: File, bitmap: Bitmap) {

    }

    override fun stopRecord() {

    }

    override fun trigger(bitmap: Bitmap, value: String) {

    }
}
