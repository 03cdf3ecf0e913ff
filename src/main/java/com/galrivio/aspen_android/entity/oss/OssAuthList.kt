/*
 * Mutable data holder pairing a BaseResult with urls, a list of strings.
 */
package com.galrivio.aspen_android.entity.oss

import com.galrivio.aspen_android.entity.BaseResult

data class OssAuthList(
    var baseResult: BaseResult,
    var urls: List<String>
)
