/*
 * Sends four kinds of analytics events through MobclickAgent. Each has a fixed event id and a
 * one-entry map whose value joins the client id with the app version, the device model or a fixed
 * suffix, using underscores.
 */
package com.galrivio.aspen_android.statistics

import android.content.Context
import android.os.Build

import com.galrivio.aspen_android.util.AppUtil
import com.umeng.analytics.MobclickAgent

class StatisticsManager {
    companion object {
        fun sBuild(context : Context, clientId : String) {
            MobclickAgent.onEventObject(
                    context, "aspen_01", mapOf("id-build" to clientId + "_" + AppUtil.getAppVersion(context))
            )
        }

        fun sModel(context : Context, clientId : String) {
            MobclickAgent.onEventObject(
                    context, "aspen_02",
                    mapOf("model-build-id" to Build.MODEL + "_" + AppUtil.getAppVersion(context) + "_" + clientId)
            )
        }

        fun sRetry(context : Context, clientId : String) {
            MobclickAgent.onEventObject(
                    context, "aspen_03", mapOf("id-retry" to clientId + "_" + AppUtil.getAppVersion(context))
            )
        }

        /**
         * Unlike the other three events, the exit value carries no app version, only the client id
         * plus a fixed suffix.
         */
        fun sExit(context : Context, clientId : String) {
            MobclickAgent.onEventObject(
                    context, "aspen_04", mapOf("id-exit" to clientId + "_exit")
            )
        }
    }
}
