/*
 * Room database, schema version 1, whose only table holds Aspenner rows.
 */
package com.galrivio.aspen_android.entity.room

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [Aspenner::class], version = 1)
abstract class AspenDatabase :  RoomDatabase(){
    abstract fun aspenDao():AspenDao
}
