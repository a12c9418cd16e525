/*
 * Two-way sync between the app's SQLite database plus its attachment files and the root of a
 * Dropbox account, run off the main thread as an AsyncTask. doInBackground first calls
 * searchForDB, which finds the online database copy and fills mOnlineFilesList with every other
 * root entry; the attachment methods later read that map, so the search must come first. If an
 * online copy exists, it is downloaded and merged into the local database in two passes: documents
 * in syncDocuments, then folders inline. Each pass compares ids, last-modified times and deletion
 * records, and NewDBManager applies the result. The local database is uploaded when either side
 * changed, attachments are reconciled, and a time.json stamp is written. Progress and the final
 * result are reported through local broadcasts.
 */
package mobile.scanner.pdf.sync;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dropbox.core.DbxException;
import com.dropbox.core.http.OkHttp3Requestor;
import com.dropbox.core.v2.DbxClientV2;
import com.dropbox.core.v2.files.ListFolderResult;
import com.dropbox.core.v2.files.Metadata;
import com.dropbox.core.v2.files.WriteMode;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import okhttp3.OkHttpClient;

import mobile.scanner.pdf.NewDBManager;
import mobile.scanner.pdf.Utils;
import mobile.scanner.pdf.model.DeletedRecord;
import mobile.scanner.pdf.model.DocItem;

/**
 * Must be given mContext and mDbxClient before execute; an AsyncTask instance runs only once, so
 * each sync needs a new instance.
 */
public class DropboxSyncTask extends AsyncTask<Void, Void, Boolean> {

    // broadcast actions sent while syncing
    public static final String DB_SYNC_SUCCESS = "db_sync_success";
    /**
     * onPostExecute sends exactly one of SUCCESS or FAILED, after every other broadcast of the
     * run.
     */
    public static final String DB_SYNC_FAILED = "db_sync_failed";

    /**
     * DOWNLOADING_DATA is sent at the start of every run, while UPLOADING_DATA is sent only when
     * an online database existed and its folders were merged.
     */
    public static final String DB_UPLOADING_DATA = "db_uploading_data";
    public static final String DB_DOWNLOADING_DATA = "db_downloading_data";
    /**
     * The two attachment actions are sent once per file, with int extras "total" (size of the
     * batch) and "current" (1-based position); one Intent is reused for the whole batch.
     */
    public static final String DB_DOWNLOADING_ATTACHMENTS = "db_downloading_attachments";
    public static final String DB_UPLOADING_ATTACHMENTS = "db_uploading_attachments";

    /**
     * Root entry named DATABASE_NAME as found by searchForDB. It is null when no online copy
     * exists, and that null forces an upload of the local database.
     */
    public Metadata mDbFile;
    /**
     * When false, only the databases are merged; attachment files are neither downloaded, uploaded
     * nor deleted.
     */
    public boolean mCompleteSyncSelected = true;
    /**
     * Used without null checks in doInBackground and every helper, so it must be set before
     * execute, as must mDbxClient.
     */
    public Context mContext;
    public DbxClientV2 mDbxClient;
    /**
     * Keyed by exact, case-sensitive entry name, with the database entry left out. It is never
     * cleared, which is fine because each instance runs once.
     */
    public HashMap<String, Metadata> mOnlineFilesList = new HashMap<>();

    /** The SDK's OkHttp client; its interceptor sends each call to the server setting (Utils.serverUrl). */
    public static OkHttpClient httpClient() {
        // newBuilder keeps the SDK default client's settings but builds a separate client, so the
        // URL-rewriting interceptor applies only to the returned client.
        return OkHttp3Requestor.defaultOkHttpClient().newBuilder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().url(Utils.serverUrl(chain.request().url().toString())).build())).build();
    }

    // sends the sync progress broadcasts
    LocalBroadcastManager localBroadcastManager;

    /**
     * Returns true only if every step finishes. Any FileNotFoundException, DbxException or
     * IOException stops the run at that point and returns false, so later steps such as the upload
     * or the time stamp are skipped.
     */
    @Override
    protected Boolean doInBackground(Void[] voids) {
        // initialize the broadcast manager
        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);

        // Sent before the Dropbox listing, so receivers learn that a sync began even if the
        // listing fails.
        Intent intent = new Intent(DB_DOWNLOADING_DATA);
        localBroadcastManager.sendBroadcast(intent);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss");
        Calendar currentTime = Calendar.getInstance();


        try {

            // find out the database stored in Dropbox
            mDbFile = searchForDB();

            // prepare local sqlite database
            NewDBManager dbObject = new NewDBManager(mContext);

            // Folder-level merge results: online folders to write locally and local folders to
            // remove. They stay empty when there is no online copy.
            ArrayList<DocItem> docsToUpdate = new ArrayList<>();
            ArrayList<DocItem> docsToDelete = new ArrayList<>();
            // True when the local side holds something the online copy lacks, meaning the local
            // database must be uploaded.
            boolean localChanges = false;

            // Set from the document pass; true if documents changed in either direction.
            boolean changesInDocs = false;

            // Internal storage scratch folder that holds the downloaded database and time.json.
            File tempFolder = new File(mContext.getFilesDir(), "temp");

            if (mDbFile != null) {
                Utils.Companion.log("downloading data file... ");
                Utils.Companion.log("storage folder " + tempFolder.getAbsolutePath());

                if (!tempFolder.exists()) tempFolder.mkdirs(); // Create temp Folder if needed.
                // The downloaded copy takes the local database's file name but lives in the temp
                // folder, so it never replaces the real local database.
                File downloadedFile = new File(tempFolder, NewDBManager.DATABASE_NAME);
                // Try-with-resources closes the stream before openDatabase reads the file, so the
                // copy is complete on disk when opened.
                try (FileOutputStream outputStream = new FileOutputStream(downloadedFile)) {
                    // try to download database file as tempfile
                    mDbxClient.files().download(mDbFile.getPathLower()).download(outputStream);
                }

                // Use the database to extract Folders (Files).
                SQLiteDatabase tempDB = SQLiteDatabase.openDatabase(downloadedFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
                // Documents are merged before folders; the folder lists below are read from the
                // same still-open temp database.
                if (tempDB != null)
                    changesInDocs = syncDocuments(tempDB, dbObject);

                if (tempDB != null) {
                    // create list of documents from the temp DB for further processing like
                    // comparing Local DB & Online DB
                    ArrayList<DocItem> onlineDocsList = dbObject.loadFoldersFromDatabase(tempDB);
                    Utils.Companion.log("no. of Folders online : " + onlineDocsList.size());

                    // create list of documents deleted from the temp DB for further processing
                    // comparing Local DB & Online DB
                    ArrayList<DeletedRecord> onlineDeletedDocsList = dbObject.loadDeletedDocsFromDatabase(tempDB);
                    Utils.Companion.log("no. of Folders deleted online : " + onlineDeletedDocsList.size());

                    // Closed once both online lists are in memory. The null argument below makes
                    // the same loaders read the local database, as the comments note.
                    tempDB.close();


                    // Get local docs & deletd docs
                    ArrayList<DocItem> localDocsList = dbObject.loadFoldersFromDatabase(null);
                    Utils.Companion.log("no. of local Folders : " + localDocsList.size());
                    ArrayList<DeletedRecord> localDeletedDocsList = dbObject.loadDeletedDocsFromDatabase(null);
                    Utils.Companion.log("no. of Folders deleted locally : " + localDeletedDocsList.size());

                    // First pass, over local folders. Take local and online copies with modified
                    // times 100 and 300: the online copy goes to docsToUpdate. At 300 and 100
                    // instead, the local copy is kept and flagged for upload. Equal times change
                    // nothing.
                    for (DocItem doc : localDocsList) {
                        boolean found = false;

                        for (DocItem onlineDoc : onlineDocsList) {
                            if (TextUtils.equals(onlineDoc.mId, doc.mId)) {

                                found = true;
                                if (onlineDoc.mLastModified > doc.mLastModified) {

                                    Utils.Companion.log("online Folder updated recently : " + onlineDoc.mId);
                                    docsToUpdate.add(onlineDoc);
                                }
                                if (doc.mLastModified > onlineDoc.mLastModified) {
                                    localChanges = true;
                                }

                            }
                        }

                        // Only an online deletion newer than the last local edit removes the
                        // folder locally. Take a local folder edited at 100: an online deletion at
                        // 150 deletes it, but a deletion at 50 keeps it.
                        if (!found) {

                            // doc not found in Online DB
                            // lets see if it was deleted online after its last local change
                            // if yes, we will have to delete it locally
                            boolean deletedOnline = false;
                            for (DeletedRecord record : onlineDeletedDocsList) {
                                if (TextUtils.equals(record.mRecordId, doc.mId)) {

                                    if (record.mDeleted > doc.mLastModified) {

                                        docsToDelete.add(doc);
                                        deletedOnline = true;
                                        Utils.Companion.log("online Folder deleted recently : " + record.mRecordId);
                                    }
                                }
                            }

                            // Either the folder was never online or it was edited after its online
                            // deletion, so the upload must publish it.
                            if (!deletedOnline)
                                localChanges = true;

                        }
                    }

                    // Second pass, over online folders missing locally. Such a folder is skipped
                    // only if a local deletion is newer than its online edit; otherwise it is
                    // added as new.
                    for (DocItem doc : onlineDocsList) {
                        boolean found = false;

                        for (DocItem localDoc : localDocsList) {
                            if (TextUtils.equals(doc.mId, localDoc.mId)) {

                                Utils.Companion.log("Folder found in both places : " + doc.mId);
                                found = true;
                            }
                        }

                        if (!found) {
                            boolean deletedLocally = false;

                            for (DeletedRecord record : localDeletedDocsList) {
                                if (TextUtils.equals(record.mRecordId, doc.mId) && record.mDeleted > doc.mLastModified) {

                                    Utils.Companion.log("Folder deleted locally  : " + doc.mId);
                                    // doc found in Local deleted docs
                                    deletedLocally = true;
                                    break;
                                }
                            }
                            if (!deletedLocally) {
                                // doc not found in local list nor deletd locally
                                docsToUpdate.add(doc);
                                Utils.Companion.log("new candidate : " + doc.mId);

                            }
                        }
                    }

                    // compare records deleted locally with those deleted online
                    for (DeletedRecord deletedRecord : localDeletedDocsList) {
                        // Third pass: a local deletion record that is missing online, or whose
                        // time differs from the online one, means the online deletion list is
                        // stale and needs the upload.
                        boolean found = false;

                        for (DeletedRecord onlineRecord : onlineDeletedDocsList) {
                            if (TextUtils.equals(onlineRecord.mRecordId, deletedRecord.mRecordId)) {

                                // deletion times differ
                                // mark local change
                                if (deletedRecord.mDeleted != onlineRecord.mDeleted) {

                                    localChanges = true;
                                }

                                found = true;
                            }
                        }

                        if (!found) {
                            // local delete db has records that are not deleted online
                            localChanges = true;
                        }
                    }


                    // Applies both lists to the local database in one call, after all three passes
                    // have read the unmodified local lists.
                    dbObject.syncFolders(docsToUpdate, docsToDelete);

                    // Sent only in this branch, once folders are merged and before the upload
                    // decision.
                    intent = new Intent(DB_UPLOADING_DATA);
                    localBroadcastManager.sendBroadcast(intent);
                }

            } else
                localChanges = false;

            // upload database file if needed
            Utils.Companion.log("sync : \nLocal Folders to update : " + docsToUpdate.size() +
                    "\nLocal Folders to delete : " + docsToDelete.size() +
                    "\nLocal changes detected : " + localChanges + "\nFirst Upload : " + (mDbFile == null));

            // Upload when either side changed, or when there was no online copy (mDbFile ==
            // null), so the first sync always publishes the local database.
            if (docsToDelete.size() != 0 || docsToUpdate.size() != 0 || mDbFile == null || localChanges || changesInDocs)
                upload();
            else Utils.Companion.log("No change in data - not uploading data");


            // Sync attachments
            if (mCompleteSyncSelected)
                syncAttachments(dbObject);
            else Utils.Companion.log("Not syncing attachments");

            // Update the backup tiem stamp
            Gson gson = (new GsonBuilder()).create();
            // Needed again because the temp folder is created above only when an online database
            // was found.
            tempFolder.mkdirs();
            // Gson writes BackupTime's public field, giving a JSON object with a single "time"
            // value in epoch milliseconds.
            File timeFile = new File(tempFolder, "time.json");
            Writer jsonWriter = new FileWriter(timeFile.getAbsolutePath());
            gson.toJson(new BackupTime(System.currentTimeMillis()), jsonWriter);
            jsonWriter.close();
            // Must run after the attachment step. That step deletes any root entry that is not a
            // referenced attachment, including a time.json left by an earlier run, so uploading
            // here is what leaves the stamp online.
            createOrUpdateDropboxFile(timeFile);


        } catch (FileNotFoundException e) {
            // FileNotFoundException is a subclass of IOException, so this handler has to stay
            // ahead of the IOException one. Each failure returns false, which makes onPostExecute
            // broadcast DB_SYNC_FAILED.
            Utils.Companion.log("File not found exception : " + e.getMessage());
            e.printStackTrace();
            return false;

        } catch (DbxException e) {
            // DbxException is not an IOException; it covers the listing, download, upload and
            // delete calls made through mDbxClient.
            Utils.Companion.log("DbxException : " + e.getMessage());
            e.printStackTrace();
            return false;

        } catch (IOException e) {

            Utils.Companion.log("IOException : " + e.getMessage());
            e.printStackTrace();
            return false;
        }

        return true;
    }


    /**
     * Runs on the main thread after doInBackground, which always sets localBroadcastManager first.
     */
    @Override
    protected void onPostExecute(Boolean success) {

        Utils.Companion.log(success ? "Dropbox sync success" : "Dropbox sync failed");

        if (success) {
            Intent intent = new Intent(DB_SYNC_SUCCESS);
            localBroadcastManager.sendBroadcast(intent);

        } else {
            Intent intent = new Intent(DB_SYNC_FAILED);
            localBroadcastManager.sendBroadcast(intent);
        }

        super.onPostExecute(success);
    }


    /**
     * Replaces the root copy of the database with the local database file. The path is the root,
     * the same place searchForDB looks for the copy.
     */
    void upload() throws IOException, DbxException {

        Utils.Companion.log("Uploading database to Dropbox...");
        NewDBManager dbObject = new NewDBManager(mContext);
        // getReadableDatabase opens or creates the local database; only its file path is used, and
        // the file is streamed as raw bytes.
        String databasePath = dbObject.getReadableDatabase().getPath();

        FileInputStream content = new FileInputStream(databasePath);
        // Any failure to delete, such as no file being there on the first upload, is ignored,
        // since the OVERWRITE upload below replaces the file anyway.
        try {
            mDbxClient.files().delete("/" + NewDBManager.DATABASE_NAME);

        } catch (DbxException e) {
            // do nothing
        }

        mDbxClient.files().uploadBuilder("/" + NewDBManager.DATABASE_NAME)
                .withMode(WriteMode.OVERWRITE)
                .uploadAndFinish(content);

    }


    /**
     * Uploads a local file to the Dropbox root under its own name; OVERWRITE replaces an existing
     * entry of that name instead of failing.
     */
    void createOrUpdateDropboxFile(File src) throws IOException, DbxException {
        FileInputStream content = new FileInputStream(src.getAbsolutePath());
        mDbxClient.files().uploadBuilder("/" + src.getName())
                .withMode(WriteMode.OVERWRITE)
                .uploadAndFinish(content);

    }

    /**
     * Reconciles files in the external "docs" directory with the root entries in mOnlineFilesList.
     * The referenced names from all local documents drive four steps in order: download, upload,
     * local cleanup and online cleanup.
     */
    void syncAttachments(NewDBManager dbObject) throws IOException, DbxException {
        // Read after syncDocs has run, so documents just pulled from online count as referencing
        // their attachments.
        ArrayList<DocItem> localDocsList = dbObject.loadDocuments();
        File downloadDir = mContext.getExternalFilesDir("docs");


        if (!downloadDir.exists()) downloadDir.mkdirs();

        // Snapshot taken before any download, so files fetched below are never considered by the
        // local cleanup loop.
        File[] localFiles = downloadDir.listFiles();

        ArrayList<String> totalAttachments = new ArrayList<>();
        HashMap<String, String> filesToDownload = new HashMap<>();
        ArrayList<String> filesToUpload = new ArrayList<>();


        for (DocItem doc : localDocsList) {
            String fileNames = doc.mFiles;
            // split takes a regex, so the bar is escaped. Empty tokens are skipped:
            // "a.jpg||b.jpg|" yields two names. A name used by two documents appears twice.
            String[] nameToks = fileNames.split("\\|");


            for (String name : nameToks) {
                if (!TextUtils.isEmpty(name))
                    totalAttachments.add(name);
            }
        }

        Utils.Companion.log("totalAttachments - " + totalAttachments.size());

        // Find files that need to be downloaded to local storage
        for (String name : totalAttachments) {

            boolean found = false;
            File localFile = new File(downloadDir, name);
            // A local file with the referenced name counts as present whatever its size or
            // content; only missing files are fetched.
            if (localFile.exists()) found = true;

            if (!found) {
                if (mOnlineFilesList.get(localFile.getName()) != null) {
                    Metadata file = mOnlineFilesList.get(localFile.getName());

                    // Keyed by lower-case path, which the download uses. The value keeps the
                    // entry's original name, which becomes the local file name, and repeated names
                    // collapse into one download.
                    filesToDownload.put(file.getPathLower(), file.getName());

                } else
                    Utils.Companion.log("Attachment missing in both places : " + localFile.getName());
            }
        }

        // Download files missing from local storage
        downloadAttachments(filesToDownload);


        // Find files that need to be uploaded online
        for (String localFile : totalAttachments) {
            // Names just downloaded are already in the online map, so they are not sent back. A
            // name missing in both places still lands here and hits the caught
            // FileNotFoundException in uploadAttachments. A duplicated name is uploaded twice, the
            // second overwriting the first.
            if (mOnlineFilesList.get(localFile) == null)
                filesToUpload.add(localFile);
        }

        // Upload attachments to Dropbox
        uploadAttachments(filesToUpload);


        // Delete attachments that are not in use locally but are there in local storage
        for (File localFile : localFiles) {
            // Removes files in the snapshot that no local document references any more.
            if (!totalAttachments.contains(localFile.getName()))
                localFile.delete();

        }


        // Delete files online from Dropbox that are not in use
        // "totalAttachments" holds the attachments still in use
        deleteUnwantedOnlineFiles(totalAttachments);

    }


    /**
     * Downloads each map entry into the "docs" directory, creating or truncating the local file.
     * HashMap iteration order sets the download order.
     */
    void downloadAttachments(HashMap<String, String> filesToDownload) throws IOException, DbxException {

        Utils.Companion.log("Attachments to download : " + filesToDownload.size());
        File downloadDir = mContext.getExternalFilesDir("docs");


        int i = 0;
        Intent intent = new Intent(DB_DOWNLOADING_ATTACHMENTS);
        int totalAttachments = filesToDownload.size();
        intent.putExtra("total", totalAttachments);

        for (String fileId : filesToDownload.keySet()) {
            // Incremented before the broadcast, so "current" runs 1 to total: for three files the
            // extras read 1/3, 2/3 and 3/3.
            i++;
            intent.putExtra("current", i);
            localBroadcastManager.sendBroadcast(intent);

            String name = filesToDownload.get(fileId);
            Utils.Companion.log("Downloading file " + name + " " + i + " out of " + filesToDownload.size());
            File downloadFile = new File(downloadDir, name);
            try (FileOutputStream outputStream = new FileOutputStream(downloadFile)) {
                mDbxClient.files().download(fileId).download(outputStream);
            }

            Utils.Companion.log("Downloading success");
        }
    }

    /**
     * Uploads each named file from the "docs" directory to the Dropbox root.
     */
    void uploadAttachments(ArrayList<String> filesToUpload) throws IOException, DbxException {

        Utils.Companion.log("Attachments to upload : " + filesToUpload.size());
        File downloadDir = mContext.getExternalFilesDir("docs");


        // Starts at 1 and is incremented inside the log call after "current" is set, so "current"
        // is 1-based, as in downloadAttachments.
        int i = 1;
        Intent intent = new Intent(DB_UPLOADING_ATTACHMENTS);
        int totalAttachments = filesToUpload.size();
        intent.putExtra("total", totalAttachments);

        for (String name : filesToUpload) {
            intent.putExtra("current", i);

            Utils.Companion.log("Uploading file - " + name + " " + (i++) + " out of " + filesToUpload.size());
            localBroadcastManager.sendBroadcast(intent);

            File uploadFile = new File(downloadDir, name);
            try {
                // Only FileNotFoundException is caught per file, so one missing file does not stop
                // the batch; any other IOException or DbxException ends the whole sync.
                createOrUpdateDropboxFile(uploadFile);
            } catch (FileNotFoundException e) {
                Utils.Companion.log("FileNotFoundException uploading file to Dropbox " +
                        e.getMessage());
                e.printStackTrace();
            }

            Utils.Companion.log("Uploading success - " + name);

        }
    }

    // Delete files from Dropbox that are not needed anymore.
    void deleteUnwantedOnlineFiles(ArrayList<String> attachments) throws DbxException {

        // Every root entry except the database that is not a referenced attachment is deleted,
        // including a time.json left by an earlier run and any folder entries.
        for (String fileName : mOnlineFilesList.keySet()) {
            if (!attachments.contains(fileName)) {
                Utils.Companion.log("delete online attachment: " + fileName);
                Metadata file = mOnlineFilesList.get(fileName);

                // Deleted by lower-case path; one failed delete throws and ends the sync with the
                // rest left in place.
                mDbxClient.files().delete(file.getPathLower());

            }
        }
    }


    private ArrayList<String> loadAttachments(String fileNames) {
        ArrayList<String> fileList = new ArrayList<>();

        if (fileNames != null) {
            StringTokenizer tokenizer = new StringTokenizer(fileNames, "|");
            do {
                try {
                    fileList.add(tokenizer.nextToken());
                } catch (Exception e) {
                }
            } while (tokenizer.hasMoreTokens());
        }

        return fileList;
    }


    /**
     * Returns the root entry named DATABASE_NAME, or null. A DbxException is passed on, so a
     * failed listing fails the sync instead of counting as having no online copy.
     */
    Metadata searchForDB() throws DbxException {

        // Stays null unless an entry's name equals DATABASE_NAME exactly; the comparison is
        // case-sensitive.
        Metadata backupFile = null;

        try {
            Utils.Companion.log("searching for backup...");
            // Lists only the root's direct entries, so anything in subfolders is never counted as
            // an online file.
            ListFolderResult result = mDbxClient.files().listFolder("");

            List<Metadata> entries = result.getEntries();

            Utils.Companion.log("file count : " + entries.size());
            for (Metadata file : entries) {

                if (!NewDBManager.DATABASE_NAME.equals(file.getName()))
                    mOnlineFilesList.put(file.getName(), file);
                else {
                    Utils.Companion.log("Found old backup...");
                    backupFile = file;

                }

                Utils.Companion.log(String.format("Found file: %s\n",
                        file.getName()));
            }

        } catch (DbxException e) {
            e.printStackTrace();
            throw e;
        }

        return backupFile;
    }


    /**
     * Same three-pass merge as the folder code in doInBackground, applied to documents. It also
     * tracks onlineChanges, so the result is true when either side gained something.
     */
    boolean syncDocuments(SQLiteDatabase tempDB, NewDBManager dbObject) {

        ArrayList<DocItem> docsToUpdate = new ArrayList<>();
        ArrayList<DocItem> docsToDelete = new ArrayList<>();
        boolean localChanges = false;

        boolean onlineChanges = false;

        // Returns before anything is loaded, leaving both databases untouched.
        if (tempDB == null) return false;

        // create list of documents from the temp DB for further processing like
        // comparing Local DB & Online DB
        ArrayList<DocItem> onlineDocsList = dbObject.loadDocumentsFromDatabase(tempDB);

        Utils.Companion.log("no. of docs online : " + onlineDocsList.size());

        // create list of documents deleted from the temp DB for further processing
        // comparing Local DB & Online DB
        ArrayList<DeletedRecord> onlineDeletedDocsList = dbObject.loadDeletedDocsFromDatabase(tempDB);
        Utils.Companion.log("no. of docs deleted online : " + onlineDeletedDocsList.size());


// load docItems from loacal DB
        ArrayList<DocItem> localDocsList = dbObject.loadDocuments();
        Utils.Companion.log("no. of local docs : " + localDocsList.size());

        // load deleted docs from local DB
        ArrayList<DeletedRecord> localDeletedDocsList = dbObject.loadDeletedDocsFromDatabase(null);
        Utils.Companion.log("no. of docs deleted locally : " + localDeletedDocsList.size());

        // Take local and online modified times 100 and 300: the online document is queued and
        // onlineChanges is set. At 300 and 100, only localChanges is set.
        for (DocItem doc : localDocsList) {
            boolean found = false;

            for (DocItem onlineDoc : onlineDocsList) {
                if (TextUtils.equals(onlineDoc.mId, doc.mId)) {

                    found = true;
                    if (onlineDoc.mLastModified > doc.mLastModified) {

                        Utils.Companion.log("online doc updated recently : " + onlineDoc.mId + " - " + onlineDoc.name);
                        docsToUpdate.add(onlineDoc);
                        onlineChanges = true;
                    }
                    if (doc.mLastModified > onlineDoc.mLastModified) {
                        localChanges = true;
                    }

                }
            }

            // A document absent online is deleted locally only when an online deletion is newer
            // than its last local edit; otherwise it still needs uploading.
            if (!found) {
                boolean deletedOnline = false;

                for (DeletedRecord record : onlineDeletedDocsList) {
                    if (TextUtils.equals(record.mRecordId, doc.mId)) {

                        if (record.mDeleted > doc.mLastModified) {

                            docsToDelete.add(doc);
                            Utils.Companion.log("online doc deleted recently : " + record.mRecordId);
                            deletedOnline = true;
                            onlineChanges = true;
                        }
                    }
                }

                if (!deletedOnline)
                    localChanges = true;

            }
        }

        for (DocItem doc : onlineDocsList) {
            boolean found = false;
            for (DocItem localDoc : localDocsList) {
                if (TextUtils.equals(doc.mId, localDoc.mId)) {

                    Utils.Companion.log("doc found in both places : " + doc.mId + " - " + doc.name);
                    found = true;
                }
            }

            if (!found) {
                boolean deletedLocally = false;

                // A local deletion newer than the online edit keeps the document deleted and sets
                // localChanges, so the upload spreads the deletion.
                for (DeletedRecord record : localDeletedDocsList) {
                    if (TextUtils.equals(record.mRecordId, doc.mId)) {

                        if (record.mDeleted > doc.mLastModified) {

                            Utils.Companion.log("doc deleted locally  : " + doc.mId);
                            // doc found in Local deleted docs
                            deletedLocally = true;
                            localChanges = true;
                            break;
                        }
                    }
                }

                // No local copy and no newer local deletion, so the online document is added
                // locally as new.
                if (!deletedLocally) {
                    // doc not found in local list nor deletd locally
                    docsToUpdate.add(doc);
                    Utils.Companion.log("new candidate doc : " + doc.mId);
                    onlineChanges = true;
                }
            }
        }

        // compare records deleted locally with those deleted online
        for (DeletedRecord deletedRecord : localDeletedDocsList) {
            // Deletion records missing online, or with differing times, mark the online copy as
            // stale.
            boolean found = false;

            for (DeletedRecord onlineRecord : onlineDeletedDocsList) {
                if (TextUtils.equals(onlineRecord.mRecordId, deletedRecord.mRecordId)) {

                    // deletion times differ
                    // mark local change
                    if (deletedRecord.mDeleted != onlineRecord.mDeleted) {

                        localChanges = true;
                    }

                    found = true;
                }
            }

            if (!found) {
                // local delete db has records that are not deleted online
                localChanges = true;
            }
        }


        // Writes the queued document changes into the local database before the folder pass and
        // the attachment step read it.
        dbObject.syncDocs(docsToUpdate, docsToDelete);

        return (localChanges || onlineChanges);
    }


    /**
     * Holds the payload for time.json; Gson serializes its single public field.
     */
    static class BackupTime {
        public long time;

        BackupTime(long time) {
            this.time = time;
        }

    }
}
