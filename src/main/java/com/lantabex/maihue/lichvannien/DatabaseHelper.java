/*
 * Creates and versions the WAPPLIDB SQLite file that CL_Data opens, building T_Country, T_City,
 * T_DanhNgon and T_Notes from the statements in ContantCreateDatabase.
 */
package com.lantabex.maihue.lichvannien;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "WAPPLIDB";
    /**
     * Raising this number makes the next open run onUpgrade, which wipes every table.
     */
    private static final int DATABASE_VERSION = 6;
    /**
     * Ignores its name, factory and version arguments and uses the fixed name and version, just
     * like the one-argument constructor.
     */
    public DatabaseHelper(Context context,String name, SQLiteDatabase.CursorFactory factory,int version){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    public DatabaseHelper(Context context){
        super(context,DATABASE_NAME,null,DATABASE_VERSION);
    }

    // Method is called during creation of the database
    @Override
    public void onCreate(SQLiteDatabase db) {
        // All four CREATEs run in one transaction so that a failure leaves no partial schema:
        // without setTransactionSuccessful, endTransaction rolls everything back.
        db.beginTransaction();
        try {
            db.execSQL(ContantCreateDatabase.CREATE_TableCountry);
            db.execSQL(ContantCreateDatabase.CREATE_TableThanhPho);
            db.execSQL(ContantCreateDatabase.CREATE_T_DanhNgon);
            db.execSQL(ContantCreateDatabase.CREATE_T_Note);
            db.setTransactionSuccessful();
        }
        finally {
            db.endTransaction();
        }
    }

    // Method is called during an upgrade of the database,
    // e.g. if you increase the database version
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion,
                          int newVersion) {
        Log.w(DatabaseHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        // Any upgrade, whatever oldVersion is, drops all four tables and then rebuilds them empty
        // through onCreate.
        database.execSQL(ContantCreateDatabase.Drop_TableCountry);
        database.execSQL(ContantCreateDatabase.Drop_TableThanhPho);
        database.execSQL(ContantCreateDatabase.Drop_T_DanhNgon);
        database.execSQL(ContantCreateDatabase.Drop_T_Note);
        onCreate(database);
    }
}
