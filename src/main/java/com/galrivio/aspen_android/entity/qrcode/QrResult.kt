/*
 * Mutable data holder pairing a BaseResult with clientId and secret strings.
 */
package com.galrivio.aspen_android.entity.qrcode

import com.galrivio.aspen_android.entity.BaseResult

data class QrResult(
    var baseResult: BaseResult,
    var clientId: String,
    var secret: String
)
