/*
 * Drives the recharge screen and the recharge record screen under Robolectric against the shared
 * test `server`. `signIn` seeds a token and user info before each test, and `openPay` waits until
 * the five channel tabs have loaded. The helpers find each pager page's ListView by the fragment
 * tag FragmentPagerAdapter assigns. They lay out rows before reading them, read texts and
 * background colors, and fetch the last `payrecords` entry the server stored. The tests cover a QR
 * payment, a redirect payment, refused amounts, and records listed by status and paged.
 */
package com.zentazo.welvarel.activity.pay;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zentazo.welvarel.AppTestRunner;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.extend.module.users.Users;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static com.zentazo.welvarel.TestApp.server;
import static com.zentazo.welvarel.TestApp.waitFor;
import static com.zentazo.welvarel.TestApp.waitRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge by QR code or redirect, the refused amount, and the recharge records. */
@RunWith(AppTestRunner.class)
public class PayTest {

    @Before
    public void signIn() {
        Users.setToken("seedtoken1");
        // `userphone` is what the recharge screen fills into its account field.
        Users.setUserinfo("{\"id\":1,\"userphone\":\"13800000001\"}");
    }

    private static PaySubmitActivity openPay() {
        PaySubmitActivity pay = Robolectric.buildActivity(PaySubmitActivity.class, new Intent()).setup().get();
        TabLayout tabs = pay.findViewById(R.id.tablayout);
        // Channels arrive asynchronously; until all five tabs exist, the pages and their lists may
        // not be there.
        waitFor(() -> tabs.getTabCount() == 5);
        return pay;
    }

    /** The list of the pager's page (its fragment's tag is the pager adapter's). */
    private static ListView list(FragmentActivity a, int page) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>". The
        // page must already be added, through selection or as a neighbor, or this throws on null.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + page)
                .getView().findViewById(R.id.listView);
    }

    private static View row(ListView list, int position) {
        // Lays out the visible rows first. `getChildAt` is relative to the first visible position,
        // so an off-screen position yields null.
        shadowOf(list).populateItems();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static int background(FragmentActivity a, int id) {
        // Works only while the view's background is a plain ColorDrawable; other drawables fail
        // the cast.
        return ((ColorDrawable) a.findViewById(id).getBackground()).getColor();
    }

    private static String text(FragmentActivity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static JSONObject lastRecord() {
        return server.list("payrecords").getJSONObject(server.list("payrecords").size() - 1);
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock, running posted delays such as the prompt shown two
        // seconds after paying.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void payByQrCodeSavesTheCodeAndOpensThePayApp() {
        PaySubmitActivity pay = openPay();
        EditText money = pay.findViewById(R.id.e_money);
        assertEquals("13800000001", text(pay, R.id.e_account));
        // 50 is the preset amount before any choice is made.
        assertEquals("50", money.getText().toString());
        pay.findViewById(R.id.v_money_100).performClick();
        assertEquals("100", money.getText().toString());
        assertEquals(Color.parseColor("#ff3a3a"), background(pay, R.id.v_money_100));
        assertEquals(Color.WHITE, background(pay, R.id.v_money_50));
        // Typing into the box drops the preset highlight; `setText` afterward sets the amount used
        // below.
        money.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_8));
        assertEquals(Color.WHITE, background(pay, R.id.v_money_100));
        money.setText("88");

        TabLayout tabs = pay.findViewById(R.id.tablayout);
        assertEquals("微信", tabs.getTabAt(0).getText().toString());
        View row = row(list(pay, 0), 0);
        assertEquals("微信扫码", text(row, R.id.v_title));
        row.performClick();
        // The first row of the first tab is channel 1.
        assertEquals("1", waitRequest("pay/submit").get("id"));
        View panel = pay.findViewById(R.id.ll_box);
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals("88.00", text(pay, R.id.vv_money));
        assertTrue(text(pay, R.id.vv_step).contains("打开微信扫一扫"));
        assertEquals("待支付", lastRecord().getString("status"));
        assertEquals("88.00", lastRecord().getString("money"));
        // The QR image loads after the panel shows, so it is awaited separately.
        waitFor(() -> ((ImageView) pay.findViewById(R.id.vv_qrcode)).getDrawable() != null);

        // no pay app installed: the code is saved, the warning toast is all that follows
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        pay.findViewById(R.id.vv_submit).performClick();
        // The saved code is fetched from the same URL the record stores as `qrimg`.
        assertEquals(lastRecord().getString("qrimg"), waitRequest("other/qrcode/pay").get("url"));
        waitFor(() -> "无法跳转到微信，请手动启动微信！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowToast.showedToast("二维码保存成功！"));
        assertTrue(shadowOf(pay.getBaseContext().getContentResolver()).getInsertStatements().stream()
                .anyMatch(s -> s.getUri().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())));
        // Only toasts follow the failed launch; no activity was started.
        assertNull(shadowOf(pay).getNextStartedActivity());
        // The follow-up prompt appears two seconds after the attempt.
        idle(2);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ss_box).getVisibility());

        // with WeChat installed it is opened
        pay.findViewById(R.id.v_closetis).performClick();
        ComponentName wechat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Registering the launcher component with a MAIN/LAUNCHER filter makes the same tap
        // resolve and start that app.
        shadowOf(pay.getPackageManager()).addActivityIfNotPresent(wechat);
        shadowOf(pay.getPackageManager()).addIntentFilterForActivity(wechat, launcher);
        pay.findViewById(R.id.vv_submit).performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        assertEquals(wechat, shadowOf(pay).getNextStartedActivity().getComponent());
        // Opening the pay app does not change the record's status.
        assertEquals("待支付", lastRecord().getString("status"));
    }

    @Test
    public void redirectChannelOpensItsPageInABrowser() {
        PaySubmitActivity pay = openPay();
        ((TabLayout) pay.findViewById(R.id.tablayout)).getTabAt(1).select();
        // Position 1 on the second tab is the web channel; paying there starts a VIEW intent
        // rather than showing the QR panel.
        View row = row(list(pay, 1), 1);
        assertEquals("支付宝网页支付", text(row, R.id.v_title));
        row.performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent browser = shadowOf(pay).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The page is the server's gateway, carrying the record's `payid`.
        assertEquals(server.url() + "pay/gateway?payid=" + lastRecord().getString("payid"), browser.getDataString());
        assertEquals("50.00", lastRecord().getString("money"));
        idle(2);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ss_box).getVisibility());
        // Confirming success on the prompt closes the screen.
        pay.findViewById(R.id.ss_succee).performClick();
        assertTrue(pay.isFinishing());
    }

    @Test
    public void anEmptyOrZeroAmountIsRefused() {
        PaySubmitActivity pay = openPay();
        int records = server.list("payrecords").size();
        for (String amount : new String[]{"", "0"}) {
            ((EditText) pay.findViewById(R.id.e_money)).setText(amount);
            // Clearing the log makes `waitRequest` wait for this round's submit, not the previous
            // one.
            server.log.clear();
            row(list(pay, 0), 0).performClick();
            // The amount is sent unchecked; the refusal comes from the server's answer, shown as a
            // toast.
            assertEquals(amount, waitRequest("pay/submit").get("money"));
            waitFor(() -> "请输入正确的充值金额".equals(ShadowToast.getTextOfLatestToast()));
            // Resetting toasts makes the next round wait for a fresh one.
            ShadowToast.reset();
        }
        // Neither refused amount added a record, and the QR panel never opened.
        assertEquals(records, server.list("payrecords").size());
        assertEquals(View.GONE, pay.findViewById(R.id.ll_box).getVisibility());
    }

    @Test
    public void recordsAreListedByStatusAndPaged() {
        PaySubmitActivity pay = openPay();
        // Creates one pending 50.00 record, which is newest in the lists below.
        row(list(pay, 0), 0).performClick();
        waitFor(() -> pay.findViewById(R.id.ll_box).getVisibility() == View.VISIBLE);
        String payid = lastRecord().getString("payid");
        pay.findViewById(R.id.v_record).performClick();
        Intent intent = shadowOf(pay).getNextStartedActivity();
        PayRecordActivity records = Robolectric.buildActivity(PayRecordActivity.class, intent).setup().get();
        TabLayout tabs = records.findViewById(R.id.tablayout);
        assertEquals("待支付", tabs.getTabAt(1).getText().toString());

        // all: ten a page, newest first; scrolling to the end loads the next page
        ListView all = list(records, 0);
        waitFor(() -> all.getCount() == 10);
        // The first tab requests status 0, meaning all records.
        assertEquals("0", server.last("pay/record").get("status"));
        all.setSelection(9);
        // Selects the last row and lays it out before firing the idle scroll state, the
        // end-of-list case that loads page 2. Its single record makes the count 11.
        row(all, 9);
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(all, "mOnScrollListener");
        scroll.onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> all.getCount() == 11);
        assertEquals("2", server.last("pay/record").get("page"));

        tabs.getTabAt(1).select();
        ListView unpaid = list(records, 1);
        waitFor(() -> unpaid.getCount() == 10);
        View first = row(unpaid, 0);
        // Newest first: the record just made heads the pending tab.
        assertEquals("订单号: " + payid, text(first, R.id.v_payid));
        assertEquals("待支付", text(first, R.id.v_status));
        assertEquals("+50.00", text(first, R.id.v_money));
        first.performClick();
        Dialog details = ShadowDialog.getLatestDialog();
        assertTrue(text(details.getWindow().getDecorView(), android.R.id.message).contains("订单号: " + payid));

        tabs.getTabAt(2).select();
        ListView done = list(records, 2);
        // The empty note sits in the page layout two levels above the list.
        View note = ((View) done.getParent().getParent()).findViewById(R.id.noText);
        waitFor(() -> note.getVisibility() == View.VISIBLE);
        // With no finished records the list is hidden and only the note shows.
        assertEquals(View.GONE, done.getVisibility());
    }
}
