/*
 * On process start, stores this Application in a static field, configures UMeng analytics with
 * process events enabled, then initializes AspenNetManager with this context.
 */
package com.galrivio.aspen_android

import android.app.Application

import com.galrivio.aspen_android.net.AspenNetManager
import com.umeng.commonsdk.UMConfigure

class AspenApplication : Application() {
    companion object {
        lateinit var mInstance: Application
    }
    override fun onCreate() {
        super.onCreate()
        mInstance = this
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "xiaomi", UMConfigure.DEVICE_TYPE_PHONE, "")
        UMConfigure.setProcessEvent(true)
        AspenNetManager.getInstance().init(this)
    }
}
