// Stand-in for Meituan Walle's WalleChannelReader: this build writes no channel into its APK,
// so there is no channel to read and getChannel answers null.
package com.meituan.android.walle;

import android.content.Context;

public class WalleChannelReader {

    public static String getChannel(Context context) {
        return null;
    }
}
