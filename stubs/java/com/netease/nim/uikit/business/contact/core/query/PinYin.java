// Stand-in for the IM UI kit's PinYin: the pinyin table for sorting contacts. The kit's contact
// list here is not grouped by pinyin, so there is no table to load or check.
package com.netease.nim.uikit.business.contact.core.query;

import android.content.Context;

public class PinYin {

    public static void init(Context context) {
    }

    public static void validate() {
    }
}
