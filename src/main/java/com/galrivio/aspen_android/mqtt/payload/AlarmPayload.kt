/*
 * MQTT message envelope holding the type, sender, times, message id and typed body data.
 */
package com.galrivio.aspen_android.mqtt.payload

data class AlarmPayload(
    var msgType: String,
    var clientId: String,
    var deviceType: String,
    var localTime: String,
    var utcTime: String,
    var msgId: String,
    var data: AlarmDataInterface
)
