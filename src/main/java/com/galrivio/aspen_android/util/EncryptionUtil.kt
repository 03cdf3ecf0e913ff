/*
 * Builds MD5 digests of an input joined with a Unix timestamp in seconds and a fixed suffix;
 * encrypt appends that timestamp after an underscore so encryptNoTimeStamp can recompute the
 * digest.
 */
package com.galrivio.aspen_android.util

class EncryptionUtil {
    companion object {
        fun encrypt(str: String): String {
            val timeStamp = System.currentTimeMillis() / 1000
            val s = "$str$timeStamp" + "SALT_PLACEHOLDER"
            return MD5Util.stringToMD5(s) + "_" + timeStamp
        }

        /**
         * do MD5 encode according to the timestamp
         */
        fun encryptNoTimeStamp(str: String, timeStamp: Long): String {
            val s = "$str$timeStamp" + "SALT_PLACEHOLDER"
            return MD5Util.stringToMD5(s)
        }
    }
}
