package com.galrivio.aspen_android.net

/** Told of each network change: the network type name, or "NONE" when there is none. */
interface AspenNetListener {
    fun onNetStateChange(networkType: String)
}
