/*
 * Mutable holder pairing an integer type code with a string value.
 */
package com.galrivio.aspen_android.livedata

class VoiceData{
    var type = 0
    var value = ""

    constructor(type: Int, value: String) {
        this.type = type
        this.value = value
    }
}
