/*
 * Runs CL_Data against a real SQLite database under Robolectric, writing rows through its save and
 * create methods and reading them back through its query, max, update and delete methods. Each
 * test gets a fresh application, so the tables start empty. The first test walks notes, quotes,
 * countries, cities and a content table in turn; the second checks that DatabaseHelper's upgrade
 * leaves empty but usable tables.
 */
package com.lantabex.maihue.lichvannien;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Pairs alternate name and value; an Integer or byte[] value keeps its type, and any other
     * value is cast to String.
     */
    static ContentValues values(Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof Integer) values.put((String) pairs[i], (Integer) value);
            else if (value instanceof byte[]) values.put((String) pairs[i], (byte[]) value);
            else values.put((String) pairs[i], (String) value);
        }
        return values;
    }

    /**
     * No moveToFirst is called here, so the cursors these tests read must already stand on their
     * first row.
     */
    static String column(Cursor cursor, String name) {
        return cursor.getString(cursor.getColumnIndex(name));
    }

    @Test
    public void tablesStoreAndReadBack() throws Exception {
        // Zero is the answer for an empty table.
        assertEquals(0, new CL_Data(context).getMaxCountry());
        assertEquals(0, new CL_Data(context).getMaxCity());
        assertEquals(0, new CL_Data(context).getMaxDanhNgon());

        long id = new CL_Data(context).saveNote(values("DateType", 0, "DateNotes", "02 - 09 - 2025",
                "Notes", "Quốc khánh", "DayNum", 3, "Repeat", 0));
        assertTrue(id > 0);
        Cursor notes = new CL_Data(context).getNotes();
        assertEquals(1, notes.getCount());
        assertEquals("Quốc khánh", column(notes, "Notes"));
        notes.close();
        // Deleting returns true only while the row exists, so a second delete of the same id gives
        // false.
        assertTrue(new CL_Data(context).deleteNote((int) id));
        assertFalse(new CL_Data(context).deleteNote((int) id));
        assertEquals(0, new CL_Data(context).getNotes().getCount());

        byte[] quote = "Có chí thì nên".getBytes("UTF-8");
        new CL_Data(context).createData(values("Id", 7, "DanhNgon", quote, "TacGia", "Tục ngữ"), "T_DanhNgon");
        // A second row with Id 7 is refused and createData answers -1.
        assertEquals(-1, new CL_Data(context).createData(values("Id", 7, "TacGia", "again"), "T_DanhNgon"));
        Cursor danhNgon = new CL_Data(context).getDanhNgon("7");
        assertArrayEquals(quote, danhNgon.getBlob(danhNgon.getColumnIndex("DanhNgon")));
        assertEquals("Tục ngữ", column(danhNgon, "TacGia"));
        danhNgon.close();
        assertEquals(7, new CL_Data(context).getMaxDanhNgon());

        new CL_Data(context).createData(values("Id", 2, "Country", "Việt Nam"), "T_Country");
        new CL_Data(context).createData(values("Id", 5, "Country", "Lào"), "T_Country");
        Cursor countries = new CL_Data(context).getT_Country();
        assertEquals("Lào", column(countries, "Country"));
        countries.close();
        assertEquals(5, new CL_Data(context).getMaxCountry());

        // City rows carry no Id, so the database numbers them 1 and 2, which getMaxCity then
        // reports.
        new CL_Data(context).createData(values("ThanhPho", "Huế", "CountryId", 2), "T_City");
        new CL_Data(context).createData(values("ThanhPho", "Viêng Chăn", "CountryId", 5), "T_City");
        assertEquals(2, new CL_Data(context).getMaxCity());
        assertEquals(2, new CL_Data(context).getT_City().getCount());
        // The argument of updateCity is a city Id: Huế, inserted first, is 1, and no city has Id
        // 9, so 1 and then 0 rows change.
        assertEquals(1, new CL_Data(context).updateCity("1", "nắng 30°C"));
        assertEquals(0, new CL_Data(context).updateCity("9", "mưa"));
        // Here the argument selects by CountryId, so "2" finds Huế, with the weather text and
        // today's date written by updateCity.
        Cursor hue = new CL_Data(context).getT_City("2");
        assertEquals(1, hue.getCount());
        assertEquals("nắng 30°C", column(hue, "LastData"));
        assertEquals(Utilities.getDateNow(), column(hue, "Update_Date"));
        hue.close();
        // more rows than one cursor window holds are still read to the last
        for (int i = 0; i < 4; i++)
            new CL_Data(context).createData(values("ThanhPho", new byte[800_000], "CountryId", 9), "T_City");
        Cursor cities = new CL_Data(context).getT_City();
        // The cursor already stands on its first row, so counting starts at 1: two earlier cities
        // plus four new ones make 6.
        int rows = 1;
        while (cities.moveToNext()) rows++;
        assertEquals(6, rows);
        cities.close();

        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        // CREATE_Table1 is a template whose "{0}" becomes the table name; T_Gio must exist before
        // createContentData writes to it.
        db.execSQL(ContantCreateDatabase.CREATE_Table1.replace("{0}", "T_Gio"));
        db.close();
        new CL_Data(context).createContentData(values("Id", 3, "Content", "Dần"), "T_Gio");
        Cursor content = new CL_Data(context).getContentData("T_Gio", "3");
        assertEquals("Dần", column(content, "Content"));
        content.close();
    }

    @Test
    public void upgradeRecreatesTheTables() {
        // A note given only some of its columns is still stored.
        new CL_Data(context).saveNote(values("Notes", "cũ", "DateNotes", "01 - 01 - 2025"));
        new CL_Data(context).createData(values("Id", 1, "Country", "Việt Nam"), "T_Country");
        SQLiteDatabase db = new DatabaseHelper(context).getWritableDatabase();
        // onUpgrade is called directly, from version 5 to 6, on an open database with data in it.
        new DatabaseHelper(context).onUpgrade(db, 5, 6);
        db.close();
        assertEquals(0, new CL_Data(context).getNotes().getCount());
        assertEquals(0, new CL_Data(context).getMaxCountry());
        // After the upgrade, both tables are empty yet still accept new rows.
        assertTrue(new CL_Data(context).saveNote(values("Notes", "mới")) > 0);
    }
}
