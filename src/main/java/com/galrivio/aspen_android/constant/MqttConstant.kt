/*
 * Groups the MQTT server address as a constant with login and device fields as vars, so those
 * fields can be reassigned at runtime.
 */
package com.galrivio.aspen_android.constant

class MqttConstant {

    companion object {
        const val SERVER_URI = "tcp://service.example:1883"

        var USERNAME =  "YOUR_MQTT_USERNAME"

        var SECRET =  "YOUR_MQTT_SECRET"

        var CLIENT_ID =  "YOUR_MQTT_CLIENT_ID"

        var DEVICES_ID =  "00000016"

        var TIME_ZONE =  "GMT+8:00"

        var DEVICES_MODEL = "00"
    }
}
