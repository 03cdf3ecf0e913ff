/*
 * Holds an integer x, y position and a single integer width.
 */
package com.galrivio.aspen_android.entity.command

data class FocusArea(
    var x: Int,
    var y: Int,
    var width: Int
)
