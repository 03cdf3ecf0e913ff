/*
 * Builds file paths and folders for the app's photos and videos, reports free space on that
 * storage, and keeps a key-value config file on shared external storage. Image and video names
 * start with MqttConstant.DEVICES_ID. After that comes either a timestamp formatted at call time
 * or a time string the caller passes in. The directory getters create their folder on every call.
 * They fall back to internal filesDir when external storage gives no usable folder, so the paths
 * the factories return depend on which branch was taken. saveProperties and getProperties share
 * one config path and swallow every exception.
 */
package com.galrivio.aspen_android.util

import android.content.Context
import android.os.Environment
import android.os.StatFs
import com.galrivio.aspen_android.R
import com.galrivio.aspen_android.constant.MqttConstant
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Properties

class FileUtil {
    companion object{

        /**
         * The timestamp is taken when this is called, and "_0" is put before version: version "2"
         * with extension ".mp4" gives DEVICES_ID_1_<time>_02.mp4.
         */
        fun createVideoFile(baseFolder: File, format: String, extension: String, version: String) =
            File(
                baseFolder,
                MqttConstant.DEVICES_ID+"_1_" + SimpleDateFormat(format, Locale.getDefault())
                    .format(System.currentTimeMillis()) + "_0" + version + extension
            )

        /**
         * Same prefix as createVideoFile, but the caller supplies the time and the tail is "_"
         * plus num: num 3 with ".mp4" gives DEVICES_ID_1_<time>_3.mp4.
         */
        fun createVideoFile2(baseFolder: File, time: String, extension: String, num: Int): File {
            return File(baseFolder, MqttConstant.DEVICES_ID + "_1_" + time + "_" + num + extension)
        }


        fun getOutputDirectory(context: Context): File {
            val appContext = context.applicationContext
            // An empty list or a null first entry leaves mediaDir null, and the let block is then
            // skipped.
            val mediaDir = context.externalMediaDirs.firstOrNull()?.let {
                File(it, appContext.resources.getString(R.string.folder_name)).apply { mkdirs() }
            }
            // mkdirs fails without throwing, so existence is checked again; the filesDir fallback
            // has no folder_name subfolder.
            return if (mediaDir != null && mediaDir.exists())
                mediaDir else appContext.filesDir
        }

        fun getOutputDirectoryVideo(context: Context): File {
            val appContext = context.applicationContext
            val mediaDir = context.externalMediaDirs.firstOrNull()?.let {
                File(
                    it,
                    appContext.resources.getString(R.string.folder_name) + File.separator + "video"
                )
                    .apply { mkdirs() }
            }
            // The fallback is the same filesDir root that getOutputDirectory uses, so videos and
            // images then share one folder.
            return if (mediaDir != null && mediaDir.exists())
                mediaDir else appContext.filesDir
        }


        fun createImageTempFile(context: Context): File {
            val mediaDir = getOutputDirectory(context)
            // The name is fixed, so every call returns the same path and each write replaces the
            // previous temp image.
            return File(mediaDir, "temp" + ".jpg")

        }

        fun createImageTestFile(context: Context): File {
            val mediaDir = getOutputDirectory(context)

            return File(mediaDir, "test" + ".jpg")

        }

        fun createImageCompressFile(context: Context): File {
            val mediaDir = getOutputDirectory(context)
            return File(mediaDir, "temp_compress" + ".jpg")
        }


        /**
         * Takes the timestamp at call time; ".jpg" gives DEVICES_ID_<time>.jpg, with no "_1_"
         * segment as in video names.
         */
        fun createImageFile(baseFolder: File, format: String, extension: String) = File(
            baseFolder, MqttConstant.DEVICES_ID+"_" + SimpleDateFormat(format, Locale.getDefault())
                .format(System.currentTimeMillis()) + extension
        )
        fun createImageFile2(baseFolder: File, time: String, extension: String): File {
            return File(baseFolder, MqttConstant.DEVICES_ID + "_" + time + extension)
        }

        fun getOutputFileDirectory(context: Context): File {

            val appContext = context.applicationContext
            // Uses external cache dirs instead of media dirs, with the same null check and
            // filesDir fallback.
            val mediaDir = context.externalCacheDirs.firstOrNull()?.let {
                File(it, appContext.resources.getString(R.string.folder_name)).apply { mkdirs() }
            }
            return if (mediaDir != null && mediaDir.exists())
                mediaDir else appContext.filesDir
        }



        fun getAvailableSize(context: Context): Long {
            // getOutputDirectory creates the folder as a side effect, and the space measured is on
            // whichever volume it returns.
            val statFs = StatFs(getOutputDirectory(context).absolutePath)
            val blockSize = statFs.blockSizeLong
            val count = statFs.availableBlocksLong
            return blockSize * count
        }

        fun getAvailableSizeG(context: Context): String {
            val availableSize = getAvailableSize(context)
            // Converts to decimal gigabytes: 12,345,678,901 bytes gives 12.3457, times 10 is
            // 123.457, rint gives 123, and dividing by 10 yields "12.3 GB".
            val size = availableSize / 1000.0f / 1000.0f / 1000.0f

            // rounded to one decimal place
            return (Math.rint((size * 10).toDouble()).toFloat() / 10).toString() + " GB"
        }

        fun saveProperties(key:String,value:String) {
            try {
                val state = Environment.getExternalStorageState()
                // When storage is not mounted, the call does nothing.
                if (Environment.MEDIA_MOUNTED != state) {
                    return
                }
                val sdCardDir = Environment.getExternalStorageDirectory()//获取SDCard根目录
                val filePath = sdCardDir.absolutePath + "/aspen/"
                val fileName = "config.properties"
                val filePathName =sdCardDir.absolutePath + "/aspen/"+fileName
                val dir = File(filePath)
                if (!dir.exists()) {
                    dir.mkdirs()
                }

                val configFile = File(filePathName)
                // createNewFile only makes an empty file; the FileOutputStream below would also
                // create it.
                if (dir.exists() && !configFile.exists()) {
                    configFile.createNewFile()
                }

                val properties =  Properties()
                // Opens in append mode, so each call adds a block with the "record device"
                // comment, a date line and this single key. When the file is loaded, a later line
                // for a key replaces earlier ones, so the last value saved wins.
                val fos =  FileOutputStream(filePathName, true)
                properties.setProperty(key, value)
                // use closes the stream even if store throws.
                fos.use { properties.store(it, "record device") }

            } catch ( e : Exception) {
                // failures are ignored
            }
        }

        /**
         * Returns null if storage is unmounted, the file is absent, the key is missing, or
         * anything throws.
         */
        fun getProperties(key:String): String? {
            try {
                val state = Environment.getExternalStorageState()
                if (Environment.MEDIA_MOUNTED != state) {
                    return null
                }
                val sdCardDir = Environment.getExternalStorageDirectory()//获取SDCard根目录
                val fileName = "config.properties"
                val filePathName =sdCardDir.absolutePath + "/aspen/"+fileName

                val configFile = File(filePathName)
                if ( !configFile.exists()) {
                    return null
                }

                val fis =  FileInputStream(filePathName)
                val configProp =  Properties()
                configProp.load(fis)
                val regcode = configProp.getProperty(key)
                fis.close()
                return regcode

            } catch ( e : Exception) {
                return null
            }

        }
    }
}
