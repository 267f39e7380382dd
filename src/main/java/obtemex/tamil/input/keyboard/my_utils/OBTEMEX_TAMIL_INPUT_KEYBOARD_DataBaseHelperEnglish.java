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

/**
 * Overwrites the file at myPath with the English.db asset every time prepareDataBase runs.
 */
public class OBTEMEX_TAMIL_INPUT_KEYBOARD_DataBaseHelperEnglish extends SQLiteOpenHelper {
    private static final int VERSION_NAME = 1;
    private Context myContext;
    private String myPath;
    private static final String DATABASE_NAME = "English.db";
    private static final String TAG = "OBTEMEX_TAMIL_INPUT_KEYBOARD_DatabaseHelper";
    private SQLiteDatabase myDataBase;

    /**
     * Keeps the file in the app's database folder.
     */
    public OBTEMEX_TAMIL_INPUT_KEYBOARD_DataBaseHelperEnglish(Context context) {
        super(context, DATABASE_NAME, null, VERSION_NAME);
        this.myContext = context;
        myPath = context.getDatabasePath(DATABASE_NAME).getPath();
    }



    public OBTEMEX_TAMIL_INPUT_KEYBOARD_DataBaseHelperEnglish(Context context,String folder) {
        super(context, DATABASE_NAME, null, VERSION_NAME);
        this.myContext = context;
        // folder is the target folder, without the file name.
        myPath = folder+"/"+DATABASE_NAME;
    }

    /**
     * Both branches copy; existence only changes what is logged. Copy failures are logged, not
     * thrown.
     */
    public void prepareDataBase() throws IOException {
        boolean dbExist = checkDataBase();

        if (dbExist) {
            Log.d(TAG, "Database exists.");
            // The database is copied again even when it already exists.
            try {
                copyDataBase();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
            }
        } else {
            Log.d(TAG, "Database not exists.");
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
            File dbFile= new File(myPath);
            checkDb=dbFile.exists();
        } catch (SQLiteException e) {
        }
        return checkDb;
    }

    private void copyDataBase() throws IOException {
        //Open your local db as the input stream, then the target file as the output stream, so a
        //missing asset leaves the target file as it was
        InputStream myInput = myContext.getAssets().open(DATABASE_NAME);
        new File(myPath).getParentFile().mkdirs();
        OutputStream os = new FileOutputStream(myPath);
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream; the file is copied in 1024-byte chunks.
        while ((length = myInput.read(buffer)) > 0) {
            os.write(buffer, 0, length);
        }
        //Close the streams
        os.flush();
        os.close();
        myInput.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }


    /**
     * The English words, after copying the asset if the file is not there yet. Errors give an
     * empty list.
     */
    public ArrayList<String> getSuggestions() {
        try {
            if (!checkDataBase()) {
                prepareDataBase();
            }
            return getWords();
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            return new ArrayList<String>();
        }
    }

    /**
     * Returns distinct values of the english column in the word table, unordered. The database is
     * opened and closed on each call.
     */
    public ArrayList<String> getWords() {
        ArrayList<String> arrayList = new ArrayList<String >();
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        Cursor res=      myDataBase.query(
                true,  /* Include all distinct values. */
                "word",  /* Table name. */
                new String[]{"english"},  /* Columns to return. */
                null,         /* Columns for the WHERE clause. */
                null,     /* Values for the WHERE clause. */
                null,         /* Don't group the rows. */
                null,         /* Don't filter by row groups. */
                null,       /* The sort order. */
                null

        );
        while (res.moveToNext()){
            arrayList.add(res.getString(res.getColumnIndex("english")));
        }
        myDataBase.close();
        res.close();
        return arrayList;
    }
}
