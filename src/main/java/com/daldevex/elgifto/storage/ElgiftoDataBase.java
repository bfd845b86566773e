/*
 * Stores search attributes and contacts in a local SQLite database, with one table for each. Every
 * public method builds a fresh DatabaseHelper, opens a writable database into the shared fields
 * DBHelper and sqlitedatabase, and runs its statement. Apart from the two contact queries, each
 * method closes that database before returning. Attribute rows are loaded into the app-wide list
 * Elgifto_Constants.getAppData().arAttributes rather than returned, while contact queries hand
 * back an open Cursor. Contact ids come from the caller, and InsertContactIntoDB advances a
 * PrimaryKey counter in SharedPreferences. Errors are caught inside each method and logged only
 * when Elgifto_Constants.WARN is set.
 */
package com.daldevex.elgifto.storage;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.daldevex.elgifto.entities.Attributes;
import com.daldevex.elgifto.fragments.Elgifto_Constants;

public class ElgiftoDataBase {

    public static final String DATABASE_NAME = "ElgiftoUserDB";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file: a new file runs
     * onCreate, and a file stored at version 1 runs onUpgrade(1, 2).
     */
    private static final int DATABASE_VERSION = 2;

    private static final String Attributes_TABLE  = "tbl_AttributesDetails";
    public static final String Attributes_ROWID                  = "id";
    public static final String Attributes_Search_Attribute_Id    = "SearchAttributeId";
    public static final String Attributes_Search_Attribute_Value_Id    = "SearchAttributeValueId";
    public static final String Attributes_Search_Attribute_Value = "SearchAttributeValue";
    public static final String Attributes_NegativeAttributes     = "NegativeAttributes";
    /**
     * getAttributesData reads these columns by index 1 to 4 in the order SearchAttributeId,
     * SearchAttributeValueId, NegativeAttributes, SearchAttributeValue, so adding or reordering
     * columns here shifts those reads; both ids are stored as text and parsed back to int.
     */
    private static final String Attributes_DATABASE_CREATE       = "create table "+Attributes_TABLE+" (" +
            Attributes_ROWID + " integer primary key autoincrement, " +
            Attributes_Search_Attribute_Id              + " text not null,"       +
            Attributes_Search_Attribute_Value_Id        + " text not null,"       +
            Attributes_NegativeAttributes               + " text,"     +
            Attributes_Search_Attribute_Value           + " text not null" + ");";

    private static final String Contacts_TABLE      = "tbl_ContactDetails";
    public static final String Contacts_ROWID       = "_id";
    public static final String Contacts_FirstName   = "FirstName";
    public static final String Contacts_LastName    = "LastName";
    public static final String Contacts_DateOfBirth = "DateOfBirth";
    public static final String Contacts_BitmapURI   = "BitmapURI";
    public static final String Contacts_DeviceContactsFlag = "DeviceContactsFlag";
    public static final String Contacts_DeviceContactsID = "DeviceContactsID";
    public static final String Contacts_DeleteFlag = "DeviceContactsDeleteFlag";
    public static final String Contacts_EditFlag = "DeviceContactsEditFlag";

    /**
     * The _id key has no autoincrement, so each row takes the id the caller passes; the bool
     * columns hold 1 or 0 because ContentValues booleans are bound as integers, which is why the
     * device queries match on = 1.
     */
    private static final String Contacts_DATABASE_CREATE       = "create table "+Contacts_TABLE+" (" +
            Contacts_ROWID       + " integer primary key , "       +
            Contacts_FirstName   + " text not null,"       +
            Contacts_LastName    + " text not null,"       +
            Contacts_DateOfBirth + " date not null,"       +
            Contacts_BitmapURI   + " text,"       +
            Contacts_DeviceContactsFlag + " bool not null," +
            Contacts_DeviceContactsID + " integer," +
            Contacts_DeleteFlag + " bool not null," +
            Contacts_EditFlag + " bool not null" +");";

    private final Context context;
    /**
     * Each public method replaces both fields, and insertAttributesDetailsRow and closeDBHelper
     * read them, so they refer to the helper and database opened last.
     */
    private DatabaseHelper DBHelper;
    private SQLiteDatabase sqlitedatabase;
    private final String TAG = getClass().getSimpleName();

    public ElgiftoDataBase(Context context){
        this.context = context;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        /**
         * SQLiteOpenHelper calls this for a new file, whose version is 0, so both tables are
         * created; when onUpgrade calls it, the version still reads as the old number and the
         * guard skips creation.
         */
        public void onCreate(SQLiteDatabase db) {

            // create tables if not exist
            if(db.getVersion() == 0) {
                db.execSQL(Attributes_DATABASE_CREATE);
                db.execSQL(Contacts_DATABASE_CREATE);
            }
            Log.d("DatabaseHelper", "onCreate db.getVersion() = "+db.getVersion());
        }
        /**
         * Upgrading from 1 to 2: the version reads 1, so only the contacts table is created, a
         * table named titles is dropped if present, and onCreate then does nothing.
         */
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.d("DatabaseHelper", "onUpgrade db.getVersion() = "+db.getVersion());
            if(db.getVersion() > 0) {
                db.execSQL(Contacts_DATABASE_CREATE);
            }
            db.execSQL("DROP TABLE IF EXISTS titles");
            onCreate(db);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////ATTRIBUTES STRAT///////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    /**
     * Inserting attributes data into DB
     */
    public void insertAttributesDetails(String strAttributeID, String strAttributeValueId,
                                        String strNegativeAttributes, String strAttributeValue) {
        // Opens the database first because insertAttributesDetailsRow writes through the open
        // sqlitedatabase field; a failure is only logged and the caller gets no result.
        try {
            DBHelper = new DatabaseHelper(context);
            sqlitedatabase = DBHelper.getWritableDatabase();
            insertAttributesDetailsRow(strAttributeID, strAttributeValueId, strNegativeAttributes, strAttributeValue);
            sqlitedatabase.close();
        }
        catch(Exception e) {
            if(Elgifto_Constants.WARN) Log.i(TAG, "Error while inserting Attributes data into DB: "+e.toString());
        }
    }

    /**
     * Incremented only by the log line in deleteDeviceContactsFromDB, so it counts that method's
     * calls on this instance.
     */
    int count = 0;
    /**
     * Needs sqlitedatabase already open, as insertAttributesDetails arranges; returns the new row
     * id, or -1 when SQLite rejects the row, such as a null for one of the not-null columns.
     */
    public long insertAttributesDetailsRow(String AttributeId, String AttributeValueId,
                                             String NegativeAttribute, String AttributeValue) {

        ContentValues initialValues = new ContentValues();
        initialValues.put(Attributes_Search_Attribute_Id, AttributeId);
        initialValues.put(Attributes_Search_Attribute_Value_Id, AttributeValueId);
        initialValues.put(Attributes_NegativeAttributes, NegativeAttribute);
        initialValues.put(Attributes_Search_Attribute_Value, AttributeValue);
        return sqlitedatabase.insert(Attributes_TABLE, null, initialValues);
    }

    /**
     * Held as a field so closeDBHelper can close it if getAttributesData stopped before its own
     * close.
     */
    Cursor c;
    /**
     * Appends every stored row to the shared list without clearing it, so two calls leave each
     * attribute in the list twice; an empty table leaves the list unchanged.
     */
    public void getAttributesData() {
        try {
            DBHelper = new DatabaseHelper(context);
            sqlitedatabase = DBHelper.getWritableDatabase();
            c = sqlitedatabase.rawQuery("Select * from "+Attributes_TABLE,null);
            String strNegativeAttributes, strAttributeValue;
            Attributes attributesObj;
            int attributeId, attributeValueId;

            if(c.moveToFirst()){
                do{
                    attributesObj = new Attributes();
                    // Ids come back as text: "12" parses to 12, while non-numeric text throws
                    // NumberFormatException, which ends the loop with the earlier rows already
                    // appended.
                    attributeId = Integer.valueOf(c.getString(1));
                    attributeValueId = Integer.valueOf(c.getString(2));
                    strNegativeAttributes = c.getString(3);
                    strAttributeValue = c.getString(4);

                    attributesObj.m_search_attribute_id = attributeId;
                    attributesObj.m_search_attribute_value_id = attributeValueId;
                    attributesObj.negativeAttributes = strNegativeAttributes;
                    attributesObj.search_attribute_value = strAttributeValue;

                    Elgifto_Constants.getAppData().arAttributes.add(attributesObj);

                }while(c.moveToNext());
            }
            // By this point every row has been copied into an object, so closing the database and
            // helper before the cursor loses nothing.
            sqlitedatabase.close();
            DBHelper.close();

            if (c != null) {
                c.close();
                c = null;
            }
        }
        catch(Exception e) {
            if(Elgifto_Constants.WARN) Log.i(TAG, "Error while getting Attributes data from DB: "+e.toString());
            sqlitedatabase.close();
        }
    }

    /**
     * Removes all attribute rows but keeps the table; with autoincrement, new rows continue
     * numbering after the highest id ever used.
     */
    public void deleteAttributesData() {
        try {
            DBHelper = new DatabaseHelper(context);
            sqlitedatabase = DBHelper.getWritableDatabase();
            sqlitedatabase.execSQL("delete from "+ Attributes_TABLE);
            sqlitedatabase.close();
        }
        catch(Exception e) {
            if(Elgifto_Constants.WARN) Log.i(TAG, "Error while deleting Attributes data from DB: "+e.toString());
            sqlitedatabase.close();
        }
    }

    /**
     * Must follow a method that created DBHelper, since the field starts null; it closes only the
     * most recently created helper, plus any cursor getAttributesData left open.
     */
    public void closeDBHelper(){
        DBHelper.close();

        if (c != null) {
            c.close();
            c = null;
        }
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////ATTRIBUTES END/////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////CONTACTS STRAT/////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    long id;
    /**
     * Writes a contact under the caller's primaryKey with both edit and delete flags false, then
     * stores primaryKey+1 as PrimaryKey through editor, so inserting with 7 leaves the next key at
     * 8. On a duplicate key, insert returns -1 instead of throwing, and the counter still
     * advances; the result is 0 if an exception came before the insert.
     */
    public long InsertContactIntoDB(SharedPreferences.Editor editor, int primaryKey, String fName, String lName,
                                    String dob, String imageUri, boolean deviceContacts, int deviceID) {
        long rowID = 0;
        try {
            DBHelper = new DatabaseHelper(context);
            sqlitedatabase = DBHelper.getWritableDatabase();
            Log.i(TAG, "inserting contacts to DB: "+primaryKey);

            ContentValues values = new ContentValues();
            values.put(Contacts_ROWID, primaryKey);
            values.put(Contacts_FirstName, fName);
            values.put(Contacts_LastName, lName);
            values.put(Contacts_DateOfBirth, dob);
            values.put(Contacts_BitmapURI, imageUri);
            values.put(Contacts_DeviceContactsFlag, deviceContacts);
            values.put(Contacts_DeviceContactsID, deviceID);
            values.put(Contacts_EditFlag, false);
            values.put(Contacts_DeleteFlag, false);

            rowID = sqlitedatabase.insert(Contacts_TABLE, null, values);
            Log.d(TAG, "rowID  = "+rowID);
            editor.putInt("PrimaryKey", primaryKey+1).commit();
            sqlitedatabase.close();
        }
        catch(Exception e) {
            if(Elgifto_Constants.WARN) Log.i(TAG, "Error while inserting contacts to DB: "+e.toString());
            sqlitedatabase.close();
        }

        return rowID;
    }

    /**
     * Finds rows by DeviceContactsID rather than _id, so primaryKey here is the device-side id; it
     * rewrites name, birth date, image and device flag and resets both flags. Returns the number
     * of rows changed, which is 0 when none match or on an exception.
     */
    public long UpdateDeviceContactIntoDB(int primaryKey, String fName, String lName,
                                    String dob, String imageUri, boolean deviceContacts, int deviceID) {
        long rowID = 0;
        try {
            DBHelper = new DatabaseHelper(context);
            sqlitedatabase = DBHelper.getWritableDatabase();
            Log.i(TAG, "Updating device contacts to DB: "+primaryKey);

            ContentValues values = new ContentValues();
            values.put(Contacts_FirstName, fName);
            values.put(Contacts_LastName, lName);
            values.put(Contacts_DateOfBirth, dob);
            values.put(Contacts_BitmapURI, imageUri);
            values.put(Contacts_DeviceContactsFlag, deviceContacts);
            values.put(Contacts_EditFlag, false);
            values.put(Contacts_DeleteFlag, false);

            rowID = sqlitedatabase.update(Contacts_TABLE,values,Contacts_DeviceContactsID + "=" + primaryKey,null);
            Log.d(TAG, "rowID  = "+rowID);
            sqlitedatabase.close();
        }
        catch(Exception e) {
            if(Elgifto_Constants.WARN) Log.i(TAG, "Error while inserting contacts to DB: "+e.toString());
            sqlitedatabase.close();
        }

        return rowID;
    }

    /**
     * Matches on _id and leaves the delete flag alone, while the edit flag follows deviceContacts:
     * true for a device contact, false otherwise. Returns the count of updated rows, which is 0 on
     * no match or on failure.
     */
    public long updateContactIntoDB(int id, String fName, String lName,
                                    String dob, String imageUri, boolean deviceContacts) {
        long rowID = 0;
        try {
            DBHelper = new DatabaseHelper(context);
            sqlitedatabase = DBHelper.getWritableDatabase();
            Log.i(TAG, "updating contacts to DB: "+id);

            ContentValues values = new ContentValues();
            values.put(Contacts_FirstName, fName);
            values.put(Contacts_LastName, lName);
            values.put(Contacts_DateOfBirth, dob);
            values.put(Contacts_BitmapURI, imageUri);
            values.put(Contacts_DeviceContactsFlag, deviceContacts);
            if(deviceContacts)
                values.put(Contacts_EditFlag, true);
            else
                values.put(Contacts_EditFlag, false);

            rowID = sqlitedatabase.update(Contacts_TABLE,values,Contacts_ROWID + "=" + id,null);
            Log.d(TAG, "rowID  = "+rowID);
            sqlitedatabase.close();
        }
        catch(Exception e) {
            if(Elgifto_Constants.WARN) Log.i(TAG, "Error while updating contacts to DB: "+e.toString());
            sqlitedatabase.close();
        }

        return rowID;
    }

    /**
     * A positive deviceContactsFlag only sets the delete flag and keeps the row, so (5, 1) leaves
     * row 5 present with the flag at 1, while (5, 0) removes row 5.
     */
    public void deleteContactFromDB(int ID, int deviceContactsFlag){
        try {
            DBHelper = new DatabaseHelper(context);
            sqlitedatabase = DBHelper.getWritableDatabase();
            Log.i(TAG, "deleting contact from DB: "+ID + " - "+deviceContactsFlag);
            if(deviceContactsFlag > 0) {
                ContentValues values = new ContentValues();
                values.put(Contacts_DeleteFlag, true);
                int rowID = sqlitedatabase.update(Contacts_TABLE,values,Contacts_ROWID + "=" + ID,null);
                Log.d(TAG, "rowID  = "+rowID);
            }else
                sqlitedatabase.delete(Contacts_TABLE,Contacts_ROWID + "=" + ID,null);

            sqlitedatabase.close();
        }
        catch (Exception e) {
            if(Elgifto_Constants.WARN) Log.i(TAG, "Error while deleting contact from DB: "+e.toString());
            sqlitedatabase.close();
        }
    }

    /**
     * Removes every row whose device flag is 1, including rows already flagged as deleted or
     * edited; rows added with deviceContacts false stay.
     */
    public void deleteDeviceContactsFromDB(){
        try {
            DBHelper = new DatabaseHelper(context);
            sqlitedatabase = DBHelper.getWritableDatabase();
            Log.i(TAG, "deleting contacts from DB: "+ count++);
            sqlitedatabase.delete(Contacts_TABLE,Contacts_DeviceContactsFlag + " = 1",null);

            sqlitedatabase.close();
        }
        catch (Exception e) {
            if(Elgifto_Constants.WARN) Log.i(TAG, "Error while deleting contacts from DB: "+e.toString());
            sqlitedatabase.close();
        }
    }

    /**
     * Leaves the database open because closing it would invalidate the returned cursor, which the
     * caller must close. Columns follow the create order: _id, FirstName, LastName, DateOfBirth,
     * BitmapURI, DeviceContactsFlag, DeviceContactsID, DeviceContactsDeleteFlag,
     * DeviceContactsEditFlag. Rows with the delete flag set are included, and the result is null
     * on failure.
     */
    public Cursor getContactsFromDB(){
        Cursor cursor = null;
        try {
            DBHelper = new DatabaseHelper(context);
            sqlitedatabase = DBHelper.getWritableDatabase();
            Log.d(TAG, "DB: on Version "+sqlitedatabase.getVersion());
            Log.d(TAG, "retrieving contacts from DB: ");

            cursor = sqlitedatabase.rawQuery("SELECT * FROM "+Contacts_TABLE, null);

        }   catch (Exception e) {
            if(Elgifto_Constants.WARN) Log.i(TAG, "Error while retrieving contacts from DB: "+e.toString());
        }
        return cursor;
    }

    /**
     * Same cursor contract as getContactsFromDB, limited to rows whose device flag is 1.
     */
    public Cursor getDeviceContactsFromDB(){
        Cursor cursor = null;
        try {
            DBHelper = new DatabaseHelper(context);
            sqlitedatabase = DBHelper.getWritableDatabase();
            Log.d(TAG, "DB: on Version "+sqlitedatabase.getVersion());
            Log.d(TAG, "retrieving contacts from DB: ");

            cursor = sqlitedatabase.rawQuery("SELECT * FROM "+Contacts_TABLE+" where "+Contacts_DeviceContactsFlag+" = 1", null);

        }   catch (Exception e) {
            if(Elgifto_Constants.WARN) Log.i(TAG, "Error while retrieving contacts from DB: "+e.toString());
        }
        return cursor;
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////CONTACTS END///////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
}
