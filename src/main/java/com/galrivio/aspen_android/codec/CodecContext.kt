/*
 * Groups the settings for a video encoder and an audio encoder as two mutable data classes with
 * defaults, alongside constants that mirror MediaCodecInfo's bitrate modes.
 */
package com.galrivio.aspen_android.codec

import android.media.MediaCodecInfo

class CodecContext(
    internal var video: Video,
    internal var audio: Audio
) {

    data class Video(
        internal var mime: String = "video/avc",
        internal var width: Int = 720,
        internal var height: Int = 1280,
        internal var fps: Int = 30,
        internal var bitrate: Int = width * height * 3,
        internal var iFrameInterval: Int = 2,//GOP-Size
        internal var bitrateMode: Int = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR,
        internal var profile: Int = MediaCodecInfo.CodecProfileLevel.AVCProfileHigh,
        internal var level: Int = MediaCodecInfo.CodecProfileLevel.AVCLevel31
    )

    data class Audio(
        internal var mime: String = "audio/mp4a-latm",
        internal var channel: Int = 1,
        internal var sampleRateInHz: Int = 44100,
        internal var bitrate: Int = sampleRateInHz * 2,
        internal var profile: Int = MediaCodecInfo.CodecProfileLevel.AACObjectLC,
        internal var sampleBits: Int = 2//deep
    )

    companion object {

        /**
         * Re-exposed so callers can pick a bitrate mode without importing MediaCodecInfo.
         */
        const val BITRATE_MODE_CBR = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR
        const val BITRATE_MODE_CQ = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CQ
        const val BITRATE_MODE_VBR = MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR

        const val LOW = 1
        const val MEDIUM = 3
        const val HIGH = 5
    }
}
