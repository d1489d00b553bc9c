/*
 * Holds only a public static instance field that starts as null.
 */
package app.screen;

public final class ScreenStateReceiver{
   public static ScreenStateReceiver instance = null;
}
