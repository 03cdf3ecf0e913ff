package com.galrivio.aspen_android.codec

import com.galrivio.aspen_android.codec.CodecContext.Audio
import com.galrivio.aspen_android.codec.CodecContext.Video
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
    fun init(destFile: String, codecContext: CodecContext = CodecContext(Video(), Audio()), orientation: Int = 0) {
        // A fresh codec per clip, as the muxer and timestamps cannot be reused.
        mediaCodecImpl = MediaCodecImpl()
        mediaCodecImpl.initCodec(destFile, codecContext, orientation)

        // Single-thread executors keep frames and samples in submission order.
        mVExecutor = Executors.newSingleThreadExecutor()
        mAExecutor = Executors.newSingleThreadExecutor()
    }

    /**
     * Starts a clip with the callers' sizes, bit rate and audio settings; false if no encoder fits.
     */
    fun init(width: Int, height: Int, format: Int, bitRate: Int, sampleRate: Int, channels: Int, path: String, orientation: Int): Boolean {
        init(path, CodecContext(Video(width = width, height = height, bitrate = bitRate), Audio(channel = channels, sampleRateInHz = sampleRate)), orientation)
        return mediaCodecImpl.mIsInitialized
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

    fun recordSample(sample: ByteArray?) {
        sample?.let { recordAudio(it) }
    }

    @Throws(InterruptedException::class)
    fun stop() {
        shutdown(mVExecutor)
        shutdown(mAExecutor)

        // Runs only after both queues have drained or timed out, so frames already queued reach
        // the codec before it stops.
        mediaCodecImpl.stop()
    }

    // Waits at most 3000 ms for the executor; a worker still busy then (or waiting for the muxer)
    // is interrupted, its queue dropped, and waited for once more before the codecs stop.
    @Throws(InterruptedException::class)
    private fun shutdown(executor: ExecutorService) {
        executor.shutdown()
        if (!executor.awaitTermination(maxTimeout, TimeUnit.MILLISECONDS)) {
            executor.shutdownNow()
            executor.awaitTermination(maxTimeout, TimeUnit.MILLISECONDS)
        }
    }
}
