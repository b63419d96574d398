/*
 * Maps a month (1 to 12) and a day to a zodiac name and a label color through one shared index, so
 * both lookups always agree.
 */
package com.zentazo.welvarel.extend.module;

/**
 * 星座：按月日取星座名称和标签颜色
 */
public class Year {

    // 每月中下一个星座开始的日期
    private static final int[] STARTS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String[] NAMES = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    private static final String[] COLORS = {"#6D4C41", "#0288D1", "#3949AB", "#E53935", "#558B2F", "#F9A825",
            "#00897B", "#EF6C00", "#7CB342", "#D81B60", "#6A1B9A", "#C62828", "#6D4C41"};

    private static int index(int month, int day) {
        // The index is month-1 before that month's start day and month from it on. For example,
        // January 19 gives 0, January 20 gives 1, and December 22 gives 12, the repeated last
        // entry. A month outside 1 to 12 throws.
        return day < STARTS[month - 1] ? month - 1 : month;
    }

    public static String getConstellation(int month, int day) {
        return NAMES[index(month, day)];
    }

    public static String getConstellationColor(int month, int day) {
        return COLORS[index(month, day)];
    }
}
