/*
 * Uploads pending marked images and their videos in the background, then reports each uploaded
 * file through LiveData. On ON_CREATE, a thread loops over the local database: for each image row
 * with a matching video row and both files present, it posts the file names to get presigned PUT
 * URLs, then PUTs the image and each video to those URLs. When the image and at least one video
 * succeed, it publishes MarkData on the main thread, deletes the message's rows and deletes the
 * local files. Row state is set to "1" on success, and the image row is set back to "0" when every
 * video fails.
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
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.Response
import org.json.JSONObject

class UploadMultiPartModel(application: Application) : AndroidViewModel(application), LifecycleObserver {

    /**
     * Pause between passes and after a failed pass, in milliseconds: 1000 * 10 = 10,000 ms, so 10
     * seconds.
     */
    val RETRY_TIME:Long = 1000 * 10

    /**
     * Receives one MarkData for the uploaded image, with length 0, and one for each of its videos,
     * carrying that video's length. The value is only set from runnables posted to the main
     * looper.
     */
    val upload2S3: MutableLiveData<MarkData> by lazy {
        MutableLiveData<MarkData>()
    }


    /**
     * Runs when the observed lifecycle reaches ON_CREATE. Each call to upload starts another
     * independent polling thread with its own client.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun uploadAndSendMessage() {
        upload()
    }


    fun upload(){
        Thread(UploadRunnable()).start()
    }


    /**
     * LiveData.value may only be set on the main thread, so the worker thread hands those updates
     * to a Handler bound to the main looper. A new Handler is made for each post.
     */
    private fun runOnUiThread(runnable: Runnable){
        //使用Handler在主线程中执行任务
        val mainHandler: Handler = Handler(Looper.getMainLooper())
        mainHandler.post(runnable)
    }

    inner class UploadRunnable:Runnable{

        /**
         * One OkHttpClient is shared by all requests this runnable makes, across every pass.
         */
        val client = OkHttpClient()

        override fun run() {
            // The loop never ends. Each pass reads every pending image, tries to upload it, then
            // sleeps RETRY_TIME. An exception ends the pass early, and the next pass also starts
            // after RETRY_TIME.
            while (true){
                try {
                    //循环从数据库中取数据上传
                    LogUtil.d("upload model 1")
                    // The image table is re-read on every pass, so rows added between passes are
                    // picked up by the next one.
                    var allImageEntities = RoomManager.getInstance().dataBase.aspenDao().getAllImage()
                   if (allImageEntities.isNullOrEmpty()){
                       //没有图片,10秒后继续读数据进行上传
                       Thread.sleep(RETRY_TIME)
                   }else{
                       LogUtil.d("upload model 2")
                       for (image in allImageEntities){
                           //将一张图片和对应的视频取出来，进行上传
                           if (image!=null){
                               LogUtil.d("upload model 3")
                               // Keeps only rows for this message whose image field equals
                               // "video". The first one is checked for existence, but every one is
                               // named in fileKeyList and paired with a URL.
                               val videoEntities = RoomManager.getInstance().dataBase.aspenDao().getVideosByMessage(image.message_id).filter { it.image == "video" }
                               if (videoEntities.isNullOrEmpty()){
                                   //本地数据库中没有这张图片对应的视频
                                   continue
                               }else{
                                   val markImage = File(image.file_path)
                                   val markVideo = File(videoEntities.get(0)!!.file_path)
                                   // If either file is missing, no request is made and the rows
                                   // stay in the database. They are checked again on the next
                                   // pass.
                                   if (markImage.exists() && markVideo.exists()){
                                       val body = FormBody.Builder()
                                       body.add("clientId", MqttConstant.CLIENT_ID)
                                       // The timestamp is in whole seconds. The same value both
                                       // feeds the password derivation and is sent as the
                                       // timestamp field.
                                       val timestamp = System.currentTimeMillis() / 1000
                                       body.add("password", EncryptionUtil.encryptNoTimeStamp(MqttConstant.SECRET, timestamp)!!)
                                       body.add("timestamp", timestamp.toString())

                                       // Names are joined image first, then videos in entity
                                       // order. For example, a.jpg with v1.mp4 and v2.mp4 gives
                                       // "a.jpg,v1.mp4,v2.mp4".
                                       var keyListString = StringBuffer(markImage.name)
                                       for (video in videoEntities){
                                           keyListString.append(",")
                                           val file = File(video!!.file_path)
                                           keyListString.append(file.name)
                                       }

                                       body.add("fileKeyList", keyListString.toString())
                                       val newBuilder = Request.Builder()

                                       newBuilder.url("https://upload.example:3443/30090/Device/V1/GetOSSPutAccessUrlList").post(body.build())

                                       val httpContent : Response = client.newCall(newBuilder.build()).execute()
                                       if (httpContent.isSuccessful){
                                           //获取url成功，拿到图片上传RUL和视频的URL，正式上传

                                           val s: String? = httpContent.body?.string()

                                           var imageUrl = ""
                                           var videoUrl = ArrayList<String>()

                                           if (!s.isNullOrEmpty()){
                                               val obj = JSONObject(s)
                                               val array = obj.optJSONArray("urls")
                                               // The reply needs at least two URLs, the first for
                                               // the image and the rest for the videos. For
                                               // example, urls ["u0","u1","u2"] gives imageUrl "u0"
                                               // and videoUrl ["u1","u2"]. With fewer than two
                                               // URLs, the image is skipped until the next pass.
                                               if (array!=null && array.length()>1){
                                                   imageUrl = array.get(0) as String
                                                   for (index in 1..array.length()-1){
                                                       val v = array.get(index) as String
                                                       videoUrl.add(v)
                                                   }
                                               }else{
                                                   continue
                                               }
                                           }

                                           LogUtil.d("upload model 4")
                                           // The file is streamed as the PUT body with no media
                                           // type set.
                                           var requestBody = markImage.asRequestBody()
                                           val imageBuilder = Request.Builder().url(imageUrl).put(requestBody)

                                           val imageResponse = client.newCall(imageBuilder.build()).execute()
                                           // The response body is not needed, so it is closed at
                                           // once. The status code stays readable after close, so
                                           // isSuccessful can still be checked.
                                           imageResponse.close()
                                           if (imageResponse.isSuccessful){
                                               //图片传送成功
                                               RoomManager.getInstance().dataBase.aspenDao().updateState(image.file_path, "1")
                                               //继续视频传输

                                               LogUtil.d("upload model 5")
                                               //逐个进行本地视频取出并上传
                                               //只要有一个成功，就表示图片和视频整体成功，所以这里进行标记
                                               var hasSucceed = false
                                               // The i-th URL is paired with the i-th video entity
                                               // by position, matching the order of names sent in
                                               // fileKeyList. Only as many videos are sent as URLs
                                               // were returned.
                                               for (i in 0..videoUrl.size-1){
                                                   val v = File(videoEntities[i]!!.file_path)
                                                   var requestBody = v.asRequestBody()
                                                   val videoBuilder = Request.Builder().url(videoUrl[i]).put(requestBody)

                                                   val videoResponse = client.newCall(videoBuilder.build()).execute()
                                                   videoResponse.close()
                                                   if (videoResponse.isSuccessful){
                                                       hasSucceed = true
                                                       //单个或者某个视屏传输成功，将该视频状态更新
                                                       RoomManager.getInstance().dataBase.aspenDao().updateState(v.absolutePath, "1")
                                                   }
                                               }
                                               // When no video PUT succeeded, the image is marked
                                               // "0" even though its own upload worked. Rows and
                                               // files are kept, so the whole message is tried
                                               // again next pass.
                                               if (!hasSucceed){
                                                   //更新该图片的状态为失败
                                                   RoomManager.getInstance().dataBase.aspenDao().updateState(image.file_path, "0")
                                               }else{
                                                   LogUtil.d("upload model 6")

                                                   //在主线程中通知上传结果
                                                   runOnUiThread(Runnable {
                                                       //将处理后的实体类给到活的data中心
                                                       val markData = MarkData(image.message_id, "", markImage, 0)
                                                       upload2S3.value = markData
                                                   })

                                                   // Holds the worker for 500 ms after posting the
                                                   // image notification, before the video notifications
                                                   // are posted.
                                                   Thread.sleep(500)
                                                   for (v in videoEntities){
                                                       runOnUiThread(Runnable {
                                                           //将处理后的实体类给到活的data中心
                                                           val markData = MarkData(image.message_id, "", File(v!!.file_path), v.length)
                                                           upload2S3.value = markData
                                                       })
                                                   }

                                                   LogUtil.d("upload model 7")
                                                   //数据库删除
                                                   RoomManager.getInstance().dataBase.aspenDao().deleteByMessageId(image.message_id)
                                                   LogUtil.d("upload model 8")

                                                   //删除本地文件
                                                   markImage.delete()
                                                   for (v in videoEntities){
                                                       val videoFile = File(v!!.file_path)
                                                       videoFile.delete()
                                                   }
                                               }
                                           }
                                       }
                                       //获取url失败时响应体未读，在此关闭
                                       httpContent.close()
                                   }
                                   continue
                               }

                           }
                       }
                       //这一轮数据取完之后等十秒
                       Thread.sleep(RETRY_TIME)

                   }

                }catch (exception:Exception){
                    //出错后也等十秒再继续下一轮上传
                    try { Thread.sleep(RETRY_TIME) } catch (e: InterruptedException) { }
                }

            }

        }

    }
}
