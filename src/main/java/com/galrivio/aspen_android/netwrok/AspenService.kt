/*
 * Declares the Retrofit endpoints used by the manager. Each method returns an unstarted Call, and
 * the timestamp, password, clientId and similar arguments go into the URL query string. The
 * leading slash makes every path resolve from the base URL's host root.
 */
package com.galrivio.aspen_android.netwrok

import com.galrivio.aspen_android.entity.BaseResult
import com.galrivio.aspen_android.entity.devicesInfo.DeviceConfig
import com.galrivio.aspen_android.entity.devicesInfo.Devices
import com.galrivio.aspen_android.entity.qrcode.QrResult
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Only getQrCode declares a JSON content-type header, and syncDeviceStorage sends its JSON body
 * without one. getDeviceConfig is the only endpoint that takes no timestamp or password.
 */
interface AspenService {
    /**
     * get qr code
     */
    @Headers("Content-type:application/json;charset=UTF-8")
    @POST("/30090/Aspen/V1/RegisterDevice")
    fun getQrCode(@Query("timestamp") timestamp: String, @Query("password") password: String, @Body body: RequestBody): Call<QrResult>

    /**
     * get device info
     */
    @POST("/30090/Device/V1/GetDeviceInfo")
    fun getDeviceInfo(@Query("timestamp") timestamp: String, @Query("password") password: String, @Query("clientId") clientId: String, @Query("version") version: String): Call<Devices>

    /**
     * get device id
     */
    @POST("/30090/Device/V1/GetDeviceId")
    fun getDeviceId(@Query("timestamp") timestamp: String, @Query("password") password: String, @Query("clientId") clientId: String): Call<BaseResult>

    /**
     * get photo setting
     */
    @POST("/30090/Device/V1/GetPhotoSettingByPhoneModel")
    fun getDeviceConfig(@Query("deviceModel") deviceModel: String, @Query("deviceBrand") deviceBrand: String): Call<DeviceConfig>

    /**
     * sync device storage
     */
    @POST("/30090/Device/V1/SyncDeviceStorage")
    fun syncDeviceStorage(@Query("timestamp") timestamp: String, @Query("password") password: String, @Query("clientId") clientId: String, @Body body: RequestBody): Call<BaseResult>

}
