/*
 * String constants naming message kinds: alarm, info, video upload.
 */
package com.galrivio.aspen_android.mqtt

class MessageType {
    companion object {
        const val ALARM = "alarm"
        const val INFO = "info"
        const val VIDEO_UPLOAD = "videoUpload"
    }
}
