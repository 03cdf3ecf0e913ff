/*
 * Wraps the single integer code carried as the data of a CommandResponse.
 */
package com.galrivio.aspen_android.entity.command

data class CommandResponseData(
    var code: Int
)
