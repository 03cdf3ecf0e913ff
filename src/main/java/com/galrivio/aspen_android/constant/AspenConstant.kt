/*
 * Keeps app-wide settings in one companion object: const strings for keys and an endpoint, plus
 * mutable vars that act as global state shared by every caller in the process.
 */
package com.galrivio.aspen_android.constant

class AspenConstant {
    companion object {

        // configure
        const val CLIENT_ID = "client_id"
        const val SECRET = "secret"
        const val DEVICES_ID = "device_id"
        const val DEVICE_STATE = "device_enable"
        const val ASPEN_URI = "https://service.example:3443"

        // QR
        const val QR_RES = "qr_res"
        var QR_LOCAL = false

        // ai
        const val QUALITY = "quality"
        const val SIZE = "size"
        var SMALL_PIC = false
        const val CAMERA_DEVICE_1 = "camera_device_1"
        const val AI_REC = "ai_rec"

        // test
        var TEST_MODE_TIP = false
        var UPLOAD_S3 = false

        @JvmField
        var ZOOM_VALUE = 3F

        @JvmField
        var DETECT_THREAD_HOLD_CENTER = 10

        var ZOOM_DOWN_VALUE = 1F

        // config model
        var CONFIG_ENABLE = false

        // pre
        const val ZOOM = "zoom"

        // pre model
        const val ZOOM_DOWN = "zoom_down"

        // process
        const val PIC_PROCESSING = "human_detect"


        var DETECT_THREAD_HOLD: Int = 100

        var DETECT_THREAD_HOLD_RATE = 600

        var PIC_QUALITY = 80

        const val FIRST_RUN = "first_run"

        var PIC_SIZE = 4000

        var PIC_PROCESS = false

        var RECORD_LENGTH = 20000

        /**
         * Computed once when the companion initializes, so it starts at 23000 and does not follow
         * later changes to RECORD_LENGTH.
         */
        var STOP_LENGTH = RECORD_LENGTH + 3000

        var RADIO_BIT_RATE = 1.5F

        var DETECT_GAP: Int = 300

        var DETECT_TIME = 2

        /**
         * Same string as PIC_PROCESSING, so the two names refer to one value.
         */
        const val HUMAN_DETECT = "human_detect"

        /**
         * Float division makes this about 1.333, not the integer 1.
         */
        const val CAMERA_RATIO: Float = 4F / 3F

    }
}
