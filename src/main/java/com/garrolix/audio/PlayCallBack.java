package com.garrolix.audio;

/**
 * Told when a recording or a playback has come to its end.
 */
public interface PlayCallBack {
    /**
     * Called only on completion. Stopping early or failing to start never calls it.
     */
    void onCompleteCallBack();
}
