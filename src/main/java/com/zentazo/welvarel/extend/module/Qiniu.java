/*
 * Uploads a file to Qiniu storage. When no upload token is held, upload first fetches one from the
 * server through Ihttp and then calls itself again. With a token held, it uploads directly and
 * reports the SDK's JSON response or an error to uploadCall. The app's own user token goes along
 * as a custom upload parameter.
 */
package com.zentazo.welvarel.extend.module;

import android.content.Context;
import android.util.Log;

import com.zentazo.welvarel.Config;
import com.zentazo.welvarel.extend.module.users.Users;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Qiniu {
    private final static String TAG = "Qiniu";
    /**
     * Fetched once, then reused for later uploads in the process until one fails (e.g. the token
     * expired): the next upload fetches a new one.
     */
    private static String uptoken = null;

    public interface uploadCall {
        void success(JSONObject response);
        void error(String msg);
    }

    public static void upload(final Context ctx, final File file, final uploadCall callback) {
        if (uptoken == null) {
            // The pageID "Qiniu" lets Ihttp.cancel("Qiniu") stop the token fetch.
            Ihttp.get("Qiniu",
                    "video/qiniu/token",
                    null,
                    new Ihttp.simpliCall() {
                        @Override
                        public void request(int ret, String msg, String data) {
                            // Only ret 1 counts as success; any other ret shows msg as an error
                            // toast and reports it to the callback.
                            if (ret == 1) {
                                uptoken = Json.parseObject(data).getString("token");
                                // Re-entering upload takes the upload branch once uptoken holds
                                // the fetched token.
                                upload(ctx, file, callback);
                            } else {
                                Common.toastError(ctx, msg);
                                callback.error(msg);
                            }
                        }
                    });
            return;
        }
        Map<String, String> map = new HashMap<>();
        // The SDK sends on only parameters whose names start with "x:".
        map.put("x:token", Users.getToken());
        // Config.qiniuUpHost names the upload host; unset, the SDK asks Qiniu for the zone.
        UploadManager uploadManager = Config.qiniuUpHost == null ? new UploadManager()
                : new UploadManager(new Configuration.Builder().zone(new FixedZone(new String[]{Config.qiniuUpHost})).build());
        // A new UploadManager is built for each upload, and no key is passed.
        uploadManager.put(file, null, uptoken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                Log.i(TAG, "a 七牛上传complete:" + key + ",\r\n " + info + ",\r\n " + response);
                if (info.isOK()) {
                    callback.success(response);
                } else {
                    uptoken = null;
                    // Unlike a failed token fetch, a failed upload reports an empty message and
                    // shows no toast.
                    callback.error("");
                }
            }
        }, new UploadOptions(map, null, true,null, null));
    }

}
