/*
 * Static helpers that size the player view, build the ExoPlayer renderers factory, check
 * connectivity and read the app version. The sizing helpers edit the view's existing layout params
 * in place and then reapply them. The network checks either query ConnectivityManager or do a DNS
 * lookup. Apart from a log tag, no state is kept.
 */
package com.evvolin.livemidroll;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class Util {

    private static final String TAG = "PlayerManagerPD--";

    // ----------------------------------------------------
    // Display Metrics
    // ----------------------------------------------------
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        // On API 17 and later, getRealMetrics includes system decoration areas such as the
        // navigation bar, so it gives the full physical display. Older versions fall back to
        // getMetrics, which leaves those areas out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        } else {
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    // ----------------------------------------------------
    // ExoPlayer Extension Check
    // ----------------------------------------------------
    public static boolean useExtensionRenderers() {
        return false; // no extensions used
    }

    // ----------------------------------------------------
    // Renderers Factory (prefers extension renderers)
    // ----------------------------------------------------
    public static RenderersFactory buildRenderersFactory(
            Context context, boolean preferExtensionRenderer) {

        // Wraps the application context rather than the one passed in. Extension renderers are set
        // to be preferred over the built-in ones whenever they are available.
        return new DefaultRenderersFactory(context.getApplicationContext())
                .setExtensionRendererMode(
                        DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
    }

    // ----------------------------------------------------
    // Player Size 16:9
    // ----------------------------------------------------
    public static void setPlayerHeightWidth169Ratio(View view) {
        if (view == null) {
            return;
        }

        // Width comes from the resources' display metrics, which can differ from getDisplayMetrics
        // above because it leaves out system decoration areas.
        DisplayMetrics displayMetrics = view.getContext().getResources().getDisplayMetrics();
        Log.d(TAG, "displayMetrics.widthPixels: " + displayMetrics.widthPixels);

        double width = displayMetrics.widthPixels;
        // Height is the width scaled to 16:9. For example, a width of 1080 gives 607.5, which is
        // cut to 607 by the int cast below.
        double height = width * 9 / 16;

        // The view must already have layout params, since they are edited in place; a view that
        // never had any set returns null here.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = (int) height;
        layoutParams.width = (int) width;
        view.setLayoutParams(layoutParams);
    }

    // ----------------------------------------------------
    // Fullscreen Player
    // ----------------------------------------------------
    public static void setPlayerHeightWidth169RatioFullWidth(View view) {
        if (view == null) {
            return;
        }

        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // MATCH_PARENT fills the parent rather than keeping 16:9, so the final size depends on the
        // parent.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(layoutParams);
    }

    // ----------------------------------------------------
    // Network Check
    // ----------------------------------------------------
    public static boolean isNetworkAvailable(Context context) {
        // Only the first entry of getAllNetworks is checked. Wi-Fi must be connected, while mobile
        // may still be connecting. Other network types, a network with no info, an empty list and
        // pre-Lollipop devices all return false.
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            assert cm != null;
            Network[] networks = cm.getAllNetworks();
            NetworkInfo networkInfo;

            // An empty network list skips to the final false.
            if (networks.length > 0) {
                networkInfo = cm.getNetworkInfo(networks[0]);
                if (networkInfo == null) {
                    return false;
                }

                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return networkInfo.isConnected();
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return networkInfo.isConnectedOrConnecting();
                }
            }
        }
        return false;
    }

    // ----------------------------------------------------
    // Internet Reachability Check
    // ----------------------------------------------------
    public static boolean isInternetAvailable() {
        try {
            // Resolves the host name by DNS, which is blocking network I/O, so this must run off
            // the main thread on Android.
            InetAddress address = InetAddress.getByName("www.google.com");
            return !address.equals("");
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the manifest versionName of the calling app, or null if it can't be read.
     */
    public static String getAppVersionName(Context context) {
        String versionName = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {

        }
        return versionName;
    }
}
