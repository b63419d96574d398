/*
 * Serves as the Tinker entry application, enabling all Tinker features and naming
 * MyApplicationLike as the delegate for app logic and TinkerLoader as the loader.
 */
package com.zentazo.welvarel;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class MyApplication extends TinkerApplication {

    public MyApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL,
                "com.zentazo.welvarel.MyApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
