/*
 * Builds the JSON strings sent over MQTT for alarms, video uploads and heartbeats. getAlarmPayload
 * routes by file extension to createVideoPayload or createAlarmPayload. Both of those recover the
 * event time from the file name through getTime and pass that one Date to both TimeUtil calls,
 * while getHeartPaylod uses no file-derived Date. Each builder fills a data class and serializes
 * it with a fresh Gson instance, and the factory keeps no state between calls.
 */
package com.galrivio.aspen_android.mqtt.payload

import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import com.google.gson.Gson
import com.galrivio.aspen_android.constant.MqttConstant
import com.galrivio.aspen_android.util.LogUtil
import com.galrivio.aspen_android.util.TimeUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PayloadFactory {

    companion object {
        /**
         * These are detection labels for AlarmData, and createAlarmPayload always writes
         * DETECTION_MOTION.
         */
        val DETECTION_PIR = "pir"
        val DETECTION_MOTION = "motion"
        /**
         * The routing is a case-sensitive suffix test on "mp4". remarkId is dropped for videos,
         * and duration and videoSource are dropped for pictures.
         */
        fun getAlarmPayload(
            fileName: String,
            remarkId: String,
            duration: Int,
            messageId: String,
            videoSource: String
        ): String {
            var payload = ""
            if (fileName.endsWith("mp4")) {
                payload = createVideoPayload(fileName, duration, messageId, videoSource)
            } else {
                payload = createAlarmPayload(fileName, remarkId, messageId)
            }
            return payload
        }

        fun createAlarmPayload(pictureName: String, remarkId: String, messageId: String): String {
            val alarmData = AlarmData(pictureName, DETECTION_MOTION, remarkId)
            // A name without a parsable timestamp yields the current time, so the payload is still
            // built.
            val date = getTime(pictureName)
            val json = AlarmPayload(
                "alarm",
                MqttConstant.CLIENT_ID,
                "camera",
                TimeUtil.getTime(MqttConstant.TIME_ZONE, date),
                TimeUtil.getUTC(date),
                messageId,
                alarmData
            )
            return Gson().toJson(json)
        }

        fun createVideoPayload(
            videoName: String,
            duration: Int,
            messageId: String,
            videoSource: String
        ): String {
            val videoUploadData = VideoUploadData(videoName, duration, videoSource)
            var date = getTime(videoName)
            // The single video entry is wrapped in a one-element list, which Gson writes as a JSON
            // array.
            val json = VideoUploadPayload(
                "videoUpload",
                MqttConstant.CLIENT_ID,
                "camera",
                TimeUtil.getTime(MqttConstant.TIME_ZONE, date),
                TimeUtil.getUTC(date),
                messageId,
                mutableListOf(videoUploadData)
            )
            LogUtil.e("videoUploadPayload--->>>>" + json)
            return Gson().toJson(json)
        }

        // Reads the yyyyMMddHHmmss timestamp from the file name; falls back to now
        private fun getTime(name: String): Date {
            // Empty names skip parsing and use the current time.
            if (TextUtils.isEmpty(name)) {
                return Date()
            }
            // Only the text before the first dot is searched, so "a_b_c.mp4" gives "a_b_c". A name
            // with no dot falls back to now.
            val list = name.split(".")
            if (list.size > 1) {
                var tempDatas = list[0].split("_")
                // Splitting "a_b_c" on underscores gives [a, b, c]. A video takes the
                // second-to-last piece "b" because one more field follows its timestamp, while a
                // picture takes the last piece "c".
                val timeStr = if (name.endsWith("mp4")) {
                    tempDatas[tempDatas.size - 2]
                } else {
                    tempDatas[tempDatas.size - 1]
                }
                // Text that does not match yyyyMMddHHmmss, or a null parse result turned into an
                // exception, lands in the catch and gives the current time.
                return try {
                    val sdf = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
                    // parse
                    sdf.parse(timeStr) ?: throw NullPointerException()
                } catch (e: Exception) {
                    Date()
                }
            } else {
                return Date()
            }
        }

        fun getHeartPaylod(): String {
            // The id is the client id followed by the epoch milliseconds, so client "cam" at 1234
            // ms gives "cam1234".
            val messageId = MqttConstant.CLIENT_ID + System.currentTimeMillis()
            // Uptime is whole seconds since boot, so an elapsedRealtime of 93,500 ms becomes 93.
            val heartData = HeartData(
                Build.MODEL,
                2000000,
                SystemClock.elapsedRealtime() / 1000
            )
            // Heartbeats reuse the AlarmPayload envelope with msgType "info" and HeartData as the
            // body.
            val json = AlarmPayload(
                "info",
                MqttConstant.CLIENT_ID,
                "camera",
                TimeUtil.getTime(MqttConstant.TIME_ZONE),
                TimeUtil.getUTC(),
                messageId,
                heartData
            )
            LogUtil.e("buss --->>>>"+json)
            return Gson().toJson(json)
        }
    }

}
