/*
 * Replaces the version-check library's update dialog with a custom layout and, for forced updates,
 * closes a caller-supplied activity once the update flow ends. Callers set the static activity and
 * isForceUpdate before the dialog appears. forceCloseApp reads both on download success, download
 * failure or the library's dialogDismiss callback, then clears them.
 */
package com.zentazo.welvarel.extend.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.allenliu.versionchecklib.callback.APKDownloadListener;
import com.allenliu.versionchecklib.callback.CommitClickListener;
import com.allenliu.versionchecklib.callback.DialogDismissListener;
import com.allenliu.versionchecklib.core.VersionDialogActivity;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.extend.module.Common;

import java.io.File;

/**
 * @name： UpdateVersionDialogActivity
 * @describe： 版本更新
 */

public class UpdateVersionDialogActivity extends VersionDialogActivity implements CommitClickListener, DialogDismissListener, APKDownloadListener {

    /**
     * Set by callers before the dialog appears; forceCloseApp finishes this activity only when
     * isForceUpdate is true, then clears both fields.
     */
    public static Activity activity;
    public static boolean isForceUpdate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this object for all three library callbacks, so download results and
        // dialogDismiss reach the handlers below.
        setApkDownloadListener(this);
        setCommitClickListener(this);
        setDialogDimissListener(this);
    }

    @Override
    public void onDownloading(int progress) {

    }

    @Override
    public void onDownloadSuccess(File file) {
        forceCloseApp();
    }

    @Override
    public void onDownloadFail() {
        forceCloseApp();
    }

    @Override
    public void onCommitClick() {

    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
    }

    @Override
    public void showVersionDialog() {
        versionDialog = new UpdateDialog(this, R.style.update_dialog, R.layout.update_dialog_layout);
        TextView tvTitle = versionDialog.findViewById(R.id.tv_title);
        TextView tvMsg = versionDialog.findViewById(R.id.tv_msg);
        Button btnUpdate = versionDialog.findViewById(R.id.btn_update);

        versionDialog.show();
        versionDialog.setOnDismissListener(this);
        tvTitle.setText(getVersionTitle());
        tvMsg.setText(getVersionUpdateMsg());

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.toast(UpdateVersionDialogActivity.this, "开始下载...");
                versionDialog.dismiss();
                // Dismisses the custom dialog first, then hands over to the library's dealAPK to
                // start the download, whose result arrives in onDownloadSuccess or onDownloadFail.
                UpdateVersionDialogActivity.super.dealAPK();
            }
        });

        versionDialog.show();
    }

    @Override
    public void dialogDismiss(DialogInterface dialog) {
        forceCloseApp();
    }

    /**
     * 关闭当前应用
     * 仅在强制更新时
     */
    private void forceCloseApp() {
        if (isForceUpdate && activity != null) {
            Common.toast(this, "请安装最新版本...");
            activity.finish();
        }
        // Reset on every call, forced or not, so a later update check does not inherit the flag or
        // keep a reference to the old activity.
        isForceUpdate = false;
        activity = null;
    }
}
