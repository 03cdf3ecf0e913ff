/*
 * Encodes raw video frames and audio samples with an AVC encoder and an AAC encoder, and writes
 * their compressed output into one MP4 file through MediaMuxer. initCodec must run first. After
 * that, recordImage and recordAudio give each input a presentation time and pass it to doRecord,
 * which queues the input and then drains the encoder's output. Each encoder's track is added to
 * the muxer when that encoder reports its output format, and the muxer starts only once both
 * tracks exist. Until then, a thread that has encoded data to write waits on this object's
 * monitor. stop tears down the encoders and the muxer.
 */
package com.galrivio.aspen_android.codec

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat
import android.media.MediaMuxer
import com.galrivio.aspen_android.codec.CodecContext.Audio
import com.galrivio.aspen_android.codec.CodecContext.Video
import com.galrivio.aspen_android.util.LogUtil
import java.io.IOException

class MediaCodecImpl {
    lateinit var mVideoEncoder: MediaCodec
    lateinit var mAudioEncoder: MediaCodec
    lateinit var mMuxer: MediaMuxer
    lateinit var mVBufferInfo: MediaCodec.BufferInfo
    lateinit var mABufferInfo: MediaCodec.BufferInfo
    /**
     * System.nanoTime of the first input for each stream, or -1 until that input arrives.
     */
    private var mVStartTime = -1L
    private var mAStartTime = -1L
    /**
     * The last presentation time handed out, in microseconds, used to keep each stream's
     * timestamps strictly increasing.
     */
    private var mVLastPts = -1L
    private var mALastPts = -1L
    /**
     * Muxer track indices, -1 until addTrackIndex assigns them; the muxer starts only when neither
     * is -1.
     */
    private var mVTrackIndex = -1
    private var mATrackIndex = -1
    /**
     * Read and written only while holding this object's monitor, which is also the lock used for
     * wait and notifyAll.
     */
    private var mMuxerStart = false
    /**
     * MediaCodec dequeue timeouts are given in microseconds, so this is 10 ms.
     */
    private val DEFAULT_TIMEOUT = 10000L
    /**
     * Becomes true only when initCodec completes, and doRecord ignores input while it is false.
     */
    var mIsInitialized = false
        private set

    @Throws(IOException::class)
    fun initCodec(destFile: String, codecContext: CodecContext = CodecContext(Video(), Audio()), orientation: Int = 0) {
        val videoFormat = createVideoFormat(codecContext)
        // If no encoder supports the mime type, this returns before creating anything, so
        // recording stays disabled.
        videoFormat ?: return
        mVideoEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
        mVideoEncoder.configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        mVideoEncoder.start()

        val audioFormat = createAudioFormat(codecContext)
        audioFormat ?: return
        mAudioEncoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC)
        mAudioEncoder.configure(audioFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
        mAudioEncoder.start()

        // The muxer is created here but not started; addTrackIndex starts it after both tracks are
        // added.
        mMuxer = MediaMuxer(destFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        mMuxer.setOrientationHint(orientation)
        mVBufferInfo = MediaCodec.BufferInfo()
        mABufferInfo = MediaCodec.BufferInfo()
        mIsInitialized = true
    }

    fun createVideoFormat(codecContext: CodecContext): MediaFormat? {
        getCodecInfo(codecContext.video.mime)?.let { codecInfo ->
            val videoFormat = MediaFormat.createVideoFormat(codecContext.video.mime, codecContext.video.width, codecContext.video.height)
            // Flexible YUV 4:2:0 input, so the bytes passed to recordImage must be in a YUV 4:2:0
            // layout.
            videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
            videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, codecContext.video.bitrate)
            videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, codecContext.video.fps)
            videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, codecContext.video.iFrameInterval)
            return videoFormat
        }
        return null
    }

    fun createAudioFormat(codecContext: CodecContext): MediaFormat? {
        getCodecInfo(codecContext.audio.mime)?.let { codecInfo ->
            val audio = MediaFormat.createAudioFormat(codecContext.audio.mime, codecContext.audio.sampleRateInHz, codecContext.audio.channel)
            audio.setInteger(MediaFormat.KEY_AAC_PROFILE, codecContext.audio.profile)
            audio.setInteger(MediaFormat.KEY_BIT_RATE, codecContext.audio.bitrate)
            return audio
        }
        return null
    }

    /**
     * Returns the first encoder whose supported types match the mime type, ignoring case, or null
     * if none match.
     */
    fun getCodecInfo(mime: String): MediaCodecInfo? {
        val codecInfos = MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos
        val encodes = codecInfos.filter { it.isEncoder }
        encodes.forEach { codecInfo ->
            codecInfo.supportedTypes.forEach {
                if (it.equals(mime, true)) {
                    return codecInfo
                }
            }
        }
        return null
    }

    fun recordImage(image: ByteArray) {
        // Time in microseconds since the stream's first input; the first input gets 0.
        var pts: Long = 0
        if (mVStartTime == -1L) {
            mVStartTime = System.nanoTime()
        } else {
            pts = (System.nanoTime() - mVStartTime) / 1000
        }
        // Example: pts 500 with last 2000 becomes 500 + (2000 - 500 + 1000) = 3000, so the result
        // is always last + 1000.
        if (pts <= mVLastPts) {
            pts += mVLastPts - pts + 1000
        }
        mVLastPts = pts
        doRecord(mVideoEncoder, mVBufferInfo, image, pts)
    }

    fun recordAudio(sample: ByteArray) {
        var pts: Long = 0
        if (mAStartTime == -1L) {
            mAStartTime = System.nanoTime()
        } else {
            pts = (System.nanoTime() - mAStartTime) / 1000
        }
        if (pts <= mALastPts) {
            pts += mALastPts - pts + 1000
        }
        mALastPts = pts
        doRecord(mAudioEncoder, mABufferInfo, sample, pts)
    }

    fun doRecord(encoder: MediaCodec, bufferInfo: MediaCodec.BufferInfo, data: ByteArray, pts: Long) {
        if (!mIsInitialized) return
        // If no input buffer frees up within the timeout, the data is dropped, but the encoder is
        // still drained.
        val inputBufferIndex = encoder.dequeueInputBuffer(DEFAULT_TIMEOUT)
        if (inputBufferIndex >= 0) {
            val inputBuffer = encoder.getInputBuffer(inputBufferIndex)
            inputBuffer?.clear()
            inputBuffer?.put(data)
            encoder.queueInputBuffer(inputBufferIndex, 0, data.size, pts, 0)
        }
        // Draining after every input frees output buffers so later inputs can be dequeued.
        drainEncoder(encoder, bufferInfo)
    }

    fun drainEncoder(encoder: MediaCodec, bufferInfo: MediaCodec.BufferInfo) {
        // Captured once here and replaced when this encoder reports its output format.
        var trackIndex = if (encoder == mVideoEncoder) mVTrackIndex else mATrackIndex
        while (true) {
            val encoderStatus = encoder.dequeueOutputBuffer(bufferInfo, DEFAULT_TIMEOUT)
            when {
                // The loop ends only when no output is ready within the timeout.
                encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER -> break
                encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED -> trackIndex = addTrackIndex(encoder, CodecContext(Video(), Audio())).apply { LogUtil.e("MediaCodec  trackIndex $this") }
                encoderStatus < 0 -> continue
                (bufferInfo.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0 -> encoder.releaseOutputBuffer(encoderStatus, false)
                bufferInfo.size == 0 -> encoder.releaseOutputBuffer(encoderStatus, false)
                else -> {
                    val outputBuffer = encoder.getOutputBuffer(encoderStatus)
                            ?: run { throw RuntimeException("drainEncoder get outputBuffer $encoderStatus was null") }
                    // Block until both tracks are added and the muxer has started
                    synchronized(this@MediaCodecImpl) {
                        if (!mMuxerStart) {
                            LogUtil.e("MediaCodec  wait")
                            (this@MediaCodecImpl as java.lang.Object).wait()
                        }
                    }
                    // Restricts the buffer to the valid encoded bytes before the muxer reads it.
                    outputBuffer.position(bufferInfo.offset)
                    outputBuffer.limit(bufferInfo.offset + bufferInfo.size)
                    mMuxer.writeSampleData(trackIndex, outputBuffer, bufferInfo)
                    encoder.releaseOutputBuffer(encoderStatus, false)
                }
            }
        }
    }

    fun addTrackIndex(encoder: MediaCodec, codecContext: CodecContext): Int {
        synchronized(this@MediaCodecImpl) {
            val format = encoder.outputFormat
            val mime = format.getString(MediaFormat.KEY_MIME)
            val trackIndex: Int
            // Any format whose mime does not equal the video mime is counted as the audio track.
            if (mime == codecContext.video.mime) {
                mVTrackIndex = mMuxer.addTrack(format)
                trackIndex = mVTrackIndex
            } else {
                mATrackIndex = mMuxer.addTrack(format)
                trackIndex = mATrackIndex
            }
            // MediaMuxer must have all its tracks added before start. notifyAll then wakes
            // drainers blocked in drainEncoder.
            if (mVTrackIndex != -1 && mATrackIndex != -1) {
                mMuxer.start()
                mMuxerStart = true
                LogUtil.e("MediaCodec  notify")
                (this@MediaCodecImpl as java.lang.Object).notifyAll()
            }
            return trackIndex
        }
    }

    /**
     * Exceptions from release are only printed, and the flag is cleared even when release fails.
     */
    fun stop() {
        try {
            release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        mIsInitialized = false
    }

    fun release() {
        // Each resource is stopped and released only if it was assigned, so this also works after
        // a partial initCodec.
        if (::mVideoEncoder.isInitialized) {
            mVideoEncoder.stop()
            mVideoEncoder.release()
        }
        if (::mAudioEncoder.isInitialized) {
            mAudioEncoder.stop()
            mAudioEncoder.release()
        }
        if (::mMuxer.isInitialized) {
            mMuxer.stop()
            mMuxer.release()
        }
    }
}
