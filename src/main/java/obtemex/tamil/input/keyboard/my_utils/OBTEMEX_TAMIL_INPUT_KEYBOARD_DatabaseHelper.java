/*
 * Copies a prebuilt SQLite file from the app's assets into a folder chosen by the caller, then
 * reads rows from that copy. prepareDatabase has to run before getWords or getVersionId, because
 * both open the file read-only and fail if it is missing. When the copy already exists, its stored
 * version_id is compared with DATABASE_VERSION, and the file is replaced only when the stored
 * value is lower. Every method here works on pathToSaveDBFile directly, so onCreate and onUpgrade
 * do no schema work.
 */
package obtemex.tamil.input.keyboard.my_utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class OBTEMEX_TAMIL_INPUT_KEYBOARD_DatabaseHelper extends SQLiteOpenHelper {
    private String pathToSaveDBFile;
    private final Context myContext;
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "Gujarati.db";
    private static final String TAG = "OBTEMEX_TAMIL_INPUT_KEYBOARD_DatabaseHelper";


    public OBTEMEX_TAMIL_INPUT_KEYBOARD_DatabaseHelper(Context context, String path) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.myContext = context;
        // path is the folder only and the file name is appended, so "/data/x" becomes
        // "/data/x/Gujarati.db".
        pathToSaveDBFile = new StringBuffer(path).append("/").append(DATABASE_NAME).toString();
    }

    public void prepareDatabase() throws IOException {
        boolean dbExists = checkDataBase();

        if (dbExists) {
            Log.d(TAG, "Database exists.");
            int dbVersion = getVersionId();

            // DATABASE_VERSION is 1, so a stored version_id of 0 leads to a delete and re-copy,
            // while 1 or higher keeps the existing file.
            if (DATABASE_VERSION > dbVersion) {
                Log.d(TAG, "Database version is higher than old.");
                deleteDb();
                try {
                    // A copy failure is logged, not rethrown, so callers see a normal return.
                    copyDataBase();
                } catch (IOException e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        } else {
            try {
                copyDataBase();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        }
    }

    private boolean checkDataBase() {
        boolean checkDb = false;

        try {
            File dbFile = new File(pathToSaveDBFile);
            // Only existence is checked, so a truncated or non-SQLite file still counts as
            // present.
            checkDb = dbFile.exists();
        } catch (SQLiteException e) {
            Log.d(TAG, e.getMessage());
        }
        return checkDb;
    }

    private void copyDataBase() throws IOException {
        //Open your local db as the input stream, then the target file as the output stream, so a
        //missing asset leaves the target file as it was
        InputStream myInput = myContext.getAssets().open("sqlite/" + DATABASE_NAME);

        OutputStream os = new FileOutputStream(pathToSaveDBFile);

        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            os.write(buffer, 0, length);
        }

        myInput.close();
        os.flush();
        os.close();
    }

    public void deleteDb() {
        File dbFile = new File(pathToSaveDBFile);
        if (dbFile.exists()) {
            dbFile.delete();
            Log.d(TAG, "Database deleted.");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public ArrayList<String> getWords() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READONLY);

        // Each row adds its first selected column, id, read as a string, and an Employee table
        // must exist in the copied file.
        Cursor cursor = db.rawQuery("SELECT id, name, age FROM Employee", null);
        ArrayList<String> names = new ArrayList<>();
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return names;
    }

    private int getVersionId() {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(pathToSaveDBFile, null, SQLiteDatabase.OPEN_READONLY);
        Cursor cur = db.rawQuery("SELECT version_id FROM dbVersion", null);
        // With no row in dbVersion, getInt throws instead of returning a default.
        cur.moveToFirst();
        int res = cur.getInt(0);
        cur.close();
        db.close();
        return res;
    }
}
