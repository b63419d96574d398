/*
 * Holds app-wide settings as mutable static strings: a content-test version name, a main and a
 * backup request base address, an upload host and the Bugly app id.
 */
package com.zentazo.welvarel;

public class Config {

    public static String betaVersionName = "2.8.022401";                             //内容测试版本号

    public static String serverUrl = "https://api.videoapp.example/";               //请求地址
    public static String serverReserveUrl = "https://api.videoapp-backup.example/"; //备用请求地址
    public static String qiniuUpHost = null;                                        //七牛上传域名，空则按空间所在区域

    public static String buglyAppid = "YOUR_BUGLY_APPID";                           //Bugly-Appid
}
