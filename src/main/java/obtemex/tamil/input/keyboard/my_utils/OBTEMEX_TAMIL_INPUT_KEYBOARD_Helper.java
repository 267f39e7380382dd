package obtemex.tamil.input.keyboard.my_utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import obtemex.tamil.input.keyboard.R;

/**
 * Small shared actions of the screens and the keyboard: starting screens, the gallery picture and
 * its stored copy, toasts and the network state.
 */
public class OBTEMEX_TAMIL_INPUT_KEYBOARD_Helper {

    /**
     * The custom background, kept in the app's private files.
     */
    private static final String BITMAP_FILE = "custom_theme.png";

    /**
     * The built-in backgrounds: theme N is at index N - 1.
     */
    public static final int[] THEME_BACKGROUNDS = {R.drawable.theme_bg_1, R.drawable.theme_bg_2,
            R.drawable.theme_bg_3, R.drawable.theme_bg_4, R.drawable.theme_bg_5, R.drawable.theme_bg_6,
            R.drawable.theme_bg_7, R.drawable.theme_bg_8, R.drawable.theme_bg_9};

    Context mContext;

    public OBTEMEX_TAMIL_INPUT_KEYBOARD_Helper(Context mContext) {
        this.mContext = mContext;
    }

    public void intent(Class<?> cls) {
        mContext.startActivity(new Intent(mContext, cls));
    }

    /**
     * The value goes in the extra "int_value1", which PreviewActivity reads as its theme.
     */
    public void intent(Class<?> cls, int value) {
        Intent intent = new Intent(mContext, cls);
        intent.putExtra("int_value1", value);
        mContext.startActivity(intent);
    }

    /**
     * For starts from a service, which has no task of its own.
     */
    public void intentNew(Class<?> cls) {
        Intent intent = new Intent(mContext, cls);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }

    /**
     * The picked picture comes back to the activity's onActivityResult with this request code.
     */
    public void chooseImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        ((Activity) mContext).startActivityForResult(intent, requestCode);
    }

    public String getRealPath(Uri uri) {
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        String path = null;
        Cursor cursor = mContext.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst())
                path = cursor.getString(0);
            cursor.close();
        }
        return path;
    }

    public void saveBitmap(Bitmap bitmap) {
        try {
            FileOutputStream out = new FileOutputStream(new File(mContext.getFilesDir(), BITMAP_FILE));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until a picture has been saved.
     */
    public Bitmap readBitmap() {
        File file = new File(mContext.getFilesDir(), BITMAP_FILE);
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public void toast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
