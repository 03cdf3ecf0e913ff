/*
 * One uploaded video's file name, duration and source for payload lists.
 */
package com.galrivio.aspen_android.mqtt.payload

data class VideoUploadData (
    var fileName: String,
    var duration: Int,
    var videoSource: String
)
