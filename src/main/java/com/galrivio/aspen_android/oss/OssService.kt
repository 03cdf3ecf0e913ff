/*
 * Declares the Retrofit calls used against the auth host and the upload host. The auth and
 * authList calls post form fields and return Calls whose bodies are parsed by whatever converter
 * the caller's Retrofit uses, Gson in both managers. The @Url PUT is the upload used by both
 * managers, with a full address computed at runtime.
 */
package com.galrivio.aspen_android.oss

import com.galrivio.aspen_android.entity.oss.OssAuth
import com.galrivio.aspen_android.entity.oss.OssAuthList
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface OssService {

    @FormUrlEncoded //application/x-www-form-urlencoded
    @POST("/Device/V1/GetOSSAccessToken")
    suspend fun auth_old(
        @Field("clientId") clientId: String,
        @Field("accessToken") accessToken: String,
        @Field("timestamp") timeStamp: String,
        @Field("bucketName") bucketName: String
    ) : Call<OssAuth>

    /**
     * fileKey carries the file name, and bucketName selects the picture or video bucket.
     */
    @FormUrlEncoded //application/x-www-form-urlencoded
    @POST("/30090/Device/V1/GetOSSPutAccessUrl")
    fun auth(
        @Field("clientId") clientId: String,
        @Field("accessToken") accessToken: String,
        @Field("timestamp") timeStamp: String,
        @Field("bucketName") bucketName: String,
        @Field("fileKey") fileKey: String

    ) : Call<OssAuth>


    /**
     * The signed value is sent under the wire field "password", even though the Kotlin parameter
     * is named accessToken.
     */
    @FormUrlEncoded //application/x-www-form-urlencoded
    @POST("/30090/Device/V1/GetOSSPutAccessUrlList")
    fun authList(
        @Field("clientId") clientId: String,
        @Field("password") accessToken: String,
        @Field("timestamp") timeStamp: String,
        @Field("fileKeyList") fileKey: String

    ) : Call<OssAuthList>


    /**
     * The pic_name value is substituted into the path, and the map entries become query
     * parameters.
     */
    @PUT("/aijia-pic/{pic_name}")
    suspend fun upload(
        @Path("pic_name") picName: String,
        @QueryMap map: Map<String, String>,
        @Body body: RequestBody
    )


    /**
     * Each map entry becomes a named multipart part alongside the file part.
     */
    @Multipart//multipart/form-data
    @POST("/aijia-pic/")
    suspend fun upload(
        @PartMap map: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part file: MultipartBody.Part
    )


    @PUT()
    fun upload(@Url fileUrl: String , @Body file: RequestBody ) : Call<String>


}
