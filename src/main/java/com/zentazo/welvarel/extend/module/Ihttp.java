/*
 * Static HTTP front end over xUtils that sends GET and POST requests, adds auth and device
 * headers, passes replies to one of four callback interfaces, and keeps a pool of running requests
 * for cancellation. instance must run first: it initialises xUtils and stores the context and
 * header values that the cache and headers use later. get and post build a key from the page id
 * and a random suffix. put then delivers any cached reply, sends the request and, through
 * progressCallback, retries a failed request once, with relative URLs switched to the reserve
 * server. cancel stops all requests or only those of one page id.
 */
package com.zentazo.welvarel.extend.module;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.zentazo.welvarel.Config;
import com.zentazo.welvarel.extend.module.users.Users;
import com.zentazo.welvarel.extend.nim.Nim;
import com.meituan.android.walle.WalleChannelReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

@SuppressLint("StaticFieldLeak")
public class Ihttp {

    private static final String TAG = "Ihttp";

    /**
     * Set by instance. addCache and getCache use its cache directory, so they need instance to
     * have run.
     */
    private static Context mContext;
    private static String platformImei = "";
    private static String platformChannel = "";
    private static String platformRelease = "";
    /**
     * Keys are pageID + "@@" + 16 random characters. A retry replaces the failed request's entry
     * under the same key, and onFinished removes it.
     */
    private static Map<String, Callback.Cancelable> requestList = new HashMap<>();//请求池
    /**
     * Epoch milliseconds until which currentUrl returns the reserve URL; the starting value 0
     * means the main URL, since any current time is past it.
     */
    private static long useReserveUrlTime = 0;//是否处于备用链接使用中

    //Ihttp启动
    public static void instance(Context context){
        // Throws ClassCastException unless the context passed is the Application object itself.
        x.Ext.init((Application) context);
        x.Ext.setDebug(false);
        mContext = context;
        platformRelease = Common.getLocalVersionName(context);
        platformChannel = WalleChannelReader.getChannel(context.getApplicationContext());
        platformImei = Common.getImei(context);
        // A null or empty channel from Walle is sent in the header as "none".
        if (platformChannel == null || platformChannel.isEmpty()) {
            platformChannel = "none";
        }
        Log.d(TAG, "platformRelease: " + platformRelease);
        Log.d(TAG, "platformChannel: " + platformChannel);
        Log.d(TAG, "platformImei: " + platformImei);
    }

    //链接调度
    public static String currentUrl() {
        String url = Config.serverUrl;
        // Example: after a failure at time t, calls made up to t + 600000 ms get the reserve URL,
        // and later calls get serverUrl again.
        if(useReserveUrlTime >= System.currentTimeMillis()){
            url = Config.serverReserveUrl;
            Log.d(TAG, "currentUrl: useReserveUrl");
        }
        return url;
    }

    //写入缓存
    private static void addCache(String paramKey, String text) {
        ObjectOutputStream oos = null;
        try {
            // The file name is the MD5 paramKey from put, so each URL, token and parameter set has
            // its own cache file; an existing file is overwritten.
            File file = new File(mContext.getCacheDir(), paramKey);
            if (!file.exists()) {
                file.createNewFile();
            }
            // The String is stored with Java serialization, which getCache reverses with
            // readObject.
            oos = new ObjectOutputStream(new FileOutputStream(file));
            oos.writeObject(text);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (oos != null) oos.close();
            } catch (IOException e) { }
        }
    }

    //读取缓存
    private static String getCache(String paramKey) {
        ObjectInputStream ois = null;
        String s = null;
        try {
            File file = new File(mContext.getCacheDir(), paramKey);
            // A missing file throws FileNotFoundException, which is caught below, so the result
            // stays null and put skips the cache callback.
            ois = new ObjectInputStream(new FileInputStream(file));
            s = (String) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            try {
                if (ois != null) ois.close();
            } catch (IOException e) { }
        }
        return  s;
    }

    //----基础参数及发送处理----
    //requestParams
    private static RequestParams requestParams(String url, Map<String, Object> data){
        // Concatenating with "" turns a null url into the string "null" instead of throwing.
        String uri = url + "";
        if (!uri.startsWith("//") &&
                !uri.startsWith("http://") &&
                !uri.startsWith("https://") &&
                !uri.startsWith("ftp")) {
            // Example: "video/qiniu/token" becomes currentUrl() + "api/video/qiniu/token". URLs
            // with a scheme, or starting with //, are sent as given.
            uri = currentUrl() + "api/" + uri;
        }
        // Both timeouts are 8000 ms. The token header is read from Users at each build, so a retry
        // carries the token current at that moment.
        RequestParams params = new RequestParams(uri);

        //基础参数
        params.setConnectTimeout(8000);
        params.setReadTimeout(8000);

        //请求头
        params.addHeader("token", Users.getToken());
        params.addHeader("platform", "Android");
        params.addHeader("platform-imei", platformImei);
        params.addHeader("platform-channel", platformChannel);
        params.addHeader("platform-release", platformRelease);

        //请求参数
        if (data != null) {
            boolean isMultipart = false;
            // Any File value makes the body multipart. Every other value goes as text, in the
            // query string of a GET (xUtils moves it there) and in the body of a POST, and a null
            // value is sent as "null".
            for(String key : data.keySet()){
                Object value = data.get(key);
                if (value instanceof File) {
                    isMultipart = true;
                    params.addBodyParameter(key, (File)value);
                } else {
                    params.addBodyParameter(key, String.valueOf(value));
                }
            }
            params.setMultipart(isMultipart);
        }
        return params;
    }

    //返回提交参数
    private static String stringParams(String url, Map<String, Object> data){
        // Example: url "users/edit", token T and data {umeng_token: D} give
        // "users/edit?token=T&umeng_token=D"; the keys follow the map's iteration order.
        StringBuilder tmp = new StringBuilder(url);
        tmp.append("?token=").append(Users.getToken());
        if (data != null) {
            for(String key : data.keySet()){
                Object value = data.get(key);
                tmp.append("&").append(key).append("=").append(String.valueOf(value));
            }
        }
        return tmp.toString();
    }

    //----网络请求----
    private static void put(final String type, final String key, final String url, Map<String, Object> data, Object callBack){
        Log.d(TAG, "put: " + url);
        // The cache key hashes the URL, token and parameters, so a reply cached under one token is
        // not read under another.
        final String paramKey = Common.md5(stringParams(url, data));

        //缓存数据
        if (callBack instanceof cacheCall) {
            // Cached data is delivered before the request is sent; with no cache file there is no
            // cache call.
            String cacheData = getCache(paramKey);
            if (cacheData != null) {
                ((cacheCall) callBack).cache(cacheData);
            }
        }

        //发送请求
        switch (type) {
            case "get":
                // The first attempt carries an errorCall that resends the same request once. The
                // resend passes null as errorBack, so its failure goes to the caller's callback
                // instead of retrying again. requestParams is rebuilt so that a relative URL picks
                // up the reserve server.
                requestList.put(key,
                        x.http().get(requestParams(url, data), progressCallback(key, paramKey, callBack, new errorCall() {
                            @Override
                            public void onError() {
                                requestList.put(key,
                                        x.http().get(requestParams(url, data),
                                                progressCallback(key, paramKey, callBack, null)));
                            }
                        })));
                break;

            case "post":
                requestList.put(key,
                        x.http().post(requestParams(url, data), progressCallback(key, paramKey, callBack, new errorCall() {
                            @Override
                            public void onError() {
                                requestList.put(key,
                                        x.http().post(requestParams(url, data),
                                                progressCallback(key, paramKey, callBack, null)));
                            }
                        })));
                break;

            default:
                break;
        }
    }

    //progressCallback
    private static Callback.ProgressCallback<String> progressCallback(final String key, final String paramKey, final Object callBack, final Object errorBack){
        // An array lets the anonymous callback flip the flag. Once it is set, this request's later
        // callbacks, onFinished included, do nothing while the retry takes over.
        final boolean[] isStopCall = {false};//是否停止接口回调
        return new Callback.ProgressCallback<String>() {
            @Override
            public void onWaiting() {
                //等待开始请求
            }
            @Override
            public void onStarted() {
                //已经开始请求
            }
            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                //上传/下载进度
            }
            @Override
            public void onCancelled(CancelledException cex) {
                //请求取消
            }

            @Override
            public void onSuccess(String result) {
                // A null callBack means the reply is ignored.
                if(isStopCall[0] || callBack == null) return;

                //请求成功
                if(callBack instanceof rawDataCall){
                    try{
                        ((rawDataCall) callBack).request(true, result);
                    }catch (Exception e){}
                }else{
                    JSONObject json = Json.parseObject(result);
                    int ret = Json.getInt(json, "ret");
                    // ret -1 clears the stored token and logs out of Nim before any parsed-reply
                    // callback runs.
                    if (ret == -1) {
                        Users.setToken("");
                        Nim.Logout();
                    }
                    try{
                        String msg = Json.getString(json, "msg");
                        String data = Json.getString(json, "data");
                        if (callBack instanceof call) {
                            ((call) callBack).success(ret, msg, data);
                        } else if (callBack instanceof simpliCall) {
                            ((simpliCall) callBack).request(ret, msg, data);
                        } else if (callBack instanceof cacheCall) {
                            // Only cacheCall data is stored, before the handler runs (so a handler
                            // that throws loses no cache), and whatever ret was.
                            addCache(paramKey, data);
                            ((cacheCall) callBack).request(ret, msg, data);
                        }
                    }catch (Exception e){}
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Because this return comes first, a null callBack also skips the retry and the
                // switch to the reserve server.
                if(isStopCall[0] || callBack == null) return;

                //请求失败
                try{
                    // errorBack is set only on a first attempt, so only that attempt retries, and
                    // callbacks hear of a failure only from the retry.
                    if(errorBack instanceof errorCall){
                        isStopCall[0] = true;
                        // The window starts only when none is running, so failures inside it do
                        // not extend it: a failure at t sets t + 10 min, and one at t + 5 min
                        // leaves that unchanged.
                        if (useReserveUrlTime < System.currentTimeMillis()) {
                            useReserveUrlTime = System.currentTimeMillis() + (10*60*1000);//10分钟后重置下
                        }
                        ((errorCall) errorBack).onError();
                    }
                    else if(callBack instanceof rawDataCall){
                        ((rawDataCall) callBack).request(false, ex.toString());
                    }
                    else if(callBack instanceof call){
                        ((call) callBack).error("网络繁忙，请稍后再试");
                    }
                    else if(callBack instanceof simpliCall){
                        ((simpliCall) callBack).request(0,  "网络繁忙，请稍后再试", null);
                    }
                    else if(callBack instanceof cacheCall){
                        ((cacheCall) callBack).request(0, "网络繁忙，请稍后再试", null);
                    }
                }catch (Exception e){}
            }

            @Override
            public void onFinished() {
                // A request handed over to a retry stops here, so it neither calls complete nor
                // removes the key that the retry now holds in requestList.
                if(isStopCall[0]) return;

                //请求结束
                try{
                    // Only call has complete, and it runs after both success and error.
                    if (callBack instanceof call) {
                        ((call) callBack).complete();
                    }
                }catch (Exception e){}
                // Removing the key limits requestList to requests that are still running.
                requestList.remove(key);
            }
        };
    }

    //----GET/POST请求----
    public static void get(String url, Map<String, Object> data, Object callBack) {
        get(null, url, data, callBack);
    }
    public static void get(String pageID, String url, Map<String, Object> data, Object callBack) {
        // The random suffix keeps several requests from one page apart in requestList, while the
        // pageID + "@@" prefix lets cancel(pageID) find them all.
        put("get", pageID + "@@" + Common.randomString(16), url, data, callBack);
    }

    /**
     * Gives a lambda a functional-interface target, which Object cannot be. The cast to Object
     * reaches the general overload; without it this method would call itself.
     */
    public static void get(String pageID, String url, Map<String, Object> data, simpliCall callBack) {
        get(pageID, url, data, (Object) callBack);
    }

    public static void post(String url, Map<String, Object> data, Object callBack) {
        post(null, url, data, callBack);
    }
    public static void post(String pageID, String url, Map<String, Object> data, Object callBack) {
        put("post", pageID + "@@" + Common.randomString(16), url, data, callBack);
    }

    //----取消全部请求----
    public static void cancel() {
        // Cancels every pooled request, then empties the pool in one step.
        int size = requestList.size();
        try {
            if (size > 0) {
                for (Map.Entry<String, Callback.Cancelable> item : requestList.entrySet()) {
                    if (item.getValue() != null) {
                        item.getValue().cancel();
                    }
                }
                requestList.clear();
            }
        } catch (ConcurrentModificationException e) { }
    }

    //----取消对应pageID的请求----
    public static void cancel(String pageID) {
        int size = requestList.size();
        if (size > 0) {
            try {
                Iterator<Map.Entry<String, Callback.Cancelable>> iterator = requestList.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Callback.Cancelable> item = iterator.next();
                    // Entries are picked by the pageID + "@@" prefix that get and post put on each
                    // key, tested with Common.leftExists.
                    if (Common.leftExists(item.getKey(), pageID + "@@")) {
                        if (item.getValue() != null) {
                            item.getValue().cancel();
                        }
                        // Removing through the iterator lets entries go while the loop runs.
                        iterator.remove();
                    }
                }
            } catch (ConcurrentModificationException e) { }
        }
    }

    //----一般请求回调----
    public interface rawDataCall {
        /**
         * success true carries the raw body; false carries the exception's text.
         */
        void request(boolean success, String data);
    }

    //----一般请求回调----
    public interface simpliCall {
        /**
         * Receives the parsed ret, msg and data on success, or ret 0, a busy message and null data
         * on a network failure.
         */
        void request(int ret, String msg, String data);
    }

    //----保存缓存回调----
    public interface cacheCall {
        /**
         * cache receives data stored by an earlier successful reply before the request goes out;
         * request then receives the fresh reply, or ret 0 and a busy message on failure.
         */
        void cache(String data);
        void request(int ret, String msg, String data);
    }

    //---回调----
    public interface call {
        /**
         * success receives every parsed reply whatever ret is, error receives a fixed busy message
         * on network failure, and complete follows either.
         */
        void success(int ret, String msg, String data);
        void error(String msg);
        void complete();
    }

    //---错误回调----
    private interface errorCall {
        /**
         * Implemented only inside put, to resend a failed first attempt.
         */
        void onError();
    }
}
