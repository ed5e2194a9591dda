package com.taldalor.onenightstand.Room

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.taldalor.onenightstand.Room.Dao.ChatsDao
import com.taldalor.onenightstand.Room.Dao.SwipeDao

abstract class AppDatabase : RoomDatabase() {

    abstract fun chatsDao() : ChatsDao

    abstract fun swipeDao() : SwipeDao

    companion object {
        private var INSTANCE: AppDatabase? = null

        /**
         * Builds the database named onenight on the first call. Later calls return that same
         * instance.
         */
        fun getDatabase(context: Context): AppDatabase {
            if (INSTANCE == null) {
                INSTANCE =  Room.databaseBuilder(context, AppDatabase::class.java, "onenight")
                    .build()
            }
            return INSTANCE!!
        }

    }
}
