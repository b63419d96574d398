// Stand-in for Umeng push's UHandler: the notification click handler type.
package com.umeng.message;

public interface UHandler {
}
