/*
 * Keeps the app's identity values and user settings in persistent storage through companion-object
 * accessors. Most values go to shared preferences via SharedPreferencesUtil with
 * AspenApplication.mInstance, so that instance must exist before any call, while the device mark
 * methods take a caller-supplied Context. Client id, device id and secret also have Prop variants
 * stored through FileUtil properties under different key strings, so the two stores hold separate
 * copies that these methods never sync. Each getter supplies its own default when nothing has been
 * saved.
 */
package com.galrivio.aspen_android.util

import android.content.Context
import android.text.TextUtils

import com.galrivio.aspen_android.AspenApplication

class AspenUtil {
    companion object {
        /**
         * Public key names for the FileUtil properties store; the preference-backed methods use
         * their own literals such as "client_id", so these never address the same entries.
         */
        val CLIENTID = "clientId"
        val DEVICESID = "deviceId"
        val DEViCESID_PRO = "deviceId2"
        /**
         * Preference key for the generated device mark; private, so it is reached only through
         * saveDeviceMark and getDeviceMark.
         */
        private val DEVICE_MARK = "DeviceMark"
        val SECRET = "secret"
        val PRIVACY = "privacy"

        fun getClientId(): String {
            return SharedPreferencesUtil.getString(AspenApplication.mInstance, "client_id", "")
        }

        /**
         * Nullable because it reads the separate properties store; a value written by saveClientId
         * is not seen here, only one written by saveClientIdProp.
         */
        fun getClientIdProp(): String? {
            return FileUtil.getProperties(CLIENTID)
        }

        fun saveClientId(clientId: String) {
            SharedPreferencesUtil.putString(AspenApplication.mInstance, "client_id", clientId)
        }

        fun saveClientIdProp(clientId: String) {
            FileUtil.saveProperties(CLIENTID, clientId)
        }

        fun saveDevicesId(deviceId: String) {
            SharedPreferencesUtil.putString(AspenApplication.mInstance, "device_id", deviceId)
        }

        fun saveDevicesIdProp(deviceId: String) {
            FileUtil.saveProperties(DEVICESID, deviceId)
        }

        fun getDevicesId(): String {
            return SharedPreferencesUtil.getString(AspenApplication.mInstance, "device_id", "")
        }

        fun getDevicesIdProp(): String? {
            return FileUtil.getProperties(DEVICESID)
        }

        fun saveSecret(secret: String) {
            SharedPreferencesUtil.putString(AspenApplication.mInstance, "secret", secret)
        }

        fun saveSecretProp(secret: String) {
            FileUtil.saveProperties(SECRET, secret)
        }

        fun getSecretProp(): String? {
            return FileUtil.getProperties(SECRET)
        }

        fun getSecret(): String {
            return SharedPreferencesUtil.getString(AspenApplication.mInstance, "secret", null)
        }

        fun saveDeviceIdProProp(deviceId: String) {
            FileUtil.saveProperties(DEViCESID_PRO, deviceId)
        }

        fun getDeviceIdProProp(): String? {
            return FileUtil.getProperties(DEViCESID_PRO)
        }

        fun saveDeviceState(active: Boolean) {
            SharedPreferencesUtil.putBoolean(AspenApplication.mInstance, "device_enable", active)
        }

        fun getDeviceState(): Boolean {
            return SharedPreferencesUtil.getBoolean(AspenApplication.mInstance, "device_enable", false)
        }

        /**
         * Generates a fresh UUID on every call and overwrites any stored mark, so calling it
         * directly changes the device's mark.
         */
        fun saveDeviceMark(context: Context) {
            val mark = UuidUtil.getUUID()
            SharedPreferencesUtil.putString(context, DEVICE_MARK, mark)
        }

        /**
         * Returns the stored mark, creating and persisting one on first use; after that the same
         * value comes back until the preference is cleared.
         */
        fun getDeviceMark(context: Context): String {
            val mark = SharedPreferencesUtil.getString(context, DEVICE_MARK, "")

            return if (TextUtils.isEmpty(mark)) {
                saveDeviceMark(context)
                // Rereads from preferences rather than keeping the generated value, so the result
                // is what was actually stored.
                SharedPreferencesUtil.getString(context, DEVICE_MARK, "")
            } else {
                mark
            }
        }

        fun saveZoomValue(value: Float) {
            SharedPreferencesUtil.putFloat(AspenApplication.mInstance, "zoom", value)
        }

        fun getZoomValue(): Float {
            return SharedPreferencesUtil.getFloat(AspenApplication.mInstance, "zoom", 3f)
        }

        fun saveZoomDownValue(value: Float) {
            SharedPreferencesUtil.putFloat(AspenApplication.mInstance, "zoom_down", value)
        }

        fun getZoomDownValue(): Float {
            return SharedPreferencesUtil.getFloat(AspenApplication.mInstance, "zoom_down", 1f)
        }

        fun saveQuality(value: Int) {
            SharedPreferencesUtil.putInt(AspenApplication.mInstance, "quality", value)
        }

        /**
         * Defaults are quality 80 here and size 4000 below, returned until a value is saved.
         */
        fun getQuality(): Int {
            return SharedPreferencesUtil.getInt(AspenApplication.mInstance, "quality", 80)
        }

        fun saveSize(value: Int) {
            SharedPreferencesUtil.putInt(AspenApplication.mInstance, "size", value)
        }

        fun getSize(): Int {
            return SharedPreferencesUtil.getInt(AspenApplication.mInstance, "size", 4000)
        }

        fun saveQrRes(active: Boolean) {
            SharedPreferencesUtil.putBoolean(AspenApplication.mInstance, "qr_res", active)
        }

        fun getQrRes(): Boolean {
            return SharedPreferencesUtil.getBoolean(AspenApplication.mInstance, "qr_res", false)
        }

        fun savePicMode(active: Boolean) {
            SharedPreferencesUtil.putBoolean(AspenApplication.mInstance, "human_detect", active)
        }

        fun getPicMode(): Boolean {
            return SharedPreferencesUtil.getBoolean(AspenApplication.mInstance, "human_detect", false)
        }

        fun savePicProcessing(active: Boolean) {
            // Writes the same human_detect key as savePicMode, so pic mode and pic processing read
            // and write one shared flag.
            SharedPreferencesUtil.putBoolean(AspenApplication.mInstance, "human_detect", active)
        }

        fun getPicProcessing(): Boolean {
            return SharedPreferencesUtil.getBoolean(AspenApplication.mInstance, "human_detect", false)
        }

        /**
         * True until saveFirstRunApp runs; no method here sets it back to true.
         */
        val firstRunApp: Boolean get() {
            return SharedPreferencesUtil.getBoolean(AspenApplication.mInstance, "first_run", true)
        }

        fun saveFirstRunApp() {
            SharedPreferencesUtil.putBoolean(AspenApplication.mInstance, "first_run", false)
        }

        /**
         * False until saveShowPrivacyPolicy stores true under PRIVACY; like the first-run flag, it
         * only moves one way through these methods.
         */
        fun getShowPrivacyPolicy(): Boolean {
            return SharedPreferencesUtil.getBoolean(AspenApplication.mInstance, PRIVACY, false)
        }

        fun saveShowPrivacyPolicy() {
            SharedPreferencesUtil.putBoolean(AspenApplication.mInstance, PRIVACY, true)
        }
    }
}
