/*
 * Runs a camera preview screen that ties several lifecycle-aware view models together: it inflates
 * the data-bound layout, registers every model on the fragment lifecycle, then relays each model's
 * LiveData events into calls on another model. Alarms go out through the main model, voice prompts
 * through the voice model, and enable flags into the camera and test models. The TextureView's
 * surface opens the camera and keeps the texture that the test button later hands to either the
 * working camera model or the test model. Network changes arrive as AspenNetListener callbacks,
 * are reposted to the UI thread, and update the displayed state, the MQTT connection and the
 * camera's network flag.
 */
package com.galrivio.aspen_android.ui

import android.content.res.Configuration
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.navigation.Navigation
import com.google.gson.Gson
import com.galrivio.aspen_android.AspenApplication
import com.galrivio.aspen_android.R
import com.galrivio.aspen_android.constant.AspenConstant
import com.galrivio.aspen_android.databinding.FragmentCamera2Binding
import com.galrivio.aspen_android.entity.command.CommandResponse
import com.galrivio.aspen_android.entity.command.CommandResponseData
import com.galrivio.aspen_android.livedata.StateData
import com.galrivio.aspen_android.livedata.VoiceData
import com.galrivio.aspen_android.model.Camera1Model
import com.galrivio.aspen_android.model.ExtraFuctionModel
import com.galrivio.aspen_android.model.HttpServerModel
import com.galrivio.aspen_android.model.MainModel
import com.galrivio.aspen_android.model.TestModel
import com.galrivio.aspen_android.model.UploadModel
import com.galrivio.aspen_android.model.VoiceModel
import com.galrivio.aspen_android.mqtt.topic.TopicConstant
import com.galrivio.aspen_android.net.AspenNetListener
import com.galrivio.aspen_android.net.AspenNetManager
import com.galrivio.aspen_android.util.AspenUtil
import com.galrivio.aspen_android.util.CameraHelper
import com.galrivio.aspen_android.util.NetworkUtil
import com.galrivio.aspen_android.util.OrientationUtil
import com.galrivio.aspen_android.util.ToastUtil

/**
 * Implements AspenNetListener so AspenNetManager can deliver network changes to onNetStateChange
 * once checkNetWork has registered it.
 */
class CameraFragment : Fragment(), AspenNetListener {
    /**
     * Every access goes through safe calls, so view work done before onCreateView assigns the
     * binding simply does nothing.
     */
    internal var mBinding: FragmentCamera2Binding? = null
    private val mMainModel: MainModel by viewModels()
    internal val mCamera1Model: Camera1Model by viewModels()
    private val mHttpServerModel: HttpServerModel by viewModels()
    private val mExtraFuctionModel: ExtraFuctionModel by viewModels()
    private val mVoiceModel: VoiceModel by viewModels()
    private val mUploadModel: UploadModel by viewModels()
    private val mTestModel: TestModel by viewModels()
    /**
     * True while the test (debug) mode owns the camera; it starts false, so the work camera in
     * mCamera1Model is the one opened by the surface callback.
     */
    private var textMode = false


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned root itself.
        mBinding =
            DataBindingUtil.inflate(layoutInflater, R.layout.fragment_camera2, container, false)

        // Set before the model is added as a lifecycle observer below, because addObserver
        // immediately replays lifecycle events up to the current state.
        mMainModel.checkRate = 10000L

        // Lets the layout's LiveData bindings refresh on their own; the owner here is the
        // fragment, while the observers in initData use viewLifecycleOwner.
        mBinding?.lifecycleOwner = this
        mBinding?.data = mMainModel
        mBinding?.camera1 = mCamera1Model
        mBinding?.test = mTestModel
        // LifecycleRegistry ignores an observer that is already added, so a view recreated through
        // onCreateView does not register a model twice.
        lifecycle.addObserver(mMainModel)
        lifecycle.addObserver(mCamera1Model)
        lifecycle.addObserver(mHttpServerModel)
        lifecycle.addObserver(mExtraFuctionModel)
        lifecycle.addObserver(mVoiceModel)
        lifecycle.addObserver(mUploadModel)
        lifecycle.addObserver(mTestModel)


        return mBinding?.root
    }

    /**
     * Runs after onCreateView, so the binding already exists; observers are wired first, then the
     * initial network state is pushed and the callback registered.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
        checkNetWork()

        startOrientation()

    }

    private fun initData() {
        //相机
        mBinding?.autoFitTextureView?.surfaceTextureListener = surfaceTextureListener

        // Observers are bound to viewLifecycleOwner, so they are removed with the view and added
        // again on recreation rather than stacking up.
        mCamera1Model.mReportVoice.observe(this.viewLifecycleOwner, Observer { voiceData ->
            mVoiceModel.startSpeak(voiceData)
        })


        // The camera model and the upload model both forward their upload results here with
        // identical arguments: message id, file name, mark and length.
        mCamera1Model.upload2S3.observe(this.viewLifecycleOwner, Observer { markData ->
            mMainModel.publishAlarm(
                markData.messageId,
                markData.file.name,
                markData.mark,
                markData.length
            )
        })

        mUploadModel.upload2S3.observe(this.viewLifecycleOwner, Observer { markData ->
            mMainModel.publishAlarm(
                markData.messageId,
                markData.file.name,
                markData.mark,
                markData.length
            )
        })

        // true shows the recording state with its flag set; false shows the idle "no trigger"
        // state with the flag cleared.
        mCamera1Model.recordingStatus.observe(this.viewLifecycleOwner, Observer {
            if (it) {
                mMainModel.setVideoState("正在录像", true)
            } else {
                mMainModel.setVideoState("无触发", false)
            }
        })
        /**
         * 手电筒命令
         */
        mMainModel.flash.observe(this.viewLifecycleOwner, Observer {
            // The command must carry data; after toggling the light the reply always reports code
            // 0, echoes the command's msgId and is published as JSON on the command-response
            // topic.
            mCamera1Model.flash(it.data!!.isOpen)
            val responseData = CommandResponseData(0)

            val response = CommandResponse("deviceRes", it.msgId, responseData)
            val json = Gson().toJson(response)


            mMainModel.publishResponse(TopicConstant.COMMAND_RESPONSE, json)
        })
        // The main model is detached from the lifecycle before the back stack is popped, and a
        // fragment no longer attached to an activity skips both steps.
        mMainModel.deletedDevice.observe(this.viewLifecycleOwner, Observer {
            if (null != activity) {
                if (it) {
                    lifecycle.removeObserver(mMainModel)
                    Navigation.findNavController(
                        requireActivity(),
                        R.id.fragment
                    ).popBackStack()
                }
            }
        })
        // Both area and focusArea feed the same camera area setter, so whichever arrives last
        // wins.
        mMainModel.area.observe(this.viewLifecycleOwner, Observer {
            mCamera1Model.setCameraArea(it)
        })
        mMainModel.capture.observe(this.viewLifecycleOwner, Observer {
            if (it) {
                mCamera1Model.capture()
            }
        })
        mMainModel.pictureSize.observe(this.viewLifecycleOwner, Observer {
            mCamera1Model.setPictureSize(it)
        })
        mMainModel.pictureQuality.observe(this.viewLifecycleOwner, Observer {
            mCamera1Model.setPictureQuality(it)
        })
        mMainModel.focusArea.observe(this.viewLifecycleOwner, Observer {
            mCamera1Model.setCameraArea(it)
        })

        mBinding?.ivSetting?.setOnClickListener {
            setting()
        }
        // When zoom is on, the code area overlay is hidden; when off, it is shown again.
        mCamera1Model.zoom.observe(this.viewLifecycleOwner, Observer {
            if (it) {
                mBinding?.viewCodeArea?.visibility = View.GONE
            } else {
                mBinding?.viewCodeArea?.visibility = View.VISIBLE
            }
        })
        // Every low-capacity event is spoken; type 9 also disables the camera model.
        mExtraFuctionModel.lowCapacity.observe(this.viewLifecycleOwner, Observer {
            mVoiceModel.startSpeak(it)
            if (it.type == 9) {
                mCamera1Model.setEnable(false)
            }
        })

        // 震动信号处理
        mExtraFuctionModel.shake.observe(this.viewLifecycleOwner, Observer {
            // 1 disables both the camera and test models, 0 re-enables them, and other values are
            // ignored. The prompt is throttled to once per 5000 ms: a shake at t speaks, one at
            // t+3000 stays silent, and one at t+6000 speaks again.
            when (it) {
                1 -> {
                    mCamera1Model.setEnable(false)
                    mTestModel.setEnable(false)
                    if (System.currentTimeMillis() - preTime > 5000) {
                        preTime = System.currentTimeMillis()
                        mVoiceModel.startSpeak(VoiceData(11, "请保持设备稳定"))
                    }
                }
                0 -> {
                    mCamera1Model.setEnable(true)
                    mTestModel.setEnable(true)
                }
            }
        })

        mTestModel.mReportVoice.observe(this.viewLifecycleOwner, Observer { data ->
            mVoiceModel.startSpeak(data)
        })

        // 1 marks the device as overdue in both models, refreshes device info and speaks a prompt;
        // -1 changes nothing; any other value clears the overdue flag and refreshes device info
        // without a prompt.
        mExtraFuctionModel.outDate.observe(this.viewLifecycleOwner, Observer {
            when (it) {
                1 -> {
                    mCamera1Model.setOutDate(true)
                    mMainModel.outDate = true
                    mMainModel.setDeviceInfo(null)
                    mVoiceModel.startSpeak(VoiceData(17, "设备已欠费"))

                }
                -1 -> {
                }
                else -> {
                    mCamera1Model.setOutDate(false)
                    mMainModel.outDate = false
                    mMainModel.setDeviceInfo(null)
                }
            }

        })
        // Only a non-empty id triggers a device info refresh; null or empty values are ignored.
        mExtraFuctionModel.deviceIdPro.observe(this.viewLifecycleOwner, Observer {
            if (!it.isNullOrEmpty()) {
                mMainModel.setDeviceInfo(null)
            }

        })

        // Any tap on the root view restarts the automatic screen lock countdown.
        mBinding?.root?.setOnClickListener {
            mMainModel.autoLockScreen()
        }


        // 进入测试模式
        mBinding?.btnTest?.setOnClickListener {
            // Until the texture is available there is nothing to open a camera on.
            if (!::mTexture.isInitialized) return@setOnClickListener
            // Leaving test mode releases the test camera before the work camera opens on the same
            // texture; the order matters because both use that one surface. Auto lock resumes
            // afterwards.
            if (textMode) {
                mBinding?.viewCodeArea?.visibility = View.VISIBLE
                mBinding?.inFocusArea?.root?.visibility = View.GONE
                mTestModel.releaseCamera()
                mMainModel.autoLockScreen()
                mCamera1Model.openCamera(0,0,mTexture)
                mVoiceModel.startSpeak(VoiceData(13, "已进入工作模式"))
            } else {
                // Entering test mode releases the work camera first, stops auto lock so the screen
                // stays on while debugging, and shows the guidance dialog.
                mBinding?.viewCodeArea?.visibility = View.GONE
                mBinding?.inFocusArea?.root?.visibility = View.VISIBLE
                mCamera1Model.releaseCamera()
                mMainModel.stopAutoLockScreen()
                mTestModel.openCamera(0,0,mTexture)
                mVoiceModel.startSpeak(VoiceData(12, "已进入调试模式"))
                showDialog()
            }
            // The flag is flipped only after the switch, so the label below shows the action that
            // the next press will perform.
            textMode = !textMode

            mBinding?.btnTest?.text = if (textMode) {
                "退出调试"
            } else {
                "进入调试"
            }
        }


    }

    /**
     * Time of the last shake prompt; starting at 0 means the first shake always speaks, because
     * the current time is far more than 5000 ms past zero.
     */
    private var preTime: Long = 0


    override fun onResume() {
        super.onResume()

    }


    /**
     * Exposes the main model's auto lock restart to callers that hold the fragment.
     */
    fun autoLockScreen() {
        mMainModel.autoLockScreen()
    }

    /**
     * Uses the application instance as the listener's context; onDestroy stops it again.
     */
    private fun startOrientation() {
        OrientationUtil.getInstance().startOrientationListener(AspenApplication.mInstance)
    }

    private fun stopOrientation() {
        OrientationUtil.getInstance().stopOrientationListener()
    }

    /**
     * TEST_MODE_TIP stays true while the dialog is open and is cleared only by the positive
     * button, which is also the dialog's only way to close since it is not cancelable. The
     * recommended height, 1.4 m or 0.8 m, depends on CameraHelper.hasLongFocus.
     */
    private fun showDialog() {
        AspenConstant.TEST_MODE_TIP = true
        var string = if (CameraHelper.hasLongFocus(context)) {
            "建议设备距离操作台高度1.4m以内"
        } else {
            "建议设备距离操作台高度0.8m以内"
        }
        val dialog: AlertDialog = AlertDialog.Builder(requireContext())
            .setPositiveButton("开始调试") { dialog, _ ->
                if (AspenUtil.firstRunApp) {
                    // 保存当前已执行过到过引导图
                    AspenUtil.saveFirstRunApp()
                }
                AspenConstant.TEST_MODE_TIP = false
                dialog.dismiss()

            }
            .setMessage(
                "1、保持光线充足，室内建议放置台灯或者亮度足够的日光灯。\n\n" +
                        "2、保持当前显示区域台面整洁，否则可能导致无法识别。\n\n" +
                        "3、${string}，根据具体情况适当调整位置。\n\n" +
                        "4、保持设备位置固定，设备只在固定状态下工作，如有晃动是不工作的。\n"
            )
            .setTitle("调试模式")
            .setIcon(R.drawable.icon)
            .setCancelable(false)
            .create()
        dialog.show()
    }

    /**********************     网络监听     ************************/
    private fun checkNetWork() {
        // The current state is shown at once, before registering, so the screen does not wait for
        // the first callback; setValue is allowed here because this runs on the main thread.
        changeNetState(NetworkUtil.isAvailable())
        AspenNetManager.getInstance().registerCallback(this)
    }

    /**
     * Uses setValue, so callers must be on the main thread; onNetStateChange reposts to it for
     * that reason.
     */
    private fun changeNetState(hasNetWork: Boolean) {
        if (hasNetWork) {
            val state = StateData("网络正常", true)
            mMainModel.net.setValue(state)
        } else {
            val state = StateData("网络异常", false)
            mMainModel.net.setValue(state)
        }

    }

    /**
     * "NONE" is the only value treated as offline. Any other type reconnects MQTT if it is down,
     * re-enables the camera's network use and reinitialises extra functions. If the activity is
     * gone, the event is dropped.
     */
    override fun onNetStateChange(networkType: String) {
        activity?.runOnUiThread {
            changeNetState("NONE" != networkType)
            if ("NONE" != networkType) {
                if (!mMainModel.mqttConnectState()) {
                    mMainModel.connect()
                }

            }
            if ("NONE" == networkType) {
                mVoiceModel.startSpeak(VoiceData(7, "网络异常"))
                mCamera1Model.setNetEnable(false)
            } else {
                mCamera1Model.setNetEnable(true)
                mExtraFuctionModel.initFuc()
            }
        }
    }



    /**
     * Assigned only in onSurfaceTextureAvailable; the test button checks isInitialized before
     * using it.
     */
    internal lateinit var mTexture: SurfaceTexture

    private val surfaceTextureListener = object : TextureView.SurfaceTextureListener {

        override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
            activity?.windowManager?.defaultDisplay?.rotation!!

            // The texture is kept so the test button can reopen either model's camera on it.
            // Pressing the button before this point does nothing.
            mTexture = texture

            // On first run the test button is clicked after 1000 ms; the posted click runs after
            // this callback returns, so the work camera opened below is then released and test
            // mode starts with its dialog.
            if (AspenUtil.firstRunApp) {
                mBinding?.btnTest?.postDelayed({
                    mBinding?.btnTest?.performClick()
                }, 1000)
            }


            // 打开摄像头
            if (!mCamera1Model.openCamera(width, height, texture)) {
                ToastUtil.show("相机打开失败，请重试")
                return
            }
            // Preview size comes from the camera model after it opens.
            val previewSize = mCamera1Model.getCameraSize()
            // 横竖屏方向的预览比例
            when (resources.configuration.orientation) {
                // Landscape uses the preview's width:height directly.
                Configuration.ORIENTATION_LANDSCAPE -> {
                    mBinding?.autoFitTextureView?.setAspectRatio(
                        previewSize.width,
                        previewSize.height
                    )
                }
                else -> {
                    // Portrait swaps the sides; for example, a 1920x1080 preview gives an aspect
                    // of 1080:1920 and a dimension ratio string of "1080 : 1920".
                    mBinding?.autoFitTextureView?.setAspectRatio(
                        previewSize.height,
                        previewSize.width
                    )
                    val layoutParams =
                        mBinding?.autoFitTextureView?.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.dimensionRatio = "${previewSize.height} : ${previewSize.width}"
                    val viewCode =
                        mBinding?.viewCodeArea?.layoutParams as ConstraintLayout.LayoutParams
                    viewCode.dimensionRatio = "${previewSize.height} : ${previewSize.width}"
                    // The code area gets the texture view's current size divided by ZOOM_VALUE +
                    // 1; for example, a height of 1600 with ZOOM_VALUE 3 gives 400.
                    viewCode.height =
                        (mBinding?.autoFitTextureView!!.height.toFloat() / (AspenConstant.ZOOM_VALUE + 1)).toInt()
                    viewCode.width =
                        (mBinding?.autoFitTextureView!!.width / (AspenConstant.ZOOM_VALUE + 1)).toInt()
                }
            }
        }

        override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

        // Returning true lets the TextureView release the surface texture itself; no camera is
        // released here.
        override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
            return true
        }

        override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {

        }
    }

    /**********************     菜单    ************************/

    private fun setting() {
        // Opens the settings screen through the activity's navigation host.
        Navigation.findNavController(requireActivity(), R.id.fragment)
            .navigate(R.id.action_mainFragment_to_settingFragment)

    }


    /**
     * Releases the work camera and stops orientation listening when the fragment itself is
     * destroyed, not just its view.
     */
    override fun onDestroy() {
        super.onDestroy()
        mCamera1Model.releaseCamera()
        stopOrientation()
        // Each view registers this fragment again (a set, so once); the dead fragment leaves here.
        AspenNetManager.getInstance().unregisterCallback(this)
    }
}
