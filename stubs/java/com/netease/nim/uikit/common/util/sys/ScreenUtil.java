// Stand-in for the IM UI kit's ScreenUtil: the screen size in pixels, filled by NimUIKit.init.
package com.netease.nim.uikit.common.util.sys;

public class ScreenUtil {
    public static int screenWidth;
    public static int screenHeight;
}
