/*
 * Exercises the user-centre screens against the test server as the first seeded user, whom @Before
 * writes into Users as token and user info before each test. Helpers open screens by class or from
 * an intent another screen started, fill and click views by id, read list rows through adapters,
 * answer dialogs and keypad popups, and feed the platform content picker a generated PNG.
 * Assertions check both what the screen shows and what the server stored, reading the server's
 * user record through user() on each use. Most steps finish asynchronously, so waitFor, toast and
 * started poll until the expected state appears.
 */
package com.zentazo.welvarel.activity.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.zentazo.welvarel.AppTestRunner;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.extend.module.Json;
import com.zentazo.welvarel.extend.module.users.Users;
import com.zentazo.welvarel.extend.nim.Nim;
import com.zentazo.welvarel.extend.nim.config.preference.UserPreferences;
import com.zentazo.welvarel.server.UsersApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static com.zentazo.welvarel.TestApp.server;
import static com.zentazo.welvarel.TestApp.waitFor;
import static com.zentazo.welvarel.TestApp.waitRequest;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre: settings, profile, addresses, bank card, withdrawal, real-name check, records. */
@RunWith(AppTestRunner.class)
public class UserCentreTest {

    /**
     * Signs in without the login screen by storing a token and the server's first user record as
     * the local user info.
     */
    @Before
    public void signIn() {
        Users.setToken("seedtoken1");
        Users.setUserinfo(user().toJSONString());
    }

    private static JSONObject user() {
        // Read from the server state on every call, so changes made through the screens show up in
        // later assertions.
        return server.list("users").getJSONObject(0);
    }

    /** Starts the screen an intent names, with that intent. */
    @SuppressWarnings("unchecked")
    private static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent's component class is loaded by name so the named screen is built with that
        // same intent, extras included. An unknown class name throws ClassNotFoundException.
        return Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
    }

    private static Activity open(Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static Intent started(Activity a) {
        Intent[] next = {null};
        // Polls until the activity has started something and takes that intent off the shadow's
        // queue, so the next call sees only a later start.
        waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Searches the whole window's decor view for the id.
        return text(a.getWindow().getDecorView(), id);
    }

    private static void toast(String text) {
        // Waits for the toast rather than asserting once, since toasts here follow asynchronous
        // replies.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the button click posted before the caller's next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Row i of a list, as its adapter draws it. */
    private static View row(Activity a, int listId, int i) {
        ListView list = a.findViewById(listId);
        // Passing null as the recycled view makes the adapter build a fresh row from its current
        // data, independent of what the ListView has laid out.
        return list.getAdapter().getView(i, null, list);
    }

    private static int rows(Activity a, int listId) {
        return ((ListView) a.findViewById(listId)).getAdapter().getCount();
    }

    /** Answers the platform picker that the screen opened with a file. */
    private static File pick(Activity a, String name) throws Exception {
        // The screen must have asked for content with ACTION_GET_CONTENT for result; the file then
        // gets a 4x4 ARGB PNG and is returned as a RESULT_OK answer with its file URI.
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File file = File.createTempFile(name, ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return file;
    }

    @Test
    public void settingsPasswordsVersionAndSignOut() throws Exception {
        // NIM is logged in first so that sign-out can later be seen to drop it to UNLOGIN.
        Nim.Login("u1", "nimtoken1", null);
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        Activity a = open(UserSettingActivity.class);
        // On opening, the settings screen checks the version and shows 1.1.0 with the red dot.
        waitFor(() -> text(a, R.id.v_release).equals("发现新版本 1.1.0"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.v_release_dot).getVisibility());

        click(a, R.id.l_loginpass);
        type(a, R.id.oldpass_text, "wrong");
        type(a, R.id.newpass_text, "654321");
        click(a, R.id.edit_ok);
        // A wrong old password is rejected by the server and nothing changes.
        toast("原密码错误");
        type(a, R.id.oldpass_text, "123456");
        click(a, R.id.edit_ok);
        // Success hides the editor; the server keeps the new password and the request carried no
        // query string.
        waitFor(() -> a.findViewById(R.id.edit_box).getVisibility() == View.GONE);
        assertEquals("654321", user().getString("userpass"));
        assertNull(server.last("users/edit/userpass").query);

        click(a, R.id.l_paypass);
        click(a, R.id.paycode_btn);
        // The countdown label on the code button means the SMS was issued for the signed-in phone.
        waitFor(() -> text(a, R.id.paycode_btn).startsWith("重新获取"));
        type(a, R.id.paypass_text, "112233");
        type(a, R.id.paycode_text, "000000");
        click(a, R.id.edit_ok);
        // A code the server did not issue is rejected; the real one then sets setpaypass to 1 in
        // the local info.
        toast("验证码错误");
        type(a, R.id.paycode_text, UsersApi.smsCode("13800000001"));
        click(a, R.id.edit_ok);
        waitFor(() -> Users.getUserinfoInt("setpaypass") == 1);
        assertEquals("112233", user().getString("paypass"));

        click(a, R.id.l_release);
        // The update screen is built from the intent the settings screen started; its dialog
        // announces 1.1.0.
        Activity update = open(started(a));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("检测到新版本", text(dialog.getWindow().getDecorView(), R.id.tv_title));
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.tv_msg).startsWith("新版本号：1.1.0；"));
        dialog.findViewById(R.id.btn_update).performClick();
        waitFor(update::isFinishing);
        // Downloading must write the exact bytes of the stub APK into the update screen's cache
        // directory under the same name.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/welvarel-1.1.0.apk")),
                Files.readAllBytes(new File(update.getCacheDir(), "welvarel-1.1.0.apk").toPath()));

        // Setting the server's release to 1.0.0 makes the next check report no newer version and
        // hide the dot.
        server.state.getJSONObject("release").put("release", "1.0.0");
        click(a, R.id.l_release);
        toast("当前已是最新版本");
        assertEquals(View.GONE, a.findViewById(R.id.v_release_dot).getVisibility());

        click(a, R.id.v_outlogin);
        // Sign-out only takes effect after the confirm dialog's positive button: token gone, NIM
        // logged out, screen finishing.
        confirm();
        assertFalse(Users.existToken());
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());
        assertTrue(a.isFinishing());
    }

    @Test
    public void editProfileFieldsAndAvatar() throws Exception {
        Activity a = open(UserEditActivity.class);
        // The profile screen opens with the seeded birth date shown.
        assertEquals("个人资料", text(a, R.id.head_back_title));
        assertEquals("1990-01-01", text(a, R.id.t_age));
        // Each field opens its editor from its row and saves on edit_ok; the test waits for the
        // row label to change before the next field.
        click(a, R.id.l_username);
        type(a, R.id.username_text, "新昵称");
        click(a, R.id.edit_ok);
        waitFor(() -> text(a, R.id.t_username).equals("新昵称"));
        click(a, R.id.l_sex);
        click(a, R.id.sex_radio_girl);
        click(a, R.id.edit_ok);
        waitFor(() -> text(a, R.id.t_sex).equals("女"));
        click(a, R.id.l_sign);
        type(a, R.id.sign_text, "每天开心");
        click(a, R.id.edit_ok);
        waitFor(() -> text(a, R.id.t_sign).equals("每天开心"));
        click(a, R.id.l_age);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so (2001, 1, 3) means 3 February 2001 and the label
        // reads 2001-02-03.
        date.updateDate(2001, 1, 3);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(a, R.id.t_age).equals("2001-02-03"));
        assertEquals("新昵称", user().getString("username"));
        assertEquals("女", user().getString("sex"));
        assertEquals("每天开心", user().getString("sign"));
        // Only equality of the local and server age values is checked, not their stored format.
        assertEquals(Users.getUserinfoStr("age"), user().getString("age"));

        click(a, R.id.l_userimg);
        File avatar = pick(a, "avatar");
        waitFor(() -> text(a, R.id.t_userimg_check).equals("审核中"));
        // The picked file must reach the server unchanged as the "image" part of
        // users/edit/avatar, and the avatar shows as pending review.
        assertArrayEquals(Files.readAllBytes(avatar.toPath()), Files.readAllBytes(server.last("users/edit/avatar").files.get("image").toPath()));
    }

    /** Fills and saves the address editor the list opened (place: names to pick, or null); the list reloads on its result. */
    private static void saveAddress(Activity list, String name, String place, boolean makeDefault) throws Exception {
        // The editor intent is kept so its result can later be handed back to the list under that
        // same intent.
        Intent intent = started(list);
        Activity edit = open(intent);
        type(edit, R.id.v_name, name);
        type(edit, R.id.v_phone, "13800000002");
        type(edit, R.id.v_address, "中山路1号");
        if (place != null) {
            click(edit, R.id.v_addresspick);
            List<ListView> lists = new ArrayList<>();
            listViews(ShadowDialog.getLatestDialog().getWindow().getDecorView(), lists);
            // The place string is split on spaces and the i-th name is chosen in the i-th ListView
            // of the picker dialog, in layout order. For example, "广东省 东莞市" uses only the first
            // two lists. Every item equal to a name is clicked.
            String[] names = place.split(" ");
            for (int i = 0; i < names.length; i++) {
                ListAdapter items = lists.get(i).getAdapter();
                for (int j = 0; j < items.getCount(); j++) {
                    if (items.getItem(j).equals(names[i])) lists.get(i).performItemClick(null, j, j);
                }
            }
            // The picker label must read back exactly the joined names.
            assertEquals(place, text(edit, R.id.v_addresspick));
        }
        if (makeDefault) {
            click(edit, R.id.l_default);
        }
        click(edit, R.id.submit);
        waitFor(edit::isFinishing);
        // The editor's result code is given to the list as its activity result, with no data; this
        // is what makes the list reload.
        shadowOf(list).receiveResult(intent, shadowOf(edit).getResultCode(), null);
    }

    private static void listViews(View v, List<ListView> into) {
        // Depth-first, parent before children, so the collected lists come in layout order.
        if (v instanceof ListView) into.add((ListView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) listViews(((ViewGroup) v).getChildAt(i), into);
        }
    }

    @Test
    public void addressesAddEditDefaultAndDelete() throws Exception {
        Activity list = open(UserAddressActivity.class);
        // With no addresses yet, the list shows its empty-state view.
        waitFor(() -> list.findViewById(R.id.address_notext).getVisibility() == View.VISIBLE);

        click(list, R.id.add_btn);
        saveAddress(list, "张三", "广东省 广州市 天河区", true);
        waitFor(() -> rows(list, R.id.address_list) == 1);
        click(list, R.id.add_btn);
        saveAddress(list, "王五", "浙江省 杭州市 西湖区", true);
        waitFor(() -> rows(list, R.id.address_list) == 2);
        // Both saves asked for default, yet the server keeps only the newest as default: the first
        // address ends with 0 and the second with 1.
        assertEquals(0, server.list("addresses").getJSONObject(0).getIntValue("default"));
        assertEquals(1, server.list("addresses").getJSONObject(1).getIntValue("default"));

        row(list, R.id.address_list, 0).findViewById(R.id.l_edit).performClick();
        // peek leaves the intent queued, so saveAddress can still take it through started.
        Intent intent = shadowOf(list).peekNextStartedActivity();
        assertTrue(intent.getStringExtra("info").contains("\"province\":\"广东省\""));
        saveAddress(list, "李四", "广东省 东莞市", false);
        waitFor(() -> text(row(list, R.id.address_list, 0), R.id.name).equals("李四"));
        // Re-picking only province and city leaves the stored area as an empty string.
        assertEquals("", server.list("addresses").getJSONObject(0).getString("area"));

        row(list, R.id.address_list, 1).findViewById(R.id.l_del).performClick();
        // Deleting the second row takes effect only after the confirm dialog, leaving one address
        // named 李四.
        confirm();
        waitFor(() -> rows(list, R.id.address_list) == 1);
        assertEquals("李四", server.list("addresses").getJSONObject(0).getString("name"));
        assertEquals(1, server.list("addresses").size());
    }

    @Test
    public void bankCardSavedAndShownForEditing() {
        Activity a = open(UserBankActivity.class);
        // The screen first asks users/bank for a saved card; with none, it is titled for adding.
        waitRequest("users/bank");
        assertEquals("添加银行卡信息", text(a, R.id.head_back_title));
        type(a, R.id.v_name, "张三");
        type(a, R.id.v_bank, "招商银行");
        type(a, R.id.v_card, "6225880012345678");
        type(a, R.id.v_open, "广州天河支行");
        click(a, R.id.submit);
        toast("保存成功");
        // Saving marks existbank 1 locally, and a second screen then loads the card and switches
        // to the edit title.
        assertEquals(1, Users.getUserinfoInt("existbank"));

        Activity again = open(UserBankActivity.class);
        waitFor(() -> text(again, R.id.head_back_title).equals("修改银行卡信息"));
        assertEquals("6225880012345678", text(again, R.id.v_card));
        assertEquals("广州天河支行", text(again, R.id.v_open));
    }

    private static void typePassword(String password) {
        // Keys are the children of l_keyboard in the latest popup, each expected to be a TextView.
        // For every character, each key whose label equals it is clicked.
        ViewGroup keys = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.l_keyboard);
        for (char c : password.toCharArray()) {
            for (int i = 0; i < keys.getChildCount(); i++) {
                if (((TextView) keys.getChildAt(i)).getText().toString().equals(String.valueOf(c))) keys.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void withdrawalNeedsCardAndPayPasswordThenIsRecorded() throws Exception {
        Activity a = open(UserExtractActivity.class);
        // Without a bank card, the withdrawal screen opens a dialog about the card, and confirming
        // it starts UserBankActivity.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("银行卡"));
        confirm();
        assertEquals(UserBankActivity.class.getName(), started(a).getComponent().getClassName());

        // Adds a card for the seeded user on the server; its card_l4 "5678" is what the form later
        // shows.
        server.list("banks").add(Json.parseObject("{\"id\":7,\"uid\":1,\"name\":\"张三\",\"bank\":\"招商银行\",\"card\":\"6225880012345678\",\"card_l4\":\"5678\",\"open\":\"天河支行\"}"));
        Users.setUserinfo("existbank", "1");
        a = open(UserExtractActivity.class);
        // With a card but no pay password, the dialog points to the settings screen instead.
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString().contains("支付密码"));
        confirm();
        assertEquals(UserSettingActivity.class.getName(), started(a).getComponent().getClassName());

        user().put("paypass", "112233");
        user().put("setpaypass", 1);
        Users.setUserinfo("setpaypass", "1");
        Activity e = open(UserExtractActivity.class);
        waitFor(() -> text(e, R.id.v_bank_cardl4).equals("5678"));
        // The seeded balance is shown as ￥100.00, so 200 is refused synchronously and 30 opens the
        // password keypad showing ￥30.
        assertEquals("￥100.00", text(e, R.id.v_money_can));
        type(e, R.id.v_money_get, "200");
        click(e, R.id.v_submit);
        assertEquals("提现金额大于可提现金额！", ShadowToast.getTextOfLatestToast());
        type(e, R.id.v_money_get, "30");
        click(e, R.id.v_submit);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("￥30", text(pop.getContentView(), R.id.v_amount));
        typePassword("111111");
        // A wrong pay password is refused; submit must be pressed again to reopen the keypad for
        // the right one.
        toast("支付密码错误");
        click(e, R.id.v_submit);
        typePassword("112233");
        toast("提现申请已提交");
        // After the 30 withdrawal, 100 − 30 leaves 70.00 on the server.
        assertEquals("70.00", user().getString("money"));

        click(e, R.id.head_right_text);
        // The records screen lists the withdrawal as -30.00, under review, with the card's last
        // four digits.
        Activity records = open(started(e));
        waitFor(() -> rows(records, R.id.listView) == 1);
        View row = row(records, R.id.listView, 0);
        assertEquals("-30.00", text(row, R.id.v_money));
        assertEquals("审核中", text(row, R.id.v_status));
        assertEquals("5678", text(row, R.id.v_bankinfo_card_l4));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void realNameCheckRefusesMissingFieldsThenSubmits() throws Exception {
        Activity a = open(UserRealauthActivity.class);
        ImageView front = a.findViewById(R.id.v_fac), back = a.findViewById(R.id.v_fac_back);
        for (ImageView slot : new ImageView[]{front, back}) {
            // Both ID image slots must already have a non-zero size before any picture is chosen.
            assertTrue(slot.getWidth() > 0 && slot.getHeight() > 0);
        }
        // Checks come in a fixed order: name, then ID number, then both images, so one picked
        // image still gets the image toast.
        click(a, R.id.v_submit);
        assertEquals("请填写真实姓名！", ShadowToast.getTextOfLatestToast());
        type(a, R.id.v_realname, "张三");
        click(a, R.id.v_submit);
        assertEquals("请填写身份证号码！", ShadowToast.getTextOfLatestToast());
        type(a, R.id.v_idcard, "440101199001011234");
        click(a, R.id.v_fac);
        pick(a, "front");
        assertNotNull(front.getDrawable());
        click(a, R.id.v_submit);
        assertEquals("请选择身份证图片！", ShadowToast.getTextOfLatestToast());
        click(a, R.id.v_fac_back);
        File picked = pick(a, "back");
        assertNotNull(back.getDrawable());
        click(a, R.id.v_submit);
        toast("提交成功，请等待审核");
        // A successful submit sets realauth to 2 on the server, and the back image is uploaded
        // unchanged as part img2.
        assertEquals(2, user().getIntValue("realauth"));
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(server.last("users/realauth").files.get("img2").toPath()));

        Activity again = open(UserRealauthActivity.class);
        // Reopening the screen shows the pending status.
        assertTrue(text(again, R.id.v_status_desc).contains("审核中"));
    }

    private static int unread() {
        // Starts at -1 so the wait can tell when the callback has stored a count, which is never
        // negative.
        int[] unread = {-1};
        Ihttp.get("test", "users/message/unread", null, (ret, msg, data) -> unread[0] = Json.getInt(data, "unread"));
        waitFor(() -> unread[0] >= 0);
        return unread[0];
    }

    @Test
    public void accountRecordsMessagesAndMessageSettings() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The caller's start helper picks the record type; the test builds each started screen
        // from its intent.
        UserAccountActivity.start(caller, "money");
        Activity money = open(started(caller));
        assertEquals("余额明细", text(money, R.id.head_back_title));
        waitFor(() -> rows(money, R.id.listView) == 1);
        assertEquals("+100.00", text(row(money, R.id.listView, 0), R.id.v_setup));
        UserAccountActivity.start(caller, "point");
        Activity point = open(started(caller));
        waitFor(() -> rows(point, R.id.listView) == 2);
        View invited = row(point, R.id.listView, 0);
        assertEquals("好友小王", text(invited, R.id.v_fromname));
        assertEquals(View.VISIBLE, invited.findViewById(R.id.l_fromname).getVisibility());
        // Only a point record with a source member shows the from-name row: the first row has it,
        // the second hides it.
        assertEquals(View.GONE, row(point, R.id.listView, 1).findViewById(R.id.l_fromname).getVisibility());

        assertEquals(2, unread());
        Activity messages = open(UserMessageActivity.class);
        waitFor(() -> rows(messages, R.id.listView) == 3);
        assertEquals("系统通知", text(row(messages, R.id.listView, 0), R.id.v_title));
        assertEquals(View.VISIBLE, row(messages, R.id.listView, 1).findViewById(R.id.v_new).getVisibility());
        assertEquals(View.GONE, row(messages, R.id.listView, 2).findViewById(R.id.v_new).getVisibility());
        // Two messages start unread, and opening the message list clears them, so the count
        // becomes 0.
        assertEquals(0, unread());

        Activity settings = open(UserMessageSettingActivity.class);
        assertTrue(((CompoundButton) settings.findViewById(R.id.v_notification)).isChecked());
        click(settings, R.id.v_notification);
        click(settings, R.id.v_msgignore);
        // Each click flips a setting in UserPreferences at once; a reopened screen reads the
        // flipped values back.
        assertFalse(UserPreferences.getNotificationToggle());
        assertTrue(UserPreferences.getMsgIgnore());
        Activity again = open(UserMessageSettingActivity.class);
        assertFalse(((CompoundButton) again.findViewById(R.id.v_notification)).isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.v_msgignore)).isChecked());
    }
}
