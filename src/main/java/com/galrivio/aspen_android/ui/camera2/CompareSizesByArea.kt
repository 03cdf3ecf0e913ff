/*
 * Compares sizes by width times height, computed as Long so that large sizes cannot overflow an
 * Int.
 */
package com.galrivio.aspen_android.ui.camera2

import android.util.Size

/** Orders sizes by pixel area. */
class CompareSizesByArea : Comparator<Size> {
    override fun compare(lhs: Size, rhs: Size): Int =
        java.lang.Long.signum(lhs.width.toLong() * lhs.height - rhs.width.toLong() * rhs.height)
}
