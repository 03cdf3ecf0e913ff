/*
 * Wraps one Paho Android client behind a process-wide singleton. Callers run init first, then
 * optionally setCallBack and setAuthName, then connect. init builds the client and connect options
 * that all later calls share. connect encrypts the password before handing the options to the
 * client. subscribe and publish only log and return unless the client is connected. release
 * unregisters the client and drops it, so init must run again before reuse.
 */
package com.galrivio.aspen_android.mqtt

import android.content.Context
import com.galrivio.aspen_android.util.EncryptionUtil
import com.galrivio.aspen_android.util.LogUtil
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage

class MqttManger private constructor() {
    companion object {
        fun getInstance() = CountHolder.holder
    }

    // Lazily created singleton holder
    private object CountHolder {
        val holder = MqttManger()
    }

    private var mqttAndroidClient: MqttAndroidClient? = null
    private var mqttConnectOptions: MqttConnectOptions? = null
    private var serverUri = "tcp://mqtt.example:1883"

    fun init(context: Context, clientId: String) {
        mqttAndroidClient = MqttAndroidClient(context, serverUri, clientId)
        mqttConnectOptions = MqttConnectOptions()
        // The keep-alive is 10 seconds and the connect timeout 8 seconds. Automatic reconnect is
        // off, so callers must reconnect after a lost link. A clean session keeps no subscriptions
        // across connections.
        mqttConnectOptions?.keepAliveInterval = 10
        mqttConnectOptions?.connectionTimeout = 8
        mqttConnectOptions?.isAutomaticReconnect = false
        mqttConnectOptions?.isCleanSession = true
    }

    fun setCallBack(callback: MqttCallbackExtended) {
        // Before init the client is null, so this call does nothing.
        mqttAndroidClient?.setCallback(callback)
    }

    fun setAuthName(name: String?) {
        if (mqttConnectOptions == null) {
            LogUtil.e("call init() first")
            return
        }
        mqttConnectOptions?.userName = name
    }

    fun isConnected(): Boolean {
        return mqttAndroidClient?.isConnected ?: false
    }

    @Throws(MqttException::class)
    fun connect(password: String?) {
        // Without init this only logs and returns; it does not throw.
        if (mqttConnectOptions == null) {
            LogUtil.e("call init() first")
            return
        }
        // The password must be non-null, since `!!` throws otherwise. The encrypted value, not the
        // plain one, is sent.
        mqttConnectOptions?.password = EncryptionUtil.encrypt(password!!)?.toCharArray()
        mqttAndroidClient?.connect(mqttConnectOptions)
    }

    fun connect(password: String?, callback: IMqttActionListener) {
        if (mqttConnectOptions == null) {
            LogUtil.e("call init() first")
            return
        }
        mqttConnectOptions?.password = EncryptionUtil.encrypt(password!!)?.toCharArray()
        LogUtil.e(EncryptionUtil.encrypt(mqttConnectOptions?.password.toString()))
        // The connect result arrives asynchronously through the callback.
        mqttAndroidClient?.connect(mqttConnectOptions, null, callback)
    }


    @Throws(MqttException::class)
    fun disconnect() {
        mqttAndroidClient?.disconnect()
    }

    @Throws(MqttException::class)
    fun disconnect(callback: IMqttActionListener) {
        mqttAndroidClient?.disconnect(null, callback)
    }

    fun subscribe(topic: String, qos: Int, callback: IMqttActionListener) {
        // When disconnected, the request is dropped and the callback is never invoked.
        if (mqttAndroidClient == null || !mqttAndroidClient!!.isConnected) {
            LogUtil.e("device not connect")
            return
        }
        mqttAndroidClient?.subscribe(topic, qos, null, callback)
    }

    fun publish(topic: String, message: MqttMessage, callback: IMqttActionListener) {
        if (mqttAndroidClient == null || !mqttAndroidClient!!.isConnected) {
            LogUtil.e("device not connect")
            return
        }
        mqttAndroidClient?.publish(topic, message, null, callback)
    }

    fun release() {
        // After this, isConnected returns false, and subscribe and publish do nothing until init
        // runs again.
        mqttAndroidClient?.unregisterResources()
        mqttAndroidClient = null
    }
}
