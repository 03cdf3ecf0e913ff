/*
 * Carries a message type and id plus a CommandResponseData; only data is read-only.
 */
package com.galrivio.aspen_android.entity.command

data class CommandResponse(
    var msgType: String,
    var msgId: String,
    val data: CommandResponseData
)
