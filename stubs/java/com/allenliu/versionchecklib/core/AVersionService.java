// Stand-in for versionchecklib's AVersionService (com.allenliu.versionchecklib): the app's
// version service extends it. The app only downloads (no check through the service), so it has
// nothing to run and binds to nothing.
package com.allenliu.versionchecklib.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class AVersionService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
