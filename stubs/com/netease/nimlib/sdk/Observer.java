/** Stand-in for the NIM IM SDK's Observer (stubs/): receives events on the main looper. */
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
