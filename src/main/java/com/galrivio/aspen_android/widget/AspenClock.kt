package com.galrivio.aspen_android.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.TextClock

/** The lock screen's clock: the current time as HH:mm, kept up to date by TextClock. */
class AspenClock @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : TextClock(context, attrs, defStyle) {
    init {
        format12Hour = "HH:mm"
        format24Hour = "HH:mm"
    }
}
