package com.galrivio.aspen_android.entity.ai

/**
 * Data-class equality includes Result, so box positions compare with the AiQrBox tolerance.
 */
data class AiQr(
    var Code: Int,
    var Message: String,
    var Result: AiResult
)
