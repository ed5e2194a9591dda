/*
 * Stores and loads AllChats rows through Room: one path writes a list of chats, the other reads
 * the whole table back into objects. Both calls take a Continuation and hand a Callable to
 * CoroutinesRoom.execute, which runs it against the shared RoomDatabase. On write, the insertion
 * adapter maps each object's eleven fields to statement parameters; on read, cursor columns are
 * looked up by name and passed to the AllChats constructor in the same field order. The deleted
 * flag is stored as an integer and the message list as a string from the shared Converters
 * instance, so both directions depend on that converter pair agreeing.
 */
package com.taldalor.onenightstand.Room.Dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.taldalor.onenightstand.Models.ChatModels.AllChats;
import com.taldalor.onenightstand.Models.ChatModels.UserMessageInformation;
import com.taldalor.onenightstand.Room.Converters.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements ChatsDao over a RoomDatabase passed in by the caller; it keeps no per-call state
 * beyond the prepared adapter and converter.
 */
public final class ChatsDao_Impl implements ChatsDao {
  private final RoomDatabase __db;

  /**
   * Built once in the constructor and reused for every insertAll call, so the INSERT statement
   * text is fixed for the life of this object.
   */
  private final EntityInsertionAdapter<AllChats> __insertionAdapterOfAllChats;

  /**
   * The same instance serialises messages in bind and deserialises them in getAllChats.
   */
  private final Converters __converters = new Converters();

  public ChatsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The adapter pairs the SQL from createQuery with bind; parameter 1 in bind must match the
    // first column named in the SQL, and so on up to 11.
    this.__insertionAdapterOfAllChats = new EntityInsertionAdapter<AllChats>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row that breaks a uniqueness constraint removes the existing row and
        // inserts the new one instead of failing, so inserting a chat twice leaves only the later
        // copy.
        return "INSERT OR REPLACE INTO `AllChats` (`id`,`user_chat_title_information`,`user_chat_information_is_deleted`,`user_account_information_Id`,`match_account_information_Id`,`user_chat_information_created_at`,`user_chat_information_device_updated_at`,`match_account_first_name`,`match_account_profile_picture`,`unread_messages`,`user_message_information`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, AllChats value) {
        // Each nullable getter is checked first because bindString and bindLong take non-null
        // values; a null field is written as SQL NULL instead.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getId());
        }
        if (value.getUser_chat_title_information() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUser_chat_title_information());
        }
        // The Boolean is widened to a nullable Integer so three states survive: true becomes 1,
        // false becomes 0 and null stays NULL.
        final Integer _tmp;
        if (value.getUser_chat_information_is_deleted() == null) {
          _tmp = null;
        } else {
          _tmp = value.getUser_chat_information_is_deleted() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        if (value.getUser_account_information_Id() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUser_account_information_Id());
        }
        if (value.getMatch_account_information_Id() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getMatch_account_information_Id());
        }
        if (value.getUser_chat_information_created_at() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUser_chat_information_created_at());
        }
        if (value.getUser_chat_information_device_updated_at() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUser_chat_information_device_updated_at());
        }
        if (value.getMatch_account_first_name() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getMatch_account_first_name());
        }
        if (value.getMatch_account_profile_picture() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getMatch_account_profile_picture());
        }
        // The unread count is bound as a long; a null count is stored as NULL rather than 0.
        if (value.getUnread_messages() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getUnread_messages());
        }
        final String _tmp_1;
        // Whatever string the converter returns is stored in column 11; if it returns null, the
        // column is NULL.
        _tmp_1 = __converters.fromChat(value.getUser_message_information());
        if (_tmp_1 == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, _tmp_1);
        }
      }
    };
  }

  @Override
  public Object insertAll(final List<AllChats> chats, Continuation<? super Unit> continuation) {
    // The true flag asks Room to run this as a write in a transaction; the result is Unit once the
    // whole list is stored.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Wrapping the whole list in one transaction means either all chats are committed or, if
        // any insert throws, none are.
        __db.beginTransaction();
        try {
          __insertionAdapterOfAllChats.insert(chats);
          // Marking success before endTransaction is what commits; if insert throws, this line is
          // skipped and endTransaction rolls back.
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          // Runs on both success and failure so the transaction is always closed.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllChats(Continuation<? super List<AllChats>> continuation) {
    final String _sql = "SELECT * FROM AllChats";
    // The second argument is the number of bound parameters; this query has none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Lets cancelling the calling coroutine abort the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<AllChats>>() {
      @Override
      public List<AllChats> call() throws Exception {
        // The false argument means the cursor is not wrapped for sorting; no parameters are bound.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, so a missing column throws here before any row is read, and
          // column order in the table does not matter.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserChatTitleInformation = CursorUtil.getColumnIndexOrThrow(_cursor, "user_chat_title_information");
          final int _cursorIndexOfUserChatInformationIsDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "user_chat_information_is_deleted");
          final int _cursorIndexOfUserAccountInformationId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_account_information_Id");
          final int _cursorIndexOfMatchAccountInformationId = CursorUtil.getColumnIndexOrThrow(_cursor, "match_account_information_Id");
          final int _cursorIndexOfUserChatInformationCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "user_chat_information_created_at");
          final int _cursorIndexOfUserChatInformationDeviceUpdatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "user_chat_information_device_updated_at");
          final int _cursorIndexOfMatchAccountFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "match_account_first_name");
          final int _cursorIndexOfMatchAccountProfilePicture = CursorUtil.getColumnIndexOrThrow(_cursor, "match_account_profile_picture");
          final int _cursorIndexOfUnreadMessages = CursorUtil.getColumnIndexOrThrow(_cursor, "unread_messages");
          final int _cursorIndexOfUserMessageInformation = CursorUtil.getColumnIndexOrThrow(_cursor, "user_message_information");
          // Pre-sized to the row count; an empty table returns an empty list, never null.
          final List<AllChats> _result = new ArrayList<AllChats>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final AllChats _item;
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpUser_chat_title_information;
            if (_cursor.isNull(_cursorIndexOfUserChatTitleInformation)) {
              _tmpUser_chat_title_information = null;
            } else {
              _tmpUser_chat_title_information = _cursor.getString(_cursorIndexOfUserChatTitleInformation);
            }
            final Boolean _tmpUser_chat_information_is_deleted;
            final Integer _tmp;
            // NULL is checked before getInt because getInt on a NULL column returns 0, which would
            // turn a missing flag into false.
            if (_cursor.isNull(_cursorIndexOfUserChatInformationIsDeleted)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfUserChatInformationIsDeleted);
            }
            if (_tmp == null) {
              _tmpUser_chat_information_is_deleted = null;
            } else {
              // Any nonzero value counts as true, so a stored 2 reads back as true, 0 as false.
              _tmpUser_chat_information_is_deleted = _tmp != 0;
            }
            final String _tmpUser_account_information_Id;
            if (_cursor.isNull(_cursorIndexOfUserAccountInformationId)) {
              _tmpUser_account_information_Id = null;
            } else {
              _tmpUser_account_information_Id = _cursor.getString(_cursorIndexOfUserAccountInformationId);
            }
            final String _tmpMatch_account_information_Id;
            if (_cursor.isNull(_cursorIndexOfMatchAccountInformationId)) {
              _tmpMatch_account_information_Id = null;
            } else {
              _tmpMatch_account_information_Id = _cursor.getString(_cursorIndexOfMatchAccountInformationId);
            }
            final String _tmpUser_chat_information_created_at;
            if (_cursor.isNull(_cursorIndexOfUserChatInformationCreatedAt)) {
              _tmpUser_chat_information_created_at = null;
            } else {
              _tmpUser_chat_information_created_at = _cursor.getString(_cursorIndexOfUserChatInformationCreatedAt);
            }
            final String _tmpUser_chat_information_device_updated_at;
            if (_cursor.isNull(_cursorIndexOfUserChatInformationDeviceUpdatedAt)) {
              _tmpUser_chat_information_device_updated_at = null;
            } else {
              _tmpUser_chat_information_device_updated_at = _cursor.getString(_cursorIndexOfUserChatInformationDeviceUpdatedAt);
            }
            final String _tmpMatch_account_first_name;
            if (_cursor.isNull(_cursorIndexOfMatchAccountFirstName)) {
              _tmpMatch_account_first_name = null;
            } else {
              _tmpMatch_account_first_name = _cursor.getString(_cursorIndexOfMatchAccountFirstName);
            }
            final String _tmpMatch_account_profile_picture;
            if (_cursor.isNull(_cursorIndexOfMatchAccountProfilePicture)) {
              _tmpMatch_account_profile_picture = null;
            } else {
              _tmpMatch_account_profile_picture = _cursor.getString(_cursorIndexOfMatchAccountProfilePicture);
            }
            final Integer _tmpUnread_messages;
            if (_cursor.isNull(_cursorIndexOfUnreadMessages)) {
              _tmpUnread_messages = null;
            } else {
              // Same NULL check as the flag: without it a missing count would read as 0.
              _tmpUnread_messages = _cursor.getInt(_cursorIndexOfUnreadMessages);
            }
            final List<UserMessageInformation> _tmpUser_message_information;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUserMessageInformation)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfUserMessageInformation);
            }
            // A NULL column passes null to the converter; what it returns for null decides the
            // list this field gets.
            _tmpUser_message_information = __converters.fromStringChat(_tmp_1);
            // Arguments follow the constructor's field order, which matches the column order used
            // in the INSERT.
            _item = new AllChats(_tmpId,_tmpUser_chat_title_information,_tmpUser_chat_information_is_deleted,_tmpUser_account_information_Id,_tmpMatch_account_information_Id,_tmpUser_chat_information_created_at,_tmpUser_chat_information_device_updated_at,_tmpMatch_account_first_name,_tmpMatch_account_profile_picture,_tmpUnread_messages,_tmpUser_message_information);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing the cursor and releasing the statement run even if mapping throws; release
          // returns the query object to Room's pool, so it must not be used after this.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Returns an empty list: this DAO needs no converters supplied from outside, since it creates
   * its own Converters instance in the field above.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
