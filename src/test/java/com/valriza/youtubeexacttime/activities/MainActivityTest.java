package com.valriza.youtubeexacttime.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.design.widget.TextInputEditText;
import android.widget.ImageButton;

import com.google.android.gms.ads.AdView;
import com.valriza.youtubeexacttime.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithItsFieldsButtonsAndMenu() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertEquals("Hours", ((TextInputEditText) activity.findViewById(R.id.edMain_Hours)).getHint().toString());
        assertNotNull((TextInputEditText) activity.findViewById(R.id.edMain_VideoUrl));
        assertNotNull((TextInputEditText) activity.findViewById(R.id.edMain_Minutes));
        assertNotNull((TextInputEditText) activity.findViewById(R.id.edMain_Seconds));
        assertNotNull(((ImageButton) activity.findViewById(R.id.ibMain_Share)).getDrawable());
        assertNotNull(((ImageButton) activity.findViewById(R.id.ibMain_ShareOnWhatsApp)).getDrawable());
        assertNotNull((AdView) activity.findViewById(R.id.avMain_AdView));
        assertNotNull(activity.getSupportActionBar());
        assertEquals("Help", Shadows.shadowOf(activity).getOptionsMenu().findItem(R.id.menu_help).getTitle().toString());
    }
}
