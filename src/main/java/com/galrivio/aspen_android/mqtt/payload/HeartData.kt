/*
 * Heartbeat body with device model, bitrate and uptime, filled by getHeartPaylod.
 */
package com.galrivio.aspen_android.mqtt.payload

data class HeartData(
    var oem: String,
    var bitrate: Int,
    var uptime: Long
) : AlarmDataInterface
