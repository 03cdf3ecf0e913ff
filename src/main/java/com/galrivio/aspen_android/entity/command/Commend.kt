/*
 * Generic message with type, id and command strings, carrying a data payload of type T.
 */
package com.galrivio.aspen_android.entity.command

data class Commend<T>(
    var msgType: String,
    var msgId: String,
    var command: String,
    var data: T
)
