/*
 * Groups type strings, one value and boxes; equality compares boxes with AiQrBox's under-10
 * tolerance.
 */
package com.galrivio.aspen_android.entity.ai

data class AiResult(
    var type: List<String>,
    var value: String,
    var box: List<AiQrBox>
)
