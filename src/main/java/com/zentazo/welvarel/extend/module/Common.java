/*
 * Static helpers that hold process-wide state in the variates map and in the loading dialog with
 * its pending show task, both reached only through these methods. Cached strings live in private
 * preferences files named caches_<group>. Each value is paired with a key::expire entry that gives
 * an absolute expiry in seconds, and reads check it against timeStamp(). Parsing and formatting
 * helpers return 0 or "" on bad input instead of throwing. startTeamSession fetches lottery
 * settings, stores the matching entry as a variate and only then opens a room screen.
 */
package com.zentazo.welvarel.extend.module;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.welvarel.lotterysend.module.LotteryCommon;
import com.zentazo.welvarel.activity.lottery.LotteryMessageActivity;
import com.zentazo.welvarel.activity.lottery.LotteryRoomActivity;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * 公共方法：缓存、进程内变量、时间、解析、提示、加载框、键盘与视图尺寸
 * 无需初始化：上下文取自当前 Application
 */
public class Common {

    /**
     * Kept in memory for the life of the process only, so values are gone after a restart. It is a
     * plain HashMap with no synchronization.
     */
    private static final Map<String, Object> variates = new HashMap<>();
    /**
     * Bound to the main looper, so a delayed show task runs on the UI thread where the dialog is
     * built.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    @SuppressLint("StaticFieldLeak")
    private static ProgressDialog loading;
    /**
     * The show task still waiting on handler, or null. LoadingHide removes it so that a delayed
     * dialog does not appear after a hide.
     */
    private static Runnable loadingShow;

    /**
     * Gets the current Application through ActivityThread.currentApplication by reflection, so
     * callers need no context. Any reflection failure becomes an IllegalStateException.
     */
    private static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /* 缓存：每组一个 SharedPreferences，key::expire 存过期时间(秒，0 不过期) */

    private static SharedPreferences caches(String group) {
        // Each group gets its own private file; for example, group "system" maps to caches_system.
        return getContext().getSharedPreferences("caches_" + group, Context.MODE_PRIVATE);
    }

    public static String getCachesString(String group, String key) {
        // A missing expiry reads as 0, which means the value never expires.
        long expire = caches(group).getLong(key + "::expire", 0);
        // Example: a value stored with time 60 at timeStamp 1000 has expire 1060. A read at 1060
        // still returns the value, while a read at 1061 removes both keys and returns "".
        if (expire > 0 && expire < timeStamp()) {
            removeCachesString(group, key);
            return "";
        }
        return caches(group).getString(key, "");
    }

    public static void setCachesString(String group, String key, String value) {
        // Passing 0 writes expire 0, which overwrites any earlier expiry, so the value no longer
        // lapses.
        setCachesString(group, key, value, 0);
    }

    /**
     * @param time 有效期(秒)，小于等于0不过期
     */
    public static void setCachesString(String group, String key, String value, long time) {
        // Value and expiry go through one editor, so apply commits them together; the in-memory
        // preferences update at once and the disk write happens later.
        caches(group).edit().putString(key, value).putLong(key + "::expire", time > 0 ? timeStamp() + time : 0).apply();
    }

    public static void removeCachesString(String group, String key) {
        caches(group).edit().remove(key).remove(key + "::expire").apply();
    }

    /**
     * 不存在返回 null
     */
    public static JSONObject getCaches(String group, String key) {
        String str = getCachesString(group, key);
        // An empty string stands for a missing entry, so null is returned without parsing.
        return str.isEmpty() ? null : Json.parseObject(str);
    }

    public static JSONObject setCaches(String group, String key, String json) {
        setCachesString(group, key, json);
        return Json.parseObject(json);
    }

    /* 进程内变量 */

    public static void setVariate(String key, Object value) {
        variates.put(key, value);
    }

    public static Object getVariate(String key) {
        return variates.get(key);
    }

    public static String getVariateStr(String key) {
        Object value = variates.get(key);
        // A missing key gives ""; other values go through String.valueOf, so a stored 5 gives "5".
        return value == null ? "" : String.valueOf(value);
    }

    public static long getVariateLong(String key) {
        Object value = variates.get(key);
        // Only Number values convert, so a stored String such as "5" yields 0, not 5.
        return value instanceof Number ? ((Number) value).longValue() : 0;
    }

    public static int getVariateInt(String key) {
        // The narrowing cast keeps the low 32 bits, so a long above Integer.MAX_VALUE wraps.
        return (int) getVariateLong(key);
    }

    /* 时间 */

    /**
     * 当前时间戳(秒)
     */
    public static long timeStamp() {
        return System.currentTimeMillis() / 1000;
    }

    /**
     * 今天结束(明天0点)的时间戳(秒)
     */
    public static long getTodayEndTime() {
        Calendar calendar = Calendar.getInstance();
        // Sets the time to midnight at the start of today in the default time zone, then moves one
        // day forward, so any moment of a day yields the next day's 00:00:00.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() / 1000;
    }

    /**
     * 时间戳(秒)按 SimpleDateFormat 格式输出，无效返回 ""
     */
    public static String formatDate(String time, String format) {
        try {
            // time is seconds as text and trim allows padding. A null, empty or non-numeric value,
            // or a bad pattern, throws and falls to the catch.
            return new SimpleDateFormat(format, Locale.CHINA).format(new Date(Long.parseLong(time.trim()) * 1000));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 日期文本转时间戳(秒)，无效返回 ""
     */
    public static String formatTimeStamp(String date, String format) {
        try {
            // Dividing by 1000 drops the milliseconds; a null date, unparsable text or a bad
            // pattern all end in the catch.
            return String.valueOf(new SimpleDateFormat(format, Locale.CHINA).parse(date).getTime() / 1000);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 今年省略年份
     */
    public static String yyyyMMddMini(String time) {
        // Compares the year text only. A time from this year gives MM-dd and another year gives
        // yyyy-MM-dd; an invalid time gives "" for its year, which never matches, so the result is
        // "" as well.
        boolean thisYear = formatDate(time, "yyyy").equals(formatDate(String.valueOf(timeStamp()), "yyyy"));
        return formatDate(time, thisYear ? "MM-dd" : "yyyy-MM-dd");
    }

    /**
     * 倒计时 HH:mm:ss，不足一小时 mm:ss
     */
    public static String formatSeconds(long seconds) {
        // Example: 3725 gives 01:02:05 and 125 gives 02:05.
        if (seconds >= 3600) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * 大于一万显示 x.x万
     */
    public static String formatNum(int num) {
        // Example: 9999 stays "9999", while 12345 becomes 1.2345, formatted to one decimal as
        // "1.2万".
        return num < 10000 ? String.valueOf(num) : String.format(Locale.CHINA, "%.1f万", num / 10000f);
    }

    /* 解析 */

    public static double parseDouble(String str) {
        try {
            // A null str throws on trim and is caught, so null, empty and non-numeric text all
            // give 0.
            return Double.parseDouble(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int parseInt(String str) {
        // Truncates toward zero through the double: "3.9" gives 3 and "-3.9" gives -3. Values past
        // the int range saturate at its limits.
        return (int) parseDouble(str);
    }

    public static float parseFloat(String str) {
        return LotteryCommon.parseFloat(str);
    }

    public static String parseStr(String str) {
        return str == null ? "" : str;
    }

    public static String NS(String str) {
        return NS(str, "");
    }

    public static String NS(String str, String def) {
        return TextUtils.isEmpty(str) ? def : str;
    }

    public static boolean leftExists(String str, String left) {
        return str != null && str.startsWith(left);
    }

    public static boolean strExists(String str, String find) {
        return str != null && str.contains(find);
    }

    public static boolean isChinaPhoneLegal(String str) {
        // Example: "13800000000" matches, while a second digit of 0 to 2, a leading +86 or any
        // other length does not.
        return str != null && str.matches("^1[3-9]\\d{9}$");
    }

    public static String md5(String str) {
        try {
            // The UTF-8 bytes are hashed; a null str throws and is caught, giving "".
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // %02x keeps leading zeros and prints negative bytes as unsigned, so the 16 digest
                // bytes always give 32 hex characters.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String randomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        // Each character is drawn independently from the 62 letters and digits; a length of 0 or
        // less yields "".
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /* 设备与应用 */

    public static String getLocalVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 无权限时用 ANDROID_ID，再无则用本地保存的随机串
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        String imei = null;
        try {
            // A missing permission or a failing call throws here and is swallowed, leaving imei
            // null for the next source.
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            // 无权限
        }
        if (TextUtils.isEmpty(imei)) {
            imei = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (TextUtils.isEmpty(imei)) {
            // The generated id is stored with no expiry in caches_system, so later calls return
            // the same value.
            imei = getCachesString("system", "imei");
            if (imei.isEmpty()) {
                imei = randomString(16);
                setCachesString("system", "imei", imei);
            }
        }
        return imei;
    }

    public static void saveImageToGallery(Context context, Bitmap bitmap) {
        // The title is IMG_ plus the current seconds; the inserted image's URI is not returned to
        // the caller.
        MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "IMG_" + timeStamp(), null);
    }

    /* 提示 */

    private static void show(Context context, String msg, int duration) {
        Toast.makeText(context == null ? getContext() : context, msg, duration).show();
    }

    public static void toast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void toastInfo(Context context, String msg) {
        // toast, toastInfo and the two-argument toastSuccess all behave the same way: plain text
        // for the short duration.
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void toastSuccess(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    /**
     * @param shortTime false 时长显示
     */
    public static void toastSuccess(Context context, String msg, boolean shortTime) {
        show(context, msg, shortTime ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
    }

    public static void toastWarning(Context context, String msg) {
        // Warning and error differ from the others only in using the long duration.
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void toastError(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    /* 加载框 */

    public static void Loading(Context context) {
        Loading(context, 50, 0);
    }

    public static void Loading(Context context, int dim) {
        Loading(context, dim, 0);
    }

    /**
     * 模态加载框
     *
     * @param dim   背景变暗百分比，0 不变暗
     * @param delay 延迟显示(毫秒)，期间 LoadingHide 则不再显示
     */
    public static void Loading(final Context context, final int dim, int delay) {
        // Clears any current or pending dialog first, so at most one loading dialog exists at a
        // time.
        LoadingHide();
        // A non-Activity context shows nothing, even though the old dialog has already been
        // cleared.
        if (!(context instanceof Activity)) {
            return;
        }
        loadingShow = new Runnable() {
            @Override
            public void run() {
                // Cleared before showing, so a later LoadingHide does not try to remove a task
                // that has already run.
                loadingShow = null;
                loading = new ProgressDialog(context);
                loading.setMessage("加载中...");
                // Touches outside do not dismiss it; back still can, because setCancelable is
                // never called.
                loading.setCanceledOnTouchOutside(false);
                loading.getWindow().setDimAmount(dim / 100f);
                loading.show();
            }
        };
        if (delay > 0) {
            handler.postDelayed(loadingShow, delay);
        } else {
            // With no delay, the dialog is built on the calling thread, so the caller should be on
            // the main thread.
            loadingShow.run();
        }
    }

    public static void LoadingHide() {
        if (loadingShow != null) {
            handler.removeCallbacks(loadingShow);
            loadingShow = null;
        }
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        // Cleared even when the dialog is not showing, so a dialog dismissed some other way is
        // dropped too.
        loading = null;
    }

    /* 键盘 */

    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void closeInputMethod(Activity activity, EditText editText) {
        LotteryCommon.closeInputMethod(activity, editText);
    }

    /* 视图尺寸 */

    public static int getStatusBarHeight(Context context) {
        return getAndroidDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return getAndroidDimen(context, "navigation_bar_height");
    }

    private static int getAndroidDimen(Context context, String name) {
        // Looks up the framework's own dimen by name; an id of 0 means the platform has no such
        // resource, and the method returns 0.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * 按目标宽度等比例算高度
     */
    public static double scaleHeight(double width, int bitmapWidth, int bitmapHeight) {
        // Example: width 360 for a 1080x1920 bitmap gives 640. A bitmapWidth of 0 gives infinity,
        // or NaN when the numerator is 0.
        return width * bitmapHeight / bitmapWidth;
    }

    /**
     * 设置view宽高，传-1保持不变
     */
    public static void setViewWidthHeight(View view, int width, int height) {
        LotteryCommon.setViewWidthHeight(view, width, height);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        LotteryCommon.setMargins(view, left, top, right, bottom);
    }

    /**
     * 调整 TabLayout 下划线长度：每个 tab 左右留出边距(dp)
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Casts TabLayout's first child to the LinearLayout holding the tab views; the cast fails
        // if that child is not a LinearLayout.
        LinearLayout strip = (LinearLayout) tabs.getChildAt(0);
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, tabs.getResources().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, tabs.getResources().getDisplayMetrics());
        for (int i = 0; i < strip.getChildCount(); i++) {
            View child = strip.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip evenly among the tabs, and the margins then
            // narrow each tab by left plus right pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /* 彩票房间 */

    /**
     * 彩票页进入房间：在 lottery/setting 中找 rid 或 tid 为 id 的彩种，其设置存为变量
     * "lottery_info::"+id（房间页读取），rid 打开聊天室，tid 打开群组房间
     */
    public static void startTeamSession(final Context context, final String id) {
        // Fetches lottery/setting on every call; only ret 1 counts as success, and any other value
        // shows msg as an error.
        Ihttp.get(null, "lottery/setting", null, (ret, msg, data) -> {
            if (ret != 1) {
                toastError(context, msg);
                return;
            }
            JSONObject lotteries = Json.parseObject(data);
            // Walks the entries in key order. The first entry whose rid or tid equals id wins, and
            // within each entry rid is checked before tid.
            for (String key : lotteries.keySet()) {
                JSONObject info = Json.parseObject(lotteries.getString(key));
                if (id.equals(info.getString("rid"))) {
                    // Set before the screen starts, so the value is already there when the new
                    // screen reads it.
                    setVariate("lottery_info::" + id, info.toJSONString());
                    LotteryRoomActivity.start(context, id);
                    return;
                }
                if (id.equals(info.getString("tid"))) {
                    setVariate("lottery_info::" + id, info.toJSONString());
                    LotteryMessageActivity.start(context, id);
                    return;
                }
            }
            toastWarning(context, "获取聊天室信息失败!");
        });
    }
}
