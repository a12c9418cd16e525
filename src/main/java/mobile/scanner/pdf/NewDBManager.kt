/*
 * Stores folders, documents and deletion markers in a local SQLite database with three tables, and
 * converts rows to and from DocItem, Folder, Document and DeletedRecord objects. Documents point
 * to a folder through their parent column, which holds a folder id; folder rows have no parent
 * column of their own. The whole-list update methods empty a table and then refill it, while the
 * single-item methods update or insert by id. The delete methods remove a row and then write a
 * marker holding a type code and a time. The two sync methods apply a batch of upserts and
 * deletions on one writable handle and close it at the end, so later calls open the database
 * again.
 */
package mobile.scanner.pdf

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import mobile.scanner.pdf.model.DeletedRecord
import mobile.scanner.pdf.model.DocItem
import mobile.scanner.pdf.model.Document
import mobile.scanner.pdf.model.Folder

/**
 * The schema version passed to the helper is 2, and onCreate builds all three tables only when the
 * database file does not exist yet.
 */
class NewDBManager(context: Context) : SQLiteOpenHelper(context, DATABASE_NAME, null, 2) {
    val TABLE_FOLDERS = "folder"
    val TABLE_DOCUMENTS = "documents"
    /**
     * Holds one marker per deleted id. The type column uses the same codes as DocItem.itemType: 1
     * for a folder and 2 for a document.
     */
    val TABLE_DELETED_DOC = "current_doc"

    companion object {
        @JvmField
        var DATABASE_NAME = "folders"

        @JvmField val COLUMN_ID = "_id"
        @JvmField val COLUMN_NAME = "name"
        @JvmField val COLUMN_PARENT = "parent"
        @JvmField val COLUMN_PATH = "path"
        @JvmField val COLUMN_ADDED = "added"
        @JvmField val COLUMN_MODIFIED = "modified"
        @JvmField val COLUMN_DELETED = "deleted"
        @JvmField val COLUMN_POS = "position"
        @JvmField val COLUMN_SIZE = "size"
        @JvmField val COLUMN_TYPE = "type"
        @JvmField val COLUMN_FILES = "files"
    }

    override fun onCreate(db: SQLiteDatabase?) {
        // Every id is TEXT PRIMARY KEY, so a second insert with the same id is rejected and
        // SQLiteDatabase.insert returns -1. LONG is not a standard SQLite type name, so those
        // columns get NUMERIC affinity, and millisecond values are stored as integers.
        db?.execSQL("create table ${TABLE_FOLDERS+"("+ COLUMN_ID} TEXT PRIMARY KEY,"+ COLUMN_MODIFIED +
                " LONG,"+ COLUMN_NAME +" TEXT" + ")")

        db?.execSQL("create table ${TABLE_DOCUMENTS+"("+ COLUMN_ID} TEXT PRIMARY KEY,"+ COLUMN_NAME +" TEXT," +
                ""+ COLUMN_PARENT +" TEXT," +
                ""+ COLUMN_FILES +" TEXT," +
                ""+ COLUMN_MODIFIED +" LONG,"+
                COLUMN_ADDED + " LONG" + ")")

        db?.execSQL("create table ${TABLE_DELETED_DOC+"("+ COLUMN_ID} TEXT PRIMARY KEY,"+ COLUMN_TYPE + " INTEGER,"+
                COLUMN_DELETED + " LONG" + ")")
    }

    override fun onUpgrade(db: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

    /**
     * Looks up one document by id and returns its parent folder id. It returns an empty string
     * when no document has that id.
     */
    fun getParentId(docId : String?) : String{
        val selection = "$COLUMN_ID = ?"
        val selectionArgs = arrayOf(docId)
        val db = readableDatabase
        val cursor = db?.query(TABLE_DOCUMENTS, null, selection, selectionArgs, null, null, null)
        var parent = ""
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                parent = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_PARENT))
            }
            cursor.close()
        }
        return parent
    }

    /**
     * Loads folders on the readable handle, already sorted by name.
     */
    fun loadFolders(): ArrayList<DocItem> {
        return loadFoldersFromDatabase(readableDatabase)
    }

    fun loadDocuments() : ArrayList<DocItem>{
        return loadDocumentsFromDatabase(readableDatabase)
    }


    /**
     * A null db falls back to readableDatabase, so callers holding a handle inside onCreate or a
     * sync can reuse it. The sort uses SQLite's default binary collation, so for example "Zeta" is
     * listed before "alpha".
     */
    fun loadFoldersFromDatabase(db: SQLiteDatabase?): ArrayList<DocItem> {
        val list = ArrayList<DocItem>()
        val sortOrder = "$COLUMN_NAME ASC"
        val cursor = if (db == null) {
            readableDatabase?.query(TABLE_FOLDERS, null, null, null, null, null, sortOrder)
        }
        else{
            db.query(TABLE_FOLDERS, null, null, null, null, null, sortOrder)
        }

        // Column indexes are resolved once before the loop. getColumnIndexOrThrow throws if the
        // table lacks the column.
        val idIndex = cursor?.getColumnIndexOrThrow(COLUMN_ID)
        val nameIndex = cursor?.getColumnIndexOrThrow(COLUMN_NAME)
        val modifiedIndex = cursor?.getColumnIndexOrThrow(COLUMN_MODIFIED)

        if (cursor != null && cursor.moveToFirst()) {
            do {
                val folder = DocItem()
                folder.mId = cursor.getString(idIndex!!)
                folder.name = cursor.getString(nameIndex!!)
                folder.mLastModified = cursor.getLong(modifiedIndex!!)
                // Type code 1 marks a folder. The same value ends up as the marker type when
                // syncFolders deletes this item.
                folder.itemType = 1
                list.add(folder)
            } while (cursor.moveToNext())
        }
        cursor?.close()
        return list
    }

    /**
     * Returns the number of rows in the documents table, found by running an unfiltered query and
     * reading the cursor's count.
     */
    fun getDocumentCount() : Int{
        val cursor = readableDatabase?.query(TABLE_DOCUMENTS, null, null, null, null, null, null)
        return cursor?.count!!
    }

    /**
     * Same null fallback and name sort as loadFoldersFromDatabase, but it reads the extra parent
     * and files columns.
     */
    fun loadDocumentsFromDatabase(db: SQLiteDatabase?): ArrayList<DocItem> {
        val list = ArrayList<DocItem>()
        val sortOrder = "$COLUMN_NAME ASC"
        val cursor = if (db == null) {
            readableDatabase?.query(TABLE_DOCUMENTS, null, null, null, null, null, sortOrder)
        }
        else{
            db.query(TABLE_DOCUMENTS, null, null, null, null, null, sortOrder)
        }

        val idIndex = cursor?.getColumnIndexOrThrow(COLUMN_ID)
        val nameIndex = cursor?.getColumnIndexOrThrow(COLUMN_NAME)
        val modifiedIndex = cursor?.getColumnIndexOrThrow(COLUMN_MODIFIED)
        val parentIndex = cursor?.getColumnIndexOrThrow(COLUMN_PARENT)
        val fileIndex = cursor?.getColumnIndexOrThrow(COLUMN_FILES)

        if (cursor != null && cursor.moveToFirst()) {
            do {
                val doc = DocItem()
                doc.mId = cursor.getString(idIndex!!)
                doc.name = cursor.getString(nameIndex!!)

                // Type code 2 marks a document, matching the marker type that deleteDocument
                // writes.
                doc.itemType = 2
                doc.mParentId = cursor.getString(parentIndex!!)
                doc.mLastModified = cursor.getLong(modifiedIndex!!)
                // The files column is kept as the raw joined string, for example "a.jpg|b.jpg|" as
                // written by updateDocuments, and is not split here.
                doc.mFiles = cursor.getString(fileIndex!!)
                list.add(doc)
                Utils.log("doc name : "+doc.name +" parent : "+doc.mParentId)
            } while (cursor.moveToNext())
        }
        cursor?.close()
        return list
    }

    fun loadDeletedDocs() : ArrayList<DeletedRecord>{
        return loadDeletedDocsFromDatabase(readableDatabase)
    }

    /**
     * Returns markers in table order, since no sort order is given. Rows written by updateDeleted
     * have no type or time set.
     */
    fun loadDeletedDocsFromDatabase(db: SQLiteDatabase?): ArrayList<DeletedRecord> {
        val cursor = if (db == null) {
            readableDatabase?.query(TABLE_DELETED_DOC, null, null, null, null, null, null)
        }
        else{
            db.query(TABLE_DELETED_DOC, null, null, null, null, null, null)
        }

        val idIndex = cursor?.getColumnIndexOrThrow(COLUMN_ID)
        val typeIndex = cursor?.getColumnIndexOrThrow(COLUMN_TYPE)
        val deletedIndex = cursor?.getColumnIndexOrThrow(COLUMN_DELETED)

        val list = ArrayList<DeletedRecord>()
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val record = DeletedRecord()
                record.mRecordId = cursor.getString(idIndex!!)
                // deletedIndex points at the deleted column, so mDeleted is the deletion time in
                // milliseconds.
                record.mDeleted = cursor.getLong(deletedIndex!!)
                record.mType = cursor.getInt(typeIndex!!)
                list.add(record)
            } while (cursor.moveToNext())
        }
        cursor?.close()
        return list
    }

    fun loadDeletedFiles() : ArrayList<DeletedRecord>{
        return loadDeletedDocsFromDatabase(readableDatabase)
    }

    /**
     * Empties the marker table. Each clear method deletes every row but leaves the table and its
     * schema in place.
     */
    fun clearDeletedRecords(){
        val db = readableDatabase
        db?.execSQL("DELETE from $TABLE_DELETED_DOC")
    }

    fun clearFolders(){
        val db = readableDatabase
        db?.execSQL("DELETE from $TABLE_FOLDERS")

    }

    fun clearDocuments(){
        val db = readableDatabase
        db?.execSQL("DELETE from $TABLE_DOCUMENTS")
    }

    fun updateFolders(items: ArrayList<Folder>){
        // clearFolders empties the folder table, so the list replaces every stored folder
        // and the deletion markers stay.
        clearFolders()

        // Each folder is inserted separately. An id repeated in the list makes the later insert
        // fail on the primary key, so the first row is kept.
        for(item in items){
            val values = ContentValues()
            values.put(COLUMN_ID, item.mId)
            values.put(COLUMN_MODIFIED, item.mModified)
            values.put(COLUMN_NAME, item.mName)

            val db = readableDatabase
            db?.insert(TABLE_FOLDERS, null, values)
        }
    }

    /**
     * Replaces the whole documents table with the given list, just as updateFolders does for
     * folders.
     */
    fun updateDocuments(items: ArrayList<Document>){
        clearDocuments()

        for(item in items){
            val values = ContentValues()
            values.put(COLUMN_ID, item.mId)
            values.put(COLUMN_NAME, item.mName)
            values.put(COLUMN_PARENT, item.mParent)
            values.put(COLUMN_MODIFIED, item.mModified)
            // Builds the files string by adding "|" after each file name, with no other separator.
            // For files named a.jpg and b.jpg this gives "a.jpg|b.jpg|", with a trailing bar.
            values.put(COLUMN_FILES, item.mFiles.joinToString("") { it.name + "|" })

            val db = readableDatabase
            db?.insert(TABLE_DOCUMENTS, null, values)
        }
    }

    /**
     * Replaces all markers with bare ids. Only the id column is filled, so the type and deleted
     * time of these rows stay NULL.
     */
    fun updateDeleted(items: ArrayList<String>){
        clearDeletedRecords()

        for(item in items){
            val values = ContentValues()
            values.put(COLUMN_ID, item)

            val db = readableDatabase
            db?.insert(TABLE_DELETED_DOC, null, values)
        }
    }

    /**
     * Moves a document to another folder by rewriting its parent column only. It returns the
     * number of rows changed, which is 0 when no document has that id.
     */
    fun updateParent(docId : String?, parentId : String) : Int?{
        val selectionArgs = arrayOf(docId)
        val values = ContentValues()
        values.put(COLUMN_PARENT, parentId)
        return readableDatabase?.update(TABLE_DOCUMENTS, values, "$COLUMN_ID = ?", selectionArgs)
    }


    /**
     * Updates only the name and modified time. The id is used purely as the key and cannot be
     * changed this way.
     */
    fun updateFolder(folder: DocItem): Int? {

        val selectionArgs = arrayOf(folder.mId)
        val values = ContentValues()
        values.put(COLUMN_MODIFIED, folder.mLastModified)
        values.put(COLUMN_NAME, folder.name)

        return readableDatabase?.update(TABLE_FOLDERS, values, "$COLUMN_ID = ?", selectionArgs)

    }

    /**
     * Matches the exact name with SQLite's case-sensitive comparison, so "Scan" and "scan" count
     * as different names.
     */
    fun isDocPresent(name : String) : Boolean{
        val selectionArgs = arrayOf(name)
        val cursor = readableDatabase?.query(TABLE_DOCUMENTS, null, "$COLUMN_NAME = ?", selectionArgs, null, null, null)

        return cursor!=null&&cursor.count>0
    }

    /**
     * Projects only the name column and returns the names in table order. It returns an empty list
     * when there are no documents.
     */
    fun getDocNames() : ArrayList<String>{
        val names = arrayOf(COLUMN_NAME)
        val columnName = names[0]
        val cursor =  readableDatabase?.query(TABLE_DOCUMENTS, names, null, null, null, null, null)

        val arrayList = ArrayList<String>()
        if (cursor != null) {
            if (cursor.count>0)
            {
                // The count check above ensures moveToFirst succeeds before the do-while reads the
                // first row.
                cursor.moveToFirst()
                val nameColumn = cursor.getColumnIndex(columnName)
                do {
                    arrayList.add(cursor.getString(nameColumn))
                }while (cursor.moveToNext())
            }
        }

        return arrayList
    }

    /**
     * Returns true when at least one document has this folder id as its parent.
     */
    fun containsDocs(folderId : String) : Boolean{
        val selectionArgs = arrayOf(folderId)
        val cursor = readableDatabase?.query(TABLE_DOCUMENTS, null, "$COLUMN_PARENT = ?", selectionArgs, null, null, null)

        return cursor !=null&&cursor.count>0
    }

    /**
     * Checks for an exact, case-sensitive name match among folders.
     */
    fun isFolderPresent(name : String) : Boolean{
        val selectionArgs = arrayOf(name)
        val cursor = readableDatabase?.query(TABLE_FOLDERS, null, "$COLUMN_NAME = ?", selectionArgs, null, null, null)

        return cursor!=null&&cursor.count>0
    }

    /**
     * Removes the folder row, then records a type-1 marker stamped with the current time. The
     * folder's documents are left untouched. If a marker for the id already exists, the insert is
     * rejected and the older time stays.
     */
    fun deleteFolder(id : String){
        val selectionArgs = arrayOf(id)
        readableDatabase?.delete(TABLE_FOLDERS, "$COLUMN_ID = ?", selectionArgs)

        val values = ContentValues()
        values.put(COLUMN_ID, id)
        values.put(COLUMN_DELETED, System.currentTimeMillis())
        values.put(COLUMN_TYPE, 1)

        readableDatabase?.insert(TABLE_DELETED_DOC, null, values)
    }

    /**
     * Same as deleteFolder but for the documents table, writing type code 2.
     */
    fun deleteDocument(id : String){
        val selectionArgs = arrayOf(id)
        readableDatabase?.delete(TABLE_DOCUMENTS, "$COLUMN_ID = ?", selectionArgs)

        val values = ContentValues()
        values.put(COLUMN_ID, id)
        values.put(COLUMN_DELETED, System.currentTimeMillis())
        values.put(COLUMN_TYPE, 2)

        readableDatabase?.insert(TABLE_DELETED_DOC, null, values)
    }

    /**
     * Each id gets its own currentTimeMillis reading inside the loop, so markers in one batch can
     * carry slightly different times.
     */
    fun deleteDocuments(ids : ArrayList<String>){
        for(id in ids){
            val selectionArgs = arrayOf(id)
            readableDatabase?.delete(TABLE_DOCUMENTS, "$COLUMN_ID = ?", selectionArgs)

            val values = ContentValues()
            values.put(COLUMN_ID, id)
            values.put(COLUMN_DELETED, System.currentTimeMillis())
            values.put(COLUMN_TYPE, 2)

            readableDatabase?.insert(TABLE_DELETED_DOC, null, values)
        }
    }


    /**
     * Copies markers with their stored type and time, for example from another source. An id that
     * already has a marker is rejected by the primary key.
     */
    fun addDeleted(ids : ArrayList<DeletedRecord>){
        for(item in ids){
            addDeleted(item.mRecordId, item.mType, item.mDeleted)
        }
    }

    fun addDeleted(id: String, type : Int, deletedTime : Long)
    {
        val values = ContentValues()
        values.put(COLUMN_ID, id)
        values.put(COLUMN_TYPE, type)
        values.put(COLUMN_DELETED, deletedTime)

        readableDatabase?.insert(TABLE_DELETED_DOC, null, values)

    }

    /**
     * Overwrites every column except the id. mFiles is stored exactly as given, so it must already
     * be in the bar-joined form.
     */
    fun updateDocument(doc: DocItem): Int? {

        val values = ContentValues()
        val selectionArgs = arrayOf(doc.mId)
        values.put(COLUMN_NAME, doc.name)
        values.put(COLUMN_PARENT, doc.mParentId)
        values.put(COLUMN_MODIFIED, doc.mLastModified)
        values.put(COLUMN_FILES, doc.mFiles)

        return readableDatabase?.update(TABLE_DOCUMENTS, values, "$COLUMN_ID = ?", selectionArgs)

    }

    /**
     * Changes only the files string and the modified time, leaving the name and parent as they
     * are.
     */
    fun updateFilesInDocument(id: String, files : String, modified : Long): Int? {
        val values = ContentValues()
        val selectionArgs = arrayOf(id)
        values.put(COLUMN_MODIFIED, modified)
        values.put(COLUMN_FILES, files)
        return readableDatabase?.update(TABLE_DOCUMENTS, values, "$COLUMN_ID = ?", selectionArgs)
    }

    /**
     * Returns the new row id, or -1 when a folder with the same id already exists.
     */
    fun addFolder(folder: DocItem): Long? {
        val values = ContentValues()
        values.put(COLUMN_ID, folder.mId)
        values.put(COLUMN_MODIFIED, folder.mLastModified)
        values.put(COLUMN_NAME, folder.name)

        return readableDatabase?.insert(TABLE_FOLDERS, null, values)
    }

    /**
     * Inserts mFiles as-is, unlike updateDocuments, which builds the string from file objects.
     */
    fun addDocument(doc: DocItem): Long? {
        val values = ContentValues()
        values.put(COLUMN_ID, doc.mId)
        values.put(COLUMN_NAME, doc.name)
        values.put(COLUMN_PARENT, doc.mParentId)
        values.put(COLUMN_MODIFIED, doc.mLastModified)
        values.put(COLUMN_FILES, doc.mFiles)

        return readableDatabase?.insert(TABLE_DOCUMENTS, null, values)
    }

    /**
     * Applies all updates first and then all deletions on one writable handle. An item that
     * appears in both lists ends up deleted, with a marker.
     */
    fun syncFolders(toBeUpdated: ArrayList<DocItem>, toBeDeleted: ArrayList<DocItem>) {
        val database = writableDatabase

        for(item in toBeUpdated)
        {
            val id: String = item.mId

            val values = ContentValues()
            values.put(COLUMN_ID, item.mId)
            values.put(COLUMN_MODIFIED, item.mLastModified)
            values.put(COLUMN_NAME, item.name)

            // Insert when the row does not exist yet and drop its deletion marker
            val rowsAffected = database.update(TABLE_FOLDERS, values, "$COLUMN_ID = ?", arrayOf(id))
            // Zero rows updated means the folder is new. It is inserted, and any earlier deletion
            // marker for its id is removed so the folder is not treated as deleted. An update of
            // an existing row leaves the marker table untouched.
            if(rowsAffected<=0)
            {
                database.insert(TABLE_FOLDERS, null, values)
                database.delete(TABLE_DELETED_DOC, "$COLUMN_ID = ?", arrayOf(id))
            }
        }

        for(item in toBeDeleted){
            database.delete(TABLE_FOLDERS, "$COLUMN_ID = ?", arrayOf(item.mId))

            val values = ContentValues()
            values.put(COLUMN_ID, item.mId)
            // The marker type comes from the item itself, so items built by loadFoldersFromDatabase
            // are recorded as 1.
            values.put(COLUMN_TYPE, item.itemType)
            values.put(COLUMN_DELETED, System.currentTimeMillis())

            database.insert(TABLE_DELETED_DOC, null, values)
        }

        // Closing the handle here means the next readableDatabase or writableDatabase call opens
        // the database again.
        database.close()

    }

    /**
     * Works like syncFolders on the documents table: update by id, else insert and clear the
     * marker, then delete and mark. The handle is closed at the end.
     */
    fun syncDocs(toBeUpdated: ArrayList<DocItem>, toBeDeleted: ArrayList<DocItem>){
        val database = writableDatabase

        for(item in toBeUpdated)
        {
            val id: String = item.mId

            val values = ContentValues()
            values.put(COLUMN_ID, item.mId)
            values.put(COLUMN_NAME, item.name)
            values.put(COLUMN_PARENT, item.mParentId)
            values.put(COLUMN_MODIFIED, item.mLastModified)
            values.put(COLUMN_FILES, item.mFiles)

            val rowsAffected = database.update(TABLE_DOCUMENTS, values, "$COLUMN_ID = ?", arrayOf(id))
            if(rowsAffected<=0) {
                database.insert(TABLE_DOCUMENTS, null, values)
                database.delete(TABLE_DELETED_DOC, "$COLUMN_ID = ?", arrayOf(id))
            }
        }

        for(item in toBeDeleted)
        {
            database.delete(TABLE_DOCUMENTS, "$COLUMN_ID = ?", arrayOf(item.mId))

            val values = ContentValues()
            values.put(COLUMN_ID, item.mId)
            // Documents loaded by loadDocumentsFromDatabase carry itemType 2, so their markers
            // match those written by deleteDocument.
            values.put(COLUMN_TYPE, item.itemType)
            values.put(COLUMN_DELETED, System.currentTimeMillis())

            database.insert(TABLE_DELETED_DOC, null, values)
        }

        database.close()
    }


}
