// Stand-in for the IM SDK's Event: a published event (e.g. an online state). This in-memory
// service publishes none.
package com.netease.nimlib.sdk.event.model;

public interface Event {
    int getEventType();

    String getPublisherAccount();

    long getPublishTime();
}
