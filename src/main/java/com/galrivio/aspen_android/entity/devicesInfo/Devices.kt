/*
 * Carries a list of DevicesInfo together with a BaseResult, a code and a message.
 */
package com.galrivio.aspen_android.entity.devicesInfo

import com.galrivio.aspen_android.entity.BaseResult

data class Devices(
    var baseResult: BaseResult,
    var devices: List<DevicesInfo>,
    var code: Int,
    var message: String
)
