/*
 * Keeps friend contacts in a single SQLite table behind a process-wide singleton. Every public
 * operation opens the writable database through the helper, runs one statement and closes it again
 * in finally, so no connection stays open between calls. Write methods return true only when the
 * statement touched at least one row, and return false after logging any exception. Queries go
 * through selectFriend, which maps each row with getFriendFromCursor and yields an empty list on
 * error.
 */
package com.daldevex.elgifto.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.daldevex.elgifto.entities.ContactFriend;

import java.util.ArrayList;
import java.util.List;

public class ElgiftoDB implements IElgiftoDB {

    private static final String DATABASE_NAME = "Elgifto";

    private static final String TAG = ElgiftoDB.class.getSimpleName();

    /**
     * Created lazily by getInstance and shared for the life of the process.
     */
    private static ElgiftoDB instance;

    private final DBHelper dbHelper;

    /**
     * Reassigned by open on every operation and closed by close afterwards.
     */
    private SQLiteDatabase db;

    /**
     * The notification column holds 1 or 0 and marks contacts that have already been announced.
     */
    private static String CREATE_TABLE_FRIEND = "create table if not exists FRIEND (_id  integer primary key autoincrement not null, first_name  text not null, last_name  text not null, date_of_birth  text not null, bitmap_uri  text, device_contact_flag  integer, device_contact_id  integer,notification integer);";

    private class DBHelper extends SQLiteOpenHelper {

        private DBHelper(Context context) {

            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {

            // Runs only when the database file does not exist yet; the if not exists clause also
            // makes a second run harmless.
            db.execSQL(CREATE_TABLE_FRIEND);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

    private ElgiftoDB(Context context) {

        dbHelper = new DBHelper(context);
    }

    public static synchronized IElgiftoDB getInstance(Context context) {

        // Only the first caller's context is kept; contexts passed later are ignored.
        if (instance == null) {

            instance = new ElgiftoDB(context);
        }
        return instance;
    }

    @Override
    public boolean addFriend(ContactFriend friend) {

        long id;
        boolean success = false;
        ContentValues con = getContentFromFriend(friend);

        try {

            open();
            // insert returns the new row id, or -1 on failure, so only a positive id counts as
            // success.
            id = db.insert(ContactFriend.TABLE_NAME, null, con);
            if (id > 0) {

                success = true;
            }

        } catch (Exception ex) {

            Log.e(TAG, ex.getMessage(), ex);

        }
        finally {

            close();
        }
        return success;
    }

    @Override
    public boolean updateFriend(ContactFriend friend) {

        long updatedRows;
        boolean success = false;
        ContentValues con = getContentFromFriend(friend);
        try {

            open();
            // Every column, including the notification flag, is overwritten from the friend; the
            // friend's id picks the row, and success means at least one row matched.
            updatedRows = db.update(ContactFriend.TABLE_NAME, con, "_id=" + friend.getId(), null);
            if (updatedRows > 0) {

                success = true;
            }

        } catch (Exception ex) {

            Log.e(TAG, ex.getMessage(), ex);

        }
        finally {

            close();
        }
        return success;
    }

    @Override
    public boolean deleteFriend(int id) {

        boolean success = false;
        try {

            open();
            // delete returns the number of removed rows, so an id that does not exist yields
            // false.
            int status = db.delete(ContactFriend.TABLE_NAME, "_id=" + id, null);
            if (status > 0) {

                success = true;
            }

        } catch (Exception ex) {

            Log.e(TAG, ex.getMessage(), ex);

        }
        finally {

            close();
        }
        return success;
    }

    @Override
    public List<ContactFriend> getAllFriends() {

        String query = "SELECT * FROM FRIEND";
        return selectFriend(query);
    }

    @Override
    public List<ContactFriend> getFriends(String date) {

        // The caller supplies the LIKE pattern, so % and _ in date act as wildcards.
        String query = "SELECT * FROM FRIEND WHERE date_of_birth LIKE ?";
        return selectFriend(query, date);
    }

    @Override
    public List<ContactFriend> getFriends(String fromDate, String toDate) {

        // date_of_birth is text, so BETWEEN compares strings; the range matches date order only
        // when the stored format sorts like a date, for example year-month-day.
        String query = "SELECT * FROM FRIEND WHERE date_of_birth BETWEEN ? AND ?";
        return selectFriend(query, fromDate, toDate);
    }

    @Override
    public ContactFriend getRecentFriend() {

        String query = "SELECT * FROM FRIEND ORDER BY _id DESC LIMIT 1";
        // null when the table is empty or the query fails, because the list is then empty.
        List<ContactFriend> friends = selectFriend(query);
        return friends.isEmpty() ? null : friends.get(0);
    }

    @Override
    public boolean updateNotification(int friendID, boolean isNotify) {

        long updatedRows;
        boolean success = false;

        ContentValues con = new ContentValues();
        // Only the notification column is written, leaving the other fields of the row untouched.
        con.put(ContactFriend.NOTIFY, isNotify ? 1 : 0);

        try {

            open();
            updatedRows = db.update(ContactFriend.TABLE_NAME, con, "_id=" + friendID, null);
            if (updatedRows > 0) {

                success = true;
            }

        } catch (Exception ex) {

            Log.e(TAG, ex.getMessage(), ex);

        }
        finally {

            close();
        }
        return success;
    }

    private List<ContactFriend> selectFriend(String query, String... args) {

        Cursor cursor = null;
        // The list is returned even when an exception stops the loop, so callers get the rows read
        // so far or an empty list.
        List<ContactFriend> friends = new ArrayList<>();

        try {

            open();
            // The cursor is read completely, then closed in finally before the database.
            cursor = db.rawQuery(query, args);
            while (cursor.moveToNext()) {

                ContactFriend friend = getFriendFromCursor(cursor);
                friends.add(friend);
            }
        } catch (Exception ex) {

            Log.e(TAG, ex.getMessage(), ex);

        }
        finally {

            if (cursor != null) {

                cursor.close();
            }
            close();
        }
        return friends;
    }

    private ContentValues getContentFromFriend(ContactFriend friend) {

        ContentValues con = new ContentValues();
        con.put(ContactFriend.FIRST_NAME, friend.getFirstName());
        con.put(ContactFriend.LAST_NAME, friend.getLastName());
        con.put(ContactFriend.DATE_OF_BIRTH, friend.getDateOfBirth());
        con.put(ContactFriend.BITMAP_URI, friend.getBitmapUri());
        // Booleans are stored as 1 or 0, and getFriendFromCursor reads any value above 0 back as
        // true.
        con.put(ContactFriend.DEVICE_CONTACT_FLAG, friend.isDeviceContactFlag() ? 1 : 0);
        con.put(ContactFriend.DEVICE_CONTACT_ID, friend.getDeviceContactId());
        con.put(ContactFriend.NOTIFY, friend.isNotify() ? 1 : 0);
        return con;
    }

    private ContactFriend getFriendFromCursor(Cursor cursor) {

        // getColumnIndex looks each column up by name, so the mapping does not depend on the
        // column order of SELECT *.
        return new ContactFriend(cursor.getInt(cursor.getColumnIndex(ContactFriend.ROW_ID)), cursor.getString(cursor.getColumnIndex(ContactFriend.FIRST_NAME)),
                cursor.getString(cursor.getColumnIndex(ContactFriend.LAST_NAME)),
                cursor.getString(cursor.getColumnIndex(ContactFriend.DATE_OF_BIRTH)),
                cursor.getString(cursor.getColumnIndex(ContactFriend.BITMAP_URI)),
                cursor.getInt(cursor.getColumnIndex(ContactFriend.DEVICE_CONTACT_FLAG)) > 0,
                cursor.getInt(cursor.getColumnIndex(ContactFriend.DEVICE_CONTACT_ID)),
                cursor.getInt(cursor.getColumnIndex(ContactFriend.NOTIFY)) > 0);
    }

    private void open() {

        db = dbHelper.getWritableDatabase();
    }

    private void close() {

        try {

            // A failure while closing is only logged, so it never replaces the result or exception
            // of the operation that called it.
            db.close();
        } catch (Exception ex) {

            Log.e(TAG, ex.getMessage(), ex);
        }
    }
}
