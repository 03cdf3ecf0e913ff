/*
 * Callback taking a File: deletes the file if it exists, then on the main thread sets the model's
 * upload2S3 value to MarkData built from messageId, mark, that file and length 10.
 */
package com.galrivio.aspen_android.model

import android.os.Handler
import android.os.Looper
import com.galrivio.aspen_android.livedata.MarkData
import java.io.File

internal class UploadedFileHandler(
    private val model: Camera2Model, private val messageId: String, private val mark: String
) : Function1<File, Unit> {
    override fun invoke(file: File) {
        if (file.exists()) {
            file.delete()
        }
        Handler(Looper.getMainLooper()).post {
            val markData = MarkData(
                messageId,
                mark,
                file,
                10
            )
            model.upload2S3.value = markData
        }
    }
}
