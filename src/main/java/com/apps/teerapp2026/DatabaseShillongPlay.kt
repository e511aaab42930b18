/*
 * Stores pending bids in a local SQLite table. addBid inserts a row, getBids reads every row in id
 * order into PlayModel objects, deleteBid removes one row by id, and clearBids empties the table.
 * Any change of schema version drops the table and recreates it, so stored bids do not survive an
 * upgrade.
 */
package com.apps.teerapp2026

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DatabaseShillongPlay(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, DATABASE_VERSION) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(DATABASE_CREATE)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        val dropQuery = "DROP TABLE IF EXISTS " + TABLE_NAME
        db.execSQL(dropQuery)
        onCreate(db)
    }

    fun addBid(date: String, number: String, housing: String, ending: String, points: String) {
        val values = ContentValues()
        values.put(KEY_DATE, date)
        values.put(KEY_NUMBER, number)
        values.put(KEY_HOUSING, housing)
        values.put(KEY_ENDING, ending)
        values.put(KEY_POINTS, points)
        // No id is supplied, so SQLite assigns the next rowid through the INTEGER PRIMARY KEY
        // column.
        writableDatabase.insert(TABLE_NAME, null, values)
    }

    fun getBids(): List<PlayModel> {
        val list = ArrayList<PlayModel>()
        // Passing null columns selects all of them, in CREATE order, sorted by id in ascending
        // order.
        readableDatabase.query(TABLE_NAME, null, null, null, null, null, KEY_IDPUSH).use { cursor ->
            while (cursor.moveToNext()) {
                // Column indexes follow the CREATE order: 0 is id, 1 date, 2 number, 3 housing, 4
                // ending, 5 points. Index 1 is skipped, so the date is never read back.
                list.add(PlayModel(cursor.getInt(0), cursor.getString(2), cursor.getString(3),
                    cursor.getString(4), cursor.getString(5)))
            }
        }
        return list
    }

    fun deleteBid(id: String) {
        // The id is bound as a parameter. If no row has that id, nothing is deleted.
        writableDatabase.delete(TABLE_NAME, "$KEY_IDPUSH = ?", arrayOf(id))
    }

    fun clearBids() {
        writableDatabase.delete(TABLE_NAME, null, null)
    }

    companion object {
        private const val DATABASE_VERSION = 1
        /**
         * This gives the file name "app_database_db_play".
         */
        private val DATABASE_NAME = Config().DB_NAME + "_db_play"
        private const val TABLE_NAME = "shillong_game"
        private const val KEY_IDPUSH = "id"
        private const val KEY_DATE = "push_date"
        private const val KEY_NUMBER = "push_number"
        private const val KEY_HOUSING = "push_housing"
        private const val KEY_ENDING = "push_ending"
        private const val KEY_POINTS = "push_points"
        /**
         * An id declared as INTEGER PRIMARY KEY aliases the rowid, so it increases with each
         * insert.
         */
        private const val DATABASE_CREATE = "CREATE TABLE $TABLE_NAME ($KEY_IDPUSH INTEGER PRIMARY KEY," +
                "$KEY_DATE TEXT," +
                "$KEY_NUMBER TEXT," +
                "$KEY_HOUSING TEXT," +
                "$KEY_ENDING TEXT," +
                "$KEY_POINTS TEXT)"
    }
}
