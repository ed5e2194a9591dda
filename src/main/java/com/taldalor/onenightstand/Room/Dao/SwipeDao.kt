/*
 * Room DAO over the profiles table that loads all rows as SingleProfileModel and saves a batch,
 * replacing rows that share a primary key.
 */
package com.taldalor.onenightstand.Room.Dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.taldalor.onenightstand.Models.ProfileModels.SingleProfileModel

@Dao
interface SwipeDao {
    @Query("SELECT * FROM profiles")
    suspend fun getAllProfiles() : List<SingleProfileModel>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(profile: List<SingleProfileModel>)
}
