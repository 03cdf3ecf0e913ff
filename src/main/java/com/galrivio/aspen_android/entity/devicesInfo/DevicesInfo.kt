/*
 * Holds one device's descriptive and connection fields alongside a BaseResult, with no logic of
 * its own.
 */
package com.galrivio.aspen_android.entity.devicesInfo

import com.galrivio.aspen_android.entity.BaseResult

/**
 * Generated equals and hashCode cover all sixteen mutable properties, so reassigning any one
 * changes both.
 */
data class DevicesInfo(
    var baseResult: BaseResult,
    var oem: String,
    var model: String,
    var deviceType: String,
    var macAddress: String,
    var deviceId: String,
    var serialNo: String,
    var connectionStatus: String,
    var connectionStatusTime: String,
    var timezoneId: String,
    var timezone: String,
    var flashLight: Int,
    var enabled: Int,
    var clientId: String,
    var s3ExpireDate: String,
    var serverPort: Int
)
