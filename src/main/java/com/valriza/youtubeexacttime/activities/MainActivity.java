/*
 * Lets the user build a YouTube link that starts at a chosen time and share it, either through the
 * system share sheet or directly to the package com.whatsapp. onCreate binds the views, wires
 * click and long-click listeners, prefills the URL field when the activity was opened by a
 * plain-text ACTION_SEND, and loads a banner ad. A share click goes through shareVideoWithTime,
 * which validates the four text fields. generateUrlWithTime then appends a t= parameter, and
 * shareNormal or shareOnWhatsApp fires the send intent. The AdView follows the activity's pause,
 * resume and destroy callbacks, and the options menu opens the nested help dialog.
 */
package com.valriza.youtubeexacttime.activities;

import adrt.ADRTLogCatReader;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.valriza.youtubeexacttime.R;
import com.valriza.youtubeexacttime.utils.Utils;

import java.util.List;

/**
 *  Package: com.valriza.youtubeexacttime.activities
 *
 *  Here is where all get started
 *
 */
public class MainActivity extends AppCompatActivity {

    // Components
    private TextInputEditText edVideoUrl, edHours, edMinutes, edSeconds;
    /**
     * Each button gets a click listener that shares the link and a long-click listener that only
     * shows a toast describing the button.
     */
    private ImageButton ibShare, ibShareOnWhatsApp;
    /**
     * Banner loaded once in onCreate, then paused, resumed and destroyed together with the
     * activity.
     */
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Logcat debug using ADRT
        ADRTLogCatReader.onContext(this, "com.aide.ui");

        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, otherwise they return null
        // and the listener setup and intent handling would fail.
        setContentView(R.layout.activity_main);

        // Initialize components
        edVideoUrl = findViewById(R.id.edMain_VideoUrl);
        edHours = findViewById(R.id.edMain_Hours);
        edMinutes = findViewById(R.id.edMain_Minutes);
        edSeconds = findViewById(R.id.edMain_Seconds);
        ibShare = findViewById(R.id.ibMain_Share);
        ibShareOnWhatsApp = findViewById(R.id.ibMain_ShareOnWhatsApp);
        adView = findViewById(R.id.avMain_AdView);

        // Set onClick share
        onClickShare();

        // Set onLongClick for each button (for description)
        onLongClickShare();

        // Let's manage Intent
        Intent intent = getIntent();
        // The views are already bound at this point, which handleIntent needs because it writes
        // into edVideoUrl.
        String action = intent.getAction();
        String type = intent.getType();
        // Only a plain-text share prefills the URL field; a normal launch carries no ACTION_SEND
        // and skips this step.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type))
                handleIntent(intent);
        }

        // AdMob
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    @Override
    protected void onPause() {
        // Pausing the AdView with the activity stops ad work while the screen is hidden; the null
        // check guards against a view that findViewById did not find.
        super.onPause();
        // AdMob
        if (adView != null)
            adView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AdMob
        if (adView != null)
            adView.resume();
    }

    @Override
    protected void onDestroy() {
        // Destroying the AdView here releases it when the activity goes away.
        super.onDestroy();
        // AdMob
        if (adView != null)
            adView.destroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_options, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The help item is consumed by returning true; any other item falls through to the
        // superclass handling.
        switch (item.getItemId()) {
            /**
             * Help dialog
             */
            case R.id.menu_help :
                DialogFragment helpDialogFragment = HelpDialogFragment.newInstance();
                helpDialogFragment.show(getSupportFragmentManager(), helpDialogFragment.getTag());
                result = true;
                break;
            default :
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void onClickShare() {
        // Code 1 selects the plain share sheet and code 2 the package-targeted share;
        // shareVideoWithTime treats any value other than 1 as the second.
        ibShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 1 = normal share
                shareVideoWithTime(1);
            }
        });

        ibShareOnWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 2 = share on WhatsApp
                shareVideoWithTime(2);
            }
        });
    }

    private void onLongClickShare() {
        ibShare.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Utils.showToast(getApplicationContext(), R.string.toast_share);
                // Returning true consumes the long press, so the click listener does not fire as
                // well.
                return true;
            }
        });

        ibShareOnWhatsApp.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Utils.showToast(getApplicationContext(), R.string.toast_share_on_whatsapp);
                return true;
            }
        });
    }

    private void handleIntent(Intent intent) {
        // EXTRA_TEXT is null when the sender put no text, and the field is then left untouched.
        // Text that fails isValidUrl is not copied into the field; only a toast is shown.
        String extra = intent.getStringExtra(Intent.EXTRA_TEXT);
        // Verify we got something
        if (extra != null) {
            // Let's verify if it's a YouTube link
            if (isValidUrl(extra)) {
                edVideoUrl.setText(extra);
            } else {
                Utils.showToast(getApplicationContext(), R.string.toast_error_url_invalid);
            }
        }

    }

    /**
     * Checks the URL first, then that at least one time field is filled, and shows separate toasts
     * for an empty URL and a non-YouTube URL. For example, a valid link with all three time fields
     * empty shows the empty-time toast and shares nothing.
     */
    private void shareVideoWithTime(int share) {
        // Get input
        String url = edVideoUrl.getText().toString();
        String hours = edHours.getText().toString();
        String minutes = edMinutes.getText().toString();
        String seconds = edSeconds.getText().toString();

        // Validate URL
        if (isValidUrl(url)) {
            if (hours.isEmpty() && minutes.isEmpty() && seconds.isEmpty()) {
                Utils.showToast(getApplicationContext(), R.string.toast_error_time_empty);
            } else {
                // Generate URL with given time
                String newUrl = generateUrlWithTime(url, hours, minutes, seconds);

                // Share with selected method
                if (share == 1) {
                    shareNormal(newUrl);
                } else {
                    shareOnWhatsApp(newUrl);
                }
            }
        } else {
            if (url.isEmpty()) {
                Utils.showToast(getApplicationContext(), R.string.toast_error_url_empty);
            } else {
                Utils.showToast(getApplicationContext(), R.string.toast_error_url_invalid);
            }
        }
    }

    /**
     * Validate:
     *
     * 1. If the URL is valid
     * 2. If it's a YouTube URL
     */
    private boolean isValidUrl(String url) {

        // URLUtil checks the general URL form, and the YouTube test is then a substring match on
        // the whole string, so the host is not parsed on its own.
        if (URLUtil.isValidUrl(url)) {
            return (url.contains("youtube.com") || url.contains("youtu.be"));
        } else {
            return false;
        }
    }

    /**
     * Builds a t= value from whichever time fields are non-empty, in hours, minutes, seconds order
     * with h, m and s suffixes. The text is inserted as typed, with no numeric check. The only
     * caller reaches this method after making sure at least one field is filled.
     */
    private String generateUrlWithTime(String url, String hours, String minutes, String seconds) {

        // Handle or not empty
        String timeUrl = "";
        if (!hours.isEmpty() && !minutes.isEmpty() && !seconds.isEmpty()) {
            // User typed hours && minutes && seconds
            timeUrl = timeUrl.concat("t=" + hours + "h" + minutes + "m" + seconds + "s");
        } else if (!hours.isEmpty() && !minutes.isEmpty() && seconds.isEmpty()) {
            // User typed hours && minutes
            timeUrl = timeUrl.concat("t=" + hours + "h" + minutes + "m");
        } else if (!hours.isEmpty() && minutes.isEmpty() && !seconds.isEmpty()) {
            // User typed hours && seconds
            timeUrl = timeUrl.concat("t=" + hours + "h" + seconds + "s");
        } else if (hours.isEmpty() && !minutes.isEmpty() && !seconds.isEmpty()) {
            // User typed minutes && seconds
            timeUrl = timeUrl.concat("t=" + minutes + "m" + seconds + "s");
        } else if (!hours.isEmpty() && minutes.isEmpty() && seconds.isEmpty()) {
            // User typed hours
            timeUrl = timeUrl.concat("t=" + hours + "h");
        } else if (hours.isEmpty() && !minutes.isEmpty() && seconds.isEmpty()) {
            // User typed minutes
            timeUrl = timeUrl.concat("t=" + minutes + "m");
        } else if (hours.isEmpty() && minutes.isEmpty() && !seconds.isEmpty()) {
            // User typed seconds
            timeUrl = timeUrl.concat("t=" + seconds + "s");
        }

        return (url.contains("youtu.be/")) ? url.concat("?" + timeUrl) : url.concat("&" + timeUrl);

    }

    private void shareNormal(String url) {
        // No package is set, so the system lets the user pick the receiving app.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setType("text/plain");
        startActivity(intent);
    }

    private void shareOnWhatsApp(String url) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setType("text/plain");

        PackageManager packageManager = getPackageManager();
        // Lists every activity able to receive this plain-text send, so the target package can be
        // looked up among them.
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);

        // When no activity handles the intent, the method returns without starting anything or
        // showing a toast.
        if (!resolveInfos.isEmpty()) {
            boolean success = false;
            for (ResolveInfo info : resolveInfos) {
                // Package names are compared lowercased against com.whatsapp, and the first match
                // restricts the intent to that package.
                if (info.activityInfo.packageName.toLowerCase().equals("com.whatsapp")) {
                    intent.setPackage(info.activityInfo.packageName);
                    success = true;
                    break;
                }
            }

            // Without a match the intent is never started, so the share does not fall back to
            // another app.
            if (success == false) {
                Utils.showToast(getApplicationContext(), R.string.toast_error_whatsapp_not_found);
                return;
            }

            startActivity(intent);
        }
    }

    /**
     * Help Dialog
     */
    public static class HelpDialogFragment extends DialogFragment {

        /**
         * As a static nested class created through this factory, the fragment holds no reference
         * to the activity instance, so the fragment manager can recreate it by itself after a
         * configuration change.
         */
        public static HelpDialogFragment newInstance() {
            return new HelpDialogFragment();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

            dialogBuilder.setTitle(R.string.menu_main_help);
            dialogBuilder.setMessage(R.string.dialog_help);
            // The button only dismisses the dialog, and no result goes back to the activity.
            dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            return dialogBuilder.create();
        }
    }
}
