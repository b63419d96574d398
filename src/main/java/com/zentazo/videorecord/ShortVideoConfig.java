/*
 * Holds default recording and encoding settings for short video capture as public mutable fields,
 * plus constants for the allowed duration range and the names of MV resource assets.
 */
package com.zentazo.videorecord;

public class ShortVideoConfig {

    // 短视频录制的时长范围，单位：毫秒
    public static final int MAX_DURATION = 60 * 1000;
    /**
     * Together with MAX_DURATION, a recording must last from 5000 to 60000 ms.
     */
    public static final int MIN_DURATION = 5 * 1000;

    public static final String MV_ASSETS_SUB_PATH = "MVResource";
    public static final String ZIP_INFO = ".zip";

    // 横屏录制
    public boolean isLandscape = false;

    // 帧率
    public float fps = 15;

    // 分辨率
    public int resolution = 1;

    // 视频码率，单位：bps
    public int videoBitrate = 600 * 1000;

    // 音频码率，单位：bps
    public int audioBitrate = 48 * 1000;

    // 硬编类型
    public int encodeType = 1;

    // 编码方式
    public int encodeMethod = 3;

    // Encoding profile
    public int encodeProfile = 3;

    // 解码方式
    public int decodeMethod = 2;

    // 视频编码质量（CRF）
    public int videoCRF = 24;

    // 音频 channel
    public int audioChannel = 1;

    // 音频 sample rate
    public int audioSampleRate = 44100;

    /**
     * With height, the default output is a 480x480 square frame.
     */
    public int width = 480;

    public int height = 480;
}
