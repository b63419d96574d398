/*
 * Drives the application's start, a signed-in HTTP call and a patch-apply callback against the API
 * server and IM used in tests, checking the requests the server logs and the screens that get
 * started. Requests are answered on other threads and their callbacks land on the main looper, so
 * each check waits through TestApp.waitFor or waitRequest. The server log is the shared state the
 * assertions read, and clearing it before a step lets a later lookup see only that step's
 * requests.
 */
package com.zentazo.welvarel;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.tencent.bugly.beta.Beta;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.extend.module.users.Users;
import com.zentazo.welvarel.extend.nim.Nim;
import com.zentazo.welvarel.extend.view.RestartAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static com.zentazo.welvarel.TestApp.server;
import static com.zentazo.welvarel.TestApp.waitFor;
import static com.zentazo.welvarel.TestApp.waitRequest;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The application's start, the HTTP client's sign-out rule and the patch restart. */
@RunWith(AppTestRunner.class)
public class StartTest {

    @Test
    public void startReportsTheInstallCachesTheConfigAndRefreshesTheUser() {
        // The runner has already created the application before the test body runs, so the first
        // start's install report and config fetches are awaited here rather than triggered.
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("0", waitRequest("other/appinstall").get("isupdate"));
        waitFor(() -> Common.getCaches("other", "config:system") != null
                && Common.getCaches("other", "config:other") != null
                && Common.getCaches("other", "config:share") != null);

        // a later start of the same version reports nothing; after an earlier version it reports an update
        server.log.clear();
        // Calling onCreate again repeats the start on the same stored state; settle gives any
        // request time to arrive, and the null check shows that no other/appinstall request was
        // sent.
        app.onCreate();
        TestApp.settle();
        assertNull(server.last("other/appinstall"));
        // Seeding runRelease with only an older version key, plus a token and a stale user record,
        // makes the next start count as an update and refresh the user from the server.
        Common.setCachesString("system", "runRelease", "{\"0.9.0\":true}");
        Users.setToken("seedtoken1");
        Users.setUserinfo("{\"username\":\"old\"}");
        app.onCreate();
        assertEquals("1", waitRequest("other/appinstall").get("isupdate"));
        // The username changes from the seeded old to the server's value only once the refreshed
        // user info has arrived.
        waitFor(() -> "测试用户".equals(Users.getUserinfoStr("username")));
        // The users/edit request must carry the seeded token and an umeng_token field.
        assertEquals("seedtoken1", waitRequest("users/edit").token);
        assertNotNull(server.last("users/edit").get("umeng_token"));
    }

    @Test
    public void aReplyOfMinusOneSignsOut() {
        // The test relies on the server's reply to this expired token being -1, which must clear
        // the stored token and also end the IM session logged in on the next line.
        Users.setToken("expired");
        Nim.Login("u1", "nimtoken1", null);
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        // The callback does nothing, so the sign-out can be seen only through the emptied token
        // and the IM status.
        Ihttp.get("users/info", null, (Ihttp.simpliCall) (ret, msg, data) -> {
        });
        waitFor(() -> Users.getToken().isEmpty());
        assertEquals(StatusCode.UNLOGIN, NIMClient.getStatus());
    }

    @Test
    public void anAppliedPatchRestartsTheAppFromTheShell() {
        // the launcher path hands the shell to the patch check
        Activity activity = IndexActivityTest.launch(null);
        // Invoking the patch listener directly simulates the SDK reporting a successful patch; the
        // app then sends bugly/beta and starts RestartAppActivity from the launched activity.
        Beta.betaPatchListener.onApplySuccess("");
        waitRequest("bugly/beta");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RestartAppActivity.class.getName(), intent.getComponent().getClassName());

        RestartAppActivity restart = Robolectric.buildActivity(RestartAppActivity.class, intent).setup().get();
        Button button = restart.findViewById(R.id.btn_update);
        // Two seconds of main-looper time let the countdown rewrite the button label, which must
        // then end in a single-digit count of seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(button.getText().toString().matches("立即重启\\([0-9]s\\)"));
        // Clicking restarts at once: the label switches to the restarting text and WelcomeActivity
        // is started.
        button.performClick();
        assertEquals("正在重启，请稍后...", button.getText().toString());
        Intent launch = shadowOf(restart).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
    }
}
