/*
 * Mutable data holder of six non-null strings, with value-based equals and copy.
 */
package com.galrivio.aspen_android.entity.qrcode

data class QrObject (
    var oem: String,
    var deviceType: String,
    var macAddress: String,
    var ModelCode: String,
    var TimezoneId: String,
    var DeviceMark: String
)
