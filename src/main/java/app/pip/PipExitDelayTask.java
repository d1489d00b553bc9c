/*
 * A Runnable whose run does nothing, so posting it has no effect.
 */
package app.pip;

public final class PipExitDelayTask implements Runnable {
    @Override
    public void run() {
        // Intentionally empty.
    }
}
