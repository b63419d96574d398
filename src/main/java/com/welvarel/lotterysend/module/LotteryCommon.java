/*
 * Static helpers for a lottery module. They parse numbers leniently from strings, order a string
 * map by the number its keys start with, and format a float to two decimals. They also adjust view
 * size, margins and the soft keyboard, and translate play-method and lottery-type codes to and
 * from their Chinese labels. Parsing never throws: bad input becomes 0, and formatTwo(String)
 * builds on parseFloat, so unreadable text prints as "0.00". The translation pairs are
 * mirror-image switches, so an entry added to one needs its counterpart in the other.
 */
package com.welvarel.lotterysend.module;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LotteryCommon {
    /**
     * map按key开头的数字从小到大排序，空map返回null
     *
     * @param unsorted 待排序map
     * @return map 排序后的map
     */
    public static Map<String, String> MapByKeyAsc(Map<String, String> unsorted) {
        Map<String, String> map = null;
        if (unsorted != null && !unsorted.isEmpty()) {
            // The comparator orders keys by parseInt, so "10a" sorts after "2b" and keys without
            // leading digits count as 0. Keys with the same leading number compare equal, and
            // TreeMap then keeps one entry for them: the first key put, holding the value of the
            // last one in unsorted's iteration order.
            map = new TreeMap<String, String>(
                    new Comparator<String>() {
                        @Override
                        public int compare(String o1, String o2) {
                            int n1 = 0, n2 = 0;
                            try {
                                n1 = parseInt(o1);
                                n2 = parseInt(o2);
                            } catch (Exception e) {
                                n1 = 0;
                            }
                            // The subtraction cannot overflow, because parseInt only returns
                            // values from 0 to Integer.MAX_VALUE.
                            return n1 - n2;
                        }
                    }
            );
            map.putAll(unsorted);
        }
        return map;
    }

    /**
     * Reads only the leading run of ASCII digits: "12ab" gives 12, while "-5" and "ab" give 0. A
     * null argument or a digit run beyond Integer.MAX_VALUE throws inside the try and also gives
     * 0, with a stack trace printed.
     */
    public static int parseInt(String v) {
        int res = 0;
        try {
            Pattern pattern = Pattern.compile("^\\d+");
            Matcher matcher = pattern.matcher(v);


            if (matcher.find()) {
                res = Integer.valueOf(matcher.group());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Accepts anything Float.parseFloat does, such as "1e3", " 2.5 " or "NaN"; null or unparsable
     * text gives 0, so the result is never null.
     */
    public static Float parseFloat(String v) {
        Float res = 0f;
        try {
            res = Float.parseFloat(v);

        } catch (Exception e) {
            res = 0f;
        }

        return res;
    }

    /**
     * 通过代码设置view宽高，传-1保持不变
     */
    public static void setViewWidthHeight(View v, int width, int height) {
        // The view must already have layout params or this throws. Only values of 0 or more are
        // applied, so WRAP_CONTENT (-2) cannot be set through this method either.
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        if (width > -1) {
            lp.width = width;
        }
        if (height > -1) {
            lp.height = height;
        }

        // Setting the params back makes the view lay out again with the new size.
        v.setLayoutParams(lp);
    }

    /**
     * 设置view边距
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        // Views whose params carry no margins are left unchanged.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            // The params are changed in place, so requestLayout is needed for the new margins to
            // take effect.
            view.requestLayout();
        }
    }

    /**
     * 关闭键盘事件
     */
    public static void closeInputMethod(Activity context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive is true when some view is active in the input method; HIDE_NOT_ALWAYS leaves
        // open a keyboard that was shown with SHOW_FORCED.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static String formatTwo(float num) {
        // With ".00", values that round below 1 print with no integer digit, e.g. 0.5 gives ".50".
        // The branch below prepends the "0".
        DecimalFormat df = new DecimalFormat(".00");
        boolean minus = false;
        // The sign is split off before formatting so the zero-prefix check sees a positive value,
        // e.g. -0.5 formats as ".50", becomes "0.50", then "-0.50". A value that rounds to zero
        // keeps its sign: -0.001 gives "-0.00".
        if (num < 0) {
            num = Math.abs(num);
            minus = true;
        }

        String newNum = "";

        // The pattern has no grouping, so 1234.5 gives "1234.50"; rounding uses DecimalFormat's
        // default half-even mode.
        if (df.format(num).startsWith(".")) {
            newNum = "0" + df.format(num);
        } else {
            newNum = df.format(num);
        }

        if (minus) {
            newNum = "-" + newNum;
        }

        return newNum;
    }

    public static String formatTwo(String num) {

        // Text that parseFloat cannot read becomes 0, so "abc" gives "0.00".
        return formatTwo(LotteryCommon.parseFloat(num).floatValue());
    }

    /**
     * 投注玩法ENtoCN
     *
     * @param method 玩法英文
     */
    public static String methodCn(String method) {
        // Null becomes an empty string. Codes match exactly and case-sensitively, and any unknown
        // one, such as "DXDS", comes back unchanged.
        if (method == null) return "";
        switch (method) {
            case "dxds":
                method = "大小单双";
                break;
            case "dwd":
                method = "定位胆";
                break;
            case "zh":
                method = "总和";
                break;
            case "bs":
                method = "波色";
                break;
            case "bz":
                method = "豹子";
                break;
            case "gyh":
                method = "冠亚和";
                break;
            case "lh":
                method = "龙虎";
                break;
            case "qszs":
                method = "前三组三";
                break;
            case "qszl":
                method = "前三组六";
                break;
            case "hszs":
                method = "后三组三";
                break;
            case "hszl":
                method = "后三组六";
                break;
            case "tm":
                method = "特码";
                break;
            case "zm":
                method = "正码";
                break;
            case "tmdxds":
                method = "特码大小单双";
                break;
            case "tmdxdsfh":
                method = "特码大小单双混合";
                break;
            case "tmhsdxds":
                method = "特码和数大小单双";
                break;
            case "tmwsdx":
                method = "特码尾数大小";
                break;
            case "other":
                method = "更多";
                break;
            default:
                break;
        }

        return method;
    }

    /**
     * 投注玩法CNtoEN
     *
     * @param method 玩法中文
     */
    public static String methodEn(String method) {
        // Mirror of methodCn: each label must equal its counterpart there exactly, or the round
        // trip leaves the label untranslated.
        if (method == null) return "";
        switch (method) {
            case "大小单双":
                method = "dxds";
                break;
            case "定位胆":
                method = "dwd";
                break;
            case "总和":
                method = "zh";
                break;
            case "波色":
                method = "bs";
                break;
            case "豹子":
                method = "bz";
                break;
            case "冠亚和":
                method = "gyh";
                break;
            case "龙虎":
                method = "lh";
                break;
            case "前三组三":
                method = "qszs";
                break;
            case "前三组六":
                method = "qszl";
                break;
            case "后三组三":
                method = "hszs";
                break;
            case "后三组六":
                method = "hszl";
                break;
            case "特码":
                method = "tm";
                break;
            case "正码":
                method = "zm";
                break;
            case "特码大小单双":
                method = "tmdxds";
                break;
            case "特码大小单双混合":
                method = "tmdxdsfh";
                break;
            case "特码和数大小单双":
                method = "tmhsdxds";
                break;
            case "特码尾数大小":
                method = "tmwsdx";
                break;
            case "更多":
                method = "other";
                break;
            default:
                break;
        }

        return method;
    }

    /**
     * 彩种ENtoCN
     *
     * @param type 彩种EN
     */
    public static String typeCn(String type) {
        // Unknown codes are returned unchanged and null becomes "". This must stay the exact
        // inverse of typeEn.
        if (type == null) return "";
        switch (type) {
            case "cqssc":
                type = "重庆时时彩";
                break;
            case "hbssc":
                type = "红包时时彩";
                break;
            case "bjsc":
                type = "北京赛车";
                break;
            case "pcdd":
                // pcdd and xy28 share the label prefix and differ only inside the parentheses, so
                // typeEn needs the full label to tell them apart.
                type = "PC蛋蛋(北京28)";
                break;
            case "xy28":
                type = "PC蛋蛋(幸运28)";
                break;
            case "jxssc":
                type = "江西时时彩";
                break;
            case "xjssc":
                type = "新疆时时彩";
                break;
            case "sfssc":
                type = "三分时时彩";
                break;
            case "sfpk10":
                type = "三分PK拾";
                break;
            case "hk6hc":
                type = "香港六合彩";
                break;
            case "js6hc":
                type = "极速六合彩";
                break;
            default:
                break;
        }

        return type;
    }

    /**
     * 彩种CNtoEN
     *
     * @param type 彩种CN
     */
    public static String typeEn(String type) {
        // Inverse of typeCn: the labels must match character for character, including the
        // parentheses.
        if (type == null) return "";
        switch (type) {
            case "重庆时时彩":
                type = "cqssc";
                break;
            case "红包时时彩":
                type = "hbssc";
                break;
            case "北京赛车":
                type = "bjsc";
                break;
            case "PC蛋蛋(北京28)":
                type = "pcdd";
                break;
            case "PC蛋蛋(幸运28)":
                type = "xy28";
                break;
            case "江西时时彩":
                type = "jxssc";
                break;
            case "新疆时时彩":
                type = "xjssc";
                break;
            case "三分时时彩":
                type = "sfssc";
                break;
            case "三分PK拾":
                type = "sfpk10";
                break;
            case "香港六合彩":
                type = "hk6hc";
                break;
            case "极速六合彩":
                type = "js6hc";
                break;
            // Labels not listed, including ones written with full-width parentheses, fall through
            // unchanged.
            default:
                break;
        }

        return type;
    }
}
