// Stand-in for Tencent Bugly's Beta (upgrade and hot patch): holds the flags and listeners the
// app sets; it never announces a patch or an upgrade by itself (a test plays Bugly's part by
// calling betaPatchListener).
package com.tencent.bugly.beta;

import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.beta.upgrade.UpgradeStateListener;

public class Beta {

    public static boolean enableHotfix;
    public static boolean canAutoDownloadPatch;
    public static boolean canNotifyUserRestart;
    public static boolean canAutoPatch;
    public static UpgradeStateListener upgradeStateListener;
    public static BetaPatchListener betaPatchListener;

    public static void installTinker(Object applicationLike) {
    }

    public static void downloadPatch() {
    }

    public static void checkUpgrade() {
    }
}
