package analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.evvolin.constants.EvvolinConstants;

import java.util.Calendar;

public final class SessionPrefs {
    public final SharedPreferences prefs;
    public final Editor editor;

    public SessionPrefs(Context context) {
        prefs = context.getSharedPreferences("SessionPrefs", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public void saveSessionData(String sessionId) {
        Calendar calender = Calendar.getInstance();
        long timestamp = calender.getTimeInMillis();

        editor.putString("session_data", sessionId);
        editor.putLong("session_timestamp", timestamp);
        editor.apply();
    }

    /**
     * Returns the stored session id, or null when none was saved or it is more than an hour old.
     */
    public String getSessionData() {
        long timestamp = prefs.getLong("session_timestamp", -1);

        if (timestamp == -1) {
            return null;
        }
        // Get the current time
        Calendar calender = Calendar.getInstance();
        long currentTime = calender.getTimeInMillis();

        // Check if the time has exceded 1 hour
        long oneHourInMillis = 3600 * 1000; // 1 hour in milliseconds

        // The test is strictly greater, so a session exactly 3600000 ms old is still returned. On
        // expiry the shared SESSION_ID is also blanked, so callers start a new session.
        if ((currentTime - timestamp) > oneHourInMillis) {
            // Time has exceded 1 hour, delete the data
            EvvolinConstants.SESSION_ID = "";
            editor.remove("session_data");
            editor.remove("session_timestamp");
            editor.apply();
            return null;
        }
        // Time has not exceeded 1 hour, return the stored data
        return prefs.getString("session_data", null);
    }
}
