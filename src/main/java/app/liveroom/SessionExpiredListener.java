/*
 * Receives the heartbeat's token-expiry signal, on the timer thread.
 */
package app.liveroom;

public interface SessionExpiredListener {
    void onSessionExpired();
}
