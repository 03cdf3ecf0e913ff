/*
 * Pairs a string value with a boolean isDetect flag in one mutable data holder.
 */
package com.galrivio.aspen_android.entity.ai

data class AiDetect(
    var value: String,
    var isDetect: Boolean
)
