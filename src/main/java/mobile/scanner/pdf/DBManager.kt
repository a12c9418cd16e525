/*
 * Keeps a local SQLite database with three tables: PDF history (name, path, time), image history
 * (name, time), and the pages of the current document as image paths keyed by position. The load
 * methods query a table, walk the cursor and turn each row into a PdfHistory or a path string;
 * both history lists come newest first and document pages in ascending position. The add methods
 * stamp the current time onto both the stored row and the caller's object. The addImageItem
 * variants shift existing positions before inserting, while updateDocImages rewrites the whole
 * page list. The history delete methods match on name.
 */
package mobile.scanner.pdf

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class DBManager constructor(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, 2) {
    companion object {
        @JvmField
        var DATABASE_NAME = "history"
        @JvmField
        val COLUMN_ID = "_id"
        @JvmField
        val COLUMN_NAME = "name"
        @JvmField
        val COLUMN_PATH = "path"
        @JvmField
        val COLUMN_TIME = "time"
        @JvmField
        val COLUMN_POS = "position"
        @JvmField
        val COLUMN_SIZE = "size"
    }

    /**
     * The same string as DATABASE_NAME, so the database file and the PDF table share the name
     * "history".
     */
    val TABLE_PDF_HISTORY = "history"
    val TABLE_IMAGE_HISTORY = "image_history"
    val TABLE_CURRENT_DOC = "current_doc"

    override fun onCreate(db: SQLiteDatabase?) {
        // Runs only when the database file is first created. current_doc has no key column, so its
        // row order comes only from the position values.
        db?.execSQL("create table " + TABLE_PDF_HISTORY + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_NAME + " TEXT,"
                + COLUMN_PATH + " TEXT,"
                + COLUMN_SIZE + " LONG,"
                + COLUMN_TIME + " LONG" + ")")
        db?.execSQL("create table " + TABLE_IMAGE_HISTORY + "("
                + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + COLUMN_NAME + " TEXT,"
                + COLUMN_TIME + " LONG" + ")")
        db?.execSQL("create table " + TABLE_CURRENT_DOC + "("
                + COLUMN_POS + " INTEGER,"
                + COLUMN_PATH + " TEXT" + ")")
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

    /**
     * `use` closes the cursor even if mapping throws; a null cursor yields an empty list.
     */
    fun loadPdfHistory(): ArrayList<PdfHistory> {
        val orderBy = "$COLUMN_TIME DESC"

        val query: Cursor? = readableDatabase?.query(TABLE_PDF_HISTORY, null, null, null, null, null, orderBy)
        return query.use { loadHistoryFromCursor(it) }
    }

    fun loadRecentFiles(): ArrayList<PdfHistory> {
        val orderBy = "$COLUMN_TIME DESC"

        val query: Cursor? = readableDatabase?.query(TABLE_IMAGE_HISTORY, null, null, null, null, null, orderBy)
        return query.use { loadRecentFilesFromCursor(it) }
    }

    /**
     * Column indices are looked up once before the loop; getColumnIndexOrThrow throws
     * IllegalArgumentException if the cursor lacks id, name, path or time. The indices are null
     * only when query is null, and then the loop is never entered.
     */
    fun loadHistoryFromCursor(query: Cursor?): ArrayList<PdfHistory> {
        val columnId = query?.getColumnIndexOrThrow(COLUMN_ID)
        val columnName = query?.getColumnIndexOrThrow(COLUMN_NAME)
        val columnPath = query?.getColumnIndexOrThrow(COLUMN_PATH)
        val columnTime = query?.getColumnIndexOrThrow(COLUMN_TIME)
        val list = arrayListOf<PdfHistory>()

        if (query != null) {
            if (query.moveToFirst()) {
                do {
                    val history = PdfHistory()
                    history.id = query.getInt(columnId!!)
                    history.name = query.getString(columnName!!)
                    history.path = query.getString(columnPath!!)
                    history.time = query.getLong(columnTime!!)
                    list.add(history)
                } while (query.moveToNext())
            }
        }
        return list
    }

    /**
     * Image history rows have no path column, so each PdfHistory keeps whatever path its
     * constructor gives it.
     */
    fun loadRecentFilesFromCursor(query: Cursor?): ArrayList<PdfHistory> {
        val columnId = query?.getColumnIndexOrThrow(COLUMN_ID)
        val columnName = query?.getColumnIndexOrThrow(COLUMN_NAME)
        val columnTime = query?.getColumnIndexOrThrow(COLUMN_TIME)
        val list = arrayListOf<PdfHistory>()

        if (query != null) {
            if (query.moveToFirst()) {
                do {
                    val history = PdfHistory()
                    history.id = query.getInt(columnId!!)
                    history.name = query.getString(columnName!!)
                    history.time = query.getLong(columnTime!!)
                    list.add(history)
                } while (query.moveToNext())
            }
        }
        return list
    }

    /**
     * With ascending position, list index follows page order; for example, rows (2,c),(0,a),(1,b)
     * give [a, b, c].
     */
    fun loadDocImages(): ArrayList<String> {
        val orderBy = "$COLUMN_POS ASC"

        val query: Cursor? = readableDatabase?.query(TABLE_CURRENT_DOC, null, null, null, null, null, orderBy)
        // Only verifies that the position column exists
        query?.getColumnIndexOrThrow(COLUMN_POS)
        val columnPath = query?.getColumnIndexOrThrow(COLUMN_PATH)
        val list = arrayListOf<String>()

        if (query != null) {
            if (query.moveToFirst()) {
                do {
                    list.add(query.getString(columnPath!!))
                } while (query.moveToNext())
            }
        }
        // The cursor is closed only on this normal path, not when a call above throws.
        query?.close()
        return list
    }

    /**
     * Removes every page of the current document; the tables are left in place.
     */
    fun clearDocItems() {
        readableDatabase?.execSQL("DELETE from $TABLE_CURRENT_DOC")
    }

    fun clearPdfHistory() {
        readableDatabase?.execSQL("DELETE from $TABLE_PDF_HISTORY")
    }

    fun clearImageHistory() {
        readableDatabase?.execSQL("DELETE from $TABLE_IMAGE_HISTORY")
    }

    /**
     * With increment, every row at or after position moves up by one. For example, an insert at 1
     * among rows at 0,1,2 moves them to 0,2,3. Returns the insert row id, -1 on insert failure, or
     * null if no database is available.
     */
    fun addImageItem(position: Int, path: String, increment: Boolean): Long? {
        val initialValues = ContentValues()
        initialValues.put(COLUMN_POS, position)
        initialValues.put(COLUMN_PATH, path)
        // Without increment, the new row can share a position with an existing one, and SQLite
        // leaves the order of rows with equal sort keys unspecified.
        if (increment) {
            // Shift existing items to make room at the given position
            readableDatabase?.execSQL("UPDATE $TABLE_CURRENT_DOC SET $COLUMN_POS = $COLUMN_POS + 1 WHERE $COLUMN_POS >= ?", arrayOf<Any?>(position))
        }
        // insert returns the new row id, or -1 if SQLite rejects the row.
        return readableDatabase?.insert(TABLE_CURRENT_DOC, null, initialValues)
    }

    /**
     * Replaces the document with the given order: ["a","b"] becomes rows (0,a),(1,b). An empty
     * list just clears it. The clear and the inserts are separate statements, not one transaction.
     */
    fun updateDocImages(items: ArrayList<String>) {
        clearDocItems()
        for (i in items.indices) {
            val initialValues = ContentValues()
            initialValues.put(COLUMN_POS, i)
            initialValues.put(COLUMN_PATH, items[i])
            readableDatabase?.insert(TABLE_CURRENT_DOC, null, initialValues)
        }
    }

    fun addImageItem(imageItem: ImageItem): Long? {
        val initialValues = ContentValues()
        initialValues.put(COLUMN_POS, imageItem.position)
        initialValues.put(COLUMN_PATH, imageItem.path)
        // Shifts the rows at or after its position before inserting, like the increment case above.
        readableDatabase?.execSQL("UPDATE $TABLE_CURRENT_DOC SET $COLUMN_POS = $COLUMN_POS + 1 WHERE $COLUMN_POS >= ?", arrayOf<Any?>(imageItem.position))
        return readableDatabase?.insert(TABLE_CURRENT_DOC, null, initialValues)
    }

    fun addPdfHistory(history: PdfHistory): Long? {
        val initialValues = ContentValues()
        initialValues.put(COLUMN_NAME, history.name)
        initialValues.put(COLUMN_PATH, history.path)
        // The same timestamp goes to the row and to history.time, so the caller's object matches
        // the stored row; history.id is not set, and the returned row id has to be used instead.
        initialValues.put(COLUMN_TIME, System.currentTimeMillis().also { history.time = it })
        return readableDatabase?.insert(TABLE_PDF_HISTORY, null, initialValues)
    }

    fun addImageHistory(history: PdfHistory): Long? {
        val initialValues = ContentValues()
        initialValues.put(COLUMN_NAME, history.name)
        // Only name and time are stored; any path on the object is dropped.
        initialValues.put(COLUMN_TIME, System.currentTimeMillis().also { history.time = it })
        return readableDatabase?.insert(TABLE_IMAGE_HISTORY, null, initialValues)
    }

    fun getPdfCount(): Int {
        val query = readableDatabase?.rawQuery("select count(*) from $TABLE_PDF_HISTORY", null)
        // count(*) always returns one row, so the fallback 0 applies only when no cursor comes
        // back.
        val cnt = if (query != null && query.moveToFirst()) query.getInt(0) else 0
        query?.close()
        return cnt
    }

    fun deletePdfHistory(history: PdfHistory) {
        // Deletes by name, so every row with that name goes, not just the one matching history.id.
        readableDatabase?.execSQL("DELETE FROM $TABLE_PDF_HISTORY WHERE ${COLUMN_NAME} = ?", arrayOf<Any?>(history.name))
    }

    fun deleteImageHistory(history: PdfHistory) {
        // As with PDF history, all rows sharing the name are removed.
        readableDatabase?.execSQL("DELETE FROM $TABLE_IMAGE_HISTORY WHERE ${COLUMN_NAME} = ?", arrayOf<Any?>(history.name))
    }
}
