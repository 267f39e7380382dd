/*
 * Home screen of the keyboard app. Each time it resumes, it checks whether this package's input
 * method is enabled but not the default, and if so it opens the first setup step. Buttons open the
 * theme, settings and preview screens or a small menu. A custom background runs as a chain of
 * results: storage permission (request 1), gallery pick (request 101), a UCrop crop into the
 * cache, then decoding the cropped file, saving it through the helper and opening the preview with
 * theme 11.
 */
package obtemex.tamil.input.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import obtemex.tamil.input.keyboard.actvity.OBTEMEX_TAMIL_INPUT_KEYBOARD_FirstStepActivity;
import obtemex.tamil.input.keyboard.actvity.OBTEMEX_TAMIL_INPUT_KEYBOARD_PreviewActivity;
import obtemex.tamil.input.keyboard.actvity.OBTEMEX_TAMIL_INPUT_KEYBOARD_PrivacyPolicyActivity;
import obtemex.tamil.input.keyboard.actvity.OBTEMEX_TAMIL_INPUT_KEYBOARD_SettingsActivity;
import obtemex.tamil.input.keyboard.actvity.OBTEMEX_TAMIL_INPUT_KEYBOARD_ThemeActivity;
import obtemex.tamil.input.keyboard.my_utils.OBTEMEX_TAMIL_INPUT_KEYBOARD_AppHelper;
import obtemex.tamil.input.keyboard.my_utils.OBTEMEX_TAMIL_INPUT_KEYBOARD_DataBaseHelperEnglish;
import obtemex.tamil.input.keyboard.my_utils.OBTEMEX_TAMIL_INPUT_KEYBOARD_Helper;
import obtemex.tamil.input.keyboard.my_utils.OBTEMEX_TAMIL_INPUT_KEYBOARD_JNPPermission;
import obtemex.tamil.input.keyboard.my_utils.OBTEMEX_TAMIL_INPUT_KEYBOARD_RelativePopupWindow;
import obtemex.tamil.input.keyboard.my_utils.OBTEMEX_TAMIL_INPUT_KEYBOARD_SP;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.List;

public class OBTEMEX_TAMIL_INPUT_KEYBOARD_MainActivity extends Activity {

    OBTEMEX_TAMIL_INPUT_KEYBOARD_SP sp;
    Context mContext;
    Activity mActivity;
    OBTEMEX_TAMIL_INPUT_KEYBOARD_DataBaseHelperEnglish dbHelperEng;
    OBTEMEX_TAMIL_INPUT_KEYBOARD_Helper helper;
    RelativeLayout preview_container;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.obtemex_tamil_input_keyboard_activity_main);

        // Must follow setContentView, since it looks up the ad view in the inflated layout; it
        // uses none of the fields set below, so running before them is fine.
        initBannerAd();

        mContext = OBTEMEX_TAMIL_INPUT_KEYBOARD_MainActivity.this;
        mActivity = OBTEMEX_TAMIL_INPUT_KEYBOARD_MainActivity.this;
        helper = new OBTEMEX_TAMIL_INPUT_KEYBOARD_Helper(mContext);
        sp = new OBTEMEX_TAMIL_INPUT_KEYBOARD_SP(mContext);
        dbHelperEng = new OBTEMEX_TAMIL_INPUT_KEYBOARD_DataBaseHelperEnglish(mContext);
        // Needs mActivity, which is set just above, because hasSoftKeys reads the window manager
        // through it.
        sp.saveSoftKeys(hasSoftKeys());
    }

    @Override
    protected void onResume() {
        super.onResume();


        // Input methods are matched by searching each InputMethodInfo's text for this package name
        // followed by the IME's relative class path, so the check stops matching if the service
        // class is moved or renamed.
        InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> enabledImes = imeManager.getEnabledInputMethodList();
        boolean found = false;
        for (InputMethodInfo imi : enabledImes)
            if (imi.toString().contains(getPackageName() + "/.ims.OBTEMEX_TAMIL_INPUT_KEYBOARD_IME")) {
                found = true;
                break;
            }

        // If the keyboard is not enabled at all, nothing happens here. Only the
        // enabled-but-not-default case sends the user to setup, for example when it is switched on
        // but another keyboard is selected in system settings.
        if (found) {
            String mime_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
            if (!mime_id.contains(getPackageName() + "/.ims.OBTEMEX_TAMIL_INPUT_KEYBOARD_IME"))
                startActivity(new Intent(mContext, OBTEMEX_TAMIL_INPUT_KEYBOARD_FirstStepActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this screen. On API 16 and up, finishAffinity then also closes the other
        // activities of this task, while older versions only have finish.
        super.onBackPressed();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        } else {
            finish();
        }
    }

    public void setTheme(View view) {
        helper.intent(OBTEMEX_TAMIL_INPUT_KEYBOARD_ThemeActivity.class);
    }

    public void settingOn(View view) {
        helper.intent(OBTEMEX_TAMIL_INPUT_KEYBOARD_SettingsActivity.class);
    }

    /**
     * With storage permission the gallery opens at once with request code 101. Otherwise
     * permission is requested with code 1, and onRequestPermissionsResult resumes the flow.
     */
    public void setImageTheme(View view) {
        if (OBTEMEX_TAMIL_INPUT_KEYBOARD_JNPPermission.hasPermission(mContext, OBTEMEX_TAMIL_INPUT_KEYBOARD_JNPPermission.STORAGE))
            helper.chooseImage(101);
        else {
            OBTEMEX_TAMIL_INPUT_KEYBOARD_JNPPermission.requestPermission(mContext, OBTEMEX_TAMIL_INPUT_KEYBOARD_JNPPermission.STORAGE, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Code 1 matches the request made in setImageTheme. The grant is re-read through
        // hasPermission instead of grantResults. On refusal the dialog's positive button asks
        // again, so the cycle repeats until the user grants or leaves the dialog another way.
        if (requestCode == 1) {
            if (OBTEMEX_TAMIL_INPUT_KEYBOARD_JNPPermission.hasPermission(mContext, OBTEMEX_TAMIL_INPUT_KEYBOARD_JNPPermission.STORAGE)) {
                helper.chooseImage(101);
            } else {
                OBTEMEX_TAMIL_INPUT_KEYBOARD_JNPPermission.showDialog(mContext, "You need to grant read and write storage permission to use gallery picture", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            OBTEMEX_TAMIL_INPUT_KEYBOARD_JNPPermission.requestPermission(mContext, OBTEMEX_TAMIL_INPUT_KEYBOARD_JNPPermission.STORAGE, 1);
                        }

                    }
                });
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 101 is the gallery pick started by helper.chooseImage. A picked image goes straight to
        // cropping, and that result comes back in a later call under UCrop.REQUEST_CROP.
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                startCropActivity(data.getData());

            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(mContext, "Cancelled image load", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, "Sorry! Failed to load image", Toast.LENGTH_SHORT).show();
            }
        }


        // Cropped output is read back by file path, decoded to a bitmap and handed to
        // helper.saveBitmap before the preview opens with 11, the theme number PreviewActivity
        // fills from helper.readBitmap.
        if (resultCode == RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            Uri resultUri = UCrop.getOutput(data);
            String filePath = helper.getRealPath(resultUri);
            Bitmap bitmap_gallery = BitmapFactory.decodeFile(filePath);
            helper.saveBitmap(bitmap_gallery);
            helper.intent(OBTEMEX_TAMIL_INPUT_KEYBOARD_PreviewActivity.class, 11);
        } else if (resultCode == UCrop.RESULT_ERROR) {
            Toast.makeText(mContext, "Sorry! Failed to crop image: " + UCrop.getError(data).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void startCropActivity(@NonNull Uri uri) {

        // One fixed name in the cache directory, so each crop overwrites the previous temporary
        // result.
        String destinationFileName = "temp.jpg";

        UCrop uCrop = UCrop.of(uri, Uri.fromFile(new File(getCacheDir(), destinationFileName)));

        uCrop = advancedConfig(uCrop);

        // Launches the crop screen for this activity; its result arrives in onActivityResult with
        // UCrop.REQUEST_CROP.
        uCrop.start(mActivity);
    }

    private UCrop advancedConfig(@NonNull UCrop uCrop) {
        UCrop.Options options = new UCrop.Options();

        // 16 by 12 locks the crop to a 4:3 frame.
        options.withAspectRatio(16f, 12f);
        options.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        options.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        options.setToolbarTitle("Crop Image");
        uCrop = uCrop.withOptions(options);

        return uCrop;
    }

    /**
     * Returns whether the device uses on-screen navigation keys. From API 17 it compares the full
     * display size with the size from getMetrics, which leaves out system decoration such as a
     * navigation bar. For example, a real height of 1920 against 1794 leaves 126 pixels, so the
     * result is true, while equal sizes give false. Before API 17 it is true only when the device
     * reports neither a permanent menu key nor a hardware back key.
     */
    public boolean hasSoftKeys() {
        boolean hasSoftwareKeys = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Display d = mActivity.getWindowManager().getDefaultDisplay();

            DisplayMetrics realDisplayMetrics = new DisplayMetrics();
            d.getRealMetrics(realDisplayMetrics);

            int realHeight = realDisplayMetrics.heightPixels;
            int realWidth = realDisplayMetrics.widthPixels;

            DisplayMetrics displayMetrics = new DisplayMetrics();
            d.getMetrics(displayMetrics);

            int displayHeight = displayMetrics.heightPixels;
            int displayWidth = displayMetrics.widthPixels;

            hasSoftwareKeys = (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
        } else {
            boolean hasMenuKey = ViewConfiguration.get(mActivity).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

            hasSoftwareKeys = !hasMenuKey && !hasBackKey;
        }
        return hasSoftwareKeys;
    }

    /**
     * -1 is the value PreviewActivity treats as showing the saved theme, with its apply button
     * hidden.
     */
    public void previewOn(View view) {
        helper.intent(OBTEMEX_TAMIL_INPUT_KEYBOARD_PreviewActivity.class, -1);
    }

    /**
     * Shows a popup menu 600 wide, anchored below the tapped view and aligned to its right edge.
     * window is final so that each item listener can close it after its action runs: share, rate,
     * or open the privacy policy.
     */
    public void more(View view) {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View customView = layoutInflater.inflate(R.layout.obtemex_tamil_input_keyboard_more_menu, null, false);

        final OBTEMEX_TAMIL_INPUT_KEYBOARD_RelativePopupWindow window = new OBTEMEX_TAMIL_INPUT_KEYBOARD_RelativePopupWindow();
        window.setContentView(customView);
        window.setWidth(600);
        window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.showOnAnchor(view, OBTEMEX_TAMIL_INPUT_KEYBOARD_RelativePopupWindow.V_BELOW,
                OBTEMEX_TAMIL_INPUT_KEYBOARD_RelativePopupWindow.H_ALIGN_RIGHT);

        TextView tv_share = customView.findViewById(R.id.tv_share);
        TextView tv_rate = customView.findViewById(R.id.tv_rate);
        TextView tv_pp = customView.findViewById(R.id.tv_pp);


        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OBTEMEX_TAMIL_INPUT_KEYBOARD_AppHelper.shareApp(mContext);
                window.dismiss();
            }
        });

        tv_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OBTEMEX_TAMIL_INPUT_KEYBOARD_AppHelper.rateUs(mContext);
                window.dismiss();
            }
        });

        tv_pp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, OBTEMEX_TAMIL_INPUT_KEYBOARD_PrivacyPolicyActivity.class));
                window.dismiss();
            }
        });


    }

    /**
     * Loads a banner into the layout's adView with a default request.
     */
    private void initBannerAd() {

        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
}
