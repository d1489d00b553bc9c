/*
 * Loads the remote channel configuration and records the device's connection type, keeping both in
 * static, process-wide state. initialize runs only while EvvolinConstants.isPlayerReleased is
 * false. It first queues the config request through readConfig, then scans every network known to
 * ConnectivityManager and stores a label in networkType. The Volley response is parsed by Gson
 * into ListChannelsModel and passed to parseChannelConfig, which fills
 * EvvolinConstants.newChannelMap by channel id, sets isConfigReadingCompleted and calls
 * configCallback. The scan finishes inside initialize while the config arrives later through
 * Volley, so configCallback must be assigned before that response is delivered if it is to be
 * notified.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.evvolin.constants.EvvolinConstants;
import com.evvolin.model.ChannelModel;
import com.evvolin.model.ListChannelsModel;

import analytics.AnalyticsManager;

public abstract class ChannelConfigLoader {
    public static final String logTag = ChannelConfigLoader.class.getSimpleName() + "PD--";
    /**
     * Set by initialize to "WIFI", to a label from detectNetworkType when cellular is connected,
     * or to empty with no connection; it keeps its old value if the scan itself fails.
     */
    public static String networkType = "";
    /**
     * Created on the first readConfig call with a non-null context and shared by later calls.
     */
    public static RequestQueue requestQueue;
    /**
     * Called after each successful parse; when it is null, parsing completes without notification.
     */
    public static EvvolinLoadListener configCallback;

    /**
     * Config loading is started before the network scan, so a scan failure does not stop the
     * request.
     */
    public static void initialize(final Context context, final String channelName) {
        if (!EvvolinConstants.isPlayerReleased) {
            String tag = logTag;
            Log.d(tag, "inside init of EvvolinStatusInit");
            Log.d(tag, "app version- 16-Feb-2026");
            Log.d(tag, "lib version- 1.0.0");
            Log.e(tag, "channelName" + channelName);
            readConfig(context, channelName);
            Log.d(tag, "inside setNetworkStatus");

            // Each flag ORs isConnected across all networks of its transport, so one connected
            // Wi-Fi network among several is enough to make it true.
            boolean wifiConnected;
            boolean mobileConnected;
            try {
                wifiConnected = false;
                ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
                mobileConnected = false;
                // getAllNetworks needs Lollipop, so on older devices both flags stay false and
                // networkType becomes empty.
                if (connectivityManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Network[] networks = connectivityManager.getAllNetworks();
                    int count = networks.length;
                    int index = 0;

                    while(index < count) {
                        Network network = networks[index];

                        // A failure on one network is logged and skipped so the rest of the scan
                        // still runs.
                        try {
                            NetworkInfo info = connectivityManager.getNetworkInfo(network);
                            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                                wifiConnected |= info.isConnected();
                            }

                            if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
                                mobileConnected |= info.isConnected();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        ++index;
                    }
                }
            } catch (Exception e) {
                // Returning here skips the assignment below, leaving networkType at its previous
                // value.
                e.printStackTrace();
                return;
            }

            try {
                String statusTag = logTag;
                Log.d(statusTag, "isWifiConn: " + wifiConnected);
                Log.d(statusTag, "isMobileConn: " + mobileConnected);
                // Mobile takes priority, so a device on both wifi and cellular is reported with
                // its cellular generation. With neither connected the type is left empty.
                if (mobileConnected) {
                    networkType = detectNetworkType(context);
                } else {
                    networkType = wifiConnected ? "WIFI" : "";
                }

                Log.d(statusTag, "networkType: " + networkType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    // Maps TelephonyManager network type codes to a generation label
    public static String detectNetworkType(Context context) {
        // Returns "Unknown" when the service is missing, when READ_PHONE_STATE is not granted, for any
        // unlisted code, or on any exception.
        try {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
            if (telephonyManager == null) {
                return "Unknown";
            }

            if (ActivityCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                return "Unknown";
            }

            // Example: an LTE connection returns "4G", and NETWORK_TYPE_UNKNOWN, absent from the
            // cases, falls to the default "Unknown".
            switch(telephonyManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_NR:
                    return "5G";
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                default:
                    return "Unknown";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "Unknown";
        }
    }

    /**
     * Does nothing with a null context. Each call adds one GET for EvvolinConstants.CONFIG_URL to
     * the shared queue and registers a VolleyCacheClearer as a request-finished listener; any
     * setup exception is only logged.
     */
    public static void readConfig(final Context context, final String channelName) {
        try {
            Log.i("config url", EvvolinConstants.CONFIG_URL);
            if (context != null) {
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(context);
                }

                // Parse failures are reported to analytics under the channel
                // name. Network errors are only logged, which leaves isConfigReadingCompleted
                // unchanged and the callback uncalled.
                StringRequest request = new StringRequest(Request.Method.GET, EvvolinConstants.CONFIG_URL, (response) -> {
                    try {
                        ListChannelsModel model = new Gson().fromJson(response, ListChannelsModel.class);
                        // parseChannelConfig catches its own exceptions, so the analytics report
                        // below only sees Gson failures such as malformed JSON; an empty body
                        // gives a null model, whose failure is just logged inside
                        // parseChannelConfig.
                        parseChannelConfig(model);
                    } catch (Exception e) {
                        AnalyticsManager.getInstance().logEvent(channelName, "readConfig- response", e.getLocalizedMessage());
                        e.printStackTrace();
                    }

                }, (error) -> {
                    // Concatenating with an empty string turns a null message into the text
                    // "null", so Log always receives a non-null string.
                    Log.e("error", error.getMessage() + "");
                });
                Log.d(logTag, "adding request to queue.");
                requestQueue.add(request);
                requestQueue.addRequestFinishedListener(new VolleyCacheClearer());
            }
        } catch (Exception e) {
            Log.d(logTag, "readConfig :" + e);
        }

    }

    /**
     * Duplicate channel ids overwrite earlier entries, so the last one in the list wins. If
     * anything throws, the completion flag stays false and the callback is skipped, but channels
     * stored before the failure stay in the map.
     */
    public static void parseChannelConfig(ListChannelsModel model) {
        try {
            for(int i = 0; i < model.getChannels().size(); ++i) {
                String channelId = ((ChannelModel)model.getChannels().get(i)).getChannelId();
                EvvolinConstants.newChannelMap.put(channelId, (ChannelModel)model.getChannels().get(i));
            }

            // Set only after the loop finishes, so true means every channel in this response has
            // been stored.
            EvvolinConstants.isConfigReadingCompleted = true;
            EvvolinLoadListener callback = configCallback;
            if (callback != null) {
                callback.onLoadFinished();
            }
        } catch (Exception e) {
            Log.d(logTag, "Error in parseResponseAndSetUpVariables." + e.getMessage());
        }

    }
}
