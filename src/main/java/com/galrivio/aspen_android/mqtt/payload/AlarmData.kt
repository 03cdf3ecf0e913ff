/*
 * Alarm event body: picture name, detection type and remark id.
 */
package com.galrivio.aspen_android.mqtt.payload

data class AlarmData (
    var alarmPicName: String,
    var detectionType: String,
    var remarkId: String
    ) : AlarmDataInterface
