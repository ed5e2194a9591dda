/*
 * Implements SwipeDao over a RoomDatabase, storing and reading SingleProfileModel rows. insertAll
 * writes a batch of profiles through one reusable INSERT OR REPLACE statement inside a single
 * transaction, and getAllProfiles reads every row of the table back into model objects. Both are
 * Kotlin suspend calls run through CoroutinesRoom.execute: each takes the Continuation and returns
 * Object. Plain columns map one to one, nullable Booleans are stored as 1/0 integers, and the five
 * nested values (gallery list, appearance, lifestyle, background, location) pass through the
 * shared Converters instance as strings in both directions. The column order in the insert SQL,
 * the bind indexes and the SingleProfileModel constructor argument order must all agree.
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

import com.taldalor.onenightstand.Models.ProfileModels.SingleProfileModel;
import com.taldalor.onenightstand.Models.ProfileModels.UserAccountGalleryInformation;
import com.taldalor.onenightstand.Models.UserAppearance.UserAppearanceModel;
import com.taldalor.onenightstand.Models.UserBackground.UserBackgroundModel;
import com.taldalor.onenightstand.Models.UserLifeStyle.UserLifeStyleModel;
import com.taldalor.onenightstand.Models.UserLocation.UserLocationModel;
import com.taldalor.onenightstand.Room.Converters.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

@SuppressWarnings("unchecked")
public final class SwipeDao_Impl implements SwipeDao {
  /**
   * Database handle behind every transaction and query in this class, and the owner of the
   * statement the insertion adapter prepares.
   */
  private final RoomDatabase __db;

  /**
   * Holds the insert SQL and the per-entity bind logic, so a batch reuses one compiled statement
   * instead of preparing it again for each profile.
   */
  private final EntityInsertionAdapter<SingleProfileModel> __insertionAdapterOfSingleProfileModel;

  /**
   * One converter instance serves both directions. The string each to-string method writes must be
   * readable by its matching from-string method in getAllProfiles, or stored rows cannot be
   * rebuilt.
   */
  private final Converters __converters = new Converters();

  /**
   * Stores the database and builds the insertion adapter. No SQL runs here; statements are
   * prepared only when insertAll calls insert.
   */
  public SwipeDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSingleProfileModel = new EntityInsertionAdapter<SingleProfileModel>(__db) {
      @Override
      public String createQuery() {
        // Twenty-two columns and twenty-two placeholders, in the order bind fills them. With OR
        // REPLACE, a new row that conflicts on a unique or primary-key constraint deletes the
        // existing row and inserts the new one instead of failing. Adding a column means changing
        // this list, the placeholder count and bind together.
        return "INSERT OR REPLACE INTO `SingleProfileModel` (`status`,`id`,`user_account_email_address`,`user_account_user_name`,`user_account_password`,`user_account_first_name`,`user_account_last_name`,`user_account_phone_number`,`user_account_gender`,`user_account_show_gender`,`user_account_more_about_gender`,`user_account_is_online`,`user_account_profile_picture_verified`,`user_account_date_of_birth`,`user_account_physical_address`,`user_account_profile_picture_url`,`user_account_profile_picture_url_id`,`userAccountGalleryInformation`,`user_account_appearance_information`,`user_account_lifeStyle_information`,`user_account_background_information`,`user_account_location_information`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SingleProfileModel value) {
        if (value.getStatus() == null) {
          stmt.bindNull(1);
        } else {
          // The Integer status is widened to long for bindLong; the stored value is the same
          // number.
          stmt.bindLong(1, value.getStatus());
        }
        if (value.getId() == null) {
          stmt.bindNull(2);
        } else {
          // id and the remaining text fields are bound as TEXT strings unchanged.
          stmt.bindString(2, value.getId());
        }
        if (value.getUser_account_email_address() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getUser_account_email_address());
        }
        if (value.getUser_account_user_name() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUser_account_user_name());
        }
        if (value.getUser_account_password() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUser_account_password());
        }
        if (value.getUser_account_first_name() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUser_account_first_name());
        }
        if (value.getUser_account_last_name() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUser_account_last_name());
        }
        if (value.getUser_account_phone_number() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getUser_account_phone_number());
        }
        if (value.getUser_account_gender() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getUser_account_gender());
        }
        // Boolean to integer: true becomes 1 and false becomes 0, while null stays null and is
        // bound as NULL. This keeps all three states, so a flag that was never set reads back as
        // null, not false.
        final Integer _tmp;
        if (value.getUser_account_show_gender() == null) {
          _tmp = null;
        } else {
          _tmp = value.getUser_account_show_gender() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, _tmp);
        }
        if (value.getUser_account_more_about_gender() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getUser_account_more_about_gender());
        }
        // Same three-state mapping as for show_gender, bound at index 12.
        final Integer _tmp_1;
        if (value.getUser_account_is_online() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = value.getUser_account_is_online() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp_1);
        }
        // Same mapping again, bound at index 13.
        final Integer _tmp_2;
        if (value.getUser_account_profile_picture_verified() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = value.getUser_account_profile_picture_verified() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, _tmp_2);
        }
        if (value.getUser_account_date_of_birth() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getUser_account_date_of_birth());
        }
        if (value.getUser_account_physical_address() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getUser_account_physical_address());
        }
        if (value.getUser_account_profile_picture_url() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getUser_account_profile_picture_url());
        }
        if (value.getUser_account_profile_picture_url_id() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getUser_account_profile_picture_url_id());
        }
        // The gallery list becomes a single string. If the converter returns null, NULL is stored;
        // otherwise the string goes into one TEXT column and fromString must rebuild it on read.
        final String _tmp_3 = __converters.fromList(value.getUserAccountGalleryInformation());
        if (_tmp_3 == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, _tmp_3);
        }
        // Appearance, lifestyle, background and location follow the same pattern, each stored as
        // one converter-made string at indexes 19 to 22.
        final String _tmp_4 = __converters.fromAppearance(value.getUser_account_appearance_information());
        if (_tmp_4 == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, _tmp_4);
        }
        final String _tmp_5 = __converters.fromLifestyle(value.getUser_account_lifeStyle_information());
        if (_tmp_5 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindString(20, _tmp_5);
        }
        final String _tmp_6 = __converters.fromBackground(value.getUser_account_background_information());
        if (_tmp_6 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_6);
        }
        final String _tmp_7 = __converters.fromLocation(value.getUser_account_location_information());
        if (_tmp_7 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_7);
        }
      }
    };
  }

  @Override
  public Object insertAll(final List<SingleProfileModel> profile,
      final Continuation<? super Unit> continuation) {
    // The true flag marks the work as transactional, so Room runs the callable on its transaction
    // executor, off the caller's thread. The callable still opens the transaction itself.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // Wrapping the whole batch makes it all-or-nothing. If any row's bind or execute throws,
        // setTransactionSuccessful is skipped and endTransaction rolls back every row already
        // written in this call. An empty list commits an empty transaction and changes nothing.
        __db.beginTransaction();
        try {
          // Binds and executes the shared statement once for each profile in list order. Later
          // duplicates in the same list replace earlier ones through OR REPLACE.
          __insertionAdapterOfSingleProfileModel.insert(profile);
          __db.setTransactionSuccessful();
          // Unit.INSTANCE is the value of a Kotlin suspend function that returns nothing, passed
          // back through the continuation.
          return Unit.INSTANCE;
        } finally {
          // Runs whether or not the insert threw, so the transaction is always closed: committed
          // if it was marked successful, rolled back otherwise.
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object getAllProfiles(final Continuation<? super List<SingleProfileModel>> continuation) {
    // Has no WHERE and no ORDER BY, so every row comes back in whatever order SQLite returns them.
    final String _sql = "SELECT * FROM SingleProfileModel";
    // Takes a pooled query object with zero bind arguments. It must go back to the pool, which the
    // finally block below does after reading.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Created here so CoroutinesRoom.execute can link cancellation of the calling coroutine to
    // this query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false flag means no transaction is needed for a single read, so the read does not queue
    // behind write transactions.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<SingleProfileModel>>() {
      @Override
      public List<SingleProfileModel> call() throws Exception {
        // Opens a cursor over the result rows. The read does not finish until this cursor has been
        // iterated and closed below.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Columns are found by name, not by position, so the column order SELECT * returns does
          // not matter. A column missing from the table makes this throw before any row is read,
          // so no partly filled list is returned.
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUserAccountEmailAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "user_account_email_address");
          final int _cursorIndexOfUserAccountUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_account_user_name");
          final int _cursorIndexOfUserAccountPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "user_account_password");
          final int _cursorIndexOfUserAccountFirstName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_account_first_name");
          final int _cursorIndexOfUserAccountLastName = CursorUtil.getColumnIndexOrThrow(_cursor, "user_account_last_name");
          final int _cursorIndexOfUserAccountPhoneNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "user_account_phone_number");
          final int _cursorIndexOfUserAccountGender = CursorUtil.getColumnIndexOrThrow(_cursor, "user_account_gender");
          final int _cursorIndexOfUserAccountShowGender = CursorUtil.getColumnIndexOrThrow(_cursor, "user_account_show_gender");
          final int _cursorIndexOfUserAccountMoreAboutGender = CursorUtil.getColumnIndexOrThrow(_cursor, "user_account_more_about_gender");
          final int _cursorIndexOfUserAccountIsOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "user_account_is_online");
          final int _cursorIndexOfUserAccountProfilePictureVerified = CursorUtil.getColumnIndexOrThrow(_cursor, "user_account_profile_picture_verified");
          final int _cursorIndexOfUserAccountDateOfBirth = CursorUtil.getColumnIndexOrThrow(_cursor, "user_account_date_of_birth");
          final int _cursorIndexOfUserAccountPhysicalAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "user_account_physical_address");
          final int _cursorIndexOfUserAccountProfilePictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "user_account_profile_picture_url");
          final int _cursorIndexOfUserAccountProfilePictureUrlId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_account_profile_picture_url_id");
          final int _cursorIndexOfUserAccountGalleryInformation = CursorUtil.getColumnIndexOrThrow(_cursor, "userAccountGalleryInformation");
          final int _cursorIndexOfUserAccountAppearanceInformation = CursorUtil.getColumnIndexOrThrow(_cursor, "user_account_appearance_information");
          final int _cursorIndexOfUserAccountLifeStyleInformation = CursorUtil.getColumnIndexOrThrow(_cursor, "user_account_lifeStyle_information");
          final int _cursorIndexOfUserAccountBackgroundInformation = CursorUtil.getColumnIndexOrThrow(_cursor, "user_account_background_information");
          final int _cursorIndexOfUserAccountLocationInformation = CursorUtil.getColumnIndexOrThrow(_cursor, "user_account_location_information");
          // Sized to the row count up front. An empty table gives an empty list, never null.
          final List<SingleProfileModel> _result = new ArrayList<SingleProfileModel>(_cursor.getCount());
          // The cursor starts before the first row, so moveToNext both advances and ends the loop
          // once the rows run out.
          while(_cursor.moveToNext()) {
            final SingleProfileModel _item;
            final Integer _tmpStatus;
            // Each column is tested with isNull before it is read, so a NULL in the table becomes
            // a null field instead of being read as a number or value.
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmpStatus = null;
            } else {
              _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            }
            final String _tmpId;
            if (_cursor.isNull(_cursorIndexOfId)) {
              _tmpId = null;
            } else {
              _tmpId = _cursor.getString(_cursorIndexOfId);
            }
            final String _tmpUser_account_email_address;
            if (_cursor.isNull(_cursorIndexOfUserAccountEmailAddress)) {
              _tmpUser_account_email_address = null;
            } else {
              _tmpUser_account_email_address = _cursor.getString(_cursorIndexOfUserAccountEmailAddress);
            }
            final String _tmpUser_account_user_name;
            if (_cursor.isNull(_cursorIndexOfUserAccountUserName)) {
              _tmpUser_account_user_name = null;
            } else {
              _tmpUser_account_user_name = _cursor.getString(_cursorIndexOfUserAccountUserName);
            }
            final String _tmpUser_account_password;
            if (_cursor.isNull(_cursorIndexOfUserAccountPassword)) {
              _tmpUser_account_password = null;
            } else {
              _tmpUser_account_password = _cursor.getString(_cursorIndexOfUserAccountPassword);
            }
            final String _tmpUser_account_first_name;
            if (_cursor.isNull(_cursorIndexOfUserAccountFirstName)) {
              _tmpUser_account_first_name = null;
            } else {
              _tmpUser_account_first_name = _cursor.getString(_cursorIndexOfUserAccountFirstName);
            }
            final String _tmpUser_account_last_name;
            if (_cursor.isNull(_cursorIndexOfUserAccountLastName)) {
              _tmpUser_account_last_name = null;
            } else {
              _tmpUser_account_last_name = _cursor.getString(_cursorIndexOfUserAccountLastName);
            }
            final String _tmpUser_account_phone_number;
            if (_cursor.isNull(_cursorIndexOfUserAccountPhoneNumber)) {
              _tmpUser_account_phone_number = null;
            } else {
              _tmpUser_account_phone_number = _cursor.getString(_cursorIndexOfUserAccountPhoneNumber);
            }
            final String _tmpUser_account_gender;
            if (_cursor.isNull(_cursorIndexOfUserAccountGender)) {
              _tmpUser_account_gender = null;
            } else {
              _tmpUser_account_gender = _cursor.getString(_cursorIndexOfUserAccountGender);
            }
            final Boolean _tmpUser_account_show_gender;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfUserAccountShowGender)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfUserAccountShowGender);
            }
            if (_tmp == null) {
              _tmpUser_account_show_gender = null;
            } else {
              // Any nonzero integer reads as true, so 1 gives true, 0 gives false, and a stored 5
              // would also give true. NULL stays null, matching the three-state encoding in bind.
              _tmpUser_account_show_gender = _tmp != 0;
            }
            final String _tmpUser_account_more_about_gender;
            if (_cursor.isNull(_cursorIndexOfUserAccountMoreAboutGender)) {
              _tmpUser_account_more_about_gender = null;
            } else {
              _tmpUser_account_more_about_gender = _cursor.getString(_cursorIndexOfUserAccountMoreAboutGender);
            }
            final Boolean _tmpUser_account_is_online;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfUserAccountIsOnline)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfUserAccountIsOnline);
            }
            if (_tmp_1 == null) {
              _tmpUser_account_is_online = null;
            } else {
              // Same decoding as for show_gender.
              _tmpUser_account_is_online = _tmp_1 != 0;
            }
            final Boolean _tmpUser_account_profile_picture_verified;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUserAccountProfilePictureVerified)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfUserAccountProfilePictureVerified);
            }
            if (_tmp_2 == null) {
              _tmpUser_account_profile_picture_verified = null;
            } else {
              // Same decoding again.
              _tmpUser_account_profile_picture_verified = _tmp_2 != 0;
            }
            final String _tmpUser_account_date_of_birth;
            if (_cursor.isNull(_cursorIndexOfUserAccountDateOfBirth)) {
              _tmpUser_account_date_of_birth = null;
            } else {
              _tmpUser_account_date_of_birth = _cursor.getString(_cursorIndexOfUserAccountDateOfBirth);
            }
            final String _tmpUser_account_physical_address;
            if (_cursor.isNull(_cursorIndexOfUserAccountPhysicalAddress)) {
              _tmpUser_account_physical_address = null;
            } else {
              _tmpUser_account_physical_address = _cursor.getString(_cursorIndexOfUserAccountPhysicalAddress);
            }
            final String _tmpUser_account_profile_picture_url;
            if (_cursor.isNull(_cursorIndexOfUserAccountProfilePictureUrl)) {
              _tmpUser_account_profile_picture_url = null;
            } else {
              _tmpUser_account_profile_picture_url = _cursor.getString(_cursorIndexOfUserAccountProfilePictureUrl);
            }
            final String _tmpUser_account_profile_picture_url_id;
            if (_cursor.isNull(_cursorIndexOfUserAccountProfilePictureUrlId)) {
              _tmpUser_account_profile_picture_url_id = null;
            } else {
              _tmpUser_account_profile_picture_url_id = _cursor.getString(_cursorIndexOfUserAccountProfilePictureUrlId);
            }
            final List<UserAccountGalleryInformation> _tmpUserAccountGalleryInformation;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfUserAccountGalleryInformation)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfUserAccountGalleryInformation);
            }
            // The raw string, or null when the column is NULL, goes unchanged to the converter,
            // which alone decides what a null or malformed value turns into.
            _tmpUserAccountGalleryInformation = __converters.fromString(_tmp_3);
            final UserAppearanceModel _tmpUser_account_appearance_information;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfUserAccountAppearanceInformation)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfUserAccountAppearanceInformation);
            }
            // The remaining four nested values are decoded the same way, each by the from-string
            // method paired with the to-string method bind used.
            _tmpUser_account_appearance_information = __converters.fromAppearanceString(_tmp_4);
            final UserLifeStyleModel _tmpUser_account_lifeStyle_information;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfUserAccountLifeStyleInformation)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfUserAccountLifeStyleInformation);
            }
            _tmpUser_account_lifeStyle_information = __converters.fromLifestyleString(_tmp_5);
            final UserBackgroundModel _tmpUser_account_background_information;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfUserAccountBackgroundInformation)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfUserAccountBackgroundInformation);
            }
            _tmpUser_account_background_information = __converters.fromBackgroundString(_tmp_6);
            final UserLocationModel _tmpUser_account_location_information;
            final String _tmp_7;
            if (_cursor.isNull(_cursorIndexOfUserAccountLocationInformation)) {
              _tmp_7 = null;
            } else {
              _tmp_7 = _cursor.getString(_cursorIndexOfUserAccountLocationInformation);
            }
            _tmpUser_account_location_information = __converters.fromLocationString(_tmp_7);
            // Arguments are positional and must follow the constructor's parameter order. Swapping
            // two same-typed String fields here would compile but put values into the wrong
            // fields.
            _item = new SingleProfileModel(_tmpStatus,_tmpId,_tmpUser_account_email_address,_tmpUser_account_user_name,_tmpUser_account_password,_tmpUser_account_first_name,_tmpUser_account_last_name,_tmpUser_account_phone_number,_tmpUser_account_gender,_tmpUser_account_show_gender,_tmpUser_account_more_about_gender,_tmpUser_account_is_online,_tmpUser_account_profile_picture_verified,_tmpUser_account_date_of_birth,_tmpUser_account_physical_address,_tmpUser_account_profile_picture_url,_tmpUser_account_profile_picture_url_id,_tmpUserAccountGalleryInformation,_tmpUser_account_appearance_information,_tmpUser_account_lifeStyle_information,_tmpUser_account_background_information,_tmpUser_account_location_information);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Both run even if mapping a row throws: the cursor is closed, then the pooled query is
          // returned. Skipping either would leak a cursor or a pool slot on each call.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  /**
   * Lists converter classes that the database builder would have to supply at runtime. The result
   * is empty because this class creates its own Converters instance in the field initializer.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
