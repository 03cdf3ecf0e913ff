/*
 * Mutable holder pairing a message id and mark string with a file and an integer length.
 */
package com.galrivio.aspen_android.livedata

import java.io.File

class MarkData {
    var messageId = ""
    var mark = ""
    var file: File
    var length = 0

    constructor(messageId: String, mark: String, file: File, length: Int) {
        this.messageId = messageId
        this.mark = mark
        this.file = file
        this.length = length
    }
}
