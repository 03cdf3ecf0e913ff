/*
 * Drives the back camera through Camera2 to watch for motion, record a short clip and photograph
 * bar codes, then reports the results by speech or sound and uploads them. openCamera picks sizes,
 * builds a YUV reader for analysis and a JPEG reader for stills, and opens the device;
 * CameraCallback then starts a preview session. Frames from the YUV reader are analysed at most
 * once a second, and detected motion starts aiDetect: record, zoom in, then focus or capture. The
 * JPEG listener hands stills to captureImage or captureTempImage, which look for a bar code and
 * either upload, announce a result or ask for the order to be moved. All capture callbacks and
 * reader listeners run on backgroundHandler and share one captureRequestBuilder, so each request
 * inherits the targets, tags and triggers left by the one before.
 */
package com.galrivio.aspen_android.model

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Point
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.CaptureResult
import android.hardware.camera2.TotalCaptureResult
import android.hardware.camera2.params.MeteringRectangle
import android.hardware.camera2.params.OutputConfiguration
import android.media.Image
import android.media.ImageReader
import android.media.MediaPlayer
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.util.Log
import android.util.Size
import android.util.SparseIntArray
import android.view.Surface
import android.view.View
import androidx.collection.ArraySet
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.galrivio.aspen_android.AspenApplication
import com.galrivio.aspen_android.ai.AiManager
import com.galrivio.aspen_android.codec.CodecWrapper
import com.galrivio.aspen_android.codec.AudioRecorder
import com.galrivio.aspen_android.constant.AspenConstant.Companion.PIC_PROCESS
import com.galrivio.aspen_android.constant.AspenConstant.Companion.PIC_QUALITY
import com.galrivio.aspen_android.constant.AspenConstant.Companion.PIC_SIZE
import com.galrivio.aspen_android.constant.AspenConstant.Companion.ZOOM_DOWN_VALUE
import com.galrivio.aspen_android.constant.AspenConstant.Companion.ZOOM_VALUE
import com.galrivio.aspen_android.constant.MqttConstant.Companion.CLIENT_ID
import com.galrivio.aspen_android.entity.command.FocusArea
import com.galrivio.aspen_android.entity.qrcode.BarCodePoint
import com.galrivio.aspen_android.entity.room.RoomManager
import com.galrivio.aspen_android.livedata.MarkData
import com.galrivio.aspen_android.motiondetection.RgbMotionDetection
import com.galrivio.aspen_android.oss.OssManager
import com.galrivio.aspen_android.ui.camera2.CompareSizesByArea
import com.galrivio.aspen_android.util.AspenUtil
import com.galrivio.aspen_android.util.BitmapUtil
import com.galrivio.aspen_android.util.CameraUtil
import com.galrivio.aspen_android.util.FileUtil
import com.galrivio.aspen_android.util.ImageUtils
import com.galrivio.aspen_android.util.JavaCVUtil
import com.galrivio.aspen_android.util.LogUtil
import com.galrivio.aspen_android.util.OrientationUtil
import com.galrivio.aspen_android.util.YUVUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale
import java.util.concurrent.Semaphore
import java.util.concurrent.TimeUnit

/**
 * Acts as both view model and lifecycle observer: init and onDestroy run on ON_CREATE and
 * ON_DESTROY of the lifecycle it is registered with, while openCamera must be called separately
 * once a SurfaceTexture is available.
 */
class Camera2Model(application: Application) : AndroidViewModel(application), LifecycleObserver,
    View.OnClickListener, LogicInterface, AudioRecorder.AudioRecordCallback {

    private val FRAGMENT_DIALOG = "dialog"
    private val TAG = "Camera2VideoFragment"

    /*
     * Properties
     */
    private var captureSession: CameraCaptureSession? = null
    private var cameraDevice: CameraDevice? = null
    /**
     * A single builder serves preview, focus, still capture and zoom; any key, target or tag set
     * on it stays until something changes it, so the next request built from it carries it too.
     */
    private lateinit var captureRequestBuilder: CaptureRequest.Builder
    private lateinit var previewSize: Size
    private lateinit var pictureSize: Size
    /**
     * True from a successful mRecorder.init until stopRecord. While it is set, YUV frames and
     * audio samples go to the encoder and motion analysis is skipped.
     */
    private var isRecordingVideo = false
    private lateinit var mBackCameraId: String
    private lateinit var mPreviewSurface: Surface
    private var mLogicCameraId: String? = null
    /**
     * Set once detectQr recognizes a code. From then on aiDetect captures straight away without a
     * focus pass, and lensDistance is no longer updated.
     */
    private var lensDistanceEnable = false

    /*
    * Handling for bg thread
    */
    private var backgroundThread: HandlerThread? = null
    private var backgroundHandler: Handler? = null
    private lateinit var imageReader: ImageReader
    private lateinit var jpegImageReader: ImageReader

    private lateinit var mBackCharacteristics: CameraCharacteristics
    /**
     * Mounting angle in degrees of the back camera's sensor, read in openCamera.
     */
    private var sensorOrientation = 0
    private lateinit var rgbFrameBitmap: Bitmap
    private var croppedBitmap: Bitmap? = null
    private lateinit var frameToCropTransform: Matrix
    /**
     * Replaced for each frame with a runnable that closes that frame's image.
     */
    private var postInferenceCallback: Runnable? = null

    /*
    * conditional parameter
    */
    private val SENSOR_ORIENTATION_DEFAULT_DEGREES = 90
    private val SENSOR_ORIENTATION_INVERSE_DEGREES = 270
    /**
     * Maps display rotation to output rotation for a sensor mounted at 90 degrees, e.g. ROTATION_0
     * gives 90; INVERSE_ORIENTATIONS below does the same for a sensor at 270.
     */
    private val DEFAULT_ORIENTATIONS = SparseIntArray().apply {
        append(Surface.ROTATION_0, 90)
        append(Surface.ROTATION_90, 0)
        append(Surface.ROTATION_180, 270)
        append(Surface.ROTATION_270, 180)
    }
    private val INVERSE_ORIENTATIONS = SparseIntArray().apply {
        append(Surface.ROTATION_0, 270)
        append(Surface.ROTATION_90, 180)
        append(Surface.ROTATION_180, 90)
        append(Surface.ROTATION_270, 0)
    }

    /**
     * A [Semaphore] guarding camera opening and closing.
     */
    private val cameraOpenCloseLock = Semaphore(1)

    /**
     * Set by requestFocus and cleared once AF is locked and AE has converged, so a focus pass
     * leads to at most one still capture even though many results report the locked state.
     */
    var focused = false

    /**
     * Wall-clock time in ms of the last analysed frame, used for the once-a-second limit.
     */
    private var lastFrameAnalysisTime = 0L
    /**
     * Wall-clock time in ms of the last motion that started aiDetect.
     */
    private var lastMotionTime = 0L

    val recordingStatus: MutableLiveData<Boolean> = MutableLiveData(false)
    val zoom: MutableLiveData<Boolean> = MutableLiveData(false)

    private lateinit var mRecorder: CodecWrapper
    /**
     * Set by captureStillPicture and cleared by the JPEG listener; a JPEG that arrives while it is
     * false is closed unread.
     */
    private var captrueIamge = false
    private lateinit var diPlayer: MediaPlayer
    private lateinit var unfindPlayer: MediaPlayer

    /*
    * File Name
    * */
    private val FILENAME = "yyyyMMddHHmmss"
    private val PHOTO_EXTENSION = ".jpg"
    private val VIDEO_EXTENSION = ".mp4"

    /**
     * At least 15,000 ms pass between two aiDetect runs started by motion; each clip lasts
     * RECORD_LENGTH, 10,000 ms.
     */
    private val MOTION_GAP = 15000
    private val RECORD_LENGTH: Long = 10000
    private val DETECT_DEGREEN: Long = 3000
    private var mSupportsDistortionCorrection = false

    private lateinit var photoFile: File
    private lateinit var videoOutputFile: File
    private var mSurfaceTexture: SurfaceTexture? = null

    private lateinit var mAudioRecorder: AudioRecorder
    private lateinit var messageId: String
    /**
     * Point reported by the detector when motion triggered; captureTempImage reads it later to
     * choose a direction.
     */
    private var detectionPoint: Point? = null
    /**
     * Per-plane copy buffers for Y, U and V, sized by fillBytes on first use and then reused for
     * every frame.
     */
    private var yuvBytes = arrayOfNulls<ByteArray>(3)
    private lateinit var mDetector: RgbMotionDetection

    private val TF_OD_API_MODEL_FILE = "detect.tflite"
    private val TF_OD_API_LABELS_FILE = "file:///android_asset/labelmap.txt"
    private val TF_OD_API_INPUT_SIZE = 300
    private val TF_OD_API_IS_QUANTIZED = true

    private val mPhysicalCameras: ArrayList<String> = arrayListOf()
    private var mPhysicalCamerasSets: ArraySet<String> = ArraySet()
    private val mOutputConfigurations: ArrayList<OutputConfiguration> = arrayListOf()
    private var mLevel: Int = -1

    /**
     * When true, the next JPEG goes to captureTempImage instead of captureImage.
     */
    private var mTriggerTip = false

    /*
    * temp photo file, use for analysis
    * */
    private val tempPhotoFile = FileUtil.createImageTempFile(getApplication())
    private val tempPhotoCompressFile = FileUtil.createImageCompressFile(getApplication())
    /**
     * -1 until a locked focus pass stores CaptureResult.LENS_FOCUS_DISTANCE here.
     */
    private var lensDistance = -1F
    var i = 0
    var tts: TextToSpeech? = null
    var supportTts = false
    val upload2S3: MutableLiveData<MarkData> by lazy { MutableLiveData<MarkData>() }


    /**
     * The background thread is started before anything can post to backgroundHandler, and settings
     * are loaded here because openCamera reads PIC_SIZE.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun init() {
        initDiAudio()
        startBackgroundThread()
        initRecorder()
        initDetecter()
        initValue()
        initSpeak()
    }


    /**
     * Copies the stored settings into the shared AspenConstant fields, which the zoom and
     * picture-size code reads.
     */
    private fun initValue() {
        ZOOM_VALUE = AspenUtil.getZoomValue()
        PIC_QUALITY = AspenUtil.getQuality()
        PIC_PROCESS = AspenUtil.getPicProcessing()
        PIC_SIZE = AspenUtil.getSize()
        ZOOM_DOWN_VALUE = AspenUtil.getZoomDownValue()
    }

    private fun initDetecter() {
        mDetector = RgbMotionDetection()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        releaseCamera()
        diPlayer.release()
        unfindPlayer.release()
        stopSpeak()
        // The readers exist only once openCamera has run.
        if (::imageReader.isInitialized) imageReader.close()
        if (::jpegImageReader.isInitialized) jpegImageReader.close()
        stopBackgroundThread()
    }

    /**
     * Starts a background thread and its [Handler].
     */
    private fun startBackgroundThread() {
        // Every capture callback and reader listener that is passed backgroundHandler runs on this
        // one thread, so those callbacks never run concurrently with one another.
        backgroundThread = HandlerThread("CameraBackground").also { it.start() }
        backgroundHandler = Handler(backgroundThread?.looper)
    }

    private fun stopBackgroundThread() {
        // quitSafely drops messages that are not yet due, such as a pending delayed stopRecord or
        // resetZoom, and join waits for the message being handled to finish.
        backgroundThread?.quitSafely()
        try {
            backgroundThread?.join()
            backgroundThread = null
            backgroundHandler = null
        } catch (e: InterruptedException) {
            Log.e(TAG, e.toString())
        }
    }

    /**
     * Tries to open a [CameraDevice]. The result is listened by [CameraCallback].
     */
    @SuppressLint("MissingPermission")
    fun openCamera(width: Int, height: Int, texture: SurfaceTexture): Boolean {
        // Returns true only when the open request was issued; whether the camera really opened is
        // learned later in CameraCallback, which then starts the preview.
        val manager =
            (getApplication() as AspenApplication).getSystemService(Context.CAMERA_SERVICE) as CameraManager

        try {
            // The single permit is held from here until CameraCallback reports opened,
            // disconnected or error, or the open fails below. If it is not free within 2.5 s,
            // false is returned and no camera is opened.
            if (!cameraOpenCloseLock.tryAcquire(2500, TimeUnit.MILLISECONDS)) {
                return false
            }

            // find back camera id
            for (cameraId in manager.cameraIdList) {
                val characteristics = manager.getCameraCharacteristics(cameraId)
                mLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL)!!
                val lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING)
                if (lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_BACK && characteristics.get(
                        CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP
                    ) != null
                ) {
                    mBackCameraId = cameraId
                    mBackCharacteristics = characteristics
                    break
                }
            }

            // stream configurations and sensor orientation of the back camera
            val map = mBackCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                ?: throw RuntimeException("Cannot get available preview/video sizes")

            sensorOrientation = mBackCharacteristics.get(CameraCharacteristics.SENSOR_ORIENTATION)!!

            //get preview size
            val surfaceTextureSizes = map.getOutputSizes(SurfaceTexture::class.java)
            // Picks the smallest size that is at least 1920x1080.
            previewSize = chooseOptimalSize(surfaceTextureSizes)

            val imageReaderSizes = map.getOutputSizes(ImageFormat.JPEG)
            // Picks the largest JPEG size whose width is at most PIC_SIZE.
            pictureSize = chooseOptimalPictureSize(imageReaderSizes, PIC_SIZE)

            // Holds at most two YUV frames at once; the listener must close each one or the reader
            // stalls.
            previewImageReader(
                previewSize.width,
                previewSize.height,
                ImageFormat.YUV_420_888,
                2
            )
            // Must run after pictureSize is set, because the JPEG reader is created with that
            // size.
            captureImageReader()
            //initialize bitmap
            initBitmap(previewSize.width, previewSize.height)

            //open camera
            manager.openCamera(mBackCameraId, CameraCallback(texture), null)
            return true
        } catch (e: CameraAccessException) {
            // No callback comes for an open that failed here, so the permit is given back now.
            cameraOpenCloseLock.release()
            return false
        } catch (e: NullPointerException) {
            cameraOpenCloseLock.release()
            return false
        } catch (e: InterruptedException) {
            throw RuntimeException("Interrupted while trying to lock camera opening.")
        }
    }

    /**
     * Throws if openCamera has not yet set previewSize.
     */
    fun getCameraSize(): Size = previewSize

    /**
     * Waits for the open/close permit, so closing cannot overlap an open still waiting for
     * CameraCallback.
     */
    fun releaseCamera() {
        try {
            if (isRecordingVideo) stopRecord()
            cameraOpenCloseLock.acquire()
            closePreviewSession()
            cameraDevice?.close()
            cameraDevice = null
            // Drops the plane buffers so the next opened camera gets buffers sized for its own
            // frames.
            yuvBytes = arrayOfNulls(3)
        } catch (e: InterruptedException) {
            throw RuntimeException("Interrupted while trying to lock camera closing.", e)
        } finally {
            cameraOpenCloseLock.release()
        }
    }

    /*
    * Create the video and photo files named by the current time
    * */
    private fun createFile() {
        // The video and photo share one timestamp, and messageId is renewed with them, so each
        // aiDetect run groups its uploads under one id.
        val timeStamp = SimpleDateFormat(FILENAME, Locale.getDefault())
            .format(System.currentTimeMillis())
        messageId = createMessageId()
        val fileOutputDirectory = FileUtil.getOutputDirectory(getApplication())
        videoOutputFile = FileUtil.createVideoFile2(
            fileOutputDirectory,
            timeStamp,
            VIDEO_EXTENSION,
            0
        )
        photoFile = FileUtil.createImageFile2(
            FileUtil.getOutputDirectory(getApplication()),
            timeStamp,
            PHOTO_EXTENSION
        )
    }

    private fun createMessageId(): String {
        // The client id followed by the current time in milliseconds.
        return CLIENT_ID + System.currentTimeMillis()
    }

    /*******
    ###########  Preview Session  #########################
     *******/

    private fun startPreview(texture: SurfaceTexture) {
        // The texture is kept even when there is no device yet.
        mSurfaceTexture = texture
        if (null == cameraDevice) {
            return
        }
        try {
            // A fresh preview template replaces any earlier builder, so zoom, flash and focus
            // settings from a previous session are lost.
            captureRequestBuilder = cameraDevice!!.createCaptureRequest(
                CameraDevice.TEMPLATE_PREVIEW
            )
            mPreviewSurface = Surface(texture)

            captureRequestBuilder.addTarget(mPreviewSurface)
            // Only the preview surface and the YUV reader are repeating targets. jpegImageReader is
            // declared to the session but is added to a request only for a still capture.
            captureRequestBuilder.addTarget(imageReader.surface)


            if (null != cameraDevice) {
                // The JPEG surface has to be declared here so that captureStillPicture can target
                // it later without rebuilding the session.
                cameraDevice?.createCaptureSession(
                    listOf(mPreviewSurface, imageReader.surface, jpegImageReader.surface),
                    object : CameraCaptureSession.StateCallback() {
                        override fun onConfigured(cameraCaptureSession: CameraCaptureSession) {
                            captureSession = cameraCaptureSession
                            updatePreview()
                        }

                        override fun onConfigureFailed(cameraCaptureSession: CameraCaptureSession) {
                        }
                    }, null
                )
            }
        } catch (e: CameraAccessException) {
            Log.e(TAG, e.toString())
        }

    }

    /**
     * Update the camera preview. [startPreview] needs to be called in advance.
     */
    private fun updatePreview() {
        // Resets AF to continuous-less AUTO mode and restarts the repeating request from the
        // shared builder.
        if (null == cameraDevice) {
            return
        }
        try {
            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO)
            startRepeat()
        } catch (e: CameraAccessException) {
            Log.e(TAG, e.toString())
        }
    }

    /**
     * Torch mode changes only the preview request; updatePreview also sets AF back to AUTO.
     */
    override fun flash(isOpen: Boolean) {
        if (isOpen)
            captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH)
        else captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF)

        updatePreview()
    }

    /**
     * Initialize CodecWrapper and AudioRecorder
     * */
    private fun initRecorder() {
        // Audio is sampled at 44,100 Hz, the same rate passed to mRecorder.init in startRecord.
        mRecorder = CodecWrapper()
        mAudioRecorder = AudioRecorder()
        mAudioRecorder.sampleRate = 44100
        mAudioRecorder.setRecordCallback(this)
    }

    /**
     * @param data audio bytes
     *  dispatched to mRecorder while isRecordingVideo == true
     * */
    override fun onRecordSample(data: ByteArray?) {
        if (isRecordingVideo) {
            mRecorder.recordSample(data)
        }
    }

    /**
     * Motion is judged on the ARGB frame at preview size.
     */
    override fun detect(rgb: IntArray): Boolean {
        return mDetector.detect(rgb, previewSize.width, previewSize.height)
    }

    /**
     * From the moment motion is seen: at 0 ms the files are made, recording starts and the view
     * zooms in; at 1000 ms a still is taken or focus is requested; at 5000 ms zoom is reset.
     * createFile must come first because startRecord writes to videoOutputFile.
     */
    override fun aiDetect() {
        createFile()
        startRecord()

        zoom()
        // focus or capture after zooming in
        backgroundHandler?.postDelayed(
            {
                if (lensDistanceEnable) captureStillPicture()
                else requestFocus()
            }, 1000
        )
        // reset zoom
        backgroundHandler?.postDelayed(
            {
                resetZoom()
            }, 5000
        )
    }

    /**
     * Uses photoFile and messageId from the last createFile, so it requires aiDetect to have run
     * at least once.
     */
    override fun trigger(bitmap: Bitmap, value: String) {
        val photoFile = captureImage(bitmap, value)
        upload2S3(photoFile, "", messageId, false)
        try {
            diPlayer.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*
    * Trigger auto focus
    * */
    private fun lockFocus() {

        try {
            captureRequestBuilder[CaptureRequest.CONTROL_AF_TRIGGER] = CameraMetadata.CONTROL_AF_TRIGGER_START
            captureSession?.capture(captureRequestBuilder.build(), mCaptureCallback, backgroundHandler)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }
    }


    /*
    * Run the precapture sequence for capturing a still image.
    */
    fun runPrecaptureSequence() {
        try {
            // This is how to tell the camera to trigger.
            captureRequestBuilder.set(
                CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER,
                CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER_START
            )
            captureSession?.capture(captureRequestBuilder.build(), mCaptureCallback, backgroundHandler)
        } catch (e: CameraAccessException) {
            e.printStackTrace()
        }

    }


    /*
    * Capture a still picture into jpegImageReader.
    **/
    private fun captureStillPicture() {
        captureSession?.stopRepeating()
        captureRequestBuilder.set(
            CaptureRequest.JPEG_QUALITY,
            85.toByte()
        )
        captrueIamge = true
        captureRequestBuilder.addTarget(jpegImageReader.surface)
        captureRequestBuilder.setTag("capture")
        captureSession?.capture(
            captureRequestBuilder.build(),
            mCaptureCallback,
            backgroundHandler
        )
    }

    /**
     * A distance of -1 returns without touching the session; otherwise AF is switched off and a
     * manual focus distance is applied in a single capture.
     */
    private fun setLensFocusDistance(distance: Float) {
        if (distance == -1F)
            return
        captureSession?.stopRepeating()
        captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF)
        captureRequestBuilder.set(CaptureRequest.LENS_FOCUS_DISTANCE, 1 + lensDistance)
        captureRequestBuilder.setTag("lens_distance")
        captureSession?.capture(
            captureRequestBuilder.build(),
            mCaptureCallback,
            backgroundHandler
        )
    }

    /*
    *  Start media recorder
    * */
    override fun startRecord() {
        if (isRecordingVideo) return
        LogUtil.e("record video")
        if (mRecorder.init(
                previewSize.width, previewSize.height, ImageFormat.NV21, previewSize.width * previewSize.height * 2,
                44100, 1, videoOutputFile.absolutePath, OrientationUtil.getInstance().oritation
            )) {
            isRecordingVideo = true
            mAudioRecorder.start()
            backgroundHandler?.postDelayed({
                stopRecord()
            }, RECORD_LENGTH)
            // LiveData values must be set on the main thread.
            runOnUiThread { recordingStatus.value = true }
        }
    }

    /*
    * Stop media recorder and audio recorder
    * */
    override fun stopRecord() {
        isRecordingVideo = false
        mAudioRecorder.stop()
        mRecorder.stop()
        runOnUiThread { recordingStatus.value = false }
        upload2S3(videoOutputFile, "", messageId, false)
    }


    /*
    * Save the bitmap to the current photo file
    * */
    override fun captureImage(bitmap: Bitmap?, mark: String): File {
        ImageUtils.saveBitmap(bitmap, photoFile)
        return photoFile
    }


    /**
     * For a JPEG image the first plane holds the whole compressed file, which is written unchanged
     * to photoFile.
     */
    private fun captureImage(image: Image) {
        val buffer = image.planes[0].buffer
        //纯buffer(去除缓冲数据，以免影响读取)
        val data = ByteArray(buffer.remaining())
        buffer[data]
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(photoFile)
            fos.write(data)
            fos.flush()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // The image is closed even if writing fails, to free its slot in jpegImageReader.
            image.close()
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        try {

            //  calculate bar code position for filter tip.
            if (processImage()) {
                detectQr()
            } else {
                upload2S3(photoFile, "", messageId, false)
                cameraZoom2(ZOOM_VALUE - ZOOM_DOWN_VALUE)
                backgroundHandler?.postDelayed(
                    {
                        mTriggerTip = true
                        requestFocus()
                    }, 500
                )
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*
    * for zoom image processing
    * */
    private fun captureTempImage(image: Image) {
        val buffer = image.planes[0].buffer
        //纯buffer(去除缓冲数据，以免影响读取)
        val data = ByteArray(buffer.remaining())
        buffer[data]
        var fos: FileOutputStream? = null
        try {
            fos = FileOutputStream(tempPhotoFile)
            fos.write(data)
            fos.flush()
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            image.close()
            try {
                fos?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }

        try {
            // A zero width or height means no code was found. With detectionPoint.x below a
            // quarter of the preview width, a code above a quarter of the picture height asks for
            // direction 2 and any other for 1; at or beyond that x the choice is reversed. For
            // example, preview width 1920 gives 480, so x = 300 and y = 100 with picture height
            // 1080 (quarter 270) gives direction 2.
            val position = getBarCodePosition()
            if (position.width != 0 && position.height != 0) {
                val midWidth: Int = pictureSize.width / 4
                val midHeight: Int = pictureSize.height / 4

                val prevMidWidth = previewSize.width / 4
                val prevMidHeight = previewSize.height / 4
                detectionPoint?.let {
                    LogUtil.e("position is ${it.x}  $prevMidWidth  ${position.y}  $midHeight")
                    if (it.x - prevMidWidth < 0) {
                        //left
                        if (position.y < midHeight) {
                            reportMove(2)
                        } else {
                            reportMove(1)
                        }
                    } else {
                        //right
                        if (position.y < midHeight) {
                            reportMove(1)
                        } else {
                            reportMove(2)
                        }
                    }
                }
            } else {
                reportUnFind()
            }
        } catch (e: Exception) {
        }
    }

    private fun getBarCodePosition(): BarCodePoint {
        BitmapUtil.compressImage(tempPhotoFile.absolutePath, tempPhotoCompressFile.absolutePath)
        return JavaCVUtil.getBarCodeCoordinate2(tempPhotoFile.absolutePath)
    }

    /*
    * detect qr image
    * */
    private fun detectQr() {
        if (!photoFile.exists()) return
        val aiManager = AiManager()
        aiManager.checkAiQr(photoFile.absolutePath)
        aiManager.setAiListener { bean ->
            if (bean.isDetect) {
                lensDistanceEnable = true
                reportRecognized(bean.value)
                upload2S3(photoFile, bean.value, messageId, false)
            } else {
                upload2S3(photoFile, "", messageId, false)
            }
        }
    }

    /*
    *  Compress the photo and check whether a bar code is found in it.
    * */
    private fun processImage(): Boolean {

        if (!photoFile.exists())
            return false

        BitmapUtil.compressImage(photoFile.absolutePath, tempPhotoCompressFile.absolutePath)
        val position = JavaCVUtil.getBarCodeCoordinate2(tempPhotoCompressFile.absolutePath)
        return position.width > 0 && position.height > 0
    }

    /**
     * supportTts is set only when setLanguage returns 0 (LANG_AVAILABLE), so a language available
     * only at country level counts as unsupported and sounds are used instead.
     */
    private fun initSpeak() {
        tts = TextToSpeech(getApplication()) { status ->
            if (status == TextToSpeech.SUCCESS) {
                val languageResult = tts?.setLanguage(Locale.CHINESE)
                if (languageResult != null && languageResult == TextToSpeech.SUCCESS) {
                    supportTts = true
                }
            }
        }
    }

    /**
     * QUEUE_ADD plays the text after anything already queued rather than interrupting it.
     */
    private fun startSpeak(text: String) {
        tts?.speak(text, TextToSpeech.QUEUE_ADD, null)
    }

    private fun stopSpeak() {
        tts?.shutdown()
        tts?.stop()
    }

    /**
     * Values longer than four characters are either a comma-separated list, announced as multiple
     * orders, or announced by their last four characters, e.g. "A12345678" speaks "5678" after the
     * recognized-tail phrase. Shorter values are spoken whole; without TTS only the beep plays.
     */
    private fun reportRecognized(value: String) {
        if (supportTts) {
            if (value.length > 4) {
                val orderSplit = value.split(",")
                if (orderSplit.size > 1) {
                    startSpeak("识别多订单")
                } else {
                    startSpeak("识别尾号" + value.subSequence(value.length - 4, value.length))
                }
            } else {
                startSpeak(value)
            }
        } else {
            audioDi()
        }
    }

    /**
     * Speaks a request to adjust the position, or plays the unfind sound when TTS is not
     * available.
     */
    private fun reportUnFind() {
        try {
            if (supportTts) {
                startSpeak("未检测到订单,请调整位置")
            } else {
                unfindPlayer.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 1 asks for a move toward the front left, 2 toward the front right, and other values do
     * nothing; without TTS both play the same unfind sound.
     */
    private fun reportMove(pos: Int) {
        if (pos == 1) {
            if (supportTts) {
                startSpeak("请往左前方移动订单")
            } else {
                unfindPlayer.start()
            }
        } else if (pos == 2) {
            if (supportTts) {
                startSpeak("请往右前方移动订单")
            } else {
                unfindPlayer.start()
            }
        }
    }

    private fun audioDi() {
        try {
            diPlayer.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Maps the area into the sensor's active array: the left edge is x times the array width,
     * minus the area width, divided by 2000, then clamped to [0, right]. For example, x = 1000,
     * width 4000 and area width 200 give a left edge just under 2000, near the middle. A square of
     * that side with weight 500 is used for both AF and AE regions.
     */
    override fun setCameraArea(area: FocusArea) {
        val sensorArraySize = mBackCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)!!
        val length = area.width
        val right = sensorArraySize.right
        val bottom = sensorArraySize.bottom
        val left = (area.x * right - length) / 2000
        val top = (area.y * bottom - length) / 2000
        val boundLeft = CameraUtil.clamp(left, 0, right)
        val boundTop = CameraUtil.clamp(top, 0, bottom)
        val rect = Rect(boundLeft, boundTop, boundLeft + length, boundTop + length)
        val meteringRectangle = arrayOf(MeteringRectangle(rect, 500))
        captureRequestBuilder[CaptureRequest.CONTROL_AF_REGIONS] = meteringRectangle
        captureRequestBuilder[CaptureRequest.CONTROL_AE_REGIONS] = meteringRectangle
        captureSession?.capture(captureRequestBuilder.build(), mCaptureCallback, backgroundHandler)
    }


    /*
    *  auto focus request
    * */
    private fun requestFocus() {
        focused = true
        captureSession?.stopRepeating()
        captureSession?.abortCaptures()
        captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CameraMetadata.CONTROL_AF_TRIGGER_CANCEL)
        captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF)
        captureSession?.capture(captureRequestBuilder.build(), null, backgroundHandler)
        captureRequestBuilder.set(CaptureRequest.CONTROL_MODE, CaptureRequest.CONTROL_MODE_AUTO)
        captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO)
        captureRequestBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START)
        captureRequestBuilder.set(
            CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraCharacteristics.CONTROL_AE_PRECAPTURE_TRIGGER_START)

        captureRequestBuilder.setTag("focus")
        captureSession?.capture(captureRequestBuilder.build(), mCaptureCallback, backgroundHandler)
    }

    override fun capture() {
        //do nothing
    }


    /*
    * choose the largest JPEG picture size not wider than width
    * */
    fun setPictureSize(width: Int) {
        if (null == cameraDevice) {
            return
        }
        val map = mBackCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
            ?: throw RuntimeException("Cannot get available preview/video sizes")
        val pictureSizes = map.getOutputSizes(ImageFormat.JPEG)
        pictureSize = chooseOptimalPictureSize(pictureSizes, width)
    }

    fun setPictureQuality(quality: Int) {

    }

    /*
    * up load
    * */
    private fun upload2S3(file: File, mark: String, messageId: String, retry: Boolean) {
        LogUtil.e("--->>>> upload" + RoomManager.getInstance().dataBase.aspenDao().getAll())
        if (!file.exists()) return
        OssManager.getInstance().uploadFileWithGetAccessToken(file, getApplication())
        // These listeners are set on the shared OssManager instance, so each call replaces those
        // of the previous one. A first failure calls this method once more for the file it
        // reports, keeping mark and messageId; a failed retry is not retried.
        OssManager.getInstance().setOnUploadFinishListener(UploadedFileHandler(this, messageId, mark))
        OssManager.getInstance().setOnUploadFiledListener { if (!retry) upload2S3(it, mark, messageId, true) }
    }

    /**
     * Every single and repeating request built from the shared builder and sent with this callback
     * reports here, on backgroundHandler; tags in the completed request select the follow-up step.
     */
    private val mCaptureCallback = object : CameraCaptureSession.CaptureCallback() {
        override fun onCaptureCompleted(session: CameraCaptureSession,
                                        request: CaptureRequest, result: TotalCaptureResult
        ) {
            if (request.tag == "focus") {
                // 完成一次focus操作后，需要将request tag设置null，否则下次捕获静态图像时onCaptureCompleted再次走进此if
                captureRequestBuilder.setTag(null)
                captureRequestBuilder[CaptureRequest.CONTROL_AF_TRIGGER] =
                    CameraMetadata.CONTROL_AF_TRIGGER_IDLE
                captureRequestBuilder[CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER] =
                    CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE
                // requestFocus stopped the repeating request, so preview resumes here with the AF
                // and AE precapture triggers set back to IDLE.
                startRepeat()
            }
            if (request.tag == "lens_distance") {
            }
            // Preview results after the focus pass (tag null) reach this check too, so the still
            // is taken on the first result that shows AF locked and AE converged while focused is
            // still true.
            val afState = result.get(CaptureResult.CONTROL_AF_STATE)
            if (afState != null && afState == CaptureResult.CONTROL_AF_STATE_FOCUSED_LOCKED && focused) {
                // 除了AF，AE也要做处理
                val aeState = result.get(CaptureResult.CONTROL_AE_STATE)
                if (aeState != null && aeState == CameraMetadata.CONTROL_AE_STATE_CONVERGED) {
                    focused = false
                    if (!lensDistanceEnable)
                        // The focus distance is recorded only before a code has been recognized.
                        lensDistance = result.get(CaptureResult.LENS_FOCUS_DISTANCE)!!
                    captureStillPicture()
                }
            }

            // Taking jpegImageReader out of the builder before restarting the repeating request stops
            // preview frames from also producing JPEGs.
            if (request.tag == "capture") {
                captureRequestBuilder.setTag(null)
                captureRequestBuilder.removeTarget(jpegImageReader.surface)
                startRepeat()
            }
        }

        override fun onCaptureProgressed(
            session: CameraCaptureSession,
            request: CaptureRequest,
            partialResult: CaptureResult
        ) {
        }
    }

    /**
     * Does nothing when there is no session yet or it has already been closed.
     */
    private fun startRepeat() {
        if (captureSession != null) {
            captureSession?.setRepeatingRequest(captureRequestBuilder.build(), mCaptureCallback, backgroundHandler)
        }
    }

    /**
     * Posts to the main looper, so the runnable runs later, never inline.
     */
    private fun runOnUiThread(runnable: Runnable) {
        Handler(Looper.getMainLooper()).post(runnable)
    }


    /************
    #################  Inner Class
     ***********/

    inner class CameraCallback(var texture: SurfaceTexture) : CameraDevice.StateCallback() {

        /**
         * The permit is released before startPreview, which only queues session creation.
         */
        override fun onOpened(device: CameraDevice) {
            cameraOpenCloseLock.release()
            cameraDevice = device
            startPreview(texture)
        }

        override fun onDisconnected(device: CameraDevice) {
            cameraOpenCloseLock.release()
            device.close()
            cameraDevice = null
        }

        override fun onError(device: CameraDevice, error: Int) {
            cameraOpenCloseLock.release()
            device.close()
            cameraDevice = null
        }

    }

    /**
     * Stops the repeating request and drops queued captures before closing, then forgets the
     * session so startRepeat and the zoom code skip it.
     */
    private fun closePreviewSession() {

        if (null == cameraDevice) return
        try {

            captureSession?.stopRepeating()
            captureSession?.abortCaptures()
            captureSession?.close()
            captureSession = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(view: View) {

    }

    override fun processImage(f: File, bitmap: Bitmap) {

    }

    override fun setCameraArea(area: Int) {

    }


    /**
     * Chooses the smallest size by area that is at least 1920x1080. Given 4000x3000, 1920x1080 and
     * 1280x720, both larger ones qualify and 1920x1080 wins; if none qualifies the first listed
     * size is used.
     */
    private fun chooseOptimalSize(
        choices: Array<Size>
    ): Size {
        val width = 1920
        val height = 1080
        val bigEnough = ArrayList<Size>()
        for (option in choices) {
            if (option.width >= width && option.height >= height) {
                bigEnough.add(option)
            }
        }
        return if (bigEnough.isNotEmpty()) {
            Collections.min(bigEnough, CompareSizesByArea())
        } else {
            choices[0]
        }
    }

    /**
     * Chooses the largest size by area whose width is at most the given width. With a limit of
     * 2000 and the same choices, 1920x1080 is chosen; if all are wider the first listed size is
     * used.
     */
    private fun chooseOptimalPictureSize(
        choices: Array<Size>, width: Int
    ): Size {
        val bigEnough = ArrayList<Size>()
        for (option in choices) {
            if (option.width <= width) {
                bigEnough.add(option)
            }
        }
        return if (bigEnough.isNotEmpty()) {
            Collections.max(bigEnough, CompareSizesByArea())
        } else {
            choices[0]
        }
    }

    /**
     * Both bitmaps match the preview size, and the matrix maps that size onto itself with no
     * rotation.
     */
    private fun initBitmap(width: Int, height: Int) {
        LogUtil.e("bitmap size --->>>> $width --- $height")
        rgbFrameBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        croppedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        frameToCropTransform =
            ImageUtils.getTransformationMatrix(
                width,
                height,
                width,
                height,
                0,
                false
            )
    }

    /**
     * Each frame either goes to the encoder while recording, or at most once a second is converted
     * to ARGB and checked for motion; all other frames are closed at once.
     */
    private fun previewImageReader(width: Int, height: Int, format: Int, maxImages: Int) {
        imageReader = ImageReader.newInstance(width, height, format, maxImages)

        imageReader.setOnImageAvailableListener({ reader ->
            val image = reader.acquireLatestImage()
            if (image != null) {
                // closes the image once the frame has been converted
                postInferenceCallback = Runnable { image.close() }
                if (isRecordingVideo) {
                    // While recording every frame goes to the encoder, so no motion can start
                    // another run until the clip ends.
                    mRecorder.recordImage(YUVUtil.getBytesFromImageAsType(image, 2))
                    image.close()
                    return@setOnImageAvailableListener
                }

                // Frames arriving less than 1000 ms after the last analysed one are dropped;
                // frames at 0, 400 and 1100 ms give analysis at 0 and 1100 only.
                if (System.currentTimeMillis() - lastFrameAnalysisTime < 1 * 1000) {
                    image.close()
                    return@setOnImageAvailableListener
                }
                lastFrameAnalysisTime = System.currentTimeMillis()
                val planes = image.planes
                fillBytes(planes, yuvBytes)

                val yRowStride = planes[0].rowStride
                val uvRowStride = planes[1].rowStride
                val uvPixelStride = planes[1].pixelStride

                // The width and height are those of the reader, the preview size, so rgbBytes has
                // one int per preview pixel.
                val rgbBytes = IntArray(width * height)
                ImageUtils.convertYUV420ToARGB8888(
                    yuvBytes[0],
                    yuvBytes[1],
                    yuvBytes[2],
                    width,
                    height,
                    yRowStride,
                    uvRowStride,
                    uvPixelStride,
                    rgbBytes
                )
                // The plane data has already been copied into yuvBytes, so the image can be closed
                // before the slower detection step.
                postInferenceCallback?.run()
                rgbFrameBitmap.setPixels(rgbBytes, 0, width, 0, 0, width, height)
                if (detect(rgbBytes)) {
                    // Motion counts only when more than MOTION_GAP has passed since the last
                    // trigger; with triggers at 0 s, motion at 10 s is ignored and motion at 16 s
                    // starts a new run.
                    if (System.currentTimeMillis() - lastMotionTime > MOTION_GAP) {
                        lastMotionTime = System.currentTimeMillis()
                        detectionPoint = mDetector.getDetectPoint()
                        mDetector.clearPrevious()
                        aiDetect()
                    }
                }

            }

        }, backgroundHandler)
    }

    /**
     * acquireNextImage takes JPEGs in arrival order; mTriggerTip, set before the zoomed-out focus
     * pass, sends that pass's still to captureTempImage.
     */
    private fun captureImageReader() {
        jpegImageReader = ImageReader.newInstance(pictureSize.width, pictureSize.height, ImageFormat.JPEG, 2)

        jpegImageReader.setOnImageAvailableListener({ reader ->
            val image = reader.acquireNextImage()
            if (image != null) {
                if (!captrueIamge) {
                    image.close()
                    return@setOnImageAvailableListener
                }
                captrueIamge = false
                if (mTriggerTip) {
                    mTriggerTip = false
                    captureTempImage(image)
                } else {
                    captureImage(image)
                }
            }
        }, backgroundHandler)
    }

    /**
     * Asset files are opened by descriptor with offset and length because they sit inside the APK;
     * the descriptor can be closed once setDataSource returns, and prepare blocks until each
     * player is ready.
     */
    private fun initDiAudio() {
        diPlayer = MediaPlayer()
        val assetFileDescripter = AspenApplication.mInstance.assets.openFd("di.mp3")
        diPlayer.setDataSource(
            assetFileDescripter.fileDescriptor, assetFileDescripter.startOffset,
            assetFileDescripter.length
        )
        assetFileDescripter.close()
        diPlayer.prepare()

        unfindPlayer = MediaPlayer()
        val assetFileUnfind = AspenApplication.mInstance.assets.openFd("unfind.mp3")
        unfindPlayer.setDataSource(
            assetFileUnfind.fileDescriptor, assetFileUnfind.startOffset,
            assetFileUnfind.length
        )
        assetFileUnfind.close()
        unfindPlayer.prepare()
    }

    /**
     * Each plane buffer is allocated at the size of that plane's capacity the first time and then
     * refilled in place; releaseCamera clears the buffers so a new frame size gets new buffers.
     */
    private fun fillBytes(
        planes: Array<Image.Plane>,
        yuvBytes: Array<ByteArray?>
    ) {
        // Because of the variable row stride it's not possible to know in
        // advance the actual necessary dimensions of the yuv planes.
        for (i in planes.indices) {
            val buffer = planes[i].buffer
            if (yuvBytes[i] == null) {
                yuvBytes[i] = ByteArray(buffer.capacity())
            }
            buffer[yuvBytes[i]]
        }
    }

    /**
     * Crops the centre of the active array by a factor of 1 + zoom. For a 4000-wide array and zoom
     * 1 the crop is 2000 wide, from 1000 to 3000; zoom 0 uses the whole array, and a value above
     * the maximum digital zoom changes nothing.
     */
    private fun cameraZoom2(zoom: Float) {
        val maxZoom = mBackCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)!!
        if (zoom > maxZoom) {
            return
        }
        val sensorRect =
            mBackCharacteristics[CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE]!!
        val cropWidth: Int
        val cropHeight: Int
        val w = sensorRect.width()
        val h = sensorRect.height()
        if (zoom != 0f) {
            val ratio = 1 + zoom
            cropWidth = (w / ratio).toInt()
            cropHeight = (h / ratio).toInt()
        } else {
            cropWidth = w
            cropHeight = h
        }
        val left = (w - cropWidth) / 2
        val top = (h - cropHeight) / 2
        val right = (w + cropWidth) / 2
        val bottom = (h + cropHeight) / 2
        val zoomRect = Rect(left, top, right, bottom)
        captureRequestBuilder[CaptureRequest.SCALER_CROP_REGION] = zoomRect
        if (captureSession != null)
            // This repeating request has no callback, so mCaptureCallback sees no preview results
            // until startRepeat runs again.
            captureSession?.setRepeatingRequest(captureRequestBuilder.build(), null, backgroundHandler)
    }

    /**
     * Zooms by a level in hundredths of the room between full view and maximum zoom. With max zoom
     * 4, a 4000-wide array and level 50: 4000 / 40 = 100, 4000 − 100 = 3900, 3900 / 100 × 50 =
     * 1950, rounded down to a multiple of 4 gives a left edge of 1948 and a right edge of 2052.
     */
    private fun cameraZoom(zoomLevel: Int) {
        try {
            val maxZoom =
                mBackCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM)!!
            val current = maxZoom * 10
            val rect =
                mBackCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE)!!
            val max_w = (rect.width() / current).toInt()
            val max_h = (rect.height() / current).toInt()
            val min_w: Int = rect.width() - max_w
            val min_h: Int = rect.height() - max_h
            val w = min_w / 100 * zoomLevel
            val h = min_h / 100 * zoomLevel
            val left = w - (w and 3)
            val top = h - (h and 3)
            val selectRect = Rect(left, top, rect.width() - left, rect.height() - top)
            captureRequestBuilder.set(CaptureRequest.SCALER_CROP_REGION, selectRect)
            if (captureSession != null) {
                captureSession?.setRepeatingRequest(captureRequestBuilder.build(), null, null)
            }
            runOnUiThread { zoom.value = true }
        } catch (e: CameraAccessException) {
            throw java.lang.RuntimeException("can not access camera.", e)
        }
    }

    /**
     * Applies the configured ZOOM_VALUE to the preview.
     */
    private fun zoom() {
        cameraZoom2(ZOOM_VALUE)
    }

    /**
     * AF is set back to AUTO before zooming out, because setLensFocusDistance may have left it OFF
     * in the shared builder.
     */
    private fun resetZoom() {
        captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO)
        cameraZoom2(0.0f)
        runOnUiThread {
            zoom.value = false
        }
    }
}
