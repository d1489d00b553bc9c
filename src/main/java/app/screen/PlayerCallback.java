package app.screen;

/**
 * Player callback handed to VODPlayerManager; the manager casts it back to VODCallbackListener.
 */
public interface PlayerCallback {
}
