package com.galrivio.aspen_android.motiondetection

/** Motion found by RgbMotionDetection.detectCenter in the whole frame and in its centre. */
data class MotionResult(val isDetectWhole: Boolean, val isDetectCenter: Boolean)
