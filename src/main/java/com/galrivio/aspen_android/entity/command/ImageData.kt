/*
 * Holds two integers, zoom and quality, as one mutable data value.
 */
package com.galrivio.aspen_android.entity.command

data class ImageData(
    var zoom: Int,
    var quality: Int
)
