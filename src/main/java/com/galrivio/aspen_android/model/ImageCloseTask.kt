/*
 * Runnable that closes the given camera Image when run.
 */
package com.galrivio.aspen_android.model

import android.media.Image

internal class ImageCloseTask(private val image: Image) : Runnable {
    override fun run() {
        image.close()
    }
}
