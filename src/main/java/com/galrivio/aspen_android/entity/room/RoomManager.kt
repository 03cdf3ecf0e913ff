package com.galrivio.aspen_android.entity.room

import androidx.room.Room

import com.galrivio.aspen_android.AspenApplication

class RoomManager {
    private object Holder {
        val holder = RoomManager()
    }

    companion object {
        val instance: RoomManager = Holder.holder
    }

    var db: AspenDatabase? = null
    /**
     * Builds the database on first call and reuses it; queries may run on the main thread.
     */
    fun getDataBase(): AspenDatabase {
        if (db == null) {
            db = Room.databaseBuilder(
                AspenApplication.mInstance, AspenDatabase::class.java, "aspen"
            ).allowMainThreadQueries().build()
        }
        return db!!
    }


}
