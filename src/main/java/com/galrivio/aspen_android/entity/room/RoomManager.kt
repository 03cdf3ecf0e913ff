/*
 * Gives the process one Room database named aspen, built on first read of dataBase.
 */
package com.galrivio.aspen_android.entity.room

import androidx.room.Room

import com.galrivio.aspen_android.AspenApplication

class RoomManager {
    /**
     * Holder builds the single RoomManager the first time it is used.
     */
    private object Holder {
        val holder = RoomManager()
    }

    companion object {
        @JvmField val instance: RoomManager = Holder.holder
        fun getInstance() = instance
    }

    var db: AspenDatabase? = null
    val dataBase: AspenDatabase get() {
        if (db == null) {
            db = Room.databaseBuilder(
                AspenApplication.mInstance, AspenDatabase::class.java, "aspen"
            ).allowMainThreadQueries().build()
        }
        return db!!
    }


}
