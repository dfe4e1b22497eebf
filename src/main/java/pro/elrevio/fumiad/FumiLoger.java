package pro.elrevio.fumiad;

import android.util.Log;

/** The ad layer's log. */
public class FumiLoger {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
