/*
 * Builds Retrofit service proxies on OkHttp clients that send full request and response logs to
 * LogUtil. There are two matching paths: the default pair uses a 10-second connect timeout and the
 * ShortTimeOut pair uses 5 seconds. Each call builds a new client and Retrofit instance, so
 * nothing is shared or cached between services.
 */
package com.galrivio.aspen_android.net

import com.galrivio.aspen_android.util.LogUtil
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Converter
import retrofit2.Retrofit

class HttpFactory {
    companion object {
        fun <T> getRetrofitService(service: Class<T>, uri: String, factory: Converter.Factory): T {
            val retrofit = Retrofit.Builder()
                .client(getOkHttpClient())
                .baseUrl(uri)
                .addConverterFactory(factory)
                .build()
            return retrofit.create(service)
        }

        fun getOkHttpClient(): OkHttpClient {
            val httpBuilder = OkHttpClient.Builder()
            val loggingInterceptor =
                HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
                    override fun log(message: String) {
                        LogUtil.e("interceptor---->>>$message")
                    }
                })
            // BODY level logs the headers and the whole body of every request and response.
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            httpBuilder.addInterceptor(loggingInterceptor)
            // Only the connect timeout is set here; read and write timeouts keep OkHttp's
            // defaults.
            httpBuilder.connectTimeout(10, TimeUnit.SECONDS)
            return httpBuilder.build()
        }

        fun <T> getRetrofitServiceShortTimeOut(service: Class<T>, uri: String, factory: Converter.Factory): T {
            val retrofit = Retrofit.Builder()
                .client(getOkHttpClientShortTimeOut())
                .baseUrl(uri)
                .addConverterFactory(factory)
                .build()
            return retrofit.create(service)
        }

        fun getOkHttpClientShortTimeOut(): OkHttpClient {
            val httpBuilder = OkHttpClient.Builder()
            val loggingInterceptor =
                HttpLoggingInterceptor(object : HttpLoggingInterceptor.Logger {
                    override fun log(message: String) {
                        LogUtil.e("interceptor---->>>$message")
                    }
                })
            loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
            httpBuilder.addInterceptor(loggingInterceptor)
            httpBuilder.connectTimeout(5, TimeUnit.SECONDS)
            return httpBuilder.build()
        }
    }
}
