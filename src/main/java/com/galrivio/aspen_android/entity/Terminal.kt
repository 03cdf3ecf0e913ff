/*
 * Mutable pair of name and time strings, compared by value.
 */
package com.galrivio.aspen_android.entity

data class Terminal(
    var name: String,
    var time: String,
)
