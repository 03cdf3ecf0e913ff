/*
 * Plays spoken prompts, using text-to-speech when a Chinese voice is available and bundled mp3
 * assets otherwise. ON_CREATE builds the MediaPlayer and starts asynchronous TextToSpeech setup.
 * The init callback sets supportTts only if the language is fully available. startSpeak chooses
 * between speaking the text and playing a clip picked by a numeric type. initVoice must run first,
 * because mMediaPlayer is lateinit and is used by every clip and by releaseVoice on ON_DESTROY.
 */
package com.galrivio.aspen_android.model

import android.app.Application
import android.media.MediaPlayer
import android.speech.tts.TextToSpeech
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.galrivio.aspen_android.AspenApplication
import com.galrivio.aspen_android.livedata.VoiceData
import java.util.Locale

class VoiceModel(application: Application) : AndroidViewModel(application),LifecycleObserver {

    private lateinit var mMediaPlayer: MediaPlayer

    var tts: TextToSpeech? = null

    /**
     * Stays false until the TTS init callback confirms the language. Until then, every request
     * falls back to asset clips.
     */
    var supportTts = false

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun initVoice(){
        mMediaPlayer = MediaPlayer()

        tts = TextToSpeech(
            getApplication()
        ) { result ->
            if (result == TextToSpeech.SUCCESS) {
                // Only the exact LANG_AVAILABLE result counts. Country-level or variant-level
                // availability results leave supportTts false.
                val result: Int? = tts?.setLanguage(Locale.CHINESE)

                if (result != null && result == TextToSpeech.LANG_AVAILABLE) {
                    supportTts = true
                }
            }
        }
    }

    private fun diAudio(){
        prepareAsset("di.mp3")
    }

    private fun unRecognized(){
        prepareAsset("unrecognized.mp3")
    }

    private fun unFindAudio(){
        prepareAsset("unfind.mp3")
    }

    private fun lowBatteryAudio(){
        prepareAsset("low-battery.mp3")
    }

    private fun lowBatteryStopRecordAudio(){
        prepareAsset("low-battery-stop-record.mp3")
    }

    fun netLossAudio(){
        prepareAsset("net-error.mp3")
    }

    fun netAccessAudio(){
        prepareAsset("net-recovery.mp3")
    }

    private fun lowStorageAudio(){
        prepareAsset("low-storage.mp3")
    }

    private fun lowStorageStopRecordAudio(){
        prepareAsset("low-storage-stop-record.mp3")
    }

    private fun leftMove(){
        prepareAsset("left-move.mp3")
    }

    private fun rightMove(){
        prepareAsset("right-move.mp3")
    }

    private fun startTestMode(){
        prepareAsset("test-mode.mp3")
    }

    private fun startWorkMode(){
        prepareAsset("work-mode.mp3")
    }

    private fun keepStable(){
        prepareAsset("keep-device-stable.mp3")
    }

    private fun putCodeDown(){
        prepareAsset("put-code-down.mp3")
    }

    private fun testSuccess(){
        prepareAsset("test-success.mp3")
    }

    private fun testFail(){
        prepareAsset("test-fail.mp3")
    }

    private fun charge(){
        prepareAsset("charge.mp3")
    }

    /**
     * reset stops any clip in progress, so a new prompt cuts off the previous one instead of
     * queueing. prepare runs synchronously on the caller's thread. Playback errors are swallowed,
     * but openFd runs outside the try, so a missing asset throws to the caller. The descriptor can
     * be closed in finally because MediaPlayer no longer needs it once setDataSource returns.
     */
    private fun prepareAsset(asset:String){
        val afd = AspenApplication.mInstance.assets.openFd(asset)
        try {
            mMediaPlayer.reset()
            mMediaPlayer.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
            mMediaPlayer.prepare()
            mMediaPlayer.start()

        } catch (e: Exception) {
        } finally {
            afd.close()
        }
    }

    fun startSpeak(data: VoiceData){

        if (supportTts && data.value.isNotEmpty())
            // QUEUE_ADD appends to the speech queue, so consecutive texts play in order rather
            // than interrupting each other.
            tts?.speak(data.value, TextToSpeech.QUEUE_ADD, null)
        else {
            // Used when TTS is unsupported or the text is empty. Types 0 to 17 each pick one clip,
            // for example type 7 plays net-error.mp3, and any other type plays nothing.
            when(data.type){
                0->{
                    unRecognized()
                }
                1->{
                    diAudio()
                }
                2->{
                    unFindAudio()
                }
                3->{
                    leftMove()
                }
                4->{
                    rightMove()
                }
                5->{
                    lowBatteryAudio()
                }
                6->{
                    lowStorageAudio()
                }
                7->{
                    netLossAudio()
                }
                8->{
                    netAccessAudio()
                }
                9->{
                    lowBatteryStopRecordAudio()
                }
                10->{
                    lowStorageStopRecordAudio()
                }
                11->{
                    keepStable()
                }
                12->{
                    startTestMode()
                }
                13->{
                    startWorkMode()
                }
                14->{
                    putCodeDown()
                }
                15->{
                    testSuccess()
                }
                16->{
                    testFail()
                }
                17->{
                    charge()
                }
                else -> {

                }

            }
        }

    }

    /**
     * Releases the TTS engine. This is called only from releaseVoice when the lifecycle is
     * destroyed.
     */
    private fun stopSpeak(){
        tts?.shutdown()

        tts?.stop()
        
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun releaseVoice(){
        // Frees the MediaPlayer. Clips cannot be played after this point.
        mMediaPlayer.release()

        stopSpeak()
    }
}
