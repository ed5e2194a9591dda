/*
 * Room DAO for the chats_information table: reads every stored chat and bulk-writes a list, where
 * REPLACE overwrites any row whose primary key already exists.
 */
package com.taldalor.onenightstand.Room.Dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.taldalor.onenightstand.Models.ChatModels.AllChats

@Dao
interface ChatsDao {
    @Query("SELECT * FROM chats_information")
    suspend fun getAllChats() : List<AllChats>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(chats: List<AllChats>)
}
