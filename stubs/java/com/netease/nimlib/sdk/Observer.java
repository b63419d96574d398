// Stand-in for the IM SDK's Observer: hears one kind of event.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T event);
}
