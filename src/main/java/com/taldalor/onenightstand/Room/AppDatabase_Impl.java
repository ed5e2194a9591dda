/*
 * Builds the SQLite helper behind AppDatabase. On first open it creates the chats and profiles
 * tables and stamps the identity hash that Room checks on each later open. The base class uses the
 * invalidation tracker made here to tell observers when either table changes. clearAllTables
 * empties both tables in one transaction. The two DAOs are made lazily, one of each per database,
 * on their first request.
 */
package com.taldalor.onenightstand.Room;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.taldalor.onenightstand.Room.Dao.ChatsDao;
import com.taldalor.onenightstand.Room.Dao.ChatsDao_Impl;
import com.taldalor.onenightstand.Room.Dao.SwipeDao;
import com.taldalor.onenightstand.Room.Dao.SwipeDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Written in the shape room-compiler gives AppDatabase (version 1, tables AllChats and
 * SingleProfileModel); the build runs no annotation processor, and Room finds this class by name.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile makes a DAO assigned under the lock visible to the unlocked first read in chatsDao
   * and swipeDao.
   */
  private volatile ChatsDao _chatsDao;

  private volatile SwipeDao _swipeDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // Schema version 1. A stored file of another version goes through Room's migration handling,
    // and this class offers no auto migrations to it.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // id is the TEXT NOT NULL primary key in both tables, and every other column is nullable.
        // A null field on an entity is therefore stored as is.
        db.execSQL("CREATE TABLE IF NOT EXISTS `AllChats` (`id` TEXT NOT NULL, `user_chat_title_information` TEXT, `user_chat_information_is_deleted` INTEGER, `user_account_information_Id` TEXT, `match_account_information_Id` TEXT, `user_chat_information_created_at` TEXT, `user_chat_information_device_updated_at` TEXT, `match_account_first_name` TEXT, `match_account_profile_picture` TEXT, `unread_messages` INTEGER, `user_message_information` TEXT, PRIMARY KEY(`id`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `SingleProfileModel` (`status` INTEGER, `id` TEXT NOT NULL, `user_account_email_address` TEXT, `user_account_user_name` TEXT, `user_account_password` TEXT, `user_account_first_name` TEXT, `user_account_last_name` TEXT, `user_account_phone_number` TEXT, `user_account_gender` TEXT, `user_account_show_gender` INTEGER, `user_account_more_about_gender` TEXT, `user_account_is_online` INTEGER, `user_account_profile_picture_verified` INTEGER, `user_account_date_of_birth` TEXT, `user_account_physical_address` TEXT, `user_account_profile_picture_url` TEXT, `user_account_profile_picture_url_id` TEXT, `userAccountGalleryInformation` TEXT, `user_account_appearance_information` TEXT, `user_account_lifeStyle_information` TEXT, `user_account_background_information` TEXT, `user_account_location_information` TEXT, PRIMARY KEY(`id`))");
        // The hash stored under row id 42 must equal the first hash passed to RoomOpenHelper
        // below. Otherwise Room rejects the file on a later open.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ff115fa3ffd7513ec7c0759a391224c4')");
      }

      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        // Drops only the data tables. room_master_table stays, and createAllTables rewrites its
        // row with INSERT OR REPLACE.
        db.execSQL("DROP TABLE IF EXISTS `AllChats`");
        db.execSQL("DROP TABLE IF EXISTS `SingleProfileModel`");
      }

      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // Stores the open database for the base class first, then starts the tracker, which needs
        // the database open.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        // Every open passes, because no table or column is compared with the entities.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ff115fa3ffd7513ec7c0759a391224c4", "76c3bdb67ed7bb0f5ffafb9d8e2d7ac2");
    // The file name comes from the configuration. A null name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration
        .builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views. Observers are registered by table name, so a table
    // added above must also be listed here.
    return new InvalidationTracker(this, new HashMap<String, String>(0),
        new HashMap<String, Set<String>>(0), "AllChats", "SingleProfileModel");
  }

  @Override
  public void clearAllTables() {
    // Asking for the writable database opens it first if needed, before the transaction begins.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `AllChats`");
      _db.execSQL("DELETE FROM `SingleProfileModel`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction without setTransactionSuccessful rolls back. A failing delete therefore
      // leaves both tables as they were.
      super.endTransaction();
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> map = new HashMap<Class<?>, List<Class<?>>>();
    // Each DAO maps to the converter classes its implementation declares, so Room can match them
    // against converters given to its builder.
    map.put(ChatsDao.class, ChatsDao_Impl.getRequiredConverters());
    map.put(SwipeDao.class, SwipeDao_Impl.getRequiredConverters());
    return map;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> specs) {
    // No auto migrations: an empty spec set above and an empty list here.
    return new ArrayList<Migration>();
  }

  @Override
  public ChatsDao chatsDao() {
    // The fast path skips the lock once the DAO exists. The second check under the lock stops two
    // racing first calls from making two instances: the first creates ChatsDao_Impl, and the
    // second finds it set and returns the same one.
    if (_chatsDao != null) {
      return _chatsDao;
    }
    synchronized (this) {
      if (_chatsDao == null) {
        _chatsDao = new ChatsDao_Impl(this);
      }
      return _chatsDao;
    }
  }

  @Override
  public SwipeDao swipeDao() {
    // Same double check as chatsDao, so each database holds at most one SwipeDao_Impl.
    if (_swipeDao != null) {
      return _swipeDao;
    }
    synchronized (this) {
      if (_swipeDao == null) {
        _swipeDao = new SwipeDao_Impl(this);
      }
      return _swipeDao;
    }
  }
}
