package com.galrivio.aspen_android.model

/** Variable of camera_ui_container: reading [capture] (its capture button) captures through [logic]. */
class CameraModel(private val logic: LogicInterface) {
    val capture: Unit
        get() = logic.capture()
}
