/*
 * Sends the device's requests to a remote service through Retrofit and returns results through the
 * listener fields inherited from AspenNetWorkBase. Each method builds a fresh AspenService from
 * HttpFactory and enqueues the call asynchronously, so it returns before any listener runs. Most
 * calls are signed with a seconds timestamp and a password that EncryptionUtil derives from it. A
 * listener is read only inside the callback, so it must be set before the response arrives.
 * getDeviceConfig stores the server's settings locally instead of reporting them.
 */
package com.galrivio.aspen_android.netwrok

import com.google.gson.Gson
import com.galrivio.aspen_android.AspenApplication
import com.galrivio.aspen_android.entity.BaseResult
import com.galrivio.aspen_android.entity.devicesInfo.DeviceConfig
import com.galrivio.aspen_android.entity.devicesInfo.Devices
import com.galrivio.aspen_android.entity.qrcode.QrObject
import com.galrivio.aspen_android.entity.qrcode.QrResult
import com.galrivio.aspen_android.entity.storage.Storage
import com.galrivio.aspen_android.net.HttpFactory
import com.galrivio.aspen_android.util.AspenUtil
import com.galrivio.aspen_android.util.ConfigUtil
import com.galrivio.aspen_android.util.EncryptionUtil
import com.galrivio.aspen_android.util.LogUtil
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.converter.gson.GsonConverterFactory

class AspenNetworkManager : AspenNetWorkBase() {
    val TAG = this.javaClass.name

    /**
     * Holder's instance is built once, on first access, and both instance and getInstance() return
     * it, so listeners set through either are shared. The constructor is still public, and a
     * manager built separately keeps its own listeners.
     */
    private object Holder {
        val holder = AspenNetworkManager()
    }

    companion object {
        @JvmField val instance = Holder.holder
        fun getInstance() = instance
    }

    /**
     * Registers the device and reports a QR result to qrListener. The JSON QrObject body carries
     * the device mark from AspenUtil, and the password is derived from that same mark and the
     * timestamp.
     */
    fun getQrCode() {
        val gsonConverterFactory = GsonConverterFactory.create()
        val service = HttpFactory.getRetrofitService(AspenService::class.java, "https://api.aspen.example:3443", gsonConverterFactory)
        // This value is in seconds: 12345678 ms becomes 12345 after integer division. The same
        // value is sent as the timestamp and fed into the password, so both must come from this
        // one variable.
        val timeStamp = System.currentTimeMillis() / 1000
        val deviceMark = AspenUtil.getDeviceMark(AspenApplication.mInstance)
        val qrObject = QrObject("aspen", "camera", "", "00", "Asia/Shanghai", deviceMark)
        val json = Gson().toJson(qrObject)
        val requestBody = json.toRequestBody()
        val password = EncryptionUtil.encryptNoTimeStamp(deviceMark, timeStamp)
        LogUtil.e(TAG, "get qr code timestamp=$timeStamp uuid=$deviceMark json=$json")
        val call = service.getQrCode(timeStamp.toString(), password!!, requestBody)
        call.enqueue(object : Callback<QrResult> {
            // Retrofit calls onResponse for every HTTP status. body() is null when the status is
            // not 2xx or the body is empty, and it is then reported as a failure, as below.
            override fun onResponse(call: Call<QrResult>, response: Response<QrResult?>) {
                LogUtil.e("get qr code response ${response.body()}")
                qrListener?.invoke(response.body() ?: QrResult(BaseResult("-1", "error"), "", ""))

            }

            override fun onFailure(call: Call<QrResult>, t: Throwable) {
                // A transport failure yields the same "-1"/"error" placeholder as an empty or
                // non-2xx response. The listener therefore cannot tell the cases apart, and the
                // exception is dropped.
                qrListener?.invoke(QrResult(BaseResult("-1", "error"), "", ""))
            }
        })

    }

    fun getDeviceInfo(client: String, version: String) {
        val gsonConverterFactory = GsonConverterFactory.create()
        val service = HttpFactory.getRetrofitService(AspenService::class.java, "https://api.aspen.example:3443", gsonConverterFactory)
        val timeStamp = System.currentTimeMillis() / 1000
        // Unlike getQrCode, the password here is derived from AspenUtil.getSecret() rather than
        // from the device mark.
        val password = EncryptionUtil.encryptNoTimeStamp(AspenUtil.getSecret(), timeStamp)
        val call = service.getDeviceInfo(timeStamp.toString(), password!!, client, version)
        call.enqueue(object : Callback<Devices?> {
            override fun onResponse(call: Call<Devices?>, response: Response<Devices?>) {
                LogUtil.e("token is ${response.body()}")
                // The raw body is passed on, so a non-2xx or empty response reaches
                // deviceInfoListener as null. A transport failure instead reaches it as a Devices
                // placeholder with code "-1" and the exception message, which is empty when that
                // message is null.
                deviceInfoListener?.invoke(response.body())
            }

            override fun onFailure(call: Call<Devices?>, t: Throwable) {
                deviceInfoListener?.invoke(Devices(BaseResult("-1", "error"), ArrayList(), -1, t.message ?: ""))
            }
        })
    }

    /**
     * Calls devicesIdListener with the result's message field only when the status is 2xx and the
     * returned code is "0". Any other status or code, an empty body, or a failure calls no
     * listener, so a caller waiting on it hears nothing.
     */
    fun getDeviceId(client: String) {
        val gsonConverterFactory = GsonConverterFactory.create()
        val service = HttpFactory.getRetrofitService(AspenService::class.java, "https://api.aspen.example:3443", gsonConverterFactory)
        val timeStamp = System.currentTimeMillis() / 1000
        val password = EncryptionUtil.encryptNoTimeStamp(AspenUtil.getSecret(), timeStamp)
        val call = service.getDeviceId(timeStamp.toString(), password!!, client)
        call.enqueue(object : Callback<BaseResult?> {
            override fun onResponse(call: Call<BaseResult?>, response: Response<BaseResult?>) {
                if (response.isSuccessful) {
                    var result: BaseResult? = response.body()
                    // A null body makes the safe call compare unequal to "0", so it is skipped.
                    // After the check, result is smart-cast to non-null.
                    if (result?.code == "0") {
                        devicesIdListener?.invoke(result.message)
                    }
                }
            }

            override fun onFailure(call: Call<BaseResult?>, t: Throwable) {

            }
        })
    }

    /**
     * Fetches settings by phone model and brand, sending no timestamp or password, and stores them
     * instead of calling a listener.
     */
    fun getDeviceConfig(model: String, brand: String) {
        val gsonConverterFactory = GsonConverterFactory.create()
        val service = HttpFactory.getRetrofitService(AspenService::class.java, "https://api.aspen.example:3443", gsonConverterFactory)
        val call = service.getDeviceConfig(model, brand)
        call.enqueue(object : Callback<DeviceConfig?> {
            override fun onResponse(call: Call<DeviceConfig?>, response: Response<DeviceConfig?>) {
                if (response.isSuccessful) {
                    var result: DeviceConfig? = response.body()
                    if (result != null) {
                        // When enable is 1, the config is saved as enabled and then each field is
                        // saved. Any other value only saves it as disabled and leaves previously
                        // stored values in place.
                        if (result.enable == 1) {
                            ConfigUtil.saveConfigEnable(true)
                            // A zero means a field is not applied, so the earlier stored value
                            // stays. For example, bitRate 0f with detectGap 5 overwrites only the
                            // detect gap.
                            if (result.bitRate != 0f) {
                                ConfigUtil.saveBitRate(result.bitRate)
                            }
                            if (result.detectGap != 0) {
                                ConfigUtil.saveDetectGap(result.detectGap)
                            }
                            if (result.bitRate != 0f) {
                                ConfigUtil.saveBitRate(result.bitRate)
                            }
                            if (result.detectThreadHold != 0) {
                                ConfigUtil.saveDetectThreadHold(result.detectThreadHold)
                            }
                            if (result.detectThreadHoldRate != 0) {
                                ConfigUtil.saveDetectThreadHoldRate(result.detectThreadHoldRate)
                            }
                            if (result.detectTime != 0) {
                                ConfigUtil.saveDetectTime(result.detectTime)
                            }
                            if (result.recordLength != 0) {
                                ConfigUtil.saveRecordLength(result.recordLength)
                            }
                            // The picture settings are saved through AspenUtil, not ConfigUtil.
                            if (result.picZoom != 0f) {
                                AspenUtil.saveZoomValue(result.picZoom)
                            }
                            if (result.picQuality != 0) {
                                AspenUtil.saveQuality(result.picQuality)
                            }
                            if (result.picMaxSize != 0) {
                                AspenUtil.saveSize(result.picMaxSize)
                            }
                        } else {
                            ConfigUtil.saveConfigEnable(false)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<DeviceConfig?>, t: Throwable) {
            }
        })
    }

    //synchronous storage information
    fun syncDeviceStorage(client: String, availableStorage: String, availableDays: String, deviceOem: String, battery: Int) {
        val gsonConverterFactory = GsonConverterFactory.create()
        val service = HttpFactory.getRetrofitService(AspenService::class.java, "https://api.aspen.example:3443", gsonConverterFactory)
        val timeStamp = System.currentTimeMillis() / 1000
        val password = EncryptionUtil.encryptNoTimeStamp(AspenUtil.getSecret(), timeStamp)
        val storage = Storage(availableStorage, availableDays, deviceOem, battery)
        val json = Gson().toJson(storage)
        val requestBody = json.toRequestBody()
        val call = service.syncDeviceStorage(timeStamp.toString(), password!!, client, requestBody)
        call.enqueue(object : Callback<BaseResult?> {
            override fun onResponse(call: Call<BaseResult?>, response: Response<BaseResult?>) {
                // sInfoListener runs only on a 2xx status and can receive null for an empty body.
                // Non-2xx responses and failures are not reported to it.
                if (response.isSuccessful) {
                    sInfoListener?.invoke(response.body())
                }
            }

            override fun onFailure(call: Call<BaseResult?>, t: Throwable) {

            }
        })
    }

    fun release() {

    }
}
