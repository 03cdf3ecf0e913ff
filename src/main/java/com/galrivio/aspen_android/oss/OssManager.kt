/*
 * Uploads a single file to object storage in two asynchronous steps. First, a signed form request
 * to the auth host returns an OssAuth. Its url path is appended to the upload host, and the file
 * bytes are then PUT there. The outcome is reported through two callbacks, one for success and one
 * for any failure, and both must be set before uploading. The fetched auth is kept in the
 * companion's OSS_TOKEN, which every caller shares, so calling uploadFile alone reuses whatever
 * the last auth response stored.
 */
package com.galrivio.aspen_android.oss

import android.content.Context
import com.galrivio.aspen_android.R
import com.galrivio.aspen_android.constant.MqttConstant
import com.galrivio.aspen_android.entity.oss.OssAuth
import com.galrivio.aspen_android.net.HttpFactory
import com.galrivio.aspen_android.util.EncryptionUtil
import com.galrivio.aspen_android.util.LogUtil
import com.galrivio.aspen_android.util.NetworkUtil
import com.galrivio.aspen_android.util.ToastUtil
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.io.File

class OssManager private constructor(){

    /**
     * The private constructor plus this holder make instance the only OssManager; the JVM creates
     * it when the holder object is first accessed.
     */
    private object CountHolder {
        private val holder = OssManager()
        fun getHolder(): OssManager {
            return holder
        }
    }
    private var listener: ((File) -> Unit)? = null
    /**
     * Failure callback, invoked by both network steps on a transport error, a failed status or a
     * missing token.
     */
    private var filedListener: ((File) -> Unit?)? = null
    companion object {
        @JvmField val instance = CountHolder.getHolder()
        fun getInstance() = instance
        /**
         * Overwritten by every auth response, including with null, and read by uploadFile.
         */
        var OSS_TOKEN: OssAuth? = null
    }

    fun setOnUploadFinishListener(e: ((File) -> Unit)) {
        listener = e
    }
    fun setOnUploadFiledListener(e: ((File) -> Unit?)) {
        filedListener = e
    }

    fun uploadFileWithGetAccessToken(file: File, context: Context) {
        getAccessToken(file,context)
    }

    private fun getAccessToken(file: File, context: Context) {
        val networkService = HttpFactory.getRetrofitService(
            OssService::class.java,
            "https://auth.oss.example:3443", GsonConverterFactory.create()
        )
        // Seconds since the epoch; the same value is both sent as timestamp and fed into the
        // signed accessToken, so the server can check one against the other.
        val timestamp: Long = System.currentTimeMillis() / 1000
        LogUtil.e(MqttConstant.CLIENT_ID + "  " + timestamp.toString() + "  " + "aijia-pic")

        // videos and pictures go to different buckets
        val bucketName = if(file.name.endsWith("mp4")) "aijia-video" else "aijia-pic"
        // The file name is sent as fileKey, so the returned url names this specific object.
        val call = networkService.auth(
            MqttConstant.CLIENT_ID,
            EncryptionUtil.encryptNoTimeStamp(MqttConstant.SECRET, timestamp)!!,
            timestamp.toString(),
            bucketName,
            file.name
        )
        call.enqueue(object : Callback<OssAuth> {
            override fun onFailure(call: Call<OssAuth>, t: Throwable) {
                filedListener?.invoke(file)
            }
            override fun onResponse(call: Call<OssAuth>, response: Response<OssAuth>) {
                // body() is null for a non-2xx reply. OSS_TOKEN is then null, and uploadFile
                // reports the file to filedListener.
                OSS_TOKEN = response.body()
                uploadFile(file)
            }

        })
    }

    fun uploadFile(file: File) {
        // When offline, only a toast is shown and neither listener is invoked, so callers waiting
        // on a callback get none.
        if (!NetworkUtil.isAvailable()) {
            ToastUtil.show("网络异常")
            return
        }

        val networkService = HttpFactory.getRetrofitService(
            OssService::class.java,
            "https://upload.oss.example:8443", ScalarsConverterFactory.create()
        )

        val requestFile = file.asRequestBody()

        // Without a token no request is sent; the file goes straight to the failure callback.
        val auth = OSS_TOKEN ?: run {
            filedListener?.invoke(file)
            return
        }
        // the url from the auth response is the path part on the upload host
        val path = "https://upload.oss.example:8443${auth.url}"

        val call = networkService.upload(path, requestFile)
        call.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                filedListener?.invoke(file)
            }
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // Runs for any HTTP status. A non-2xx status counts as failure.
                if (response.isSuccessful) listener?.invoke(file) else filedListener?.invoke(file)
            }

        })
    }

    /**
     * Prefers an app-named folder under the first external media directory, creating it with
     * mkdirs; falls back to the internal filesDir when no such directory exists or it could not be
     * created.
     */
    fun getOutputDirectory(context: Context): File {
        val appContext = context.applicationContext
        val mediaDir = context.externalMediaDirs.firstOrNull()?.let {
            File(it, appContext.resources.getString(R.string.app_name)).apply { mkdirs() } }
        return if (mediaDir != null && mediaDir.exists())
            mediaDir else appContext.filesDir
    }

}
