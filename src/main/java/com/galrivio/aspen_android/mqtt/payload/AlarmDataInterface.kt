/*
 * Marker type letting AlarmPayload.data hold either AlarmData or HeartData.
 */
package com.galrivio.aspen_android.mqtt.payload

interface AlarmDataInterface
