/*
 * Performs the same two-step upload as OssManager, but each instance holds its own listeners and
 * no token is shared between calls. The auth host's list endpoint returns an OssAuthList. Only
 * when its baseResult code is the string "0" is the file PUT to the first url in that list, which
 * is used as a complete address. Every failure path in the network calls reports the file to the
 * failure callback.
 */
package com.galrivio.aspen_android.oss

import android.content.Context
import com.galrivio.aspen_android.R
import com.galrivio.aspen_android.constant.MqttConstant
import com.galrivio.aspen_android.entity.oss.OssAuthList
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

class OssManagerNew {

    private var listener: ((File) -> Unit?)? = null
    private var filedListener: ((File) -> Unit?)? = null

    fun setOnUploadFinishListener(e: ((File) -> Unit?)) {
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
        // Seconds since the epoch, used both as the timestamp field and as input to the signed
        // password field.
        val timestamp: Long = System.currentTimeMillis() / 1000
        LogUtil.d("cao ni ma" + MqttConstant.CLIENT_ID + "  " + timestamp.toString() + "  " + "aijia-pic")

        // No bucket is chosen here; only the file name is sent, as fileKeyList.
        val call = networkService.authList(
            MqttConstant.CLIENT_ID,
            EncryptionUtil.encryptNoTimeStamp(MqttConstant.SECRET, timestamp)!!,
            timestamp.toString(),
            file.name
        )
        call.enqueue(object : Callback<OssAuthList> {
            override fun onFailure(call: Call<OssAuthList>, t: Throwable) {
                filedListener?.invoke(file)
            }
            override fun onResponse(call: Call<OssAuthList>, response: Response<OssAuthList>) {
                val r = response.body()
                LogUtil.e("s3 token $r")
                // A null body, a null baseResult or any code other than "0" (for example "1")
                // leads to the failure callback instead of an upload.
                when (r?.baseResult?.code) {
                    "0" -> uploadFile(file, r)
                    else -> filedListener?.invoke(file)
                }
            }
        })
    }

    fun uploadFile(file: File, token: OssAuthList?) {
        // Offline, this returns after the toast without invoking either listener.
        if (!NetworkUtil.isAvailable()) {
            ToastUtil.show("网络异常")
            return
        }

        val networkService = HttpFactory.getRetrofitService(
            OssService::class.java,
            "https://upload.oss.example:8443", ScalarsConverterFactory.create()
        )

        // Create RequestBody instance from file
        val requestFile = file.asRequestBody()

        // A null token or an empty url list also returns quietly with no callback; a code of "0"
        // does not by itself guarantee a non-empty list.
        token ?: return
        if (token.urls.isEmpty()) return

        // the first url of the list is the full upload address
        val call = networkService.upload(token.urls[0], requestFile)
        call.enqueue(object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                filedListener?.invoke(file)
            }
            override fun onResponse(call: Call<String>, response: Response<String>) {
                // As in OssManager, a non-2xx status counts as failure here.
                if (response.isSuccessful) listener?.invoke(file) else filedListener?.invoke(file)
            }

        })
    }

    /**
     * Identical to OssManager's: an app-named external media folder if it can be created,
     * otherwise the internal filesDir.
     */
    fun getOutputDirectory(context: Context): File {
        val appContext = context.applicationContext
        val mediaDir = context.externalMediaDirs.firstOrNull()?.let {
            File(it, appContext.resources.getString(R.string.app_name)).apply { mkdirs() } }
        return if (mediaDir != null && mediaDir.exists())
            mediaDir else appContext.filesDir
    }

}
