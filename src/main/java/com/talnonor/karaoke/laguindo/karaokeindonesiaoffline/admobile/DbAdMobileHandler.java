/*
 * Keeps ad records in a single SQLite table, iklan, inside database DbIklan. AdMobile writes a
 * fresh copy there after each sync and reads back one ad per type to display. The show counter
 * lives in the column named jumlahklik and decides which ad getIklan returns. Most methods open a
 * connection and close it before returning. Rows are mapped to Iklan by column position, so each
 * read must list columns in the creation order.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.admobile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DbAdMobileHandler extends SQLiteOpenHelper {
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "DbIklan";
    // Iklan table name
    private static final String TABLE_IKLAN = "iklan";
    // Iklan Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_URLGAMBAR = "urlgambar";
    private static final String KEY_URLIKLAN = "urliklan";
    private static final String KEY_PANJANG = "panjang";
    private static final String KEY_LEBAR = "lebar";
    private static final String KEY_JENISIKLAN = "jenisiklan";
    /**
     * The show count is stored under the column name jumlahklik; every query reaches it only
     * through this constant.
     */
    private static final String KEY_JUMLAHTAMPIL = "jumlahklik";

    public DbAdMobileHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file is first created, so a changed schema reaches
        // existing installs only through onUpgrade after DATABASE_VERSION is raised; onUpgrade
        // drops all stored ads. id is INTEGER PRIMARY KEY, so it aliases SQLite's rowid and must
        // be unique.
        String CREATE_IKLAN_TABLE = "CREATE TABLE " + TABLE_IKLAN + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + KEY_URLGAMBAR + " TEXT,"
                + KEY_URLIKLAN + " TEXT,"
                + KEY_PANJANG + " TEXT,"
                + KEY_LEBAR + " TEXT,"
                + KEY_JENISIKLAN + " TEXT,"
                + KEY_JUMLAHTAMPIL + " INTEGER)";
        db.execSQL(CREATE_IKLAN_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_IKLAN);

        // Create tables again
        onCreate(db);
    }

    /**
     * Inserts one row with the id supplied by the caller. On a duplicate id, SQLiteDatabase.insert
     * returns -1 instead of throwing, so the existing row is kept unchanged.
     */
    public void addIklan(Iklan iklan) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, iklan.getId()); // id
        values.put(KEY_URLGAMBAR, iklan.getUrlGambar()); // UrlGambar
        values.put(KEY_URLIKLAN, iklan.getUrlIklan()); // UrlIklan
        values.put(KEY_PANJANG, iklan.getPanjang()); // Panjang
        values.put(KEY_LEBAR, iklan.getLebar()); // Lebar
        values.put(KEY_JENISIKLAN, iklan.getJenisIklan()); // Jenis Iklan
        values.put(KEY_JUMLAHTAMPIL, iklan.getJumlahTampil()); // Jumlah Tampil

        // Inserting Row
        db.insert(TABLE_IKLAN, null, values);
        db.close(); // Closing database connection
    }

    /**
     * Reads every row and parses id and count back from text to int. An empty table yields an
     * empty list, because moveToFirst returns false and the loop never runs.
     */
    public List<Iklan> getAllIklan() {
        List<Iklan> iklanList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM iklan";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                Iklan iklan = new Iklan();
                iklan.setId(Integer.parseInt(cursor.getString(0)));
                iklan.setUrlGambar(cursor.getString(1));
                iklan.setUrlIklan(cursor.getString(2));
                iklan.setPanjang(cursor.getString(3));
                iklan.setLebar(cursor.getString(4));
                iklan.setJenisIklan(cursor.getString(5));
                iklan.setJumlahTampil(Integer.parseInt(cursor.getString(6)));
                // Adding iklan to list
                iklanList.add(iklan);
            } while (cursor.moveToNext());
        }
        cursor.close(); // Closing cursor
        db.close(); // Closing database connection

        // return iklan list
        return iklanList;
    }

    /**
     * Removes every row, since no where clause is given; AdMobile calls this right before
     * reinserting the server's list.
     */
    public void deleteAllIklan(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_IKLAN, null, null);
        db.close();
    }

    /**
     * Rewrites all columns of the row whose id matches and returns how many rows changed, which is
     * 0 if the id is absent. AdMobile uses it to store the raised show count after an image loads.
     */
    public int updateIklan(Iklan iklan) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_ID, iklan.getId()); // id
        values.put(KEY_URLGAMBAR, iklan.getUrlGambar()); // UrlGambar
        values.put(KEY_URLIKLAN, iklan.getUrlIklan()); // UrlIklan
        values.put(KEY_PANJANG, iklan.getPanjang()); // Panjang
        values.put(KEY_LEBAR, iklan.getLebar()); // Lebar
        values.put(KEY_JENISIKLAN, iklan.getJenisIklan()); // Jenis Iklan
        values.put(KEY_JUMLAHTAMPIL, iklan.getJumlahTampil()); // Jumlah Tampil

        // updating row
        return db.update(TABLE_IKLAN, values, KEY_ID + " = ?", new String[] { String.valueOf(iklan.getId()) });
    }

    // Returns the least shown ad of the given type
    public Iklan getIklan(String jenisIklan){
        // No second sort key is given, so ties in count come back in whatever order SQLite yields.
        // Example: counts 2, 0 and 0 pick one of the zero rows; once shown it becomes 1, and the
        // other zero row is picked next.
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_IKLAN, new String[] { KEY_ID,
                        KEY_URLGAMBAR, KEY_URLIKLAN, KEY_PANJANG, KEY_LEBAR, KEY_JENISIKLAN, KEY_JUMLAHTAMPIL }, KEY_JENISIKLAN + "=?",
                new String[] { String.valueOf(jenisIklan) }, null, null, KEY_JUMLAHTAMPIL + " ASC", null);
        // Expects at least one row of that type; AdMobile checks countIklanByJenis before calling.
        if (cursor != null)
            cursor.moveToFirst();

        Iklan iklan = new Iklan();
        iklan.setId(Integer.parseInt(cursor.getString(0)));
        iklan.setUrlGambar(cursor.getString(1));
        iklan.setUrlIklan(cursor.getString(2));
        iklan.setPanjang(cursor.getString(3));
        iklan.setLebar(cursor.getString(4));
        iklan.setJenisIklan(cursor.getString(5));
        iklan.setJumlahTampil(Integer.parseInt(cursor.getString(6)));

        cursor.close();
        db.close();

        return iklan;
    }

    /**
     * Selects six columns and leaves out the show count, so jumlahTampil on the returned Iklan is
     * not set from the table. It expects a row with this id to exist.
     */
    public Iklan getIklanById(int id){
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor cursor = db.query(TABLE_IKLAN, new String[] { KEY_ID,
                        KEY_URLGAMBAR, KEY_URLIKLAN, KEY_PANJANG, KEY_LEBAR, KEY_JENISIKLAN }, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        Iklan iklan = new Iklan();
        iklan.setId(Integer.parseInt(cursor.getString(0)));
        iklan.setUrlGambar(cursor.getString(1));
        iklan.setUrlIklan(cursor.getString(2));
        iklan.setPanjang(cursor.getString(3));
        iklan.setLebar(cursor.getString(4));
        iklan.setJenisIklan(cursor.getString(5));

        cursor.close();
        db.close();

        return iklan;
    }

    /**
     * Counts by fetching the matching rows and taking the cursor size; the type is bound as a
     * query argument rather than concatenated into the SQL.
     */
    public int countIklanByJenis(String jenisIklan) {
        String countQuery = "SELECT  * FROM iklan where jenisiklan = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[] { String.valueOf(jenisIklan) });
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }

    /**
     * Counts every row in the table, whatever its type, using the same fetch-and-size approach.
     */
    public int countIklan() {
        String countQuery = "SELECT  * FROM iklan";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();

        // return count
        return count;
    }

    /**
     * Matches on id alone; the other fields of the argument play no part in which row is removed.
     */
    public void deleteIklan(Iklan iklan) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_IKLAN, KEY_ID + " = ?",
                new String[] { String.valueOf(iklan.getId()) });
        db.close();
    }

}
