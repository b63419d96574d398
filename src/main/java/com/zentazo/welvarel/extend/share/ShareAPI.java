/*
 * Builds link cards for a social share panel from a server-sent template and opens that panel.
 * init registers the platform keys and fetches the share config, which it caches as config:share;
 * each share method reads that cache, fills placeholders such as {USERID} and {USERNAME}, loads a
 * thumbnail, then hands the card to WebShareAction. The LoveShare, FriendShare and LotteryShare
 * cards are built once and kept in static fields, so later calls reopen the same card. Video cards
 * are rebuilt on every call, and only their thumbnails are cached, keyed by picture string.
 */
package com.zentazo.welvarel.extend.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.extend.module.Json;
import com.zentazo.welvarel.extend.module.users.Users;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;

public class ShareAPI {
    private static final String TAG = "ShareAPI";
    /**
     * Stays null until the first LoveShare call builds it. After that it is reused as is, so later
     * calls skip the config lookup and the thumbnail load.
     */
    private static UMWeb LoveShareUMWeb;
    private static UMWeb FriendShareUMWeb;
    private static UMWeb LotteryShareUMWeb;
    /**
     * Thumbnails for VideoShare, keyed by the picture string the caller passes. An entry is added
     * once the image arrives or the timer falls back to the logo, and nothing here removes
     * entries.
     */
    private static Map<String, UMImage> videoPicture = new HashMap<>();

    /**
     * Must run before any share method, because they all read the config this stores. The cache is
     * written only when the reply has ret equal to 1, so a failed request leaves any earlier
     * config in place.
     */
    public static void init(Context context) {
        UMShareAPI.get(context);
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

        Map<String, Object> data = new HashMap<>();
        data.put("act", "share");
        Ihttp.get(TAG, "other/config", data, new Ihttp.simpliCall() {
            @Override
            public void request(int ret, String msg, String data) {
                if (ret == 1) {
                    // Stores the raw reply body. Each share method parses it again with
                    // Json.parseObject on every call.
                    Common.setCaches("other", "config:share", data);
                }
            }
        });
    }

    /**
     * On the first call this builds the card and shows a loading indicator. The card is shown once
     * the thumbnail loads or the 8000 ms timer fires, whichever comes first. Later calls open the
     * stored card at once.
     */
    public static void LoveShare(Activity activity) {
        String jsonStr = Common.getCachesString("other", "config:share");
        JSONObject json = Json.parseObject(jsonStr);
        if (LoveShareUMWeb == null) {
            String url = Json.getString(json, "share_url");
            // Fills the template by regex. For example, a share_url of share?u={USERID} and a user
            // id of 42 gives share?u=42. The braces are escaped because { is a regex
            // metacharacter.
            url = url.replaceAll("\\{USERID\\}", Users.getUserinfoStr("id"));
            String title = Json.getString(json, "share_title");
            // quoteReplacement makes a username with $ or \ go in literally. Without it, a name
            // like a$1 would be read as a group reference by replaceAll.
            title = title.replaceAll("\\{USERNAME\\}", Matcher.quoteReplacement(Users.getUserinfoStr("username")));
            String desc = Json.getString(json, "share_desc");
            desc = desc.replaceAll("\\{USERNAME\\}", Matcher.quoteReplacement(Users.getUserinfoStr("username")));
            LoveShareUMWeb = new UMWeb(url);
            LoveShareUMWeb.setTitle(title);
            LoveShareUMWeb.setDescription(desc);
            // A one-element array gives the Glide callback and the timer a shared mutable flag,
            // since the locals they capture must be effectively final.
            final boolean[] loadSure = {false};
            Common.Loading(activity);
            Glide.with(activity)
                    .asBitmap()
                    .load(Common.parseStr(Json.getString(json, "share_thumb")))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // Whichever of the image load and the timer runs first sets the flag.
                            // The other then does nothing, so the panel opens only once per build.
                            if (!loadSure[0]) {
                                loadSure[0] = true;
                                Common.LoadingHide();
                                LoveShareUMWeb.setThumb(new UMImage(activity, resource));
                                WebShareAction(activity, LoveShareUMWeb);
                            }
                        }
                    });
            // Fall back to the app logo if the thumbnail hasn't loaded in time
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!loadSure[0]) {
                        loadSure[0] = true;
                        Common.LoadingHide();
                        LoveShareUMWeb.setThumb(new UMImage(activity, R.drawable.logo));
                        WebShareAction(activity, LoveShareUMWeb);
                    }
                }
            }, 8000);
        } else {
            // Reuses the card built earlier, including its thumbnail and the user id and name
            // filled in at that time.
            WebShareAction(activity, LoveShareUMWeb);
        }
    }

    /**
     * Runs in two passes. If no thumbnail is cached for video_picture, it loads one, stores it in
     * videoPicture, and calls itself again. The second call finds the cached image and takes the
     * else branch, which builds and opens the card.
     */
    public static void VideoShare(Activity activity, final String video_id, final String video_title, final String video_desc, final String video_picture) {
        String jsonStr = Common.getCachesString("other", "config:share");
        final JSONObject json = Json.parseObject(jsonStr);
        // A thumbnail is looked up by the exact picture string. A different string for the same
        // image triggers a new load.
        if (videoPicture.get(video_picture) == null) {
            final boolean[] loadSure = {false};
            Common.Loading(activity);
            Glide.with(activity)
                    .asBitmap()
                    .load(Common.NS(video_picture, Json.getString(json, "video_share_thumb")))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (!loadSure[0]) {
                                loadSure[0] = true;
                                Common.LoadingHide();
                                videoPicture.put(video_picture, new UMImage(activity, resource));
                                // The recursive call cannot loop, because the map entry was just
                                // put. The next call therefore goes to the else branch.
                                VideoShare(activity, video_id, video_title, video_desc, video_picture);
                            }
                        }
                    });
            // Fall back to the app logo if the thumbnail hasn't loaded in time
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!loadSure[0]) {
                        loadSure[0] = true;
                        Common.LoadingHide();
                        // The logo is cached under this picture string just as a loaded image
                        // would be. Later shares of the same picture keep the logo and do not
                        // retry the load.
                        videoPicture.put(video_picture, new UMImage(activity, R.drawable.logo));
                        VideoShare(activity, video_id, video_title, video_desc, video_picture);
                    }
                }
            }, 8000);
        } else {

            // Sends the video id to video/change/add each time a video card is opened. No callback
            // is passed, so the reply is not handled here.
            Map<String, Object> data = new HashMap<>();
            data.put("vid", video_id);
            Ihttp.get(TAG, "video/change/add", data, null);

            String url = Json.getString(json, "video_share_url");
            url = url.replaceAll("\\{USERID\\}", Users.getUserinfoStr("id"));
            url = url.replaceAll("\\{VIDEOID\\}", Common.NS(video_id));
            String title = Json.getString(json, "video_share_title");
            title = title.replaceAll("\\{USERNAME\\}", Matcher.quoteReplacement(Users.getUserinfoStr("username")));
            // The same title and description fills apply to both title and desc, so either
            // template may use any of the three placeholders.
            title = title.replaceAll("\\{VIDEOTITLE\\}", Matcher.quoteReplacement(Common.NS(video_title, "视频")));
            title = title.replaceAll("\\{VIDEODESC\\}", Matcher.quoteReplacement(Common.NS(video_desc)));
            String desc = Json.getString(json, "video_share_desc");
            desc = desc.replaceAll("\\{USERNAME\\}", Matcher.quoteReplacement(Users.getUserinfoStr("username")));
            desc = desc.replaceAll("\\{VIDEOTITLE\\}", Matcher.quoteReplacement(Common.NS(video_title, "视频")));
            desc = desc.replaceAll("\\{VIDEODESC\\}", Matcher.quoteReplacement(Common.NS(video_desc)));
            // A new card is made on each share, so the text always matches the given video. Only
            // the thumbnail comes from the cache.
            UMWeb VideoShareUMWeb = new UMWeb(url);
            VideoShareUMWeb.setTitle(title);
            VideoShareUMWeb.setDescription(desc);
            VideoShareUMWeb.setThumb(videoPicture.get(video_picture));
            WebShareAction(activity, VideoShareUMWeb);
        }
    }

    /**
     * Works like LoveShare but reads the lottery_ keys and keeps its card in LotteryShareUMWeb.
     * The thumbnail address goes to Glide directly, without Common.parseStr.
     */
    public static void LotteryShare(Activity activity) {
        String jsonStr = Common.getCachesString("other", "config:share");
        JSONObject json = Json.parseObject(jsonStr);
        if (LotteryShareUMWeb == null) {
            String url = Json.getString(json, "lottery_share_url");
            url = url.replaceAll("\\{USERID\\}", Users.getUserinfoStr("id"));
            String title = Json.getString(json, "lottery_share_title");
            title = title.replaceAll("\\{USERNAME\\}", Matcher.quoteReplacement(Users.getUserinfoStr("username")));
            String desc = Json.getString(json, "lottery_share_desc");
            desc = desc.replaceAll("\\{USERNAME\\}", Matcher.quoteReplacement(Users.getUserinfoStr("username")));
            LotteryShareUMWeb = new UMWeb(url);
            LotteryShareUMWeb.setTitle(title);
            LotteryShareUMWeb.setDescription(desc);
            final boolean[] loadSure = {false};
            Common.Loading(activity);
            Glide.with(activity)
                    .asBitmap()
                    .load(Json.getString(json, "lottery_share_thumb"))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (!loadSure[0]) {
                                loadSure[0] = true;
                                Common.LoadingHide();
                                LotteryShareUMWeb.setThumb(new UMImage(activity, resource));
                                WebShareAction(activity, LotteryShareUMWeb);
                            }
                        }
                    });
            // Fall back to the app logo if the thumbnail hasn't loaded in time
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!loadSure[0]) {
                        loadSure[0] = true;
                        Common.LoadingHide();
                        LotteryShareUMWeb.setThumb(new UMImage(activity, R.drawable.logo));
                        WebShareAction(activity, LotteryShareUMWeb);
                    }
                }
            }, 8000);
        } else {
            WebShareAction(activity, LotteryShareUMWeb);
        }
    }

    /**
     * Works like LoveShare but reads the friend_ keys and keeps its card in FriendShareUMWeb. Like
     * LotteryShare, it passes the thumbnail address to Glide unchanged.
     */
    public static void FriendShare(Activity activity) {
        String jsonStr = Common.getCachesString("other", "config:share");
        JSONObject json = Json.parseObject(jsonStr);
        if (FriendShareUMWeb == null) {
            String url = Json.getString(json, "friend_share_url");
            url = url.replaceAll("\\{USERID\\}", Users.getUserinfoStr("id"));
            String title = Json.getString(json, "friend_share_title");
            title = title.replaceAll("\\{USERNAME\\}", Matcher.quoteReplacement(Users.getUserinfoStr("username")));
            String desc = Json.getString(json, "friend_share_desc");
            desc = desc.replaceAll("\\{USERNAME\\}", Matcher.quoteReplacement(Users.getUserinfoStr("username")));
            FriendShareUMWeb = new UMWeb(url);
            FriendShareUMWeb.setTitle(title);
            FriendShareUMWeb.setDescription(desc);
            final boolean[] loadSure = {false};
            Common.Loading(activity);
            Glide.with(activity)
                    .asBitmap()
                    .load(Json.getString(json, "friend_share_thumb"))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            if (!loadSure[0]) {
                                loadSure[0] = true;
                                Common.LoadingHide();
                                FriendShareUMWeb.setThumb(new UMImage(activity, resource));
                                WebShareAction(activity, FriendShareUMWeb);
                            }
                        }
                    });
            // Fall back to the app logo if the thumbnail hasn't loaded in time
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    if (!loadSure[0]) {
                        loadSure[0] = true;
                        Common.LoadingHide();
                        FriendShareUMWeb.setThumb(new UMImage(activity, R.drawable.logo));
                        WebShareAction(activity, FriendShareUMWeb);
                    }
                }
            }, 8000);
        } else {
            WebShareAction(activity, FriendShareUMWeb);
        }
    }

    /**
     * Opens the share panel for the given activity with the card attached. The panel offers the
     * four platforms in the display list, in that order. The listener only logs each outcome, so
     * callers learn nothing of success, error or cancel.
     */
    private static void WebShareAction(Activity activity, UMWeb umweb) {
        new ShareAction(activity)
                .withMedia(umweb)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        Log.d(TAG, "onStart: 开始");
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        Log.d(TAG, "onResult: 成功了");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        // Logs only the throwable's message, not its stack trace.
                        Log.d(TAG, "onError: 失败了：" + throwable.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        Log.d(TAG, "onResult: 取消了");
                    }
                })
                .open();
    }
}
