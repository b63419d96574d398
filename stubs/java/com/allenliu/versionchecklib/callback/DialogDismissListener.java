// Stand-in for versionchecklib's DialogDismissListener (com.allenliu.versionchecklib): told when
// the version dialog is closed without an update.
package com.allenliu.versionchecklib.callback;

import android.content.DialogInterface;

public interface DialogDismissListener {
    void dialogDismiss(DialogInterface dialog);
}
