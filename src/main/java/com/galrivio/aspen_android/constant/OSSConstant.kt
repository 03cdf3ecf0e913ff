/*
 * Collects storage and server endpoints plus two fixed name strings as constants, and builds the
 * upload-list address from SERVER_URI and a fixed path.
 */
package com.galrivio.aspen_android.constant

class OSSConstant {

    companion object {
        const val OSS_URI = "https://storage.example:8443"
        const val OSS_VIDEO = "aijia-video"
        const val OSS_PIC = "aijia-pic"
        const val SERVER_URI = "https://service.example:3443"
        /**
         * Joined at compile time, so it changes only when SERVER_URI is changed.
         */
        const val GET_S3_UPLOAD_URI  = SERVER_URI + "/30090/Device/V1/GetOSSPutAccessUrlList"
        const val UPLOAD_TEST  = "http://203.0.113.10:9999"
    }
}
