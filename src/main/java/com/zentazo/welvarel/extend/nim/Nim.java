/*
 * Wraps setup of the NetEase IM SDK and tracks session state for the app. The constructor stores a
 * context in a static field, and init() must run after it. init() gives the SDK login info and
 * options, and in the main process it also sets up pinyin search, the UI kit, a message filter and
 * localized notification strings. Static helpers then use that shared context and account. Status
 * keeps callbacks in a shared list and an observer map that Logout walks. Account2Id resolves an
 * IM account to a numeric user id. onlineSet reports a team's online count.
 */
package com.zentazo.welvarel.extend.nim;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.WelcomeActivity;
import com.zentazo.welvarel.bean.UsersSearch;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.extend.module.users.Users;
import com.zentazo.welvarel.extend.nim.avchat.AVChatProfile;
import com.zentazo.welvarel.extend.nim.avchat.receiver.PhoneCallStateObserver;
import com.zentazo.welvarel.extend.nim.chatroom.ChatRoomSessionHelper;
import com.zentazo.welvarel.extend.nim.common.util.crash.AppCrashHandler;
import com.zentazo.welvarel.extend.nim.common.util.sys.SystemUtil;
import com.zentazo.welvarel.extend.nim.config.ExtraOptions;
import com.zentazo.welvarel.extend.nim.config.preference.UserPreferences;
import com.zentazo.welvarel.extend.nim.contact.ContactHelper;
import com.zentazo.welvarel.extend.nim.rts.activity.RTSActivity;
import com.zentazo.welvarel.extend.nim.session.NimLocationProvider;
import com.zentazo.welvarel.extend.nim.session.SessionHelper;
import com.zentazo.welvarel.extend.nim.team.TeamAVChatHelper;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.wrapper.NimUserInfoProvider;
import com.netease.nim.uikit.business.contact.core.query.PinYin;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nim.uikit.common.util.log.LogUtil;
import com.netease.nim.uikit.impl.cache.TeamDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NimStrings;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.rts.RTSManager;
import com.netease.nimlib.sdk.rts.model.RTSData;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 网易云信SDK
 */
@SuppressLint("StaticFieldLeak")
public class Nim {

    /**
     * Log tag used when the incoming-call observer rejects a busy call.
     */
    private static String TAG = "Nim";

    // 缓存 context
    private static Context context;

    // 缓存用户账号
    private static String account;

    // notification config
    private static StatusBarNotificationConfig notificationConfig;

    /**
     * Only stored and returned through its setter and getter; nothing else in this class reads it.
     */
    private static boolean mainTaskLaunching;

    /**
     * Element type is Object because it holds both StatusCallback and StatusFullCallback
     * instances. Logout calls logout(false) on each entry. Status removes before it adds, so a
     * callback is present at most once even if registered twice.
     */
    private static ArrayList<Object> statusCallLists = new ArrayList<>();

    /**
     * The status observer registered for each callback, so that unregistering removes that one.
     */
    private static HashMap<Object, Observer<StatusCode>> statusObservers = new HashMap<>();

    /**
     * A shared, mutable array returned as-is by getNotifications; this class never puts entries
     * into it.
     */
    private static SparseArray<Notification> notifications = new SparseArray<>();

    /**
     * 构造
     */
    public Nim(Context con) {
        // The context is static, so each new Nim replaces the context that every static helper
        // uses, including getContext, Account2Id and the receivers.
        context = con;
    }

    /**
     * 初始化云信sdk
     */
    public void init() {
        // loginInfo() sets the account as a side effect and returns null when stored credentials
        // are missing. options() persists the merged notification config. The client is
        // initialized before the main-process steps that call getService and toggleNotification on
        // it.
        NIMClient.init(context, loginInfo(), options());
        ExtraOptions.provide();
        AppCrashHandler.getInstance(context);
        // In any other process, such as one named "com.zentazo.welvarel:xyz", setup stops after
        // the SDK init and the crash handler. No UI kit, filter or locale receiver is installed
        // there.
        if (inMainProcess()) {
            // 初始化拼音库
            PinYin.init(context);
            PinYin.validate();
            // 初始化UIkit模块
            initUIKit();
            // 注册消息过滤
            registerIMMessageFilter();
            // 注册语言变化监听
            NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
            // Registering applies the current locale's strings right away, so notifications are
            // localized before any locale change arrives.
            registerLocaleReceiver(true);
        }
    }

    /**
     * **************************** 语言 ****************************
     */
    private BroadcastReceiver localeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is only registered with an ACTION_LOCALE_CHANGED filter, so this check
            // passes for every broadcast it gets.
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                updateLocale();
            }
        }
    };

    private void updateLocale() {
        // A fresh NimStrings is filled from resources on each call, so the text follows the
        // current locale. Fields not assigned here keep their NimStrings defaults.
        NimStrings strings = new NimStrings();
        strings.status_bar_multi_messages_incoming = context.getString(R.string.nim_status_bar_multi_messages_incoming);
        strings.status_bar_image_message = context.getString(R.string.nim_status_bar_image_message);
        strings.status_bar_audio_message = context.getString(R.string.nim_status_bar_audio_message);
        strings.status_bar_custom_message = context.getString(R.string.nim_status_bar_custom_message);
        strings.status_bar_file_message = context.getString(R.string.nim_status_bar_file_message);
        strings.status_bar_location_message = context.getString(R.string.nim_status_bar_location_message);
        strings.status_bar_notification_message = context.getString(R.string.nim_status_bar_notification_message);
        strings.status_bar_ticker_text = context.getString(R.string.nim_status_bar_ticker_text);
        strings.status_bar_unsupported_message = context.getString(R.string.nim_status_bar_unsupported_message);
        strings.status_bar_video_message = context.getString(R.string.nim_status_bar_video_message);
        strings.status_bar_hidden_message_content = context.getString(R.string.nim_status_bar_hidden_msg_content);
        NIMClient.updateStrings(strings);
    }

    private SDKOptions options() {
        SDKOptions options = new SDKOptions();
        // 配置消息提醒
        initStatusBarNotificationConfig(options);
        // 配置保存图片，文件，log 等路径
        options.sdkStorageRootPath = Environment.getExternalStorageDirectory() + "/" + context.getPackageName() + "/nim";
        //开启消息预下载
        options.preloadAttach = true;
        // 配置是否需要预下载附件缩略图
        options.thumbnailSize = MsgViewHolderThumbBase.getImageMaxEdge();
        // 用户信息提供者
        options.userInfoProvider = new NimUserInfoProvider(context);
        // 定制通知栏提醒文案
        options.messageNotifierCustomization = messageNotifierCustomization;
        options.sessionReadAck = true;
        return options;
    }

    /**
     * An app's default process is named after its package, so this is true only there. A process
     * such as "com.zentazo.welvarel:push" compares unequal and returns false.
     */
    public boolean inMainProcess() {
        String packageName = context.getPackageName();
        String processName = SystemUtil.getProcessName(context);
        return packageName.equals(processName);
    }

    /**
     * Both methods return null, which leaves the SDK's default notification text in place.
     */
    private MessageNotifierCustomization messageNotifierCustomization = new MessageNotifierCustomization() {
        @Override
        public String makeNotifyContent(String nick, IMMessage message) {
            return null; // 采用SDK默认文案
        }

        @Override
        public String makeTicker(String nick, IMMessage message) {
            return null; // 采用SDK默认文案
        }
    };

    /**
     * 配置状态栏通知
     */
    private void initStatusBarNotificationConfig(SDKOptions options) {
        StatusBarNotificationConfig statusBarNotificationConfig = loadStatusBarNotificationConfig();
        StatusBarNotificationConfig userConfig = UserPreferences.getStatusConfig();
        // If the user has a saved config, their other settings are kept, but entrance, folding and
        // color are overwritten with the app defaults on each launch. If nothing is saved, the
        // defaults are used wholesale. Saving the result back means the next launch reads the
        // merged values.
        if (userConfig == null) {
            userConfig = statusBarNotificationConfig;
        } else {
            userConfig.notificationEntrance = statusBarNotificationConfig.notificationEntrance;
            userConfig.notificationFolded = statusBarNotificationConfig.notificationFolded;
            userConfig.notificationColor = statusBarNotificationConfig.notificationColor;
        }
        // 持久化生效
        UserPreferences.setStatusConfig(userConfig);
        // 更新配置
        options.statusBarNotificationConfig = userConfig;
    }

    /**
     * Also stores the default config in the static notificationConfig. getNotificationConfig
     * therefore returns these defaults, not the merged user config passed to the SDK, whenever a
     * saved user config existed.
     */
    private StatusBarNotificationConfig loadStatusBarNotificationConfig() {
        StatusBarNotificationConfig config = new StatusBarNotificationConfig();
        config.notificationEntrance = WelcomeActivity.class;
        config.notificationSmallIconId = R.drawable.logo_icon;
        config.notificationColor = context.getResources().getColor(R.color.colorAccent);
        config.notificationSound = "android.resource://com.zentazo.welvarel/raw/msg";
        // 呼吸灯配置
        config.ledARGB = Color.GREEN;
        // LED blinks on for 1000 ms and off for 1500 ms.
        config.ledOnMs = 1000;
        config.ledOffMs = 1500;
        // 保存通知配置
        setNotificationConfig(config);
        return config;
    }

    public static String getAccount() {
        return account;
    }

    /**
     * Keeps this class's account and the UI kit's account in step. loginInfo() calls it during
     * init when credentials are present.
     */
    public static void setAccount(String account) {
        Nim.account = account;
        NimUIKit.setAccount(account);
    }

    public static Context getContext() {
        return context;
    }

    public static void setMainTaskLaunching(boolean mainTaskLaunching) {
        Nim.mainTaskLaunching = mainTaskLaunching;
    }

    public static void setNotificationConfig(StatusBarNotificationConfig notificationConfig) {
        Nim.notificationConfig = notificationConfig;
    }

    public static StatusBarNotificationConfig getNotificationConfig() {
        return notificationConfig;
    }

    public static boolean isMainTaskLaunching() {
        return mainTaskLaunching;
    }

    public static SparseArray<Notification> getNotifications() {
        return notifications;
    }

    /**
     * 初始化UIkit模块
     */
    private void initUIKit() {
        // 初始化
        NimUIKit.init(context);
        // 设置地理位置提供者。如果需要发送地理位置消息，该参数必须提供。如果不需要，可以忽略。
        NimUIKit.setLocationProvider(new NimLocationProvider());
        // SDK初始完成后注册
        SessionHelper.init();
        // Registered after NimUIKit.init and the location provider, so the helpers attach to an
        // initialized kit.
        ChatRoomSessionHelper.init();
        ContactHelper.init();
    }

    /**
     * 注册群消息过滤
     */
    private void registerIMMessageFilter() {
        // Returning true drops the message. Nothing is ignored unless the user's ignore preference
        // is on. Then a team update that touches the ICON field is ignored even if other fields
        // also changed, and so is any AV chat attachment. A team update that only changes the name
        // still passes.
        NIMClient.getService(MsgService.class).registerIMMessageFilter(new IMMessageFilter() {
            @Override
            public boolean shouldIgnore(IMMessage message) {
                //关闭消息提醒
                if (UserPreferences.getMsgIgnore()) {
                    //群系统通知（自己修改群头像）
                    if (message.getAttachment() != null && message.getAttachment() instanceof UpdateTeamAttachment) {
                        UpdateTeamAttachment attachment = (UpdateTeamAttachment) message.getAttachment();
                        for (Map.Entry<TeamFieldEnum, Object> field : attachment.getUpdatedFields().entrySet()) {
                            if (field.getKey() == TeamFieldEnum.ICON) {
                                return true;
                            }
                        }
                    }
                    //音视频忽略
                    if (message.getAttachment() != null && message.getAttachment() instanceof AVChatAttachment) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Observes incoming audio/video calls. The same register flag both adds and removes the
     * observer.
     */
    private void registerAVChatIncomingCallObserver(boolean register) {
        AVChatManager.getInstance().observeIncomingCall(new Observer<AVChatData>() {
            @Override
            public void onEvent(AVChatData data) {
                String extra = data.getExtra();
                Log.e("Extra", "Extra Message->" + extra);
                // The call is rejected if any one holds: the phone is not idle, a one-to-one call
                // is active, a team call is active, or the SDK reports a non-zero current chat id.
                if (PhoneCallStateObserver.getInstance().getPhoneCallState() != PhoneCallStateObserver.PhoneCallStateEnum.IDLE
                        || AVChatProfile.getInstance().isAVChatting()
                        || TeamAVChatHelper.sharedInstance().isTeamAVChatting() || AVChatManager.getInstance().getCurrentChatId() != 0) {
                    LogUtil.i(TAG, "reject incoming call data =" + data.toString() + " as local phone is not idle");
                    // 9: 忙线
                    AVChatManager.getInstance().sendControlCommand(data.getChatId(), (byte) 9, null);
                    return;
                }

                // 有网络来电打开AVChatActivity
                AVChatProfile.getInstance().setAVChatting(true);
                AVChatProfile.getInstance().launchActivity(data, 0);
            }
        }, register);
    }

    /**
     * 监听白板
     *
     * @param register 监听或取消
     */
    private void registerRTSIncomingObserver(boolean register) {
        // Each incoming whiteboard session opens RTSActivity with the static context.
        RTSManager.getInstance().observeIncomingSession(new Observer<RTSData>() {
            @Override
            public void onEvent(RTSData rtsData) {
                RTSActivity.incomingSession(context, rtsData, 0);
            }

        }, register);
    }

    /**
     * 注册语言监听
     *
     * @param register 监听或取消
     */
    private void registerLocaleReceiver(boolean register) {
        // Unregistering must follow a registration on the same context, because
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver it does not
        // know.
        if (register) {
            updateLocale();
            IntentFilter filter = new IntentFilter(Intent.ACTION_LOCALE_CHANGED);
            context.registerReceiver(localeReceiver, filter);
        } else {
            context.unregisterReceiver(localeReceiver);
        }
    }

    /**
     * 获取LoginInfo
     *
     * @return LoginInfo
     */
    private LoginInfo loginInfo() {
        // Both values come from stored user info through String.valueOf. LoginInfo is built and
        // the account set only when both are non-empty. Otherwise the SDK gets null and starts
        // without automatic login.
        String neteaseAccid = String.valueOf(Users.getUserinfo("neteaseAccid"));
        String neteaseToken = String.valueOf(Users.getUserinfo("neteaseToken"));
        LoginInfo loginInfo = null;
        if (!TextUtils.isEmpty(neteaseAccid) && !TextUtils.isEmpty(neteaseToken)) {
            setAccount(neteaseAccid);
            loginInfo = new LoginInfo(neteaseAccid, neteaseToken);
        }
        return loginInfo;
    }

    /**
     * 登录
     */
    public static void Login(String neteaseAccid, String neteaseToken, RequestCallback<LoginInfo> callback) {
        // Hands the credentials to the UI kit. The static account here is not updated by this
        // call.
        NimUIKit.login(new LoginInfo(neteaseAccid, neteaseToken), callback);
    }

    /**
     * 注销
     */
    public static void Logout() {
        // Does nothing unless the status is LOGINED, and then no callbacks fire either. When
        // logged in, the order is SDK logout, then each registered callback with force=false, then
        // the UI kit logout.
        if (getStatusOnline()) {
            NIMClient.getService(AuthService.class).logout();
            if (statusCallLists != null && statusCallLists.size() > 0) {
                for (int i = 0; i < statusCallLists.size(); i++) {
                    Object object = statusCallLists.get(i);
                    if (object instanceof StatusCallback) {
                        ((StatusCallback) object).logout(false);
                    } else if (object instanceof StatusFullCallback) {
                        ((StatusFullCallback) object).logout(false);
                    }
                }
            }
            NimUIKit.logout();
        }
    }

    /**
     * 获取当前NIM是否在线
     *
     * @return boolean
     */
    public static boolean getStatusOnline() {
        // Only LOGINED counts as online. CONNECTING, LOGINING, NET_BROKEN and the other codes
        // return false.
        StatusCode code = NIMClient.getStatus();
        return code == StatusCode.LOGINED;
    }

    /**
     * login() fires when the status reaches LOGINED. logout(true) fires on a code that will not
     * auto-login. logout(false) comes from Logout, or at registration while offline.
     */
    public interface StatusCallback {
        void login();

        void logout(boolean force);
    }

    /**
     * 监听 云信SDK 在线状态
     *
     * @param statusCallback 监听回调
     * @param register        监听或取消
     */
    public static void Status(final StatusCallback statusCallback, boolean register) {
        // Registering adds the callback to the shared list that Logout notifies and keeps its
        // observer; unregistering the same callback removes both.
        statusCallLists.remove(statusCallback);
        // On unregister, the observer stored at registration is removed from the map and passed
        // back, so the SDK gets the same instance. For a callback that was never registered,
        // remove yields null.
        Observer<StatusCode> observer = !register ? statusObservers.remove(statusCallback) : new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode code) {
                //掉线
                if (code.wontAutoLogin()) {
                    statusCallback.logout(true);
                }
                //在线
                else if (code == StatusCode.LOGINED) {
                    statusCallback.login();
                }
            }
        };
        if (register) {
            statusCallLists.add(statusCallback);
            statusObservers.put(statusCallback, observer);
        }
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(observer, register);
        // Reports the offline state at once, so the caller starts in the right state instead of
        // waiting for the next status event.
        if (register && !getStatusOnline()) {
            statusCallback.logout(false);
        }
    }

    /**
     * Like StatusCallback, but status() also gets each code with a display text.
     */
    public interface StatusFullCallback {
        void status(StatusCode code, String status);

        void login();

        void logout(boolean force);
    }

    /**
     * 监听 云信SDK 在线状态
     *
     * @param statusFullCallback 监听回调
     * @param register            监听或取消
     */
    public static void Status(final StatusFullCallback statusFullCallback, boolean register) {
        // As above: unregistering the same callback removes it and its observer.
        statusCallLists.remove(statusFullCallback);
        Observer<StatusCode> observer = !register ? statusObservers.remove(statusFullCallback) : new Observer<StatusCode>() {
            @Override
            public void onEvent(StatusCode code) {
                // The default text stays for LOGINED and for any code not listed below. For
                // example, NET_BROKEN sets the network text and calls neither login nor logout.
                // status() runs after that branch for every code.
                String status = "已登录";
                if (code.wontAutoLogin()) {
                    status = "登录失败";
                    statusFullCallback.logout(true);
                } else if (code == StatusCode.NET_BROKEN) {
                    status = "当前网络不可用";
                } else if (code == StatusCode.UNLOGIN) {
                    status = "未登录";
                } else if (code == StatusCode.CONNECTING) {
                    status = "连接中...";
                } else if (code == StatusCode.LOGINING) {
                    status = "登录中...";
                } else {
                    // Reached by LOGINED and by every code not matched above, so all of those call
                    // login().
                    statusFullCallback.login();
                }
                statusFullCallback.status(code, status);
            }
        };
        if (register) {
            statusCallLists.add(statusFullCallback);
            statusObservers.put(statusFullCallback, observer);
        }
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(observer, register);
        if (register && !getStatusOnline()) {
            statusFullCallback.logout(false);
        }
    }

    public interface Account2IdCallback {
        void success(int userid);

        void error(String error);
    }

    /**
     * 将云信账号转为用户id
     *
     * @param neteaseAccid
     * @param account2IdCallback
     */
    public static void Account2Id(final String neteaseAccid, final Account2IdCallback account2IdCallback) {
        // For the logged-in account, the stored "id" is returned without any lookup. neteaseAccid
        // must not be null, since equals is called on it.
        if (neteaseAccid.equals(getAccount())) {
            int userid = (int) Users.getUserinfo("id");
            account2IdCallback.success(userid);
            return;
        }
        final SharedPreferences sharedPreferences = getContext().getSharedPreferences("NimAccount2Id", Context.MODE_PRIVATE);
        // A stored value of 0 is the default and means a miss, so only positive ids are treated as
        // cached.
        int userid = sharedPreferences.getInt(neteaseAccid, 0);
        if (userid > 0) {
            account2IdCallback.success(userid);
        } else {
            Map<String, Object> params = new HashMap<>();
            params.put("skipimg", 1);
            params.put("neteaseAccid", neteaseAccid);
            // Looks up users by the IM account. Only ret == 1 counts as a successful response; any
            // other ret passes msg to error.
            Ihttp.get("Nim", "users/search", params, new Ihttp.call() {
                @Override
                public void success(int ret, String msg, String data) {
                    if (ret == 1) {
                        Gson gson = new Gson();
                        UsersSearch userssearch = gson.fromJson(data, UsersSearch.class);
                        if (userssearch.getCount() > 0) {
                            // Only the first listed user is used, because the loop breaks after
                            // one pass. success() runs before the id is saved. apply() writes it
                            // asynchronously, so the next call for this account hits the cache.
                            for (UsersSearch.ListsBean item : userssearch.getLists()) {
                                account2IdCallback.success(item.getId());
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.putInt(neteaseAccid, item.getId());
                                editor.apply();
                                break;
                            }
                        } else {
                            // A successful response with a count of 0 reports that the user does
                            // not exist.
                            account2IdCallback.error("会员不存在");
                        }
                    } else {
                        account2IdCallback.error(msg);
                    }
                }

                @Override
                public void error(String error) {
                    account2IdCallback.error(error);
                }

                // Left empty; the callback gets no completion signal beyond success or error.
                @Override
                public void complete() {

                }
            });
        }
    }

    /**
     * An online value of -1 means "use the team's member count from the local cache". For example,
     * a cached team with 20 members sends online=20. If the team is not cached, nothing is sent.
     */
    public static void onlineSet(String tid, int online) {
        if (online == -1) {
            Team team = TeamDataCache.getInstance().getTeamById(tid);
            if (team == null)
                return;
            online = team.getMemberCount();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("tid", tid);
        params.put("online", online);
        // Sent with a null callback, so the result of the request is not observed here.
        Ihttp.get("Nim", "lottery/online/set", params, null);
    }
}
