/*
 * Limits how many videos a user without a login token may play per day. addTodayPlayNum counts
 * plays in a cache entry. allowPlay compares that count with playlimit_num from the cached
 * "config:other" config; at the limit it shows a dialog offering login and returns false.
 * allowPlay only reads the count, and addTodayPlayNum is the one that raises it.
 */
package com.zentazo.welvarel.extend.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.zentazo.welvarel.extend.module.users.Users;
import com.zentazo.welvarel.extend.video.VideoEmptyControl;
import com.zentazo.welvarel.extend.video.VideoSampleCover;

public class Video {

    private final static String TAG = "Video";

    private static int getTodayPlayNum() {
        return Common.parseInt(Common.getCachesString(TAG, "todayPlayNum"));
    }

    public static void addTodayPlayNum() {
        int todayPlayNum = getTodayPlayNum();
        // The last argument is the span from now until Common.getTodayEndTime(), which gives the
        // entry the rest of today as its lifetime.
        Common.setCachesString(TAG, "todayPlayNum", String.valueOf(todayPlayNum + 1), (Common.getTodayEndTime() - Common.timeStamp()));
        Log.d(TAG, "今日观看视频次数: " + (todayPlayNum + 1));
    }

    public static boolean allowPlay(final Activity activity, final boolean cancelFinish, final Object videoPlayer) {
        // Users with a token always get true, and so does any config whose playlimit_num is 0 or
        // below.
        boolean allow = true;
        if (!Users.existToken()) {
            JSONObject other = Json.parseObject(Common.getCachesString("other", "config:other"));
            int playlimit_num = Json.getInt(other, "playlimit_num");
            if (playlimit_num > 0) {
                String playlimit_text = Json.getString(other, "playlimit_text");
                // Example: with a limit of 3, three plays today block, while two plays allow one
                // more, which is counted only when addTodayPlayNum runs.
                if (getTodayPlayNum() >= playlimit_num) {
                    // show returns at once, so false goes back before the user answers, and any
                    // later start comes from the login callback. Back dismisses the dialog without
                    // running either button, so the activity stays open and nothing plays.
                    new AlertDialog.Builder(activity)
                            .setCancelable(true)
                            .setTitle("观看提示")
                            .setMessage(playlimit_text)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    if (cancelFinish) {
                                        activity.finish();
                                    }
                                }
                            })
                            .setPositiveButton("登录观看", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    Users.LoginMini(activity, new Users.LoginCallback() {
                                        @Override
                                        public void success() {
                                            // Only these two player types are started after login;
                                            // any other videoPlayer, or null, is left stopped.
                                            if (videoPlayer instanceof VideoSampleCover) {
                                                ((VideoSampleCover) videoPlayer).startPlayLogic();
                                            } else if (videoPlayer instanceof VideoEmptyControl) {
                                                ((VideoEmptyControl) videoPlayer).startPlayLogic();
                                            }
                                        }

                                        @Override
                                        public void cancel() {
                                            if (cancelFinish) {
                                                activity.finish();
                                            }
                                        }
                                    });
                                }
                            })
                            .show();
                    allow = false;
                }
            }
        }
        return allow;
    }
}
