/*
 * Holds the four mutable strings sent for a device registration.
 */
package com.galrivio.aspen_android.entity.regist

data class Regist
    (var oem: String,
     var deviceType: String,/** 类型*/
     var macAddress: String,/** 设备mac*/
     var ModelCode: String
)
