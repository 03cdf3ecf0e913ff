/*
 * Uploads pairs of a picture and its video from the local database to presigned storage urls on a
 * background thread. upload starts an UploadRunnable whose endless loop reads the stored pictures,
 * finds each one's video row by message id and asks the server for two PUT urls. It then uploads
 * the picture and, only if that succeeds, the video. Each step updates the rows' state, and after
 * both succeed the model posts two MarkData values on upload2S3 through the main looper, then
 * deletes the message's rows and both local files. An exception ends the current pass, and the
 * loop waits RETRY_TIME and tries again.
 */
package com.galrivio.aspen_android.model

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.galrivio.aspen_android.constant.MqttConstant
import com.galrivio.aspen_android.entity.room.RoomManager
import com.galrivio.aspen_android.livedata.MarkData
import com.galrivio.aspen_android.util.EncryptionUtil
import com.galrivio.aspen_android.util.LogUtil
import java.io.File
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject

class UploadModel  constructor(application: Application) : AndroidViewModel(application),
    LifecycleObserver {
    /**
     * 10 × 1000 = 10,000 ms, the pause after every pass, failed or not.
     */
    val RETRY_TIME: Long = 10 * 1000

    /**
     * Created on first access; the upload thread posts to this single instance, and observers read
     * from it.
     */
    val upload2S3: MutableLiveData<MarkData> by lazy {
        MutableLiveData<MarkData>()
    }

    /**
     * Runs when a lifecycle this object observes reaches ON_CREATE, starting the upload thread.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun uploadAndSendMessage() {
        upload()
    }

    fun upload() {
        val uploadRunnable = UploadRunnable()
        // Each call starts another thread with its own endless loop over the same rows.
        Thread(uploadRunnable).start()
    }

    inner class UploadRunnable : Runnable {
        /**
         * One client per runnable, reused for the url request and both PUTs of every pass.
         */
        val client = OkHttpClient()

        override fun run() {
            while (true) {
                try {
                    LogUtil.d("upload model 1")
                    // Re-read from the database on every pass, so rows added meanwhile are picked
                    // up next time.
                    val pictureList = RoomManager.instance.dataBase.aspenDao().getAllImage()
                    if (pictureList != null && !pictureList.isEmpty()) {
                        LogUtil.d("upload model 2")
                        for (pictureRoom in pictureList) {
                            if (pictureRoom == null) continue
                            LogUtil.d("upload model 3")
                            val videoRoom = RoomManager.instance.dataBase.aspenDao()
                                .getVideosByMessage(pictureRoom.message_id).firstOrNull { it.image == "video" }
                            if (videoRoom != null) {
                                val uploadPicName = File(pictureRoom.file_path)
                                val uploadVideoName = File(videoRoom.file_path)
                                // Both files must still be on disk, otherwise nothing is requested
                                // for this pair.
                                if (uploadPicName.exists() && uploadVideoName.exists()) {
                                    // Ask the server for presigned PUT urls of both files
                                    val builder = FormBody.Builder()
                                    builder.add("clientId", MqttConstant.CLIENT_ID)
                                    // Seconds, not milliseconds: 12,345,678 ms becomes 12,345. The
                                    // same value goes into the password and the timestamp field.
                                    val timestamp: Long = System.currentTimeMillis() / 1000
                                    // A null result fails the !! check and throws, which the outer
                                    // catch turns into the end of this pass.
                                    val password: String = EncryptionUtil.encryptNoTimeStamp(
                                        MqttConstant.SECRET,
                                        timestamp
                                    )!!
                                    builder.add("password", password)
                                    builder.add("timestamp", timestamp.toString())
                                    builder.add(
                                        "fileKeyList",
                                        uploadPicName.name + "," + uploadVideoName.name
                                    )
                                    val request: Request = Request.Builder().url(
                                        "https://upload.service.example:3443/30090/Device/V1/GetOSSPutAccessUrlList"
                                    ).post(builder.build()).build()
                                    // execute blocks this worker thread until the server answers.
                                    val response = client.newCall(request).execute()
                                    if (response.isSuccessful) {
                                        var imageUrl = ""
                                        var videoUrl = ""
                                        val responseBody = response.body
                                        val json: String? = responseBody?.string()
                                        if (!json.isNullOrEmpty()) {
                                            val jsonObject = JSONObject(json)
                                            val jsonArray = jsonObject.optJSONArray("urls")
                                            // With fewer than two urls this picture is skipped and
                                            // continue moves on to the next one.
                                            if (jsonArray == null || jsonArray.length() <= 1) continue
                                            imageUrl = jsonArray[0] as String
                                            videoUrl = jsonArray[1] as String
                                        }
                                        LogUtil.d("upload model 4")
                                        val imageBody: RequestBody = uploadPicName.asRequestBody()
                                        val imageRequest: Request =
                                            Request.Builder().url(imageUrl).put(imageBody).build()
                                        val imageResponse = client.newCall(imageRequest).execute()
                                        // isSuccessful reads only the status code, which the
                                        // Response keeps after its body is closed.
                                        imageResponse.close()
                                        if (imageResponse.isSuccessful) {
                                            RoomManager.instance.dataBase.aspenDao()
                                                .updateState(pictureRoom.file_path, "1")
                                            LogUtil.d("upload model 5")
                                            val videoBody: RequestBody = uploadVideoName.asRequestBody()
                                            val videoRequest: Request =
                                                Request.Builder().url(videoUrl).put(videoBody).build()
                                            val videoResponse = client.newCall(videoRequest)
                                                .execute()
                                            videoResponse.close()
                                            if (videoResponse.isSuccessful) {
                                                RoomManager.instance.dataBase.aspenDao()
                                                    .updateState(uploadVideoName.absolutePath, "1")
                                                LogUtil.d("upload model 6")
                                                // The picture's MarkData carries 0 as its last
                                                // value; the video's carries the video row's length.
                                                runOnUiThread {
                                                    upload2S3.value = MarkData(
                                                        pictureRoom.message_id,
                                                        "",
                                                        uploadPicName,
                                                        0
                                                    )
                                                }
                                                // Keeps the two posts about half a second apart on
                                                // the main queue.
                                                Thread.sleep(500)
                                                runOnUiThread {
                                                    upload2S3.value = MarkData(
                                                        pictureRoom.message_id,
                                                        "",
                                                        uploadVideoName,
                                                        videoRoom.length
                                                    )
                                                }
                                                LogUtil.d("upload model 7")
                                                // Rows and files are removed only after both uploads
                                                // succeeded and both values were posted.
                                                RoomManager.instance.dataBase.aspenDao()
                                                    .deleteByMessageId(pictureRoom.message_id)
                                                LogUtil.d("upload model 8")
                                                uploadPicName.delete()
                                                uploadVideoName.delete()
                                            } else {
                                                // If the video PUT fails, the picture row goes back
                                                // to "0", undoing the mark set after its upload; the
                                                // rows stay in the database.
                                                RoomManager.instance.dataBase.aspenDao()
                                                    .updateState(pictureRoom.file_path, "0")
                                            }
                                        }
                                    }
                                    // A failed url request's body is never read, so it is closed
                                    // here; a read body is closed already.
                                    response.close()
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Ignore
                }
                // The pause follows the try, so a pass that throws also waits before the next; an
                // interrupt only ends the pause early.
                try { Thread.sleep(RETRY_TIME) } catch (e: InterruptedException) { }
            }
        }
    }

    /**
     * Posts to the main looper because LiveData.setValue must run on the main thread.
     */
    private fun runOnUiThread(runnable: Runnable) {
        Handler(Looper.getMainLooper()).post(runnable)
    }
}
