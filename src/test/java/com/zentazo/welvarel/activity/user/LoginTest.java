/*
 * Drives the sign-in screens with Robolectric against the in-process test server, and checks what
 * each flow leaves behind: toasts, requests the server recorded, the token and user info held by
 * Users, and the NIM client's login state. Each test builds a screen, fills fields by view id and
 * clicks buttons. It then blocks on waitFor or waitRequest until the asynchronous reply has been
 * handled. The flows share state through Users and the server's lists, so a successful sign-in
 * changes what later assertions in the same test read.
 */
package com.zentazo.welvarel.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.zentazo.welvarel.AppTestRunner;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.extend.module.users.Users;
import com.zentazo.welvarel.extend.nim.Nim;
import com.zentazo.welvarel.server.UsersApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static com.zentazo.welvarel.TestApp.server;
import static com.zentazo.welvarel.TestApp.settle;
import static com.zentazo.welvarel.TestApp.waitFor;
import static com.zentazo.welvarel.TestApp.waitRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in, registration, password reset, the compact sign-in and the agreement page. */
@RunWith(AppTestRunner.class)
public class LoginTest {

    /**
     * Builds the screen with an intent whose "listener" extra is "unlistener" and runs it through
     * setup, so it is created, started and resumed before the test touches its views.
     */
    private Activity open(Class<? extends Activity> screen) {
        Intent intent = new Intent().putExtra("listener", "unlistener");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void signInWithPhoneAndPassword() {
        Activity login = open(LoginActivity.class);
        // With the phone field empty, the check fails before any request goes out. The toast is
        // therefore already there when asserted, and after settle the server still has no
        // users/login request.
        click(login, R.id.confirmButton);
        assertEquals("请输入手机号码！", ShadowToast.getTextOfLatestToast());
        settle();
        assertNull(server.last("users/login"));

        type(login, R.id.userphoneEdit, "13800000001");
        type(login, R.id.userpassEdit, "wrong");
        click(login, R.id.confirmButton);
        // waitRequest blocks until the login request reaches the server; its query is null, so
        // phone and password travel outside the query string.
        assertNull(waitRequest("users/login").query);
        // A wrong password only shows the server's error toast and stores no token.
        waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(Users.existToken());

        type(login, R.id.userpassEdit, "123456");
        click(login, R.id.confirmButton);
        // Success finishes the screen, after which the stored token must match the first seeded
        // user's token on the server and NIM must be logged in as that user's accid u1.
        waitFor(login::isFinishing);
        assertEquals(server.list("users").getJSONObject(0).getString("token"), Users.getToken());
        assertEquals("u1", Users.getUserinfoStr("neteaseAccid"));
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        assertEquals("u1", Nim.getAccount());
    }

    @Test
    public void registerWithAnSmsCode() {
        Activity login = open(LoginActivity.class);
        // The cancel button switches the same activity into registration mode, which retitles it
        // and shows the agreement box.
        click(login, R.id.cancelButton);
        assertEquals("注册会员", ((TextView) login.findViewById(R.id.v_title)).getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.agreeBox).getVisibility());
        type(login, R.id.userphoneEdit, "13900000009");
        click(login, R.id.v_getcode);
        // The code button's label changes to a countdown only after the SMS request is accepted,
        // so waiting on it orders the code lookup after the server issued one.
        waitFor(() -> ((TextView) login.findViewById(R.id.v_getcode)).getText().toString().startsWith("重新获取"));
        type(login, R.id.usercodeEdit, UsersApi.smsCode("13900000009"));
        type(login, R.id.userpassEdit, "abc123");
        click(login, R.id.confirmButton);
        // Without the agreement ticked, submit is refused synchronously with a toast.
        assertEquals("请未同意用户协议！", ShadowToast.getTextOfLatestToast());

        ((CheckBox) login.findViewById(R.id.v_agree)).setChecked(true);
        click(login, R.id.confirmButton);
        waitFor(login::isFinishing);
        assertEquals("13900000009", Users.getUserinfoStr("userphone"));
        assertTrue(Users.existToken());
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
    }

    @Test
    public void resetThePasswordThenSignInWithIt() {
        Activity login = open(LoginActivity.class);
        // The forget link turns the screen into password reset; its SMS request carries must=2.
        click(login, R.id.v_forget);
        assertEquals("找回密码", ((TextView) login.findViewById(R.id.v_title)).getText().toString());
        type(login, R.id.userphoneEdit, "13800000001");
        click(login, R.id.v_getcode);
        assertEquals("2", waitRequest("users/sms").get("must"));
        type(login, R.id.usercodeEdit, UsersApi.smsCode("13800000001"));
        type(login, R.id.userpassEdit, "newpass");
        click(login, R.id.confirmButton);
        waitFor(login::isFinishing);

        Users.setToken("");
        // A fresh login screen must accept the new password, proving the reset was stored on the
        // server.
        Activity again = open(LoginActivity.class);
        type(again, R.id.userphoneEdit, "13800000001");
        type(again, R.id.userpassEdit, "newpass");
        click(again, R.id.confirmButton);
        waitFor(again::isFinishing);
        assertEquals(server.list("users").getJSONObject(0).getString("token"), Users.getToken());
    }

    @Test
    public void compactSignInAnswersItsCaller() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // One-element array so the anonymous callback can record which method it got; it is only
        // read after each flow ends.
        String[] answer = {""};
        Users.LoginCallback callback = new Users.LoginCallback() {
            @Override
            public void success() {
                answer[0] = "success";
            }

            @Override
            public void cancel() {
                answer[0] = "cancel";
            }
        };
        // LoginMini starts the compact screen from the caller; the intent is taken back from the
        // caller's shadow and used to build that screen by hand.
        Users.LoginMini(caller, callback);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ActivityController<LoginMiniActivity> closed = Robolectric.buildActivity(LoginMiniActivity.class, intent).setup();
        click(closed.get(), R.id.v_close);
        // The answer is checked only after pause, stop and destroy, so any of those steps may be
        // the one that reports cancel.
        closed.pause().stop().destroy();
        assertEquals("cancel", answer[0]);

        Users.LoginMini(caller, callback);
        intent = shadowOf(caller).getNextStartedActivity();
        ActivityController<LoginMiniActivity> mini = Robolectric.buildActivity(LoginMiniActivity.class, intent).setup();
        type(mini.get(), R.id.userphoneEdit, "13800000001");
        type(mini.get(), R.id.userpassEdit, "123456");
        click(mini.get(), R.id.confirmButton);
        waitFor(mini.get()::isFinishing);
        // A sign-in with the seeded password finishes the compact screen, and after its teardown
        // the same callback reports success.
        mini.pause().stop().destroy();
        assertEquals("success", answer[0]);
    }

    @Test
    public void agreementPageShowsTheAboutText() {
        Activity page = Robolectric.buildActivity(LoginProtocolActivity.class).setup().get();
        ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.webview));
        // The page loads its text with loadDataWithBaseURL asynchronously, so the test waits until
        // the shadow has recorded that call before reading the data.
        waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("用户协议"));
    }
}
