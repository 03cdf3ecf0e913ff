/*
 * Contract for producing a Paho message for a given topic.
 */
package com.galrivio.aspen_android.mqtt

import org.eclipse.paho.client.mqttv3.MqttMessage

interface IMessage {
    fun createMessageByTopic(topic: String): MqttMessage
}
