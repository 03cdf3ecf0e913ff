/*
 * Carries storage and day figures as strings, plus OEM and battery level.
 */
package com.galrivio.aspen_android.entity.storage

data class Storage
    ( var availableStorage: String,
      var availableDays: String,
      var deviceOem: String,
      var battery: Int
    )
