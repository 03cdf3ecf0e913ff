/*
 * Mutable width and height pair, compared and copied by value.
 */
package com.galrivio.aspen_android.entity

data class Size (
    var width: Int,
    var height: Int,
)
