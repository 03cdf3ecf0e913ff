/*
 * Drives the device's main screen. It holds LiveData for log lines, device info, connection and
 * lock state, QR display and camera settings pushed from the server. On ON_CREATE it either asks
 * for a QR code to get credentials or checks the device and starts MQTT. The MQTT callback applies
 * commands from the command topic and answers each one it parses. Two coroutines support the
 * connection: a watchdog that re-runs initMqtt whenever the client is disconnected, and a
 * heartbeat that starts on each connect. A main-looper handler re-locks the screen three minutes
 * after an unlock, and ON_DESTROY stops the jobs and releases the client.
 */
package com.galrivio.aspen_android.model

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.google.gson.Gson
import com.galrivio.aspen_android.constant.AspenConstant
import com.galrivio.aspen_android.constant.MqttConstant
import com.galrivio.aspen_android.entity.Terminal
import com.galrivio.aspen_android.entity.command.CommandResponse
import com.galrivio.aspen_android.entity.command.CommandResponseData
import com.galrivio.aspen_android.entity.command.Flash
import com.galrivio.aspen_android.entity.command.FocusArea
import com.galrivio.aspen_android.entity.qrcode.QrCode
import com.galrivio.aspen_android.livedata.StateData
import com.galrivio.aspen_android.mqtt.AspenMessage
import com.galrivio.aspen_android.mqtt.MqttManger
import com.galrivio.aspen_android.mqtt.payload.PayloadFactory
import com.galrivio.aspen_android.mqtt.topic.TopicConstant
import com.galrivio.aspen_android.netwrok.AspenNetworkManager
import com.galrivio.aspen_android.statistics.StatisticsManager
import com.galrivio.aspen_android.util.AppUtil
import com.galrivio.aspen_android.util.AspenUtil
import com.galrivio.aspen_android.util.FileUtil
import com.galrivio.aspen_android.util.LogUtil
import com.galrivio.aspen_android.util.OrientationUtil
import com.galrivio.aspen_android.util.TimeUtil
import frpc.Frpc
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.json.JSONObject

/**
 * It is registered as a LifecycleObserver and gets ON_CREATE in init, setOrientationListener and
 * ossAuth, and ON_DESTROY in release. As an AndroidViewModel it also gets onCleared.
 */
class MainModel(application: Application) :AndroidViewModel(application),LifecycleObserver {

    /**
     * Assigned only in init(). autoLockScreen, stopAutoLockScreen and the unlock path of
     * lockScreen use it, so calling them before init throws UninitializedPropertyAccessException.
     */
    lateinit var mHandler :Handler

    /**
     * 终端
     */
    val terminal :MutableLiveData<Terminal> by lazy {
        MutableLiveData<Terminal>()
    }

    /**
     * 信息
     */
    private val info :MutableLiveData<String> = MutableLiveData()

    /**
     * Exposes the same mutable instance; within this class only setDeviceInfo writes to it.
     */
    fun getInfo() :MutableLiveData<String> {
        return info
    }

    /**
     *  终端显示
     */
    fun showTerminal(name :String){
        // An empty name returns before logging, so nothing reaches the terminal LiveData.
        if (TextUtils.isEmpty(name)) {
            return
        }
        LogUtil.e(name)

        // The second line of the terminal entry is the device id, a hyphen, then the local time
        // text.
        val textShow :String = AspenUtil.getDevicesId() + "-" + TimeUtil.getTimeLocal()

        // This uses setValue, which LiveData only accepts on the main thread.
        terminal.value = Terminal(
            name,
            textShow
        )
    }

    /**
     * 消息连接状态
     */
    val state :MutableLiveData<StateData> by lazy {
        MutableLiveData()
    }

    /**
     * Each call replaces the whole state with a new StateData pairing the text with the online
     * flag.
     */
    fun setMqttState(msg :String,onLine :Boolean) {
        val stateData = StateData(msg,onLine)
        state.value = stateData
    }

    /**
     * 视频录制状态
     */
    val video :MutableLiveData<StateData> by lazy {
        MutableLiveData()
    }

    /**
     * Same pattern as setMqttState, with the flag meaning recording.
     */
    fun setVideoState(msg :String,record :Boolean) {
        val stateData = StateData(msg,record)
        video.value = stateData
    }

    /**
     * 网络状态
     */
    val net :MutableLiveData<StateData> by lazy {
        MutableLiveData()
    }

    /**
     * 锁屏状态
     */
    val lock :MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    /**
     * Time of the first tap in an unlock attempt; lock starts as false, so the !! reads below have
     * a value.
     */
    var preClickTime :Long = 0
    /**
     * While unlocked, one call locks. While locked, two taps within 500 ms unlock. For example, a
     * tap at 10000 ms records the time and returns, and a tap at 10300 ms (300 ≤ 500) unlocks. A
     * tap at 10700 ms (700 > 500) would instead record a new time and wait again.
     */
    fun lockScreen() {
        if (lock.value!!) {
            // 解锁需在500毫秒内点击两次
            if (System.currentTimeMillis() - preClickTime > 500) {
                preClickTime = System.currentTimeMillis()
                return
            }
            // Unlocking restarts the three-minute countdown, so the screen locks again if left
            // alone.
            autoLockScreen()
        }
        // Reached on the second quick tap while locked, or on any call while unlocked.
        lock.value = !lock.value!!
    }

    fun autoLockScreen() {
        // Removing pending what=0 messages first keeps a single countdown, so repeated calls
        // restart the 180000 ms (three minutes) rather than stacking timers.
        mHandler.removeMessages(0)
        mHandler.sendEmptyMessageDelayed(0,180000L)
    }

    /**
     * Cancels the pending auto-lock message; lockScreen's unlock path or another autoLockScreen
     * call starts it again.
     */
    fun stopAutoLockScreen() {
        mHandler.removeMessages(0)
    }

    /**
     * flash
     */
    val flash :MutableLiveData<Flash> = MutableLiveData()

    /**
     * 显示二维码
     */
    val showQr :MutableLiveData<QrCode> by lazy {
        MutableLiveData()
    }

    /**
     * 显示区域
     */
    val area :MutableLiveData<Int> = MutableLiveData(0)

    /**
     * 屏幕旋转角度
     */
    var rotation : MutableLiveData<Int> = MutableLiveData(0)

    /**
     * 图片触发上传
     */
    var capture : MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * 分辨率 库存值
     */
    var pictureSize : MutableLiveData<Int>  = MutableLiveData(0)

    /**
     * 质量 库存值
     */
    var pictureQuality : MutableLiveData<Int>  = MutableLiveData(0)

    /**
     * 调焦 库存值
     */
    var focusArea : MutableLiveData<FocusArea>  = MutableLiveData()

    /**
     * Aspen二维码获取失败
     */
    var getQrFail : MutableLiveData<Boolean>  = MutableLiveData(false)

    /**
     * Aspen被删除
     */
    var deletedDevice : MutableLiveData<Boolean>  = MutableLiveData(false)

    /**
     * mqtt连接自检间隔
     */
    var checkRate = 1000L * 10

    /**
     * Called from init when a client id is stored, from the QR result, and by the watchdog on each
     * disconnected check. Every call reloads credentials, re-inits the MqttManger singleton with a
     * new callback, connects and restarts the watchdog.
     */
    fun initMqtt() {

        // The state is shown as offline until connect()'s onSuccess sets it online.
        setMqttState("消息断开",false)

        // Client id and username both come from the stored client id; the secret loaded below is
        // the password used by connect().
        MqttConstant.CLIENT_ID = AspenUtil.getClientId()

        MqttConstant.USERNAME = AspenUtil.getClientId()

        MqttConstant.DEVICES_ID = AspenUtil.getDevicesId()

        MqttConstant.SECRET = AspenUtil.getSecret()

        // The statistics calls take the client id, so they must come after CLIENT_ID is set.
        StatisticsManager.sBuild(getApplication(),MqttConstant.CLIENT_ID)

        StatisticsManager.sModel(getApplication(),MqttConstant.CLIENT_ID)

        // init and setAuthName must run before connect() so the connection uses this client id and
        // username.
        MqttManger.getInstance().init(getApplication(),MqttConstant.CLIENT_ID)

        MqttManger.getInstance().setAuthName(MqttConstant.USERNAME)

        MqttManger.getInstance().setCallBack(object : MqttCallbackExtended {

            // Paho calls this after the first connect and after automatic reconnects, so each one
            // starts a heartbeat job.
            override fun connectComplete(reconnect: Boolean, serverURI: String?) {
                //心跳
                bussHeart()
            }

            // Only logs, marks offline and stops the heartbeat; a new connection comes from the
            // watchdog's next check.
            override fun connectionLost(cause: Throwable?) {
                showTerminal("消息服务丢失连接")
                setMqttState("消息断开",false)
                cancelHeartJob()
            }

            override fun messageArrived(topic: String?, message: MqttMessage?) {

                // A missing message or payload returns early, so not even the terminal line below
                // is written.
                if (message?.payload == null) {
                    return
                }
                // Only the command topic is parsed; any other topic just gets the terminal line at
                // the end.
                if (TopicConstant.COMMAND == topic) {
                    // Kotlin's String(ByteArray) decodes UTF-8.
                    val content = String(message.payload)
                    try {
                        val jsonObject = JSONObject(content)
                        // optString yields an empty string for a missing key, so an unknown or
                        // absent command still gets a response, echoing an empty msgId if none was
                        // sent.
                        val command = jsonObject.optString("command")

                        val msgId = jsonObject.optString("msgId")


                        // getJSONObject throws when data is missing; the catch below then swallows
                        // it and no response is published.
                        if ("setZoomAndQuality" == command) {
                            // 调焦 + 图片参数

                            val dataJson = jsonObject.getJSONObject("data")

                            val zoomValue = dataJson.optInt("zoom")

                            val quality = dataJson.optInt("quality")

                            // Values below 100 are tenths: 25 becomes 2.5f in ZOOM_VALUE. Values
                            // of 100 or more are hundredths: 150 becomes 1.5f in ZOOM_DOWN_VALUE.
                            // A missing zoom reads as 0, which stores 0.0f as ZOOM_VALUE.
                            if (zoomValue < 100) {
                                val zoom = zoomValue / 10.0f
                                AspenConstant.ZOOM_VALUE = zoom
                                AspenUtil.saveZoomValue(zoom)
                            } else {
                                val zoom = zoomValue / 100.0f
                                AspenConstant.ZOOM_DOWN_VALUE = zoom
                                AspenUtil.saveZoomDownValue(zoom)
                            }



                            // One number carries two settings: 1080 (≥ 1000) goes to pictureSize
                            // and PIC_SIZE, while 80 goes to pictureQuality and PIC_QUALITY. The
                            // other setting keeps its old value.
                            if (quality >= 1000) {
                                // 分辨率
                                pictureSize.value = quality
                                AspenConstant.PIC_SIZE = quality
                                AspenUtil.saveSize(quality)
                            } else {
                                // 质量
                                pictureQuality.value = quality
                                AspenConstant.PIC_QUALITY = quality
                                AspenUtil.saveQuality(quality)
                            }

                        } else if ("setFlashLight" == command) {
                            // 图片处理
                            val dataJson = jsonObject.getJSONObject("data")
                            // isOpen, defaulting to false, sets PIC_PROCESS and is stored via
                            // savePicProcessing; the flash LiveData is not touched.
                            val value = dataJson.optBoolean("isOpen")
                            AspenConstant.PIC_PROCESS = value
                            AspenUtil.savePicProcessing(value)


                        } else if ("effectiveAlarm" == command) {
                            // 图片触发上传
                            capture.value = true

                        } else if ("setFocusArea" == command) {
                            // 调焦
                            val dataJson = jsonObject.getJSONObject("data")
                            // Missing keys read as 0, so an empty data object yields FocusArea(0,
                            // 0, 0).
                            val centerX = dataJson.optInt("x")
                            val centerY = dataJson.optInt("y")
                            val width = dataJson.optInt("width")

                            focusArea.value = FocusArea(centerX,centerY,width)

                        }

                        // Runs after any command that parsed, recognized or not, and acknowledges
                        // it with code 0.
                        publishCommendResponse(msgId)

                    } catch (e : Exception) {
                        // Errors from bad JSON or a missing data object end here, skipping the
                        // response; the terminal line below is still written.
                        e.printStackTrace()
                    }
                }

                showTerminal("收到订阅消息  " + topic)
            }

            override fun deliveryComplete(token: IMqttDeliveryToken?) {

            }

        })

        // Connect first, then start the watchdog, which waits one checkRate before its first
        // check.
        connect()

        selfLiveCheck()

    }

    /**
     * 生命周期时注册
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun init() {

        // Without a stored client id, getQrCode fetches credentials and calls initMqtt itself once
        // they arrive.
        if (TextUtils.isEmpty(AspenUtil.getClientId())) {
            //无ClientId
            getQrCode()
        } else {
            // The device check runs before MQTT starts; its result arrives through a listener.
            checkDevice()
            initMqtt()
        }

        // A main-looper handler runs handleMessage on the main thread, which lockScreen's LiveData
        // writes need.
        mHandler = Handler(Looper.getMainLooper(),object : Handler.Callback{
            override fun handleMessage(msg: Message): Boolean {
                // what 0 is the auto-lock message posted by autoLockScreen.
                if (msg.what == 0) {
                    // lockScreen on an unlocked screen just locks it; an already locked screen is
                    // left alone.
                    if (!lock.value!!) {
                        lockScreen()
                    }
                }
                return true
            }
        })

        // Starts the first three-minute countdown once the handler exists.
        autoLockScreen()
    }

    //转向判断
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun setOrientationListener() {
        // The rotation shown is 90 minus the sensor value: 0 gives 90, and 90 gives 0.
        OrientationUtil.getInstance().setOrientationChangeListener { orientation ->
            rotation.value = 90 - orientation
        }
    }

    /**
     * Starts true; while it is true, setDeviceInfo shows a fixed text and ignores its message.
     */
    var outDate = true
    fun checkDevice() {
        AspenNetworkManager.getInstance().getDeviceInfo(AspenUtil.getClientId(),AppUtil.getAppVersion(
            getApplication()
        ))

        // Each call replaces the listener, so only the latest checkDevice handles results.
        AspenNetworkManager.getInstance().setDeviceResultListener {
            if (it != null) {
                // -1 means the request failed; a fixed retry message is shown and nothing else
                // happens.
                if (it.code == -1) {
                    setDeviceInfo("获取设备信息失败，请重启设备")
                } else {
                    var text :String? = null
                    // The device is treated as invalid when code is 0 and the first device is
                    // disabled, or when code is 73998. The device state is saved as false,
                    // deletedDevice is raised and the QR with the client id is shown.
                    if ((it.code == 0 && it.devices[0].enabled == 0) || it.code == 73998) {
                        AspenUtil.saveDeviceState(false)
                        deletedDevice.value = true
                        chengeQrCodeState(true,AspenUtil.getClientId())
                        text = "设备无效"
                    }

                    // Separately, any non-zero code or a disabled first device shows the QR. For a
                    // non-zero code, || short-circuits before devices[0] is read.
                    if (it.code != 0 || it.devices[0].enabled == 0) {
                        chengeQrCodeState(true,AspenUtil.getClientId())
                    }

                    // With code 0 the S3 expiry decides storage, and publishAlarm later labels
                    // alarms "S3" or "TF" from UPLOAD_S3.
                    if (it.code == 0) {
                        //s3
                        val s3ExpireDate = it.devices!![0].s3ExpireDate
                        // An expiry later than now enables S3 upload; otherwise S3 is turned off
                        // and startP2P serves the video output directory under the device's id and
                        // server port.
                        if (TimeUtil.getTimeLong(s3ExpireDate) > System.currentTimeMillis()) {
                            AspenConstant.UPLOAD_S3 = true
                        } else {
                            AspenConstant.UPLOAD_S3 = false
                            val serverPort = it.devices!![0].serverPort
                            startP2P(it.devices!![0].deviceId,serverPort.toString(),FileUtil.getOutputDirectoryVideo(getApplication()).absolutePath)
                        }
                    }

                    // The text is null unless the device was found invalid, which gives the
                    // default info line.
                    setDeviceInfo(text)
                }
            }
        }
    }

    /**
     * Composes the info line as the device id, " | ", then either the message or, if it is null or
     * empty, the system model and free space.
     */
    fun setDeviceInfo(message :String?){
        if (outDate) {
            info.value = AspenUtil.getDevicesId() + " | " + "设备欠费"
        } else {
            if (message.isNullOrEmpty()) {
                info.value = AspenUtil.getDevicesId() + " | " + AppUtil.getSystemModel() + " | " + FileUtil.getAvailableSizeG(
                    getApplication()
                )
            } else {
                info.value = AspenUtil.getDevicesId() + " | " + message
            }
        }
    }

    /**
     * 获取aspen的二维码
     */
    fun getQrCode() {
        // The request is sent first and the listener attached after; the result is handled only by
        // that listener.
        AspenNetworkManager.getInstance().getQrCode()

        AspenNetworkManager.getInstance().setOnQrResultListener {
            if (it != null) {
                // Missing client id or secret raises getQrFail and saves nothing.
                if (TextUtils.isEmpty(it.clientId) || TextUtils.isEmpty(it.secret)) {
                    getQrFail.value = true

                } else {
                    // Each credential is stored through two save calls, a plain one and a Prop
                    // one.
                    AspenUtil.saveClientId(it.clientId)
                    AspenUtil.saveClientIdProp(it.clientId)

                    // The device id is the part after the first underscore: "x_42" gives "42", and
                    // "x_42_y" also gives "42". A client id with no underscore saves no device id.
                    val split = it.clientId.split("_")
                    if (split.size > 1) {
                        AspenUtil.saveDevicesId(split[1])
                        AspenUtil.saveDevicesIdProp(split[1])
                    }

                    AspenUtil.saveSecret(it.secret)
                    AspenUtil.saveSecretProp(it.secret)

                    // initMqtt reads the values saved just above, so the saves must come first.
                    initMqtt()

                    // The QR stays visible with the new client id until connect()'s onSuccess
                    // hides it.
                    chengeQrCodeState(true,it.clientId)
                }

            }
        }

    }

    /**
     * Wraps the flag and text into a new QrCode for showQr; the only callers are this class's
     * connect and device or QR results.
     */
    private fun chengeQrCodeState(show :Boolean,text :String){
        showQr.value = QrCode(
            show,
            text
        )
    }

    /**
     * 生命周期时销毁
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    @Throws(MqttException::class)
    fun release() {
        // The watchdog is cancelled before disconnecting. If it kept running, its next check would
        // see no connection and call initMqtt again.
        AspenNetworkManager.getInstance().release()
        cancelMqttJob()
        cancelHeartJob()
        disconnect()
        // Clearing the listener stops rotation updates to this model after destroy.
        OrientationUtil.getInstance().setOrientationChangeListener(null)
    }

    /**
     * mqtt是否连接
     */
    fun mqttConnectState() : Boolean {
        return MqttManger.getInstance().isConnected()
    }


    /**
     * 报警发布
     */
    fun publishAlarm(messageId :String,fileName :String,remarkId :String,duration :Int) {
        // The string messageId goes into the payload; the MQTT message id passed to publish is 0,
        // sent at QoS 1 on T_DATA.
        LogUtil.e("remarkId is $remarkId")
        publish(
            0,
            1,
            TopicConstant.T_DATA,
            PayloadFactory.getAlarmPayload(fileName,remarkId,duration,messageId,if (AspenConstant.UPLOAD_S3) {"S3"} else {"TF"}),
            object : IMqttActionListener {
                // Both outcomes only write a terminal line; a failed alarm is not retried here.
                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    showTerminal("发布报警消息失败")
                }

                override fun onSuccess(asyncActionToken: IMqttToken?) {
                    showTerminal("发布报警消息")
                }

            })
    }

    /**
     * 心跳发布
     */
    private fun publishHeart() {
        //心跳
        publish(
            0,
            1,
            TopicConstant.HEART,
            PayloadFactory.getHeartPaylod(),
            object : IMqttActionListener{
                // Heartbeat results are ignored; the next beat comes from bussHeart's loop.
                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {

                }

                override fun onSuccess(asyncActionToken: IMqttToken?) {

                }

            })
    }

    /**
     * messageId is passed through as the AspenMessage id.
     */
    private fun publish(messageId :Int,qos :Int,topic :String,payload :String,iMqttActionListener: IMqttActionListener) {
        LogUtil.e("payload is---->>> $payload")
        // MqttManger publishes the built message on the topic and reports the outcome to the
        // listener.
        val aspenMessage = AspenMessage.Builder()
            .messageId(messageId)
            .qos(qos)
            .payload(payload)
            .build()
        MqttManger.getInstance().publish(topic,aspenMessage, iMqttActionListener)
    }

    /**
     * Like publish, but with a fixed id 0 and QoS 1, and its own terminal-line listener.
     */
    fun publishResponse(topic :String,payload :String) {
        val aspenMessage = AspenMessage.Builder()
            .messageId(0)
            .qos(1)
            .payload(payload)
            .build()
        MqttManger.getInstance().publish(topic,aspenMessage, object : IMqttActionListener {
            override fun onSuccess(asyncActionToken: IMqttToken?) {
                showTerminal("发布响应消息")
            }

            override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                showTerminal("发布响应消息失败")
            }

        })
    }

    fun publishCommendResponse(msgId : String) {
        // For msgId "m1" this builds CommandResponse("deviceRes", "m1", CommandResponseData(0)),
        // which Gson turns into JSON.
        val commandResponse = CommandResponse("deviceRes",msgId,
            CommandResponseData(
                0
            )
        )
        val message = Gson().toJson(commandResponse)

        LogUtil.e(message)

        publishResponse(TopicConstant.COMMAND_RESPONSE,message)

    }

    fun publishTimerMsg() {

    }

    /**
     * 消息订阅
     */
    fun subscribeTopicTest() {

        // Subscribes at QoS 1 after each successful connect. This is the topic messageArrived
        // parses.
        MqttManger.getInstance().subscribe(TopicConstant.COMMAND,1,object : IMqttActionListener{
            override fun onSuccess(asyncActionToken: IMqttToken?) {
                showTerminal("消息已订阅")
            }

            override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                showTerminal("消息订阅失败")
            }

        })

    }

    /**
     * 链接服务器
     */
    fun connect() {

        // A connected client is left as is; otherwise it connects with SECRET as the password.
        if (!MqttManger.getInstance().isConnected()) {
            MqttManger.getInstance().connect(
                MqttConstant.SECRET,
                object : IMqttActionListener {
                    // Success marks the state online, subscribes, hides the QR and saves the
                    // device state as true.
                    override fun onSuccess(asyncActionToken: IMqttToken?) {
                        //连接成功
                        showTerminal("消息服务已连接")
                        setMqttState("消息正常",true)
                        subscribeTopicTest()
                        chengeQrCodeState(false,"")
                        AspenUtil.saveDeviceState(true)
                    }

                    // Failure only logs; the watchdog's next check calls initMqtt again.
                    override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                        //连接失败
                        showTerminal("消息服务连接失败")
                    }

                })
        }
    }

    /**
     * 主动断开连接
     */
    @Throws(MqttException::class)
    fun disconnect() {
        if (MqttManger.getInstance().isConnected()) {
            MqttManger.getInstance().disconnect(object : IMqttActionListener {
                override fun onSuccess(asyncActionToken: IMqttToken?) {

                    showTerminal("消息服务已断开")
                    setMqttState("消息断开",false)
                    // The client is released after both a successful and a failed disconnect,
                    // and at once when there is no connection to end.
                    MqttManger.getInstance().release()
                }

                override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
                    showTerminal("消息服务断开失败")
                    MqttManger.getInstance().release()
                }

            })
        } else {
            MqttManger.getInstance().release()
        }
    }

    /**
     * Holds the running watchdog so selfLiveCheck and release can cancel it.
     */
    var mqttJob : Job? = null
    /**
     * cancelMqttJob first, so only one watchdog loop runs. When initMqtt is called from inside the
     * watchdog, this cancels that very job, which stops at its next delay while a fresh loop
     * begins.
     */
    private fun selfLiveCheck() {
        cancelMqttJob()

        // GlobalScope jobs are not tied to the ViewModel, so they run until cancelled explicitly.
        mqttJob = GlobalScope.launch(Dispatchers.IO) {

            // The first check waits one checkRate (10000 ms, 10 s), giving connect() time to
            // finish.
            delay(checkRate)

            while (true) {
                if (!MqttManger.getInstance().isConnected()) {

                    // Switches to Main because initMqtt and setMqttState write LiveData.
                    withContext(Dispatchers.Main) {
                        LogUtil.e("mqtt retry --->>>>")
                        setMqttState("尝试重连",false)
                        initMqtt()
                    }
                }

                // checkRate is read on every pass, so a changed value applies from the next wait.
                delay(checkRate)
            }
        }

    }

    var heartJob :Job? = null
    /**
     * Beats right away, then every 100000 ms (100 s), skipping beats while disconnected;
     * connectionLost and release cancel it.
     */
    private fun bussHeart() {
        heartJob = GlobalScope.launch(Dispatchers.IO) {
            while (true) {
                if (MqttManger.getInstance().isConnected()) {
                    LogUtil.e("heart bit --->>>>")
                    publishHeart()
                }
                delay(1000 * 100)
            }
        }
    }

    private fun cancelHeartJob() {
        // Safe-call, so cancelling before any heartbeat has started does nothing.
        heartJob?.cancel()
    }

    private fun cancelMqttJob() {
        mqttJob?.cancel()
    }

    // The QR screen detaches this model before it navigates, so release() never runs for it: the
    // watchdog and heartbeat stop when the model is cleared instead, and re-init no MQTT client
    // for a screen that is gone.
    override fun onCleared() {
        cancelMqttJob()
        cancelHeartJob()
    }

    /**
     * Each call starts a new thread. It writes config.ini into the output directory, with a
     * section named after deviceId, port as remote_port and path as the static file plugin's local
     * path. It then runs Frpc with that file.
     */
    fun startP2P(deviceId :String,port :String,path :String) {
        Thread(Runnable {
            var fos : FileOutputStream? = null
            var file : File? = null

            try {
                val content : String = "[common]\n" +
                        "server_addr = relay.example\n" +
                        "server_port = 7000\n\n\n" +

                        "[static_file_" + deviceId + "]\n" +
                        "type = tcp\n" +
                        "remote_port = " + port  + "\n" +

                        "plugin = static_file\n\n" +

                        "plugin_local_path = " + path + "\n" +
                        "plugin_strip_prefix = static"

                // The file is created before the stream opens, so a write error still leaves a
                // path for Frpc.run.
                val outputFileDirectory: File = FileUtil.getOutputFileDirectory(getApplication())

                file = File(outputFileDirectory, "config.ini")

                fos = FileOutputStream(file)
                fos.write(content.toByteArray())
                fos.flush()

            } catch ( e : Exception) {
                // Errors are only printed. If the directory lookup throws, file stays null and
                // Frpc.run gets null.
                e.printStackTrace()
            } finally {

                // The stream is closed in finally whether or not the write succeeded.
                if (fos != null) {
                    fos.close()
                }
            }

            Frpc.run(file?.absolutePath)
        }).start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun ossAuth() {

    }

}
