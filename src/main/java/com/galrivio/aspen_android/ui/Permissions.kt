package com.galrivio.aspen_android.ui

import android.Manifest

/** Permissions the app asks for on start: camera, microphone and storage. */
val PERMISSIONS_REQUIRED = arrayOf(
    Manifest.permission.CAMERA,
    Manifest.permission.RECORD_AUDIO,
    Manifest.permission.WRITE_EXTERNAL_STORAGE,
    Manifest.permission.READ_EXTERNAL_STORAGE
)
