package com.galrivio.aspen_android.entity.ai

import kotlin.math.abs

data class AiQrBox(
    var x: Int,
    var y: Int,
    var w: Int,
    var h: Int
) {
    // Boxes count as equal when every coordinate differs by less than 10
    override fun equals(other: Any?): Boolean {
        // The tolerance applies per coordinate: (0,0,0,0) equals (9,9,9,9) but not (10,0,0,0).
        return (other is AiQrBox
                && abs(x - other.x) < 10
                && abs(y - other.y) < 10
                && abs(w - other.w) < 10
                && abs(h - other.h) < 10)
    }

    // Equal boxes may differ in every coordinate, so no coordinate can go into the hash.
    override fun hashCode(): Int {
        return 0
    }
}
