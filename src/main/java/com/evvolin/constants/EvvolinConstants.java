/*
 * Holds process-wide settings and session values as static fields, so every reader and writer
 * shares one copy with no locking. The config URL is built once, when the class loads, from the
 * account id in LivePlayerConfig. The SDK implementation date is also fixed at class load. Most
 * string fields start empty and are not final, so they can be reassigned at runtime.
 */
package com.evvolin.constants;

import app.listeners.EventNameBuilder;

import com.evvolin.livemidroll.evvolinPlayerManager.LivePlayerConfig;
import com.evvolin.model.ChannelModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * EvvolinConstants
 *
 * Live TV Constants
 */
public class EvvolinConstants {

    // =========================
    // Config
    // =========================
    public static String CONFIG_URL =
            EventNameBuilder.build(
                    new StringBuilder("https://config.example/player/account/").append(LivePlayerConfig.accountId).append("/conf_android/"),
                    LivePlayerConfig.accountId,
                    "_app.json"
            );

    /**
     * Keyed by String and empty until something puts entries in it; every user of the class sees
     * the same map.
     */
    public static Map<String, ChannelModel> newChannelMap = new HashMap<>();

    // Set once the config has been read
    public static boolean isConfigReadingCompleted = false;

    // =========================
    // Constants
    // =========================
    public static final String integratedDate = "16-Feb-2026";
    public static final String versionCode = "1.0.0";

    private static Date installDate = Calendar.getInstance().getTime();
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy", Locale.getDefault());
    public static final String sdkImplementationDate = dateFormat.format(installDate);
    // =========================

    public static Boolean isPlayerReleased = false;
    public static Boolean firebaseEnable = false;
    public static Boolean playerErrorEnable = false;

    /**
     * Used as a notification channel identifier; a different value here refers to a different
     * channel.
     */
    public static String CHANNEL_ID_EVVOLIN = "com.evvolin.notification.channel";

    public static String PLAY_ACTION = "play_action";
    public static String REMOVE_ACTION = "remove_action";

    public static String REQ_ID = "";
    public static String U_ID = "";

    public static Boolean isNoneEnable = false;

    public static String ACCOUNT_ID = "";
    public static String streamUrl = "";
    public static String PH = "";
    public static String PW = "";
    public static String ORIENTATION = "" ;
    public static String CONTENT_TITLE = "" ;
    public static String CONTENT_ID = "" ;
    public static String  PLAYER_ID ="" ;
    public static String  SESSION_ID ="" ;
    public static String  User_ID ="" ;


}
