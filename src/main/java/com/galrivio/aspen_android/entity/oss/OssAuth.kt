/*
 * Mutable data holder pairing a BaseResult with six non-null string fields, including url and
 * urls.
 */
package com.galrivio.aspen_android.entity.oss

import com.galrivio.aspen_android.entity.BaseResult

data class OssAuth(
    var baseResult: BaseResult,
    var url: String,
    var urls: String,
    var credential: String,
    var date: String,
    var policy: String,
    var signature: String
)
