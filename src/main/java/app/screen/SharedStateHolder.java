/*
 * Holds only a public static instance field that starts as null.
 */
package app.screen;

public final class SharedStateHolder{
   public static SharedStateHolder instance = null;
}
