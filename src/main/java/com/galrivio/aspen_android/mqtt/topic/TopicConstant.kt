/*
 * Builds MQTT topic strings for this device from the shared model and client id; data, alarm and
 * heartbeat all resolve to the same /data topic, while command and response use their own
 * suffixes.
 */
package com.galrivio.aspen_android.mqtt.topic

import com.galrivio.aspen_android.constant.MqttConstant

class TopicConstant {

    companion object {
        /**
         * A getter rather than a stored value, so each read picks up the current MqttConstant
         * values.
         */
        val T_DATA get() = "/aspen/v1/devices/ipc/" + MqttConstant.DEVICES_MODEL + "/" +
            MqttConstant.CLIENT_ID + "/data"
        val ALARM get() = "/aspen/v1/devices/ipc/" + MqttConstant.DEVICES_MODEL + "/" +
            MqttConstant.CLIENT_ID + "/data"
        val COMMAND get() = "/aspen/v1/devices/ipc/" + MqttConstant.DEVICES_MODEL + "/" +
            MqttConstant.CLIENT_ID + "/command"
        val COMMAND_RESPONSE get() = "/aspen/v1/devices/ipc/" + MqttConstant.DEVICES_MODEL + "/" +
            MqttConstant.CLIENT_ID + "/response"
        val HEART get() = "/aspen/v1/devices/ipc/" + MqttConstant.DEVICES_MODEL + "/" +
            MqttConstant.CLIENT_ID + "/data"
    }
}
