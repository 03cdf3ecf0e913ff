/*
 * Exposes a single compile-time key string through the companion object.
 */
package com.galrivio.aspen_android.constant

class KeyConstant {

    companion object {
        const val PRIVATE_KEY =  "YOUR_PRIVATE_KEY"

    }
}
