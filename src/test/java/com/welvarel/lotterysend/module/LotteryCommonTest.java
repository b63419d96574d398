package com.welvarel.lotterysend.module;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The rules the bet jobs rest on: money formatting, the lottery and method names, lenient parsing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LotteryCommonTest {

    @Test
    public void formatTwoKeepsTheLeadingZeroAndTheSign() {
        assertEquals("0.50", LotteryCommon.formatTwo(0.5f));
        assertEquals("-0.50", LotteryCommon.formatTwo(-0.5f));
        assertEquals("12.30", LotteryCommon.formatTwo("12.3"));
        assertEquals("0.00", LotteryCommon.formatTwo("abc"));
    }

    @Test
    public void namesTranslateBothWays() {
        for (String m : new String[]{"dxds", "dwd", "zh", "bs", "bz", "gyh", "lh", "qszs", "qszl", "hszs", "hszl",
                "tm", "zm", "tmdxds", "tmdxdsfh", "tmhsdxds", "tmwsdx", "other"}) {
            assertEquals(m, LotteryCommon.methodEn(LotteryCommon.methodCn(m)));
        }
        for (String t : new String[]{"cqssc", "hbssc", "bjsc", "pcdd", "xy28", "jxssc", "xjssc", "sfssc", "sfpk10",
                "hk6hc", "js6hc"}) {
            assertEquals(t, LotteryCommon.tpyeEn(LotteryCommon.tpyeCn(t)));
        }
        assertEquals("定位胆", LotteryCommon.methodCn("dwd"));
        assertEquals("香港六合彩", LotteryCommon.tpyeCn("hk6hc"));
        assertEquals("unknown", LotteryCommon.methodCn("unknown"));
        assertEquals("", LotteryCommon.tpyeCn(null));
    }

    @Test
    public void parsingBadInputGivesZero() {
        assertEquals(12, LotteryCommon.parseInt("12abc"));
        assertEquals(0, LotteryCommon.parseInt("abc"));
        assertEquals(0, LotteryCommon.parseInt(null));
        assertEquals(0f, LotteryCommon.parseFloat("x1"), 0f);
        assertEquals(2.5f, LotteryCommon.parseFloat("2.5"), 0f);
    }

    @Test
    public void mapByKeyOrdersByLeadingNumber() {
        Map<String, String> m = new HashMap<>();
        m.put("10x", "b");
        m.put("2x", "a");
        assertEquals("[2x, 10x]", LotteryCommon.MapByKeyDesc(m).keySet().toString());
        assertNull(LotteryCommon.MapByKeyDesc(new HashMap<>()));
    }
}
