/*
 * Static helpers that build and start intents from any Context: one shares the app's store link,
 * the other opens its store listing.
 */
package obtemex.tamil.input.keyboard.my_utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import obtemex.tamil.input.keyboard.R;

/**
 * Actions of the home screen's "more" menu.
 */
public class OBTEMEX_TAMIL_INPUT_KEYBOARD_AppHelper {

    private static final String STORE_PAGE = "https://play.google.com/store/apps/details?id=";

    public static void shareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        // The text is share_app_text, a space, then the store web address ending in this app's
        // package name.
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text) + " " + STORE_PAGE + context.getPackageName());
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_app_title)));
    }

    /**
     * Opens the store app on this app's page; without a store app, the web page instead.
     */
    public static void rateUs(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException e) {
            // Only a missing handler for the market scheme leads here. If the web address also has
            // no handler, the exception propagates.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_PAGE + context.getPackageName())));
        }
    }
}
