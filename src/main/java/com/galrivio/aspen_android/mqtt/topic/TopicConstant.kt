package com.galrivio.aspen_android.mqtt.topic

import com.galrivio.aspen_android.constant.MqttConstant

class TopicConstant {

    companion object {
        val T_DATA = "/aspen/v1/devices/ipc/" + MqttConstant.DEVICES_MODEL + "/" +
            MqttConstant.CLIENT_ID + "/data"
        val ALARM = "/aspen/v1/devices/ipc/" + MqttConstant.DEVICES_MODEL + "/" +
            MqttConstant.CLIENT_ID + "/data"
        val COMMAND = "/aspen/v1/devices/ipc/" + MqttConstant.DEVICES_MODEL + "/" +
            MqttConstant.CLIENT_ID + "/command"
        val COMMAND_RESPONSE = "/aspen/v1/devices/ipc/" + MqttConstant.DEVICES_MODEL + "/" +
            MqttConstant.CLIENT_ID + "/response"
        val HEART = "/aspen/v1/devices/ipc/" + MqttConstant.DEVICES_MODEL + "/" +
            MqttConstant.CLIENT_ID + "/data"
    }
}
