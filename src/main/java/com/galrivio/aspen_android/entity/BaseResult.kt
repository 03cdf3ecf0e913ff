/*
 * Pairs a code string with a message string, compared by value.
 */
package com.galrivio.aspen_android.entity

data class BaseResult (
    var code: String,
    var message: String,
)
