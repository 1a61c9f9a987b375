/*
 * Callback interface that receives one int status per result.
 */
package app.audio.callback;

public interface ResultCallback {
    void onResult(int status);
}
