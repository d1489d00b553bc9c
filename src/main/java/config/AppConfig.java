package config;

/**
 * Whether a screen releases its player when it stops (true) or only pauses it (false).
 */
public final class AppConfig {
    public static boolean releasePlayerOnStop = true;
}
