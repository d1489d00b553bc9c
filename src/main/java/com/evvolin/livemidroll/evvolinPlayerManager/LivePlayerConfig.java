/*
 * Static account and player IDs shared across the app; null until something assigns them.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

public class LivePlayerConfig {
    public static String accountId;
    public static String playerId;
}
