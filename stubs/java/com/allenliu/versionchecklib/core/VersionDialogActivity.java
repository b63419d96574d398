// Stand-in for versionchecklib's VersionDialogActivity (com.allenliu.versionchecklib): the screen
// that shows the version dialog (drawn by the subclass) and downloads the APK over plain HTTP into
// the app's cache folder, telling the listener on the main thread. It closes when the dialog is
// closed without a download, or when the download ends.
package com.allenliu.versionchecklib.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.callback.CommitClickListener;
import com.allenliu.versionchecklib.callback.DialogDismissListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public abstract class VersionDialogActivity extends Activity implements DialogInterface.OnDismissListener {
    protected Dialog versionDialog;
    private VersionParams params;
    private APKDownloadListener apkDownloadListener;
    private CommitClickListener commitClickListener;
    private DialogDismissListener dialogDismissListener;
    private boolean downloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        params = (VersionParams) getIntent().getSerializableExtra("params");
        showVersionDialog();
    }

    public abstract void showVersionDialog();

    public String getVersionTitle() {
        return params.title;
    }

    public String getVersionUpdateMsg() {
        return params.updateMsg;
    }

    public void setApkDownloadListener(APKDownloadListener listener) {
        apkDownloadListener = listener;
    }

    public void setCommitClickListener(CommitClickListener listener) {
        commitClickListener = listener;
    }

    public void setDialogDimissListener(DialogDismissListener listener) {
        dialogDismissListener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (!downloading) {
            if (dialogDismissListener != null) {
                dialogDismissListener.dialogDismiss(dialog);
            }
            finish();
        }
    }

    public void dealAPK() {
        downloading = true;
        if (commitClickListener != null) {
            commitClickListener.onCommitClick();
        }
        final Handler main = new Handler(Looper.getMainLooper());
        final File file = new File(getCacheDir(), params.downloadUrl.substring(params.downloadUrl.lastIndexOf('/') + 1));
        new Thread(() -> {
            boolean ok = false;
            try {
                URLConnection connection = new URL(params.downloadUrl).openConnection();
                long total = connection.getContentLength(), done = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        main.post(() -> apkDownloadListener.onDownloading(progress));
                    }
                }
                ok = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            final boolean success = ok;
            main.post(() -> {
                if (success) {
                    apkDownloadListener.onDownloadSuccess(file);
                } else {
                    apkDownloadListener.onDownloadFail();
                }
                finish();
            });
        }).start();
    }
}
