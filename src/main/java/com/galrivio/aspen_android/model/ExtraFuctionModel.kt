/*
 * Lifecycle-observing view model that starts device monitoring on ON_CREATE and stops it on
 * ON_DESTROY. A coroutine loop checks battery and free storage every ten minutes, posts warnings
 * as VoiceData to lowCapacity, and reports both to the server, whose reply sets outDate. Shakes
 * set shake to 1 until a delayed handler message resets it, and a device id that is not yet stored
 * is fetched and published in deviceIdPro.
 */
package com.galrivio.aspen_android.model

import android.app.Application
import android.content.Context
import android.os.BatteryManager
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.galrivio.aspen_android.AspenApplication
import com.galrivio.aspen_android.livedata.VoiceData
import com.galrivio.aspen_android.motiondetection.shake.ShakeDetector
import com.galrivio.aspen_android.netwrok.AspenNetworkManager
import com.galrivio.aspen_android.util.AppUtil
import com.galrivio.aspen_android.util.AspenUtil
import com.galrivio.aspen_android.util.FileUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.round

class ExtraFuctionModel(application: Application) : AndroidViewModel(application),
    LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initFuc() {
        val manager = getApplication<AspenApplication>()
            .getSystemService(Context.BATTERY_SERVICE) as BatteryManager?
        job?.cancel();
        // Periodically checks battery and storage levels and syncs them to the server
        job = GlobalScope.launch(Dispatchers.IO) {
            while (true) {
                val batterCapacity = manager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)!!
                val isCharging = AppUtil.isCharging(getApplication<Application>())
                // Warnings fire only while not charging: below 5 percent sends type 9 (stop
                // recording), 5 to 9 sends type 5, so 7 percent gives type 5.
                if (batterCapacity < 10 && !isCharging) {
                    if (batterCapacity < 5) {
                        reportValue(9, "电量低，停止录像")
                    } else {
                        reportValue(5, "电量低")
                    }
                }
                val available = FileUtil.getAvailableSize(getApplication<Application>())
                // Under 100,000,000 sends type 10 (stop recording), 100,000,000 up to 299,999,999
                // sends type 6; 150,000,000 gives type 6.
                if (available < 300000000) {
                    if (available < 100000000) {
                        reportValue(10, "存储不足，停止录像")
                    } else {
                        reportValue(6, "存储不足")
                    }
                }
                syncDeviceStorage(
                    batterCapacity
                )
                delay(RETRY_TIME)
            }
        }


        mShakeDetector = ShakeDetector(getApplication<Application>())
        mShakeDetector.registerOnShakeListener(ShakeDetector.OnShakeListener {
            shakeValue(1)
            // Restarting the delayed message on every shake means shake falls back to 0 five
            // seconds after the last shake, not the first.
            handler.removeMessages(0)
            handler.sendEmptyMessageDelayed(0, 5000)
        })
        mShakeDetector.start()
        getDeviceId()
    }

    lateinit var mShakeDetector: ShakeDetector
    val RETRY_TIME = 600000L
    var job: Job? = null
    val lowCapacity = MutableLiveData<VoiceData>()
    var outDate = MutableLiveData(-1)

    private fun syncDeviceStorage(
        batterCapacity: Int
    ) {

        val availableSize = FileUtil.getAvailableSize(getApplication<Application>())
        // Divides by 1000 three times and keeps one decimal: 12,345,678,900 becomes 12.3456789,
        // times 10 rounds to 123, giving "12.3G"; the days text reuses the same number.
        val availableSizedouble = availableSize / 1000f / 1000f / 1000f
        val sizeDouble10s = availableSizedouble *10
        val sizeDouble10 = round(sizeDouble10s)
        val availableSizeG = (sizeDouble10/10).toString() +"G"
        val days = (sizeDouble10/10).toString() +"天"
        AspenNetworkManager.getInstance()
            .syncDeviceStorage(AspenUtil.getClientId(), availableSizeG, days,AppUtil.getDeviceBrand(), batterCapacity);
        AspenNetworkManager.getInstance().setSyncInfoListener {
            // outDate stays -1 until the first reply, then is 1 when the reply message is "0" and
            // 0 otherwise.
            outDate.value = if(it?.message == "0") 1 else 0

        }
    }

    var deviceIdPro = MutableLiveData<String>();
    private fun getDeviceId() {
        val deviceIdProProp = AspenUtil.getDeviceIdProProp()
        // Asks the server only when no device id is stored; a non-empty reply is saved and then
        // published.
        if (deviceIdProProp == null || deviceIdProProp.isEmpty()) {
            AspenNetworkManager.getInstance().getDeviceId(AspenUtil.getClientId())
            AspenNetworkManager.getInstance().setDeviceIdListener { s ->
                if (s != null && s.isNotEmpty()) {
                    AspenUtil.saveDeviceIdProProp(s)
                    deviceIdPro.value = s
                }

            }
        }
    }

    var shake = MutableLiveData(-1)

    var handler: Handler =
        Handler(Handler.Callback {
            shakeValue(0)
            true
        }
        )

    private fun shakeValue(isShake: Int) {
        runOnUiThread(Runnable { shake.value = isShake })
    }

    private fun reportValue(type: Int, value: String) {
        runOnUiThread(Runnable { lowCapacity.value = VoiceData(type, value) })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun stopCheckBattery() {
        job?.cancel();
        mShakeDetector.stop()
    }

    /**
     * Posts to the main looper because LiveData.value may only be set on the main thread, and the
     * battery loop runs on Dispatchers.IO.
     */
    private fun runOnUiThread(runnable: Runnable) {
        Handler(Looper.getMainLooper()).post(runnable)
    }
}
