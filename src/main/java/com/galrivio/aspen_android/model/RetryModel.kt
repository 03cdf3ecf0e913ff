/*
 * Re-uploads files left in the local database on a long timer. checkRetryData starts a coroutine
 * that waits RETRY_TIME, then on each pass reads all stored rows and hands every file still on
 * disk to OssManager with a finish listener. That listener deletes the row whose path matches the
 * uploaded file, deletes the file and posts a MarkData on upload2S3 from the main thread. job
 * holds the loop so onCleared can cancel it.
 */
package com.galrivio.aspen_android.model

import android.app.Application
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import com.galrivio.aspen_android.entity.room.RoomManager
import com.galrivio.aspen_android.livedata.MarkData
import com.galrivio.aspen_android.oss.OssManager
import com.galrivio.aspen_android.util.LogUtil
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class RetryModel constructor(application: Application) : AndroidViewModel(application),
    LifecycleObserver {
    /**
     * 2 × 3600 × 1000 = 7,200,000 ms, two hours, used both for the first wait and between passes.
     */
    val RETRY_TIME: Long = 2 * 3600 * 1000
    var job: Job? = null

    val upload2S3: MutableLiveData<MarkData> by lazy {
        MutableLiveData<MarkData>()
    }

    fun checkRetryData() {
        // Launched in GlobalScope on the IO dispatcher; job is the handle for cancelling it. A
        // further call replaces the running loop, and clearing the ViewModel cancels it.
        job?.cancel()
        job= GlobalScope.launch (Dispatchers.IO) {
            delay(RETRY_TIME) //间隔之后开始执行
            while (true) {
                val allList = RoomManager.instance.dataBase.aspenDao().getAll()
                if (allList != null) {
                    if (allList.isNotEmpty()) {
                        for (bean in allList) {
                            val file = File(bean?.file_path!!)
                            if (file.exists()) {
                                // The row's upload_state is passed on and comes back as the mark
                                // in the posted MarkData.
                                upload2S3(bean.message_id, file, bean.upload_state)
                            }
                        }
                    }
                }
                delay(RETRY_TIME)
            }
        }
    }

    private fun upload2S3(messageId: String, file: File, mark: String) {
        LogUtil.e("--->>>> reupload" + RoomManager.instance.dataBase.aspenDao().getAll())
        OssManager.instance.uploadFileWithGetAccessToken(file, getApplication())
        OssManager.instance.setOnUploadFinishListener { uploadedFile ->
            RoomManager.instance.dataBase.aspenDao().deleteByPath(uploadedFile.absolutePath)
            if (uploadedFile.exists()) {
                uploadedFile.delete()
            }
            // setValue must be called on the main thread, so the value is set through a Handler on
            // the main looper.
            Handler(Looper.getMainLooper()).post{ upload2S3.value = MarkData(messageId, mark, uploadedFile, 10) }
        }
    }

    override fun onCleared() {
        job?.cancel()
    }
}
