// Stand-in for the uCrop image-cropping library (com.yalantis.ucrop.UCrop): builds the intent for
// UCropActivity, which crops the picture centred to the aspect ratio, and reads its result.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class UCrop {

    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER;

    static final String EXTRA_SOURCE = "ucrop.source";
    static final String EXTRA_DESTINATION = "ucrop.destination";
    static final String EXTRA_OUTPUT = "ucrop.output";
    static final String EXTRA_ERROR = "ucrop.error";
    static final String EXTRA_ASPECT_X = "ucrop.aspect_x";
    static final String EXTRA_ASPECT_Y = "ucrop.aspect_y";
    static final String EXTRA_TOOLBAR_COLOR = "ucrop.toolbar_color";
    static final String EXTRA_STATUS_BAR_COLOR = "ucrop.status_bar_color";
    static final String EXTRA_TOOLBAR_TITLE = "ucrop.toolbar_title";

    private final Bundle extras = new Bundle();

    private UCrop(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_SOURCE, source);
        extras.putParcelable(EXTRA_DESTINATION, destination);
    }

    /**
     * The cropped picture of source is written to destination as JPEG.
     */
    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        extras.putAll(options.options);
        return this;
    }

    /**
     * The result reaches the activity's onActivityResult with REQUEST_CROP.
     */
    public void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, UCropActivity.class).putExtras(extras), REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra(EXTRA_OUTPUT);
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }

    public static class Options {
        final Bundle options = new Bundle();

        /**
         * Width to height, e.g. 16, 12 for 4:3. Without it the whole picture is kept.
         */
        public void withAspectRatio(float x, float y) {
            options.putFloat(EXTRA_ASPECT_X, x);
            options.putFloat(EXTRA_ASPECT_Y, y);
        }

        public void setToolbarColor(int color) {
            options.putInt(EXTRA_TOOLBAR_COLOR, color);
        }

        public void setStatusBarColor(int color) {
            options.putInt(EXTRA_STATUS_BAR_COLOR, color);
        }

        public void setToolbarTitle(String title) {
            options.putString(EXTRA_TOOLBAR_TITLE, title);
        }
    }
}
