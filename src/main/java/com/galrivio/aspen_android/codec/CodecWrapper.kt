package com.galrivio.aspen_android.codec

import java.io.IOException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class CodecWrapper {
    private val maxTimeout = 3000L;
    var mediaCodecImpl = MediaCodecImpl();

    lateinit var mVExecutor: ExecutorService
    lateinit var mAExecutor: ExecutorService

    @Throws(IOException::class)
    fun init(destFile: String) {

        mediaCodecImpl.initCodec(destFile)

        // Single-thread executors keep frames and samples in submission order.
        mVExecutor = Executors.newSingleThreadExecutor()
        mAExecutor = Executors.newSingleThreadExecutor()
    }

    fun recordImage(image: ByteArray) {
        mVExecutor.execute {
            mediaCodecImpl.recordImage(image)
        }
    }

    fun recordAudio(sample: ByteArray) {
        mAExecutor.execute {
            mediaCodecImpl.recordAudio(sample)
        }
    }

    @Throws(InterruptedException::class)
    fun stop() {
        mVExecutor.shutdown()
        // Waits at most 3000 ms per executor; on timeout stop continues without error.
        mVExecutor.awaitTermination(maxTimeout, TimeUnit.MILLISECONDS)

        mAExecutor.shutdown()
        mAExecutor.awaitTermination(maxTimeout, TimeUnit.MILLISECONDS)

        // Runs only after both queues have drained or timed out, so frames already queued reach
        // the codec before it stops.
        mediaCodecImpl.stop()
    }
}
