/*
 * Same shape as Commend<FlashData>, but as its own class with a fixed FlashData payload.
 */
package com.galrivio.aspen_android.entity.command

data class Flash(
    var msgType: String,
    var msgId: String,
    var command: String,
    var data: FlashData,
)
