// Stand-in for the uCrop library's crop screen (com.yalantis.ucrop.UCropActivity): it crops the
// source picture centred to the requested aspect ratio, writes it to the destination as JPEG and
// returns RESULT_OK with the output Uri, or UCrop.RESULT_ERROR with the error.
package com.yalantis.ucrop;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.hasExtra(UCrop.EXTRA_TOOLBAR_TITLE))
            setTitle(intent.getStringExtra(UCrop.EXTRA_TOOLBAR_TITLE));
        ActionBar actionBar = getActionBar();
        if (actionBar != null && intent.hasExtra(UCrop.EXTRA_TOOLBAR_COLOR))
            actionBar.setBackgroundDrawable(new ColorDrawable(intent.getIntExtra(UCrop.EXTRA_TOOLBAR_COLOR, 0)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && intent.hasExtra(UCrop.EXTRA_STATUS_BAR_COLOR))
            getWindow().setStatusBarColor(intent.getIntExtra(UCrop.EXTRA_STATUS_BAR_COLOR, 0));

        Uri destination = intent.getParcelableExtra(UCrop.EXTRA_DESTINATION);
        try {
            // Unlike uCrop, whose screen lets the user move, zoom and rotate the crop before
            // confirming, this stub crops at once in onCreate and finishes without showing
            // anything, so the user never chooses the area or cancels.
            crop((Uri) intent.getParcelableExtra(UCrop.EXTRA_SOURCE), destination,
                    intent.getFloatExtra(UCrop.EXTRA_ASPECT_X, 0), intent.getFloatExtra(UCrop.EXTRA_ASPECT_Y, 0));
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT, destination));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private void crop(Uri source, Uri destination, float aspectX, float aspectY) throws Exception {
        InputStream in = getContentResolver().openInputStream(source);
        Bitmap picture;
        try {
            picture = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        if (picture == null)
            throw new FileNotFoundException("Not a picture: " + source);

        // The largest centred rectangle of the ratio; e.g. 1600x1600 at 16:12 keeps 1600x1200.
        int width = picture.getWidth();
        int height = picture.getHeight();
        if (aspectX > 0 && aspectY > 0) {
            if (width * aspectY > height * aspectX)
                width = Math.round(height * aspectX / aspectY);
            else
                height = Math.round(width * aspectY / aspectX);
        }
        Bitmap cropped = Bitmap.createBitmap(picture, (picture.getWidth() - width) / 2, (picture.getHeight() - height) / 2, width, height);

        OutputStream out = getContentResolver().openOutputStream(destination);
        try {
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }
}
