/*
 * Contract for the camera logic: detection on RGB pixel arrays, focus area by FocusArea or
 * integer, capturing a bitmap to a File with a mark, recording, flash, trigger, AI detection and
 * image processing.
 */
package com.galrivio.aspen_android.model

import android.graphics.Bitmap
import android.hardware.camera2.CameraAccessException
import com.galrivio.aspen_android.entity.command.FocusArea
import java.io.File

interface LogicInterface {
    fun detect(rgb: IntArray): Boolean
    /**
     * Setting the area from a FocusArea may throw CameraAccessException.
     */
    @Throws(CameraAccessException::class)
    fun setCameraArea(area: FocusArea)
    fun captureImage(
        bitmap: Bitmap?,
        mark: String,
    ): File ;
    fun setCameraArea(area: Int)
    fun startRecord()
    fun stopRecord()
    fun capture()
    fun trigger(bitmap: Bitmap, value: String)
    fun flash(turnOn: Boolean)
    fun aiDetect()

    fun processImage(imgFile: File, bitmap: Bitmap)
}
