/*
 * Holds the single isOpen flag that Flash sends as its data.
 */
package com.galrivio.aspen_android.entity.command

data class FlashData(
    var isOpen: Boolean
)
