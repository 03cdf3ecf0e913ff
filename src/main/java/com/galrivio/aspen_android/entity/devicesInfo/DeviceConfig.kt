/*
 * Holds the settings for one device, identified by oem and model, as a mutable data class.
 */
package com.galrivio.aspen_android.entity.devicesInfo

/**
 * Only oem, model and lensDistance have no defaults, and heightRange keeps its range as text
 * rather than as numbers.
 */
data class DeviceConfig(
    var oem: String,
    var model: String,
    var lensDistance: Float,
    var picMaxSize: Int = 7000,
    var picZoom: Float = 3f,
    var picCompressSize: Int = 2000,
    var picQuality: Int = 85,
    var heightRange: String = "0.5-0.8",
    var detectGap: Int = 300,
    var detectTime: Int = 1,
    var detectThreadHold: Int = 50,
    var detectThreadHoldRate: Int = 2000,
    var recordLength: Int = 20000,
    var enable: Int = 0,
    var bitRate: Float = 1.5f
)
