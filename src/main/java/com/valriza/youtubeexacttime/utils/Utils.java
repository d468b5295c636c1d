/*
 * Wraps Toast so any caller can show a string resource as a short message with a single call.
 */
package com.valriza.youtubeexacttime.utils;

import android.content.Context;
import android.widget.Toast;

/**
 *  Package: com.valriza.youtubeexacttime.utils
 *
 *  Helpers shared by the activities
 *
 */
public class Utils {

    // Show the given string resource as a short toast
    public static void showToast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
