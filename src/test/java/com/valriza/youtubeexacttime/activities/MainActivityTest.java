/*
 * Robolectric tests drive MainActivity only through its views, menu and intents, never by calling
 * its methods. Most tests go through share, which fills the four fields, clicks a button and reads
 * back the ACTION_SEND intent the click started. They cover how the time suffix is built, the
 * toast shown for each kind of bad input, WhatsApp sharing gated on a registered package, links
 * shared in from other apps, long-press hints, the help dialog and the ad calls, which the ad
 * stubs record as log lines.
 */
package com.valriza.youtubeexacttime.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.valriza.youtubeexacttime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String WATCH = "https://www.youtube.com/watch?v=abc";

    /**
     * JUnit makes a new test object for each test method, so every test starts with its own
     * freshly created and resumed activity.
     */
    private final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    /**
     * Set by share so a test can still inspect the intent afterwards, for example its target
     * package.
     */
    private Intent started;

    // Fills the URL, hours, minutes and seconds fields, clicks the button and returns the shared
    // text, or null when nothing was started
    private String share(int button, String... fields) {
        // The order of ids matches the order of the fields arguments, so at least four values must
        // always be passed.
        int[] ids = {R.id.edMain_VideoUrl, R.id.edMain_Hours, R.id.edMain_Minutes, R.id.edMain_Seconds};
        for (int i = 0; i < ids.length; i++)
            ((EditText) activity.findViewById(ids[i])).setText(fields[i]);
        activity.findViewById(button).performClick();
        // Taking the next started activity removes it from the shadow's queue, so each call sees
        // only what its own click started; null means the activity refused to share.
        started = shadowOf(activity).getNextStartedActivity();
        if (started == null)
            return null;
        assertEquals(Intent.ACTION_SEND, started.getAction());
        assertEquals("text/plain", started.getType());
        return started.getStringExtra(Intent.EXTRA_TEXT);
    }

    private void assertToast(int resId) {
        // Only the most recent toast is compared, so this must run straight after the action under
        // test, or an earlier toast could pass the check.
        assertEquals(activity.getString(resId), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startsWithItsFieldsButtonsAndMenu() {
        // The literal hint ties this check to the default English strings.
        assertEquals("Hours", ((EditText) activity.findViewById(R.id.edMain_Hours)).getHint().toString());
        assertNotNull(((ImageButton) activity.findViewById(R.id.ibMain_Share)).getDrawable());
        assertNotNull(((ImageButton) activity.findViewById(R.id.ibMain_ShareOnWhatsApp)).getDrawable());
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_help));
    }

    @Test
    public void sharesTheLinkAtTheTime() {
        // The watch link already has a query (?v=abc), so the time joins it with & as t=1h2m3s.
        assertEquals(WATCH + "&t=1h2m3s", share(R.id.ibMain_Share, WATCH, "1", "2", "3"));
    }

    @Test
    public void eachFilledTimeFieldAddsItsUnit() {
        // An empty field is left out entirely rather than written as zero, and the h, m, s order
        // is kept.
        assertEquals(WATCH + "&t=1h2m", share(R.id.ibMain_Share, WATCH, "1", "2", ""));
        assertEquals(WATCH + "&t=1h3s", share(R.id.ibMain_Share, WATCH, "1", "", "3"));
        assertEquals(WATCH + "&t=2m3s", share(R.id.ibMain_Share, WATCH, "", "2", "3"));
        assertEquals(WATCH + "&t=1h", share(R.id.ibMain_Share, WATCH, "1", "", ""));
        assertEquals(WATCH + "&t=2m", share(R.id.ibMain_Share, WATCH, "", "2", ""));
        assertEquals(WATCH + "&t=3s", share(R.id.ibMain_Share, WATCH, "", "", "3"));
        // A short link has no query yet, so the time starts it
        assertEquals("https://youtu.be/abc?t=4m", share(R.id.ibMain_Share, "https://youtu.be/abc", "", "4", ""));
    }

    @Test
    public void badInputShowsWhyAndSharesNothing() {
        // An empty URL is reported even though the hours field is filled.
        assertNull(share(R.id.ibMain_Share, "", "1", "", ""));
        assertToast(R.string.toast_error_url_empty);
        // A link without a scheme is rejected as invalid, not treated as empty.
        assertNull(share(R.id.ibMain_Share, "www.youtube.com/watch?v=abc", "1", "", ""));
        assertToast(R.string.toast_error_url_invalid);
        assertNull(share(R.id.ibMain_Share, "https://vimeo.com/abc", "1", "", ""));
        assertToast(R.string.toast_error_url_invalid);
        // A valid link with all three time fields empty is refused for the missing time.
        assertNull(share(R.id.ibMain_Share, WATCH, "", "", ""));
        assertToast(R.string.toast_error_time_empty);
    }

    @Test
    public void sharesOnWhatsAppOnlyWhenItIsInstalled() throws Exception {
        // Robolectric's package manager starts with no WhatsApp activity, so this first click
        // finds nothing to send to.
        assertNull(share(R.id.ibMain_ShareOnWhatsApp, WATCH, "", "", "5"));
        assertToast(R.string.toast_error_whatsapp_not_found);

        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.ContactPicker");
        // Registering both the activity and an ACTION_SEND text/plain filter lets an intent aimed
        // at that package resolve.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(whatsApp);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(whatsApp,
                new IntentFilter(Intent.ACTION_SEND, "text/plain"));
        assertEquals(WATCH + "&t=5s", share(R.id.ibMain_ShareOnWhatsApp, WATCH, "", "", "5"));
        // The started intent is limited to the WhatsApp package.
        assertEquals("com.whatsapp", started.getPackage());
    }

    @Test
    public void receivesASharedYouTubeLinkOnly() {
        // Imitates another app sharing a link into this activity; a fresh activity is built from
        // the intent.
        Intent shared = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, WATCH);
        MainActivity received = Robolectric.buildActivity(MainActivity.class, shared).setup().get();
        assertEquals(WATCH, ((EditText) received.findViewById(R.id.edMain_VideoUrl)).getText().toString());

        // The same intent is reused with its text replaced, then handed to a new activity.
        shared.putExtra(Intent.EXTRA_TEXT, "just some text");
        received = Robolectric.buildActivity(MainActivity.class, shared).setup().get();
        assertEquals("", ((EditText) received.findViewById(R.id.edMain_VideoUrl)).getText().toString());
        assertToast(R.string.toast_error_url_invalid);
    }

    @Test
    public void longPressTellsWhatAButtonDoes() {
        // The share helper already took this click's intent off the queue, so the final null check
        // covers only the long presses.
        share(R.id.ibMain_Share, WATCH, "1", "", "");
        activity.findViewById(R.id.ibMain_Share).performLongClick();
        assertToast(R.string.toast_share);
        activity.findViewById(R.id.ibMain_ShareOnWhatsApp).performLongClick();
        assertToast(R.string.toast_share_on_whatsapp);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void helpShowsTheDialogAndOkClosesIt() {
        shadowOf(activity).clickMenuItem(R.id.menu_help);
        // Runs the main looper's pending work so the dialog is actually shown before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.menu_main_help),
                ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals(activity.getString(R.string.dialog_help),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dismissal also needs the looper to run before isShowing turns false.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void setsUpAndLoadsTheAdAndPassesOnTheLifecycle() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // Clears the log lines left by the field's activity, so only this controller's calls are
        // counted.
        ShadowLog.reset();
        controller.setup().pause().destroy();
        assertEquals("initialize " + activity.getString(R.string.admob_app_id),
                ShadowLog.getLogsForTag("MobileAds").get(0).msg);
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdView"))
            calls.add(item.msg);
        // The resume follows loadAd because setup runs the activity through resume after create.
        assertEquals(List.of("loadAd", "resume", "pause", "destroy"), calls);
    }
}
