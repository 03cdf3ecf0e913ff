package com.galrivio.aspen_android.ai

import com.galrivio.aspen_android.entity.ai.AiQr

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AiService {

    /**
     * Suspend form of readCodeCall; both post to the same endpoint.
     */
    @POST("/Read_code")
    suspend fun readCode(@Body body: RequestBody) : AiQr

    @POST("/Read_code")
    fun readCodeCall(@Body body: RequestBody): Call<AiQr>

    @POST("/Read_code_d")
    fun readCodeD(@Body body: RequestBody): Call<AiQr>

}
