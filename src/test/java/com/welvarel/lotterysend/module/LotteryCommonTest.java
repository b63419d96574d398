/*
 * Robolectric tests for LotteryCommon's helpers and for three bet-panel adapters. They cover
 * two-decimal money text, round trips between method and lottery codes and their display names,
 * lenient parsing that falls back to zero, sorting map keys by their leading number, and adapters
 * that report the right selection after their units are cleared. The plain Application configured
 * here replaces the app's own application class, so its startup code does not run.
 */
package com.welvarel.lotterysend.module;

import android.app.Application;
import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.welvarel.lotterysend.R;
import com.welvarel.lotterysend.adapter.PcddDwdAdapter;
import com.welvarel.lotterysend.adapter.PcddDxdsAdapter;
import com.welvarel.lotterysend.adapter.SscQszsAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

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
        // Values below one and negatives: the zero before the point and the minus sign must both
        // stay.
        assertEquals("0.50", LotteryCommon.formatTwo(0.5f));
        assertEquals("-0.50", LotteryCommon.formatTwo(-0.5f));
        // String input is parsed first. Text that is not a number formats as zero rather than
        // failing.
        assertEquals("12.30", LotteryCommon.formatTwo("12.3"));
        assertEquals("0.00", LotteryCommon.formatTwo("abc"));
    }

    @Test
    public void namesTranslateBothWays() {
        // Each method code must go to its display name and back unchanged, so two codes that share
        // a name would fail here. "other" is included.
        for (String m : new String[]{"dxds", "dwd", "zh", "bs", "bz", "gyh", "lh", "qszs", "qszl", "hszs", "hszl",
                "tm", "zm", "tmdxds", "tmdxdsfh", "tmhsdxds", "tmwsdx", "other"}) {
            assertEquals(m, LotteryCommon.methodEn(LotteryCommon.methodCn(m)));
        }
        for (String t : new String[]{"cqssc", "hbssc", "bjsc", "pcdd", "xy28", "jxssc", "xjssc", "sfssc", "sfpk10",
                "hk6hc", "js6hc"}) {
            // The same round trip for every lottery type code listed.
            assertEquals(t, LotteryCommon.typeEn(LotteryCommon.typeCn(t)));
        }
        assertEquals("定位胆", LotteryCommon.methodCn("dwd"));
        assertEquals("香港六合彩", LotteryCommon.typeCn("hk6hc"));
        // An unknown code passes through unchanged, and a null type gives an empty string, not
        // null.
        assertEquals("unknown", LotteryCommon.methodCn("unknown"));
        assertEquals("", LotteryCommon.typeCn(null));
    }

    @Test
    public void parsingBadInputGivesZero() {
        // Only leading digits are read: "12abc" gives 12. With no leading digits, or with null,
        // the result is 0. The float parser gives 0 for "x1".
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
        // Keys are ordered by their leading number, not as text. As strings, "10x" sorts before
        // "2x", but 2 is less than 10, so "2x" comes first. An empty map gives null, not an empty
        // map.
        assertEquals("[2x, 10x]", LotteryCommon.MapByKeyAsc(m).keySet().toString());
        assertNull(LotteryCommon.MapByKeyAsc(new HashMap<>()));
    }

    /** Units cleared from a panel page leave no slots in the selection of the units added after. */
    @Test
    public void clearedUnitsLeaveNoSlots() {
        Context c = RuntimeEnvironment.getApplication();
        // A one-element array, so the anonymous listeners can write the last reported selection
        // while the captured local stays final.
        String[] select = {null};
        PcddDwdAdapter dwd = new PcddDwdAdapter(c, new PcddDwdAdapter.OnClickListener() {
            public void OnClick(String unit, String s) {
                select[0] = s;
            }
        });
        SscQszsAdapter qszs = new SscQszsAdapter(c, new SscQszsAdapter.OnClickListener() {
            public void OnClick(String unit, String s) {
                select[0] = s;
            }
        });
        PcddDxdsAdapter dxds = new PcddDxdsAdapter(c, new PcddDxdsAdapter.OnClickListener() {
            public void OnClick(String unit, String s) {
                select[0] = s;
            }
        });
        // Each adapter gets units 百 and 十, is cleared, then gets 个. Tapping the first button on
        // row 0 must report only that row's choice: "1" for the two number panels and "小" for the
        // big/small panel.
        assertEquals("1", refillAndPick(dwd, dwd::addData, dwd::clearData, select));
        assertEquals("1", refillAndPick(qszs, qszs::addData, qszs::clearData, select));
        assertEquals("小", refillAndPick(dxds, dxds::addData, dxds::clearData, select));
    }

    /**
     * add and clear are passed as method references, so the same steps run on three adapter types
     * that share only BaseAdapter.
     */
    private static String refillAndPick(BaseAdapter adapter, Consumer<String> add, Runnable clear, String[] select) {
        add.accept("百");
        add.accept("十");
        clear.run();
        add.accept("个");
        // getView with no recycled view builds row 0 fresh, and the new ListView serves only as
        // its parent. The click on n_1 fires the adapter's listener, which writes select[0].
        adapter.getView(0, null, new ListView(RuntimeEnvironment.getApplication())).findViewById(R.id.n_1).performClick();
        // Stays null if the click reported nothing.
        return select[0];
    }
}
