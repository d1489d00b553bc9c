/*
 * Handles navigation inside the PlayerManager's WebView and clears its loading state. An
 * intercepted link and a finished page both hide the manager's loader and reset showBufferring.
 * Links starting with http or https go to an external viewer through an ACTION_VIEW intent. Other
 * URLs are loaded back into the same view by their path.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class PlayerManagerWebViewClient extends WebViewClient {
    
    public final PlayerManager playerManager;

    public PlayerManagerWebViewClient(PlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

        // The guard protects the WebResourceRequest calls. When it fails, the method still returns
        // true, which cancels the navigation without loading anything.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                playerManager.hideLoader();
                playerManager.showBufferring = false;
                String path = request.getUrl().getPath();
                // Web links are opened in an external app instead of the player's WebView
                if (path != null &&
                        (request.getUrl().toString().startsWith("http://") ||
                                request.getUrl().toString().startsWith("https://"))) {

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString()));
                    // startActivity throws ActivityNotFoundException when no app handles the URL.
                    // The catch below prints it, and the method still returns true.
                    view.getContext().startActivity(intent);

                    return true;
                }
                view.loadUrl(request.getUrl().getPath());
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Every path returns true, so the WebView never navigates by itself. A page loads only
        // through the loadUrl call above.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        
        playerManager.hideLoader();
        playerManager.showBufferring = false;
        
        Log.d(PlayerManager.TAG, "inside onPageFinished");
    }
}
