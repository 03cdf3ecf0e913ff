/*
 * Captures mono 16-bit PCM from the microphone and streams it to a listener in chunks of at most
 * 2048 bytes. start() builds the AudioRecord and launches record() on an IO coroutine. record()
 * loops until stop() clears the flag, then releases the recorder itself. The listener therefore
 * runs on a background thread, once per chunk.
 */
package com.galrivio.aspen_android.codec

import android.media.AudioFormat.CHANNEL_IN_MONO
import android.media.AudioFormat.ENCODING_PCM_16BIT
import android.media.AudioRecord
import android.media.MediaRecorder

import java.nio.ByteBuffer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AudioRecorder {
    /**
     * Volatile so the reading coroutine sees a stop() made from another thread.
     */
    @Volatile
    private var mIsRecording = false
    lateinit var mAudioRecord: AudioRecord
    var sampleRate = 44100
    private val channel = CHANNEL_IN_MONO
    private val audioFormat = ENCODING_PCM_16BIT
    /**
     * 2048 bytes hold 1024 mono 16-bit frames, about 23.2 ms at 44100 Hz.
     */
    private val bufferSize = 2048
    /**
     * record() checks whether this is initialized before each call, so chunks read while no
     * listener is set are dropped.
     */
    lateinit var linstener: (ByteArray) -> Unit

    fun start() :Boolean {
        mAudioRecord = AudioRecord(
            MediaRecorder.AudioSource.MIC,
            sampleRate, channel, audioFormat, bufferSize
        )
        // Returns false before any reading coroutine starts, releasing the recorder that failed.
        if (mAudioRecord.state != AudioRecord.STATE_INITIALIZED) {
            mAudioRecord.release()
            return false
        }
        mIsRecording = true
        GlobalScope.launch(Dispatchers.IO) {
            record()
        }
        return true
    }

    fun stop() {
        mIsRecording = false
    }

    // Reads PCM chunks until stop() is called and hands each one to the listener
    fun record() {
        if (::mAudioRecord.isInitialized) {
            if (mAudioRecord.state == AudioRecord.STATE_INITIALIZED) {
                var len = 0
                val byteBuffer = ByteBuffer.allocate(bufferSize)
                mAudioRecord.startRecording()
                while (mAudioRecord != null && mIsRecording) {
                    len = mAudioRecord.read(byteBuffer.array(), 0, bufferSize)
                    // Negative values are AudioRecord error codes; those reads are skipped and the
                    // loop continues.
                    if (len >= 0) {
                        // A fresh array is made for each chunk, sized to the bytes actually read,
                        // so the listener may keep it after the buffer is refilled.
                        val chunk = ByteArray(len)
                        byteBuffer.position(0)
                        byteBuffer.limit(len)
                        byteBuffer.get(chunk, 0, len)
                        if (::linstener.isInitialized) linstener(chunk)
                    }
                }
                release()
            }
        }
    }

    fun release() {
        if (!::mAudioRecord.isInitialized) return
        mAudioRecord.stop()
        mAudioRecord.release()
    }

    fun setRecordingListener(olistener: ((ByteArray) -> Unit)) {
        this.linstener = olistener
    }

    fun setRecordCallback(callback: AudioRecordCallback?) {
        // A null callback leaves a listener that does nothing.
        this.linstener = { callback?.onRecordSample(it) }
    }

    interface AudioRecordCallback {
        fun onRecordSample(data: ByteArray?)
    }

}
