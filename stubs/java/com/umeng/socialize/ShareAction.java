// Stand-in for Umeng share's ShareAction: open() reports the share to its listener (onStart,
// then onResult with the first platform of the display list) and keeps itself in ShareAction.last.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    public static ShareAction last;
    public UMWeb media;
    public SHARE_MEDIA[] displayList;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open() {
        last = this;
        listener.onStart(displayList[0]);
        listener.onResult(displayList[0]);
    }
}
