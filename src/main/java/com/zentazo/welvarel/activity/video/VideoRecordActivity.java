/*
 * Records a short clip with the system camera app, checks its length, copies it into the cache
 * folder and uploads it. onCreate launches the capture only on a fresh start, and onActivityResult
 * handles the result. Every path ends by finishing the activity: after a toast for a short clip, a
 * read error or an upload result, or silently when the capture returns no result. A loading
 * indicator covers the upload.
 */
package com.zentazo.welvarel.activity.video;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.zentazo.videorecord.ShortVideoConfig;
import com.zentazo.welvarel.activity.BaseActivity;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Qiniu;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 短视频录制：系统录像（时长限制见 ShortVideoConfig），录好后上传七牛
 */
public class VideoRecordActivity extends BaseActivity {
    private static final int REQUEST_RECORD = 1;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, VideoRecordActivity.class);
        // 由 Application 启动，需新任务栈
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the capture was already launched before the activity was recreated,
        // so it is not launched again.
        if (savedInstanceState == null) {
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // The config values are in milliseconds and this extra takes seconds, so for example
            // 15000 becomes 15.
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, ShortVideoConfig.MAX_DURATION / 1000);
            startActivityForResult(intent, REQUEST_RECORD);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, a different request code or an empty result closes the page with
        // nothing uploaded.
        if (requestCode != REQUEST_RECORD || resultCode != RESULT_OK || data == null || data.getData() == null) {
            finish();
            return;
        }
        Uri clip = data.getData();
        // Uses a fixed name in the cache folder, so each recording overwrites the previous copy.
        File file = new File(getCacheDir(), "record.mp4");
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, clip);
            // The duration metadata is in milliseconds and is compared directly with MIN_DURATION;
            // for example, 2500 against 3000 is rejected.
            int duration = Common.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();
            if (duration < ShortVideoConfig.MIN_DURATION) {
                Common.toastError(this, "视频时长不能少于" + ShortVideoConfig.MIN_DURATION / 1000 + "秒");
                finish();
                return;
            }
            // 拷贝到本地文件再上传
            try (InputStream in = getContentResolver().openInputStream(clip); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int length;
                // Copies the clip in 8 KB chunks until read reports no more data. Both streams are
                // closed by try-with-resources.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            }
        } catch (Exception e) {
            Common.toastError(this, "视频读取失败");
            finish();
            return;
        }
        Common.Loading(this);
        // Uploads the local copy. Both callbacks hide the loader, show a toast and finish the
        // page.
        Qiniu.upload(this, file, new Qiniu.uploadCall() {
            @Override
            public void success(JSONObject response) {
                Common.LoadingHide();
                Common.toastSuccess(VideoRecordActivity.this, "视频上传成功");
                finish();
            }

            @Override
            public void error(String msg) {
                Common.LoadingHide();
                Common.toastError(VideoRecordActivity.this, "视频上传失败");
                finish();
            }
        });
    }
}
