/*
 * Keeps one result callback per request kind in a nullable function field. Each setter replaces
 * any earlier listener, so only the latest one is called. A subclass invokes the field, and the
 * call is skipped while the field is still null.
 */
package com.galrivio.aspen_android.netwrok

import com.galrivio.aspen_android.entity.BaseResult
import com.galrivio.aspen_android.entity.devicesInfo.Devices
import com.galrivio.aspen_android.entity.qrcode.QrResult

open class AspenNetWorkBase {
    var qrListener: ((QrResult?) -> Unit)? = null
    var deviceInfoListener: ((Devices?) -> Unit)? = null
    var sInfoListener: ((BaseResult?) -> Unit)? = null
    var devicesIdListener: ((String) -> Unit)? = null


    open fun setOnQrResultListener(listener: (QrResult?) -> Unit) {
        this.qrListener = listener
    }

    fun setDeviceResultListener(listener: (Devices?) -> Unit) {
        this.deviceInfoListener = listener
    }

    fun setSyncInfoListener(listener: (BaseResult?) -> Unit) {
        this.sInfoListener = listener
    }

    fun setDeviceIdListener(devicesIdListener: (String) -> Unit) {
        this.devicesIdListener = devicesIdListener
    }
}
