/*
 * Sends an image, given as a file path, a byte array or a Bitmap, to a QR-reading service as a
 * base64 string in a JSON body of the form {"image": ...}, and reports the outcome as
 * AiDetect(value, found). The coroutine variants do the encoding and request on the IO dispatcher,
 * then call the listener on the main thread. The enqueue variants encode on the caller's thread
 * and report from Retrofit callbacks. Every variant reports through the one listener stored by
 * setAiListener, so it must be set first or the results are dropped. Three variants share
 * tempValue across calls.
 */
package com.galrivio.aspen_android.ai

import android.graphics.Bitmap
import android.util.Base64

import com.galrivio.aspen_android.entity.ai.AiDetect
import com.galrivio.aspen_android.entity.ai.AiQr
import com.galrivio.aspen_android.entity.ai.AiQrBox
import com.galrivio.aspen_android.net.HttpFactory
import com.galrivio.aspen_android.util.ImageUtils
import com.galrivio.aspen_android.util.LogUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.converter.gson.GsonConverterFactory

class AiManager {
    /**
     * Holds the last non-empty value found by checkAiQr(path), checkAiQr2(ByteArray) or
     * checkAiQr(Bitmap); nothing clears it, so those methods keep reporting it on later calls even
     * when the found flag is false.
     */
    private var tempValue: String = ""
    private var tempBox: AiQrBox? = null

    private var listener: ((AiDetect) -> Unit)? = null

    /**
     * Only checkAiQr(path) changes this flag: it is set true at the start and set false in that
     * method's finally block.
     */
    var isWorking = false

    /**
     * check QR image by image path
     */
    fun checkAiQr(path: String) {
        // Set before the coroutine starts, so a caller that checks it right after this call
        // already sees true.
        isWorking = true
        // set only when this call found a QR value
        var hasQr = false

        val factory = GsonConverterFactory.create()
        val aiService = HttpFactory.getRetrofitServiceShortTimeOut(
            AiService::class.java,
            "http://api.example:9027",
            factory
        )

        // The launch runs on Main; withContext suspends until the IO block finishes, so the
        // listener always runs on the main thread after the request.
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                try {
                    val base64 = ImageUtils.imageToBase64(path)
                    LogUtil.e("base64---->>>" + base64)
                    val param = JSONObject()
                    param.put("image", base64)
                    val body = param.toString().toRequestBody()

                    // Runs directly on the IO thread. Any exception here or in encoding is caught
                    // below, so hasQr stays false.
                    val aiQr = aiService.readCode(body)
                    val value = aiQr.result.value
                    val box = aiQr.result.box
                    LogUtil.e("ai value--->>>> $value")

                    if (value.isNotEmpty()) {
                        tempValue = value
                        hasQr = true
                    }
                } catch (err: Exception) {
                    LogUtil.e("exception---->>>" + err)
                } finally {
                    // The flag is reset on success and on exception alike, before the listener is
                    // called below.
                    isWorking = false
                }
            }
            // For example, a first call that finds "ABC" reports ("ABC", true); a later call that
            // finds nothing reports ("ABC", false).
            listener?.invoke(AiDetect(tempValue, hasQr))
        }


    }

    /**
     * check QR image by image path
     */
    fun checkAiQr2(path: String) {
        val factory = GsonConverterFactory.create()
        val aiService = HttpFactory.getRetrofitServiceShortTimeOut(
            AiService::class.java,
            "http://api.example:9027",
            factory
        )
        // Encoding happens on the calling thread before enqueue, so a large image costs time
        // there.
        val base64 = ImageUtils.imageToBase64(path)
        LogUtil.e("base64---->>>" + base64)
        val param = JSONObject()
        param.put("image", base64)
        val body = param.toString().toRequestBody()


        aiService.readCodeCall(body).enqueue(object : Callback<AiQr> {
            override fun onFailure(call: Call<AiQr>, t: Throwable) {
                // A failure reports an empty value and leaves tempValue untouched.
                listener?.invoke(AiDetect("",false))
            }

            override fun onResponse(call: Call<AiQr>, response: Response<AiQr>) {
                val aiQr = response.body()
                // A null body, or a null result or value, collapses to "", so the flag becomes
                // false.
                val value = aiQr?.result?.value ?: ""
                LogUtil.e("ai value--->>>> $value")
                listener?.invoke(AiDetect(value,value.isNotEmpty()))

            }

        })


    }

    /**
     * check QR image by image path
     */
    fun checkAiQr3(path: String) {
        val factory = GsonConverterFactory.create()
        val aiService = HttpFactory.getRetrofitServiceShortTimeOut(
            AiService::class.java,
            "http://api.example:9027",
            factory
        )
        val base64 = ImageUtils.imageToBase64(path)
        LogUtil.e("base64---->>>" + base64)
        val param = JSONObject()
        param.put("image", base64)
        val body = param.toString().toRequestBody()


        // Same flow as checkAiQr2(path), but it uses the readCodeD endpoint.
        aiService.readCodeD(body).enqueue(object : Callback<AiQr> {
            override fun onFailure(call: Call<AiQr>, t: Throwable) {
                listener?.invoke(AiDetect("",false))
            }

            override fun onResponse(call: Call<AiQr>, response: Response<AiQr>) {
                val aiQr = response.body()
                val value = aiQr?.result?.value ?: ""
                LogUtil.e("ai value--->>>> $value")
                listener?.invoke(AiDetect(value,value.isNotEmpty()))

            }

        })


    }

    /**
     * check QR image by byte array
     */
    fun checkAiQr2(data: ByteArray) {
        var hasQr = false
        val factory = GsonConverterFactory.create()
        // Uses the plain service factory, unlike the short-timeout one used by the path variants.
        val aiService =
            HttpFactory.getRetrofitService(AiService::class.java, "http://api.example:9027", factory)
        // Base64.DEFAULT inserts line breaks into the output, which JSONObject escapes inside the
        // string.
        val base64 = Base64.encodeToString(data, Base64.DEFAULT)
        LogUtil.e("base64---->>>" + base64)
        val param = JSONObject()
        param.put("image", base64)
        val body = param.toString().toRequestBody()


        aiService.readCodeCall(body).enqueue(object : Callback<AiQr> {
            override fun onFailure(call: Call<AiQr>, t: Throwable) {
                // A failure reports the stored tempValue with the flag false.
                listener?.invoke(AiDetect(tempValue, hasQr))
            }

            override fun onResponse(call: Call<AiQr>, response: Response<AiQr>) {
                val aiQr = response.body()
                val value = aiQr?.result?.value
                val box = aiQr?.result?.box
                LogUtil.e("ai value--->>>> $value")
                // isNullOrEmpty covers a missing body or result as well as an empty value.
                if (!value.isNullOrEmpty()) {
                    tempValue = value
                    hasQr = true
                }
                listener?.invoke(AiDetect(tempValue, hasQr))

            }

        })


    }

    /**
     * check QR image by bitmap
     */
    fun checkAiQr(bitmap: Bitmap) {
        var hasQr = false
        val factory = GsonConverterFactory.create()
        val aiService =
            HttpFactory.getRetrofitService(AiService::class.java, "http://api.example:9027", factory)

        // Unlike the path variant, this one never touches isWorking.
        GlobalScope.launch(Dispatchers.Main) {
            withContext(Dispatchers.IO) {
                try {
                    val base64 = ImageUtils.bitmapToBase64(bitmap)
                    LogUtil.e("base64---->>>" + base64)
                    val param = JSONObject()
                    param.put("image", base64)
                    val body = param.toString().toRequestBody()


                    val aiQr = aiService.readCode(body)
                    val value = aiQr.result.value
                    val box = aiQr.result.box
                    LogUtil.e("ai value--->>>> $value")
                    if (value.isNotEmpty()) {
                        tempValue = value
                        hasQr = true
                    }
                } catch (err: Exception) {
                    LogUtil.e("exception---->>>" + err)
                }
            }
            listener?.invoke(AiDetect(tempValue, hasQr))
        }


    }


    /**
     * Replaces any earlier listener; only one receiver is kept for all variants.
     */
    fun setAiListener(listener: (AiDetect) -> Unit) {
        this.listener = listener
    }


}
