/*
 * Returns a new random (version 4) UUID in its 36-character hyphenated form.
 */
package com.galrivio.aspen_android.util

import java.util.UUID

class UuidUtil {
    companion object{
        fun getUUID():String {
            return UUID.randomUUID().toString()
        }
    }

}
