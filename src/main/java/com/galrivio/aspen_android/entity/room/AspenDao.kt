/*
 * Declares the Room queries on the aspener table, which AspenDatabase hands out through
 * aspenDao(). Rows are filtered by literal strings: image against 'video' or 'photo', and
 * upload_state against '1' (uploaded) or '3' (not uploaded), as the entity's comment gives them.
 * Deletes and updateState match rows by message_id or file_path, not by the generated id.
 */
package com.galrivio.aspen_android.entity.room

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface AspenDao {

    @Query("SELECT * FROM aspener")
    fun getAll(): List<Aspenner>

    @Query("SELECT * FROM aspener where image ='video'")
    fun getAllVideo(): List<Aspenner>

    @Query("SELECT * FROM aspener where image ='photo'")
    fun getAllImage(): List<Aspenner>

    /**
     * Only videos still waiting to upload.
     */
    @Query("SELECT * FROM aspener where upload_state ='3' AND image ='video'")
    fun getAllNotUpload(): List<Aspenner>

    @Query("SELECT * FROM aspener where upload_state ='1' AND image ='video'")
    fun getAllUploadedVideos(): List<Aspenner>

    @Query("SELECT * FROM aspener where upload_state ='1' AND image ='photo'")
    fun getAllUploadedImages(): List<Aspenner>

    @Query("SELECT * FROM aspener WHERE message_id  = :message")
    fun getVideosByMessage(message: String): List<Aspenner>

    /**
     * Same filter as getVideosByMessage, but returns just one row when several share the id, and
     * null when none has it.
     */
    @Query("SELECT * FROM aspener WHERE message_id  = :message")
    fun getVideoByMessage(message: String): Aspenner?

    @Query("DELETE FROM aspener WHERE message_id  = :messasgeId")
    fun deleteByMessageId(messasgeId: String)

    /**
     * Removes every row with this path, so repeated paths all go.
     */
    @Query("DELETE FROM aspener WHERE file_path  = :path")
    fun deleteByPath(path: String)

    /**
     * Clears all not-uploaded rows, photos as well as videos.
     */
    @Query("DELETE FROM aspener WHERE upload_state ='3'")
    fun deleteByState()

    @Query("SELECT * FROM aspener WHERE upload_state  = :state")
    fun getByState(state: String): List<Aspenner>

    /**
     * A path with no row changes nothing.
     */
    @Query("UPDATE aspener SET upload_state =:state WHERE file_path = :filePath")
    fun updateState(filePath: String, state: String)

    @Insert
    fun insertAll(vararg aspenners: Aspenner)

    @Insert
    fun insert(aspenner: Aspenner)

    /**
     * Room matches each row by its id primary key.
     */
    @Update
    fun update(vararg aspenners: Aspenner)
}
