/*
 * Handles the response of the request-id call. On success it stores the server-issued uid as the
 * user id when none is saved, and it sets the global REQ_ID that sendAnalytics includes in later
 * events. Failures are logged the same way as in AnalyticsCallback.
 */
package analytics;

import android.content.Context;
import android.util.Log;

import com.evvolin.constants.EvvolinConstants;
import com.evvolin.model.analytics.GenerateRequestId;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RequestIdCallback implements Callback<GenerateRequestId> {
    public final Context context;
    public final AnalyticsManager analytics;

    /**
     * The context is kept to rebuild the manager's UserPrefs when a response arrives.
     */
    public RequestIdCallback(final AnalyticsManager analytics, final Context context) {
        this.analytics = analytics;
        this.context = context;
    }

    @Override
    public void onResponse(Call<GenerateRequestId> call, Response<GenerateRequestId> response) {
        if (response.isSuccessful()) {
            GenerateRequestId requestId = response.body();
            analytics.userPrefs = new UserPrefs(context);

            // A stored non-empty user id is kept. The server uid only fills a missing or empty
            // one.
            if (analytics.userPrefs.prefs.getString("user_id", null) == null || analytics.userPrefs.prefs.getString("user_id", null).isEmpty()) {
                analytics.userPrefs.saveUserId(requestId.getBody().getUid());
            }
            // Updated on every successful response, even when the existing user id was kept.
            EvvolinConstants.REQ_ID = requestId.getBody().getReqId();
        }
    }

    @Override
    public void onFailure(Call<GenerateRequestId> call, Throwable t) {
        try {
            throw new Exception("Error occurred while making the API call", t);
        }catch (Exception e){
            e.printStackTrace();
            Log.d(AnalyticsManager.logTag, "Error: "+e.getMessage());
        }
    }
}
