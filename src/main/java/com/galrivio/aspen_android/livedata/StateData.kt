/*
 * Mutable holder pairing a message string with a boolean state.
 */
package com.galrivio.aspen_android.livedata

class StateData {
    var msg = ""
    var state = false

    constructor(msg: String, state: Boolean) {
        this.msg = msg
        this.state = state
    }
}
