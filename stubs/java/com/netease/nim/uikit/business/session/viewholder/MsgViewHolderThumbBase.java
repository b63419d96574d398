// Stand-in for the IM UI kit's MsgViewHolderThumbBase: only the thumbnail edge it gives the SDK.
package com.netease.nim.uikit.business.session.viewholder;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public abstract class MsgViewHolderThumbBase {

    /** The longest edge of an image thumbnail: about half the screen width. */
    public static int getImageMaxEdge() {
        return (int) (165.0 / 320.0 * ScreenUtil.screenWidth);
    }
}
