/*
 * Handles the retry button for VODPlayerManager's error view. isInternetAvailable is read as
 * stored, not checked at the time of the click. With a connection, it removes the extra view, sets
 * isRetry, clears isAlreadyInitialized, calls initializeExoPlayer(false) and hides the error text.
 * Without one, it only shows a toast.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

public final class RetryClickListener implements View.OnClickListener {
    public final VODPlayerManager manager;
    public final Context context;

    public RetryClickListener(VODPlayerManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        try {
            if (manager.isInternetAvailable) {
                manager.removeExtraView();
                manager.isRetry = true;
                manager.isAlreadyInitialized = false;
                manager.initializeExoPlayer(false);
                manager.errorTextView.setVisibility(View.GONE);
            } else {
                Toast.makeText(context, "Check Network Connection!!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
