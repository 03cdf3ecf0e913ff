/*
 * Carries one video-upload message: sender and device identity, two timestamps, a message id and
 * its entries.
 */
package com.galrivio.aspen_android.mqtt.payload

data class VideoUploadPayload(
    var msgType: String,
    var clientId: String,
    var deviceType: String,
    var localTime: String,
    var utcTime: String,
    var msgId: String,
    var data: MutableList<VideoUploadData>,
)
