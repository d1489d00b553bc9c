/*
 * Stores the user id in the private "userid" preferences file together with the time it was saved.
 * AnalyticsManager and RequestIdCallback read "user_id" directly through prefs.
 */
package analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.Calendar;

public final class UserPrefs {
    public final SharedPreferences prefs;
    public final Editor editor;

    public UserPrefs(Context context) {
        prefs = context.getSharedPreferences("userid", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * apply writes to disk in the background, but prefs returns the new value immediately, so the
     * next analytics event sees it.
     */
    public void saveUserId(String userId) {
        Calendar calender = Calendar.getInstance();
        long timestamp = calender.getTimeInMillis();

        editor.putString("user_id", userId);
        editor.putLong("key_timestamp", timestamp);
        editor.apply();
    }
}
