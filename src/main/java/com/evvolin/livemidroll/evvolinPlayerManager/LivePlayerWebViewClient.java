/*
 * Routes link clicks inside the live player's WebView. An http or https link opens outside the app
 * through an ACTION_VIEW intent, and any other link loads its path in the same WebView. Both link
 * clicks and finished page loads hide the host's progress bar.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class LivePlayerWebViewClient extends WebViewClient {

    public final LivePlayerManager host;

    public LivePlayerWebViewClient(LivePlayerManager host) {
        this.host = host;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The method returns true in every case, telling the WebView the load was handled, so the
        // WebView never loads the URL itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                if (host.progressBar != null) {
                    host.hideProgressBar();
                    host.isProgressShown = false;
                }
                String url = request.getUrl().getPath();
                // Only http and https links leave the app. For example, a link with a custom
                // scheme goes to loadUrl with only its path.
                if (url != null && (request.getUrl().toString().startsWith("http://") || request.getUrl().toString().startsWith("https://"))) {
                    view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString())));
                } else {
                    view.loadUrl(request.getUrl().getPath());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (host.progressBar != null) {
            host.hideProgressBar();
            host.isProgressShown = false;
        }

        Log.d(LivePlayerManager.LOG_TAG, "inside onPageFinished");
    }
}
