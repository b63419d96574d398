/*
 * Filters out events older than the newest one already seen for the same event type and publisher
 * account. One shared instance keeps a map from that pair to the latest publish time across calls,
 * so each call both filters and advances the map. Kept events stay in their input order.
 */
package com.zentazo.welvarel.extend.nim.event;

import com.netease.nimlib.sdk.event.model.Event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventFilter {
    /**
     * Latest publish time per type and publisher; entries are overwritten but never removed.
     */
    private Map<KeyModel, Long> timeFilter = new HashMap<>();

    private EventFilter() {
    }

    private static class Instance {
        private static EventFilter instance = new EventFilter();
    }

    public static EventFilter getInstance() {
        return Instance.instance;
    }

    /**
     * 过滤出比timeFilter中的时间戳点更新的事件
     *
     * @param events 前端拿到的某次事件轮询后的事件数据
     * @return 过滤后的事件
     */
    public List<Event> filterOlderEvent(List<Event> events) {
        // Null or empty input yields null, not an empty list.
        if (null == events || events.isEmpty())
            return null;

        List<Event> results = new ArrayList<>();
        for (Event event : events) {
            KeyModel key = new KeyModel(event.getEventType(), event.getPublisherAccount());
            long eventTime = event.getPublishTime();
            if (timeFilter.containsKey(key)) {
                long lastEventTime = timeFilter.get(key);
                // Equal times pass: with 100 stored, an event at 99 is skipped and one at 100 is
                // kept.
                if (eventTime < lastEventTime) {
                    continue;
                }
            }

            // The map is updated before the next event is checked, so within one batch a later,
            // older event with the same key is dropped.
            timeFilter.put(key, eventTime);
            results.add(event);
        }

        return results;
    }

    private static class KeyModel {
        private int eventType;
        private String id = "";

        public KeyModel(int eventType, String id) {
            this.eventType = eventType;
            this.id = id;
        }

        public int hashCode() {
            // Example: type 1 and id "a" give 1 + 97 * 32 = 3105; a null id hashes to the type
            // alone, consistent with equals treating two null ids as equal.
            return null == id ? eventType : eventType + id.hashCode() * 32;
        }

        public boolean equals(Object obj) {
            if (null == obj)
                return false;

            if (!(obj instanceof KeyModel))
                return false;

            KeyModel other = (KeyModel) obj;
            return eventType == other.eventType && (null == id ? null == other.id : id.equals(other.id));
        }
    }

}
