package obtemex.tamil.input.keyboard.my_utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Ships a prebuilt Tamil.db from assets and copies it to the app's database folder on first use. onCreate and
 * onUpgrade stay empty because the schema comes from the asset file.
 */
public class OBTEMEX_TAMIL_INPUT_KEYBOARD_DataBaseHelperTamil extends SQLiteOpenHelper {

    // The app's database folder, taken from the context in the constructor.
    private static String DB_PATH;
    private static String DB_NAME = "Tamil.db";

    private SQLiteDatabase myDataBase;

    private final Context myContext;

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public OBTEMEX_TAMIL_INPUT_KEYBOARD_DataBaseHelperTamil(Context context) {
        super(context, DB_NAME, null, 1);
        this.myContext = context;
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public void createDataBase() throws IOException {
        // The copy runs only when the file cannot be opened, so a file already present is never
        // replaced.
        boolean dbExist = checkDataBase();
        if (dbExist) {
            //do nothing - database already exist
        } else {
            //By calling this method and empty database will be created into the default system path
            //of your application so we are gonna be able to overwrite that database with our database.
            this.getReadableDatabase();
            try {
                copyDataBase();
            } catch (IOException e) {
                // Error is unchecked and is not an Exception, so it passes through the catch
                // blocks in getSuggestions.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {
        SQLiteDatabase checkDB = null;
        try {
            String myPath = DB_PATH + DB_NAME;
            // Any SQLiteException here is read as the database not existing yet.
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e) {
            //database does't exist yet.
        }
        if (checkDB != null) {
            checkDB.close();
        }
        return checkDB != null;
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */
    private void copyDataBase() throws IOException {
        //Open your local db as the input stream
        InputStream myInput = myContext.getAssets().open(DB_NAME);
        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;
        //Open the empty db as the output stream
        OutputStream myOutput = new FileOutputStream(outFileName);
        //transfer bytes from the inputfile to the outputfile
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream; the file is copied in 1024-byte chunks.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        //Close the streams
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    /**
     * Kept in myDataBase so that close() and the suggestion methods can close it.
     */
    public SQLiteDatabase openDataBase() throws SQLException {
        //Open the database
        String myPath = DB_PATH + DB_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        return myDataBase;
    }

    @Override
    public synchronized void close() {
        if (myDataBase != null)
            myDataBase.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) { }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

    /**
     * Returns distinct words that start with word, using LIKE with a trailing %. Any % or _ inside
     * word also acts as a wildcard. Errors are printed and whatever was collected is returned.
     */
    public ArrayList<String> getSuggestions(String word) {

        ArrayList<String > words = new ArrayList<String>() ;

        try {

            createDataBase();
            SQLiteDatabase db = openDataBase();

            Cursor res=      db.query(
                    true,  /* Include all distinct values. */
                    "words",  /* Table name. */
                    new String[]{"word"},  /* Columns to return. */

                    "word" + " LIKE ?",
                    new String[]{word  + "%"},
                    null,         /* Don't group the rows. */
                    null,         /* Don't filter by row groups. */
                    null,
                    null
            );
            // With no rows, getString throws inside the inner catch and moveToNext returns false,
            // so an empty list results.
            res.moveToFirst();
            do
            {
                try
                {
                    words.add(res.getString(res.getColumnIndex("word")));
                }
                catch (Exception e)
                {
                }
            }
            while (res.moveToNext());
            res.close();

        }catch (Exception e){

            e.printStackTrace();
        }
        // The database is reopened and closed on every call.
        myDataBase.close();
        return words ;
    }

    /**
     * Returns every distinct word in the table, without filtering.
     */
    public ArrayList<String> getSuggestions() {

        ArrayList<String > words = new ArrayList<String>() ;

        try {

            createDataBase();
            SQLiteDatabase db = openDataBase();

            Cursor res=      db.query(true,  /* Include all distinct values. */
                    "words",  /* Table name. */
                    new String[]{"word"},  /* Columns to return. */
                    null,         /* Columns for the WHERE clause. */
                    null,     /* Values for the WHERE clause. */
                    null,         /* Don't group the rows. */
                    null,         /* Don't filter by row groups. */
                    null,
                    null

            );
            res.moveToFirst();
            do
            {
                try
                {
                    words.add(res.getString(res.getColumnIndex("word")));
                }
                catch (Exception e)
                {}
            }
            while (res.moveToNext());
            res.close();

        }catch (Exception e){

            e.printStackTrace();
        }
        myDataBase.close();
        return words ;
    }



}
