/*
 * Builds Paho MQTT messages with a fluent builder whose defaults are QoS 1, not retained, not
 * duplicate, message id 0 and mutable. Each setter stores one value and returns the same builder,
 * and build hands that builder to the constructor, which copies every field onto the message.
 */
package com.galrivio.aspen_android.mqtt

import org.eclipse.paho.client.mqttv3.MqttMessage

class AspenMessage(builder: Builder) : MqttMessage() {
    init {
        payload = builder.payload
        qos = builder.qos
        isRetained = builder.retained
        setDuplicate(builder.dup)
        id = builder.messageId
        // Mutability is applied last because Paho's setters refuse changes to an immutable
        // message, so setting it earlier could make the setters above throw.
        setMutable(builder.mutable)
    }

    class Builder {
        internal var mutable = true
        internal var payload: ByteArray? = null
        internal var qos = 1
        internal var retained = false
        internal var dup = false
        internal var messageId = 0
        fun mutable(mutable: Boolean): Builder {
            this.mutable = mutable
            return this
        }

        fun payload(payload: String?): Builder {
            // The string is encoded as UTF-8, and a null string leaves the payload null.
            this.payload = payload?.toByteArray()
            return this
        }

        fun qos(qos: Int): Builder {
            this.qos = qos
            return this
        }

        fun retained(retained: Boolean): Builder {
            this.retained = retained
            return this
        }

        fun dup(dup: Boolean): Builder {
            this.dup = dup
            return this
        }

        fun messageId(messageId: Int): Builder {
            this.messageId = messageId
            return this
        }

        fun build(): AspenMessage {
            return AspenMessage(this)
        }
    }
}
