/*
 * One aspener row per stored file; queries compare its string columns literally.
 */
package com.galrivio.aspen_android.entity.room

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "aspener")
data class Aspenner(  var message_id: String, /** 唯一码*/
                      var file_path: String,/** 文件地址*/
                      var upload_state: String,/** 上传进度(1上传成功2上传失败3未上传)*/
                      var image: String,/** 是否是图片*/
                      var length: Int /** 文件时间长度*/) {
    /**
     * Left at 0 so Room assigns the key on insert.
     */
    @PrimaryKey(autoGenerate = true)
   var id: Int = 0

}
