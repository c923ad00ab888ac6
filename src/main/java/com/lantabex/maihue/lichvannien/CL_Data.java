/*
 * Runs single SQL statements against the tables built by DatabaseHelper: inserts, deletes,
 * updates, max-Id lookups and queries over notes, countries, cities and T_DanhNgon. The
 * constructor opens a writable database, and each method closes it when done, so one instance
 * serves one call. Errors are printed and mapped to -1, 0, false or null rather than thrown.
 */
package com.lantabex.maihue.lichvannien;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;

/**
 * Thin wrapper over the app database. Every public method closes the database in its finally
 * block, so one instance serves a single call; a cursor that may outgrow one window closes it
 * when the cursor is closed.
 */
public class CL_Data {

    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;
    /**
     * Because the database is opened here, constructing CL_Data is what runs
     * DatabaseHelper.onCreate or onUpgrade when the file is new or its version has changed.
     */
    public CL_Data(Context context) {
        dbHelper = new DatabaseHelper(context);
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Keeps the database open until the cursor closes, so that rows past the first cursor window
     * can still be read.
     */
    private Cursor closingDatabase(Cursor cursor) {
        // Only close is overridden: the cursor closes first, then the database it reads from.
        return new CursorWrapper(cursor) {
            @Override
            public void close() {
                super.close();
                database.close();
            }
        };
    }

    /**
     * Returns the new row id or -1; the insert result is taken before finally closes the database.
     */
    public long createData(ContentValues newdata,String table) {
        try {
            return database.insert(table, null, newdata);
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally {
            database.close();
        }
        return -1;
    }

    /**
     * Same as createData, but fixed to T_Notes, whose autoincrement Id lets values leave Id out.
     */
    public long saveNote(ContentValues values){
        try {
            return database.insert("T_Notes", null, values);
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            database.close();
        }
        return -1;
    }

    public Cursor getNotes() {
        Cursor mCursor = null;
        try{
            // On success, the caller's cursor close also closes the database; if rawQuery throws,
            // mCursor stays null, finally closes the database and null is returned.
            mCursor = closingDatabase(database.rawQuery("Select * from  T_Notes ", null));
            if (mCursor != null) {
                // Callers start on the first row; on an empty table moveToFirst returns false and
                // there is nothing to read.
                mCursor.moveToFirst();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if (mCursor == null) database.close();
        }
        return mCursor;
    }

    public boolean deleteNote(int id){
        boolean blreturn = false;
        try{
            // True only if at least one row had this Id; an unknown Id or a caught error gives
            // false.
            blreturn = database.delete("T_Notes", "Id=?", new String[]{String.valueOf(id)})>0;
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            database.close();
        }
        return blreturn;
    }

    public Cursor getT_Country() {
        Cursor mCursor = null;
        try{
            // Rows are sorted by Country ascending, and the cursor owns the database as in
            // getNotes.
            mCursor = closingDatabase(database.rawQuery("Select * from T_Country order by Country asc", null));
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if (mCursor == null) database.close();
        }
        return mCursor;
    }

    public long createContentData(ContentValues newdata,String table) {
        try {
            return database.insert(table, null, newdata);
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally {
            database.close();
        }
        return -1;
    }

    public Cursor getContentData(String table,String Id){
        Cursor mCursor = null;
        try{
            // The table name goes into the SQL text directly, so it must name a real table; Id is
            // bound through the ? placeholder.
            String strSQL = "Select * from  " + table + " Where Id=?";
            mCursor = database.rawQuery( strSQL, new String[]{String.valueOf(Id)});
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            // Unlike the wrapped queries, this closes the database before returning, and the
            // cursor comes back unwrapped.
            database.close();
        }
        return mCursor;
    }

    /**
     * max(Id) over an empty table returns one row with a NULL Id, which the null check turns into
     * 0; Ids 3, 7 and 12 give 12. A value that Integer.parseInt rejects is caught and also gives
     * 0.
     */
    public int getMaxCountry(){
        int intReturn = 0;
        try {
            Cursor mCursor = database.rawQuery("Select max(Id) as Id from T_Country", null);
            if (mCursor != null) {
                mCursor.moveToFirst();
                if(mCursor.getCount()>0 && mCursor.getString(mCursor.getColumnIndex("Id"))!=null){
                    intReturn = Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("Id")));
                }
                mCursor.close();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            database.close();
        }
        return intReturn;
    }

    /**
     * Same steps as getMaxCountry, for T_City.
     */
    public int getMaxCity(){
        int intReturn=0;
        try {
            Cursor mCursor = database.rawQuery("Select max(Id) as Id from T_City", null);
            if (mCursor != null) {
                mCursor.moveToFirst();
                if(mCursor.getCount()>0 && mCursor.getString(mCursor.getColumnIndex("Id"))!=null){
                    intReturn = Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("Id")));
                }
                mCursor.close();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            database.close();
        }
        return intReturn;
    }

    /**
     * Same steps as getMaxCountry, for T_DanhNgon.
     */
    public int getMaxDanhNgon(){
        int intReturn=0;
        try {
            Cursor mCursor = database.rawQuery("Select max(Id) as Id from T_DanhNgon", null);
            if (mCursor != null) {
                mCursor.moveToFirst();
                if(mCursor.getCount()>0 && mCursor.getString(mCursor.getColumnIndex("Id"))!=null){
                    intReturn = Integer.parseInt(mCursor.getString(mCursor.getColumnIndex("Id")));
                }
                mCursor.close();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            database.close();
        }
        return intReturn;
    }

    /**
     * Writes data to LastData and the value of Utilities.getDateNow() to Update_Date; returns the
     * number of rows changed, or 0 when no Id matched or an error was caught.
     */
    public int updateCity(String Id,String data){
        int intreturn = 0;
        try {
            ContentValues values = new ContentValues();
            values.put("LastData", data);
            values.put("Update_Date", Utilities.getDateNow());
            intreturn = database.update("T_City", values, "Id=?",new String[]{Id});
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            database.close();
        }
        return intreturn;
    }

    public Cursor getT_City(String codeCountry){
        Cursor mCursor = null;
        try{
            String strSQL = "Select * from T_City Where CountryId=?";
            // codeCountry is bound as a parameter; as in getNotes, closing the returned cursor
            // closes the database.
            mCursor = closingDatabase(database.rawQuery( strSQL, new String[]{String.valueOf(codeCountry)}));
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if (mCursor == null) database.close();
        }
        return mCursor;
    }
    public Cursor getT_City() {
        Cursor mCursor = null;
        try{
            // Returns every city, unfiltered, with the same cursor ownership as the filtered
            // overload.
            mCursor = closingDatabase(database.rawQuery("Select * from T_City ", null));
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if (mCursor == null) database.close();
        }
        return mCursor;
    }

    /**
     * Fetches T_DanhNgon rows by Id and, like getContentData, closes the database in finally.
     */
    public Cursor getDanhNgon(String Id){
        Cursor mCursor = null;
        try{
            String strSQL = "Select * from T_DanhNgon Where Id=?";
            mCursor = database.rawQuery( strSQL, new String[]{String.valueOf(Id)});
            if (mCursor != null) {
                mCursor.moveToFirst();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            database.close();
        }
        return mCursor;
    }
}
