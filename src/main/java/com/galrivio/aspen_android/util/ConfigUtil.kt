/*
 * Stores a set of configuration values in shared preferences through the application instance,
 * each read back with a default from AspenConstant when nothing has been saved. The key strings
 * are private, so other code reaches these entries only through the paired save and get methods,
 * and a getter returns the latest save of the same key.
 */
package com.galrivio.aspen_android.util

import com.galrivio.aspen_android.AspenApplication
import com.galrivio.aspen_android.constant.AspenConstant

class ConfigUtil {
    companion object {
        private val ENABLE = "config_enable"
        private val BIT_RATE = "bit_rate"
        private val DETECTGAP = "detect_gap"
        private val DETECT_THREAD_HOLD = "detect_thread_hold"
        private val DETECT_THREAD_HOLD_RATE = "detect_thread_hold_rate"
        private val DETECT_TIME = "detect_time"
        private val RECORD_LENGTH = "record_length"

        fun saveConfigEnable(enable: Boolean) {
            SharedPreferencesUtil.putBoolean(AspenApplication.mInstance,ENABLE,enable)
        }

        fun getConfigEnable(): Boolean {
            // Defaults to false, unlike the other entries, whose defaults come from AspenConstant.
            return SharedPreferencesUtil.getBoolean(AspenApplication.mInstance, ENABLE, false)
        }

        fun saveBitRate(bitRate: Float) {
            SharedPreferencesUtil.putFloat(AspenApplication.mInstance, BIT_RATE, bitRate)
        }

        fun getBitRate(): Float {
            // Until saveBitRate is called this returns AspenConstant.RADIO_BIT_RATE; a saved value
            // then replaces it for every later read.
            return SharedPreferencesUtil.getFloat(AspenApplication.mInstance, BIT_RATE, AspenConstant.RADIO_BIT_RATE)
        }

        /**
         * No range check is applied on save or read, so whatever Int was stored is returned as is.
         */
        fun saveDetectGap(detectGap: Int) {
            SharedPreferencesUtil.putInt(AspenApplication.mInstance, DETECTGAP, detectGap)
        }

        fun getDetectGap(): Int {
            return SharedPreferencesUtil.getInt(AspenApplication.mInstance, DETECTGAP, AspenConstant.DETECT_GAP)
        }

        fun saveDetectThreadHold(detectThreadHold: Int) {
            SharedPreferencesUtil.putInt(AspenApplication.mInstance, DETECT_THREAD_HOLD, detectThreadHold)
        }

        fun getDetectThreadHold(): Int {
            return SharedPreferencesUtil.getInt(AspenApplication.mInstance, DETECT_THREAD_HOLD, AspenConstant.DETECT_THREAD_HOLD)
        }

        fun saveDetectThreadHoldRate(detectThreadHoldRate: Int) {
            SharedPreferencesUtil.putInt(AspenApplication.mInstance, DETECT_THREAD_HOLD_RATE, detectThreadHoldRate)
        }

        fun getDetectThreadHoldRate(): Int {
            return SharedPreferencesUtil.getInt(AspenApplication.mInstance, DETECT_THREAD_HOLD_RATE, AspenConstant.DETECT_THREAD_HOLD_RATE)
        }

        fun saveDetectTime(time: Int) {
            SharedPreferencesUtil.putInt(AspenApplication.mInstance, DETECT_TIME, time)
        }

        fun getDetectTime(): Int {
            return SharedPreferencesUtil.getInt(AspenApplication.mInstance, DETECT_TIME, AspenConstant.DETECT_TIME)
        }

        fun saveRecordLength(recordLength: Int) {
            SharedPreferencesUtil.putInt(AspenApplication.mInstance, RECORD_LENGTH, recordLength)
        }

        fun getRecordLength(): Int {
            // Falls back to AspenConstant.RECORD_LENGTH when no length has been stored.
            return SharedPreferencesUtil.getInt(AspenApplication.mInstance, RECORD_LENGTH, AspenConstant.RECORD_LENGTH)
        }
    }
}
