/*
 * Receives the outcome of the analytics request that AnalyticsManager.sendAnalytics enqueues. A
 * success only checks the status and reads the body. A transport failure is wrapped in an
 * exception, and its stack trace and message are logged under the manager's log tag.
 */
package analytics;

import android.util.Log;

import com.evvolin.model.analytics.VDAnalytics;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AnalyticsCallback implements Callback<VDAnalytics> {
    @Override
    public void onResponse(Call<VDAnalytics> call, Response<VDAnalytics> response) {
        if (response.isSuccessful()) {
            VDAnalytics vdAnalytics = response.body();
        }
    }

    @Override
    public void onFailure(Call<VDAnalytics> call, Throwable t) {
        try {
            // The throw is caught at once in the same method, so nothing propagates to Retrofit.
            // It only serves to attach the failure as the cause of a printable exception.
            throw new Exception("Error occurred while making the API call....",t);
        }catch (Exception e){
            e.printStackTrace();
            Log.d(AnalyticsManager.logTag, "Error: "+e.getMessage());
        }
    }
}
