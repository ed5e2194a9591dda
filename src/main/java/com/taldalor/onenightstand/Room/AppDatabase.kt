/*
 * Declares the Room database over the AllChats and SingleProfileModel entities, with Converters
 * for field types, and exposes ChatsDao and SwipeDao through abstract methods that Room generates.
 * Callers get it from getDatabase, which builds it on the first call and returns that same
 * instance afterwards.
 */
package com.taldalor.onenightstand.Room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.taldalor.onenightstand.Models.ChatModels.AllChats
import com.taldalor.onenightstand.Models.ProfileModels.SingleProfileModel
import com.taldalor.onenightstand.Room.Converters.Converters
import com.taldalor.onenightstand.Room.Dao.ChatsDao
import com.taldalor.onenightstand.Room.Dao.SwipeDao

/**
 * With version 1 and no exported schema, changing either entity needs a version bump and a
 * migration, or Room fails when opening.
 */
@Database(entities = [AllChats::class, SingleProfileModel::class], version = 1, exportSchema = false)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {

    abstract fun chatsDao() : ChatsDao

    abstract fun swipeDao() : SwipeDao

    companion object {
        private var INSTANCE: AppDatabase? = null

        fun getDatabase(context: Context): AppDatabase {
            if (INSTANCE == null) {
                INSTANCE =  Room.databaseBuilder(context, AppDatabase::class.java, "onenight")
                    .build()
            }
            // The !! holds on this path because INSTANCE was assigned just above when it was null.
            return INSTANCE!!
        }

    }
}
