/*
 * Manages a local SQLite database, version 1, with a user table and an address table. The Android
 * helper runs onCreate when the database file is first opened. Every other method takes an
 * SQLiteDatabase from the caller, so the caller opens it (writable for inserts and delete) and is
 * responsible for closing it and any Cursor returned.
 */
package apna.bazaar.amrut.dairy.others;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class OnlineShopingOpenHelper extends SQLiteOpenHelper {

    public OnlineShopingOpenHelper(Context context) {
        super(context, "OnlineShoping", null, 1);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // Only id is assigned by the database; no other column is unique, so repeated addUser
        // calls with the same data store duplicate rows.
        String USER_TABLE = "CREATE TABLE IF NOT EXISTS user" + "(" + "id " + "integer PRIMARY KEY AUTOINCREMENT,name varchar(100),contact varchar(30),email varchar(30),address varchar(100),regid varchar(20),otp varchar(20))";
        db.execSQL(USER_TABLE);
        // The address table has no key, and its id column receives the name argument of
        // addAddress.
        String ADDRESS_DB = "CREATE TABLE IF NOT EXISTS address(id varchar(20),address varchar(100))";
        db.execSQL(ADDRESS_DB);
        Log.d("store table", "user Table created Successfully");


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void addUser(String name, String contact, String email, String address, String otp, String regid, SQLiteDatabase db) {
        Log.e("aaa", "addUser");
        ContentValues cv = new ContentValues();
        cv.put("name", name);

        cv.put("contact", contact);
        cv.put("email", email);
        cv.put("regid", regid);
        cv.put("address", address);
        cv.put("otp", otp);
        // SQLiteDatabase.insert signals failure through its return value, not an exception.
        db.insert("user", null, cv);
        Log.e("User Add", "User Added Successfully");
    }

    public Cursor getUser(SQLiteDatabase db) {
        // Rows whose regid is '0' are excluded. A row with a null regid is also excluded, because
        // SQL never treats a comparison with NULL as true.
        String query = "select * from user where regid!='0'";
        return db.rawQuery(query, null);
    }

    public void deleteUser(SQLiteDatabase db) {
        // An empty where clause makes this delete every row in the user table.
        db.delete("user", "", null);
        Log.e("notice Deleted", "Notice attendance");
    }

    public void addAddress(String name, String address, SQLiteDatabase db) {
        Log.e("aaa", "addUser");
        ContentValues cv = new ContentValues();
        cv.put("id", name);
        cv.put("address", address);
        db.insert("address", null, cv);
        Log.e("Address Add", "Address Added Successfully");
    }

    public Cursor getAddress(SQLiteDatabase db) {
        String query = "select * from address";
        return db.rawQuery(query, null);
    }
}
