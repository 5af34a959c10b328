/*
 * Stores the app's songs and recordings in one SQLite database and maps rows to and from Lagu and
 * Rekaman objects. As a SQLiteOpenHelper, onCreate builds both tables the first time the database
 * opens, and onUpgrade drops and rebuilds them empty. insertRekaman, beginTrans, endTrans and
 * jumlahDataLagu use the connection held in the db field, so open() must run before them. The
 * other methods get their own connection from the helper. The song readers read columns by
 * position, so they depend on the column order in CREATE_TABLE_LAGU.
 */
package com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.data.Lagu;
import com.talnonor.karaoke.laguindo.karaokeindonesiaoffline.data.Rekaman;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("All")
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes onUpgrade run on the next open, which deletes every stored
     * recording and song.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "codenesiakaraoke";

    public static final String TABLE_LAGU = "lagu";

    public static final String KEY_ID = "id";
    public static final String KEY_PATH = "path";
    public static final String KEY_BAND = "band";
    public static final String KEY_LAGU = "lagu";
    public static final String KEY_LIRIK = "lirik";
    public static final String KEY_SOURCE_FILE = "source_file";
    public static final String KEY_URL_FILE = "url_file";

    /**
     * The column order here fixes the cursor indexes 0 to 6 that getAllData and getData read: 0
     * id, 1 path, 2 band, 3 lagu, 4 lirik, 5 source_file, 6 url_file. Inserting or reordering a
     * column shifts every index in those readers.
     */
    public static final String CREATE_TABLE_LAGU = "CREATE TABLE "
            + TABLE_LAGU
            + " ("
            + KEY_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_PATH
            + " TEXT, "
            + KEY_BAND
            + " TEXT, "
            + KEY_LAGU
            + " TEXT, "
            + KEY_LIRIK
            + " TEXT, "
            + KEY_SOURCE_FILE
            + " TEXT, "
            + KEY_URL_FILE
            + " TEXT)";

    private static final String TABLE_REKAMAN = "rekaman";
    private static final String KOLOM_ID = "id";
    private static final String KOLOM_BAND = "band";
    private static final String KOLOM_LAGU = "lagu";
    private static final String KOLOM_PATH_REKAMAN = "pathrekaman";
    private static final String KOLOM_PATH_MUSIK = "pathmusik";
    private static final String KOLOM_KECEPATAN_VOKAL = "kecepatanvokal";
    private static final String KOLOM_VOL_MUSIK = "volmusik";
    private static final String KOLOM_VOL_SUARA = "volsuara";
    private static final String KOLOM_TANGGAL = "tanggal";

    /**
     * Every column except id is TEXT, so speed, volumes and date are stored and returned as
     * strings.
     */
    private static final String CREATE_TABLE_REKAMAN = "CREATE TABLE " + TABLE_REKAMAN + "("
            + KOLOM_ID + "  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + KOLOM_BAND + " TEXT," + KOLOM_LAGU + " TEXT," +
            KOLOM_PATH_REKAMAN + " TEXT," + KOLOM_PATH_MUSIK + " TEXT," + KOLOM_KECEPATAN_VOKAL + " TEXT," + KOLOM_VOL_MUSIK
            + " TEXT," + KOLOM_VOL_SUARA + " TEXT," + KOLOM_TANGGAL + " TEXT" + ")";

    /**
     * Set only by open() and null until then; callers of the methods that use it directly must
     * call open() first.
     */
    private SQLiteDatabase db;


    /**
     * The writable call first lets the helper create or upgrade the file with write access; the
     * field then keeps whatever getReadableDatabase returns.
     */
    public void open() throws SQLException {
        db = this.getWritableDatabase();
        db = this.getReadableDatabase();
    }

    public void beginTrans() {
        db.beginTransaction();
    }

    /**
     * Marks success before ending, so every transaction begun with beginTrans is committed; no
     * method here rolls one back.
     */
    public void endTrans() {
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public SQLiteDatabase database() {
        return db;
    }

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_REKAMAN);
        db.execSQL(CREATE_TABLE_LAGU);
    }

    /**
     * Any version change throws away both tables, then onCreate recreates them empty;
     * ImportDatabase.importDb refills songs only when the song table is empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_REKAMAN);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LAGU);
        onCreate(db);
    }

    /**
     * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
     */
    public long insertRekaman(Rekaman rekaman) {
        ContentValues values = new ContentValues();
        values.put(KOLOM_BAND, rekaman.getBand());
        values.put(KOLOM_LAGU, rekaman.getLagu());
        values.put(KOLOM_PATH_REKAMAN, rekaman.getPathRekaman());
        values.put(KOLOM_PATH_MUSIK, rekaman.getPathMusik());
        values.put(KOLOM_KECEPATAN_VOKAL, rekaman.getKecepatanVokal());
        values.put(KOLOM_VOL_MUSIK, rekaman.getVolMusik());
        values.put(KOLOM_VOL_SUARA, rekaman.getVolSuara());
        values.put(KOLOM_TANGGAL, rekaman.getTanggal());

        return db.insert(TABLE_REKAMAN, null, values);
    }

    public List<Rekaman> getRekamanList() {
        List<Rekaman> rekamanList = new ArrayList<>();
        // Ids autoincrement, so descending id puts the newest recording first.
        String selectQuery = "select * from " + TABLE_REKAMAN + " ORDER BY "
                + KOLOM_ID + " DESC";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // moveToFirst is false on an empty table, so the loop is skipped and an empty list is
        // returned.
        if (cursor.moveToFirst()) {
            do {
                Rekaman rekaman = new Rekaman();
                // The integer id is read as a string, the same form deleteRekaman takes.
                rekaman.setId(cursor.getString(cursor.getColumnIndex(KOLOM_ID)));
                rekaman.setBand(cursor.getString(cursor.getColumnIndex(KOLOM_BAND)));
                rekaman.setLagu(cursor.getString(cursor.getColumnIndex(KOLOM_LAGU)));
                rekaman.setPathRekaman(cursor.getString(cursor.getColumnIndex(KOLOM_PATH_REKAMAN)));
                rekaman.setPathMusik(cursor.getString(cursor.getColumnIndex(KOLOM_PATH_MUSIK)));
                rekaman.setKecepatanVokal(cursor.getString(cursor.getColumnIndex(KOLOM_KECEPATAN_VOKAL)));
                rekaman.setVolMusik(cursor.getString(cursor.getColumnIndex(KOLOM_VOL_MUSIK)));
                rekaman.setVolSuara(cursor.getString(cursor.getColumnIndex(KOLOM_VOL_SUARA)));
                rekaman.setTanggal(cursor.getString(cursor.getColumnIndex(KOLOM_TANGGAL)));

                rekamanList.add(rekaman);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return rekamanList;
    }

    /**
     * Deletes at most one row, because id is the primary key; an unknown id removes nothing and
     * gives no signal.
     */
    public void deleteRekaman(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_REKAMAN, KOLOM_ID + " = ?",
                new String[]{id});
    }

    /**
     * The insert result is ignored, so a row that fails to insert is not reported to the caller.
     */
    public void addLagu(Lagu lagu) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_PATH, lagu.getPath());
        values.put(KEY_BAND, lagu.getBand());
        values.put(KEY_LAGU, lagu.getLagu());
        values.put(KEY_LIRIK, lagu.getLirik());
        values.put(KEY_SOURCE_FILE, lagu.getSourceFile());
        values.put(KEY_URL_FILE, lagu.getUrlFile());

        db.insert(TABLE_LAGU, null, values);
        db.close();
    }

    /**
     * Returns every song in the order the query yields them, with each field read by position.
     */
    public List<Lagu> getAllData() {
        SQLiteDatabase dataBase = getReadableDatabase();
        List<Lagu> lagu = new ArrayList<>();
        Cursor cursor = dataBase.rawQuery("SELECT * FROM " + TABLE_LAGU, null);
        if (cursor.moveToFirst()) {
            do {
                Lagu item = new Lagu();
                item.setId(cursor.getInt(0));
                item.setPath(cursor.getString(1));
                item.setBand(cursor.getString(2));
                item.setLagu(cursor.getString(3));
                item.setLirik(cursor.getString(4));
                item.setSourceFile(cursor.getString(5));
                item.setUrlFile(cursor.getString(6));
                lagu.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return lagu;
    }

    /**
     * Prefix match on title or band: cari "Ka" becomes "Ka%" and matches "Kangen" in either
     * column. SQLite LIKE ignores ASCII case, and any % or _ typed in cari acts as a wildcard. An
     * empty cari becomes "%", which matches every row whose title or band is not null.
     */
    public List<Lagu> getAllData(String cari) {
        String selectQuery = "SELECT * FROM " + TABLE_LAGU +
                " where " + KEY_LAGU + " LIKE ?" + " OR " +
                KEY_BAND + " LIKE ?";

        SQLiteDatabase dataBase = getReadableDatabase();

        Cursor c = dataBase.rawQuery(selectQuery, new String[]{cari + "%", cari + "%"});
        List<Lagu> lagu = new ArrayList<>();
        if (c.moveToFirst()) {
            do {
                Lagu item = new Lagu();
                item.setId(c.getInt(0));
                item.setPath(c.getString(1));
                item.setBand(c.getString(2));
                item.setLagu(c.getString(3));
                item.setLirik(c.getString(4));
                item.setSourceFile(c.getString(5));
                item.setUrlFile(c.getString(6));
                lagu.add(item);
            } while (c.moveToNext());
        }

        c.close();
        // The connection that open() keeps in the field stays open for insertRekaman and jumlahDataLagu.
        if (dataBase != db)
            dataBase.close();
        return lagu;
    }

    /**
     * The id must match a row: on an empty result moveToFirst leaves no current row, and the get
     * calls that follow throw.
     */
    public Lagu getData(String id) {
        SQLiteDatabase dataBase = getReadableDatabase();
        Cursor cursor = dataBase.rawQuery("SELECT * FROM " + TABLE_LAGU + " WHERE " + KEY_ID + " = ?", new String[]{id});
        if (cursor != null)
            cursor.moveToFirst();
        Lagu lagu = new Lagu();
        lagu.setId(cursor.getInt(0));
        lagu.setPath(cursor.getString(1));
        lagu.setBand(cursor.getString(2));
        lagu.setLagu(cursor.getString(3));
        lagu.setLirik(cursor.getString(4));
        lagu.setSourceFile(cursor.getString(5));
        lagu.setUrlFile(cursor.getString(6));

        cursor.close();
        if (dataBase != db)
            dataBase.close();
        return lagu;
    }

    /**
     * Counts songs in a single query on the field connection, so open() must have run; the query
     * text is logged at error level on each call.
     */
    public long jumlahDataLagu() {
        String sql = "select count(*) from " + TABLE_LAGU;
        Log.e("query", sql);
        SQLiteStatement statement = db.compileStatement(sql);

        long jumlah = statement.simpleQueryForLong();
        statement.close();
        return jumlah;
    }

    public void closeDB() {
        SQLiteDatabase db = this.getReadableDatabase();
        if (db != null && db.isOpen())
            db.close();
    }
}
