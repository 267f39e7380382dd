/*
 * Stores a word list as one Gson JSON string under the "words" key in a private SharedPreferences
 * file, and reads it back. Each save replaces the whole stored list.
 */
package obtemex.tamil.input.keyboard.my_utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OBTEMEX_TAMIL_INPUT_KEYBOARD_EnglishDictionary {

    public static final String WORDS = "words";
    public static final String PREFS_NAME = "OBTEMEX_TAMIL_INPUT_KEYBOARD_EnglishDictionary";
    Context context;



    public OBTEMEX_TAMIL_INPUT_KEYBOARD_EnglishDictionary(Context context) {
        this.context = context;
    }

    public void saveWords(List<String> words) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        Gson gson = new Gson();
        String json = gson.toJson(words);

        editor.putString(WORDS, json);
        // commit writes synchronously, so the list is on disk when saveWords returns.
        editor.commit();
    }

    public ArrayList<String> getWords() {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Returns null when nothing has been saved, but an empty list when the stored JSON is
        // "null", which Gson writes for a null list.
        if (settings.contains(WORDS)) {
            String json = settings.getString(WORDS, null);
            Gson gson = new Gson();
            String[] wordArray = gson.fromJson(json, String[].class);
            if (wordArray == null) {
                wordArray = new String[0];
            }

            // Arrays.asList is fixed-size, and copying it gives callers a list they can grow.
            List<String> words = Arrays.asList(wordArray);
            return new ArrayList<String>(words);
        }else {
            return null;
        }
    }

}
