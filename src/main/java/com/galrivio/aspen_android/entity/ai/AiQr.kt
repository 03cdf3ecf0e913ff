/*
 * With Gson, Code and Message map to JSON keys of the same name, and result maps to the key
 * "Result".
 */
package com.galrivio.aspen_android.entity.ai

import com.google.gson.annotations.SerializedName

data class AiQr(
    var Code: Int,
    var Message: String,
    @SerializedName("Result") var result: AiResult
)
