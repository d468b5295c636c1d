// Stand-in for the IDE's debugging bridge, which forwards logcat to that IDE. The IDE is not
// here, so onContext does nothing and onCreate goes on.
package adrt;

import android.content.Context;

public class ADRTLogCatReader {

    public static void onContext(Context context, String idePackage) {
    }
}
