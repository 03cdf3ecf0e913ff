/*
 * Holds one compile-time endpoint string in a companion object.
 */
package com.galrivio.aspen_android.constant

class AIConstant {

    companion object {
        const val URI = "http://ai-api.example:9027"
    }
}
