// Stand-in for versionchecklib's CommitClickListener (com.allenliu.versionchecklib): told when the
// user chose to update.
package com.allenliu.versionchecklib.callback;

public interface CommitClickListener {
    void onCommitClick();
}
