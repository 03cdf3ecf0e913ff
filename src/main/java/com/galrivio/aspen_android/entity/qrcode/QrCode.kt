/*
 * Mutable data holder of a show flag and a code string.
 */
package com.galrivio.aspen_android.entity.qrcode

data class QrCode(
    var show: Boolean,
    var code: String
)
