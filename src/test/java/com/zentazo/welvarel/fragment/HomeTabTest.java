/*
 * Robolectric tests that drive the home tab's category pager, live grid, inline video list, swipe
 * player, video detail screen and clip recording against the shared test server. They assert on
 * views, toasts and the requests the server logged. Pages are shown through host, which gives a
 * fragment its typeid argument, attaches it to a bare FragmentActivity and marks it visible.
 * Screens opened by taps are read from the shadow's started-activity queue and built with started.
 * Tests change server.state, server lists and routes directly, and most steps block on waitFor
 * until asynchronous loads settle.
 */
package com.zentazo.welvarel.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;
import com.umeng.socialize.ShareAction;
import com.zentazo.welvarel.AppTestRunner;
import com.zentazo.welvarel.IndexActivity;
import com.zentazo.welvarel.IndexActivityTest;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.home.LiveVideoActivity;
import com.zentazo.welvarel.activity.home.VideoInfoActivity;
import com.zentazo.welvarel.activity.home.adapter.HomeLiveAdapter;
import com.zentazo.welvarel.activity.user.LoginMiniActivity;
import com.zentazo.welvarel.activity.video.VideoRecordActivity;
import com.zentazo.welvarel.bean.VideoLists;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.users.Users;
import com.zentazo.welvarel.extend.video.VideoEmptyControl;
import com.zentazo.welvarel.extend.video.VideoSampleCover;
import com.zentazo.welvarel.fragment.home.HomeLive;
import com.zentazo.welvarel.fragment.home.HomeVideo;
import com.zentazo.welvarel.fragment.index.FragmentHome;
import com.zentazo.welvarel.server.ApiServer;
import com.zentazo.welvarel.server.QiniuUpload;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import cn.youngkaaa.yviewpager.YViewPager;

import static com.zentazo.welvarel.TestApp.server;
import static com.zentazo.welvarel.TestApp.waitFor;
import static com.zentazo.welvarel.TestApp.waitRequest;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab in the home shell and the video screens it opens (its pages hosted in a plain
 * FragmentActivity).
 */
@RunWith(AppTestRunner.class)
public class HomeTabTest {

    /** Shows the tab's page the way its pager does (a category's page gets its typeid). */
    private static FragmentActivity host(Fragment fragment, int typeid) {
        // The arguments are set before the fragment is added, so its creation already sees the
        // typeid.
        Bundle args = new Bundle();
        args.putInt("typeid", typeid);
        fragment.setArguments(args);
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The theme is applied before setup so the views inflated during setup use the app's
        // theme.
        controller.get().setTheme(R.style.AppTheme);
        FragmentActivity activity = controller.setup().get();
        // commitNow attaches the fragment synchronously, so its view exists when host returns.
        // setUserVisibleHint(true) then makes the page current, as the pager would.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setUserVisibleHint(true);
        return activity;
    }

    private static void signIn() {
        Users.setToken("seedtoken1");
        Users.setUserinfo("{\"id\":1,\"username\":\"测试用户\"}");
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Returns the view of the fragment the adapter hands back for the position. It is null until
     * that view exists, which is why callers poll it with waitFor.
     */
    private static View page(YViewPager pager, int position) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
    }

    /**
     * Pops the next started intent from the source activity's shadow and checks that it targets
     * the expected class. It then builds that screen with the same intent, so its extras reach
     * onCreate. Each call consumes one intent, so calls must follow the launches in order.
     */
    private static <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Opens the swipe player on the live grid's video at the index, as a tap does. */
    private static LiveVideoActivity openLive(int index) {
        FragmentActivity activity = host(new HomeLive(), 1);
        RecyclerView grid = activity.findViewById(R.id.recylerview);
        // The grid lays out asynchronously, so the holder is awaited before it is tapped.
        waitFor(() -> grid.findViewHolderForAdapterPosition(index) != null);
        grid.findViewHolderForAdapterPosition(index).itemView.performClick();
        LiveVideoActivity screen = started(activity, LiveVideoActivity.class);
        YViewPager pager = screen.findViewById(R.id.viewpager);
        waitFor(() -> page(pager, 0) != null);
        VideoEmptyControl video = page(pager, 0).findViewById(R.id.videoPlayer);
        // Waiting on the page's video request and then on the playing state means the page has
        // fully started before the screen is returned.
        waitRequest("activity/video/index_201711");
        waitFor(() -> video.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING);
        return screen;
    }

    private static void waitShared(int vid) {
        // The main looper is idled a second on each poll, because the share is only recorded after
        // queued main-thread work runs.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            return ShareAction.last != null;
        });
        // The server must log a share count for this vid, and the shared link must end with the
        // same id.
        assertEquals(String.valueOf(vid), waitRequest("video/change/add").get("vid"));
        assertTrue(ShareAction.last.media.url.endsWith("vid=" + vid));
    }

    @Test
    public void homeTabShowsTheCategoriesAndRetriesAFailedLoad() {
        // With the categories removed, the first load fails. The removed value is kept so it can
        // be put back later.
        Object types = server.state.remove("videoTypes");
        FragmentActivity activity = IndexActivityTest.launch(null);
        FragmentHome home = IndexActivityTest.tab((IndexActivity) activity, R.id.navigation_home, FragmentHome.class);
        View error = activity.findViewById(R.id.l_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("数据加载失败，请点此刷新", text(activity.getWindow().getDecorView(), R.id.v_error));

        // An empty array is a successful load with no categories, which shows a different message
        // on the same error view.
        server.state.put("videoTypes", new JSONArray());
        // A click on the error view retries the load.
        error.performClick();
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("暂无视频分类，请点此刷新", text(activity.getWindow().getDecorView(), R.id.v_error));

        // With the categories restored, the retry builds two tabs.
        server.state.put("videoTypes", types);
        error.performClick();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("直播", tabs.getTabAt(0).getText().toString());
        assertEquals("视频", tabs.getTabAt(1).getText().toString());
        // The child fragments come back in tab order: typeid 1 for the live page and 2 for the
        // video page.
        List<Fragment> pages = home.getChildFragmentManager().getFragments();
        assertEquals(1, ((HomeLive) pages.get(0)).getTypeid());
        assertEquals(2, ((HomeVideo) pages.get(1)).getTypeid());
    }

    @Test
    public void liveGridPagesRefreshesAndOpensTheSwipePlayer() {
        FragmentActivity activity = host(new HomeLive(), 1);
        RecyclerView grid = activity.findViewById(R.id.recylerview);
        // The first page holds 10 items. Scrolling far past the end requests page 2, which brings
        // the count to 12.
        waitFor(() -> grid.getAdapter().getItemCount() == 10);
        assertEquals("1", server.last("video/lists").get("typeid"));
        grid.scrollBy(0, 100000);
        waitFor(() -> grid.getAdapter().getItemCount() == 12);
        assertEquals("2", server.last("video/lists").get("page"));

        // The refresh listener is read from SwipeRefreshLayout's private field and called
        // directly, as a pull would. The refresh reloads page 1, so the count drops back to 10.
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_refresh_widget);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        waitFor(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, grid.getAdapter().getItemCount());

        // Scrolling back to the top lets the holder at position 1 be laid out before it is tapped.
        grid.scrollToPosition(0);
        waitFor(() -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Tapping item 1 opens the swipe player. The test waits until its first page shows that
        // item's description.
        YViewPager pager = started(activity, LiveVideoActivity.class).findViewById(R.id.viewpager);
        waitFor(() -> page(pager, 0) != null && "街头弹唱".equals(text(page(pager, 0), R.id.desc)));
        // near the end of the list the next page of live videos is appended
        waitFor(() -> grid.getAdapter().getItemCount() == 12);
        assertEquals("live", server.last("video/lists").get("class"));
        // the four pages loop: down from the first comes the last, up from the last the first
        swipe(pager, false);
        // The player keeps its current index in the Common variable homeLive_Index, so the test
        // reads the position from there.
        assertEquals(0, Common.getVariateInt("homeLive_Index"));
        // Two upward swipes move the index from 0 to 2.
        swipe(pager, true);
        swipe(pager, true);
        waitFor(() -> "深夜电台，一起来看看".equals(text(page(pager, 1), R.id.desc)));
        assertEquals(2, Common.getVariateInt("homeLive_Index"));
    }

    private static Drawable cover(RecyclerView.ViewHolder holder) {
        return ((ImageView) holder.itemView.findViewById(R.id.picture)).getDrawable();
    }

    /**
     * Returns 0 while the image is not a bitmap, such as the placeholder drawable. Polling on a
     * width therefore waits for a loaded image.
     */
    private static int coverWidth(RecyclerView.ViewHolder holder) {
        return cover(holder) instanceof BitmapDrawable ? ((BitmapDrawable) cover(holder)).getBitmap().getWidth() : 0;
    }

    @Test
    public void aReboundLiveCardShowsThePlaceholderThenOnlyItsOwnCover() {
        FragmentActivity activity = host(new HomeLive(), 1);
        RecyclerView grid = activity.findViewById(R.id.recylerview);
        waitFor(() -> grid.getAdapter().getItemCount() == 10);
        HomeLiveAdapter adapter = (HomeLiveAdapter) grid.getAdapter();
        // An extra item at index 10 is appended directly to the adapter's data, with a cover from
        // the test server. This gives two covers of different widths, 18 and 360, that can be told
        // apart.
        adapter.getData().add(new Gson().fromJson("{\"picture\":\"" + server.url() + "files/news-banner.png\"}", VideoLists.ListsBean.class));
        // The two holders are created outside the grid's layout, so the test alone decides when
        // they are bound.
        HomeLiveAdapter.BaseViewHolder card = adapter.createViewHolder(grid, 0), other = adapter.createViewHolder(grid, 0);
        adapter.bindViewHolder(card, 0);
        waitFor(() -> coverWidth(card) == 18);
        // rebound to a cover still to load: the placeholder, not the last card's cover
        adapter.bindViewHolder(card, 10);
        // getCreatedFromResId identifies the drawable by the resource it came from, here the
        // placeholder.
        assertEquals(R.drawable.video_bg_vertical, shadowOf(cover(card)).getCreatedFromResId());
        // rebound again before it arrives: the late cover does not land on the card
        adapter.bindViewHolder(card, 0);
        // Binding other to index 10 starts the same cover loading again. When it arrives at width
        // 360 it must land on other, while card keeps the width-18 cover of index 0.
        adapter.bindViewHolder(other, 10);
        waitFor(() -> coverWidth(other) == 360);
        assertEquals(18, coverWidth(card));
    }

    @Test
    public void videoListRetriesAFailedNextPageWithoutRepeatingRows() {
        // Picks a typeid 2 video and adds ten copies with ids 100 to 109, so the category has more
        // than one page.
        JSONObject sample = (JSONObject) server.list("videos").stream().filter(v -> ((JSONObject) v).getIntValue("typeid") == 2).findFirst().get();
        for (int i = 0; i < 10; i++) server.list("videos").add(((JSONObject) sample.clone()).fluentPut("id", 100 + i));
        // The original handler is read from the server's private routes map so it can be wrapped
        // and restored later.
        Map<String, ApiServer.Handler> routes = ReflectionHelpers.getField(server, "routes");
        ApiServer.Handler lists = routes.get("video/lists");
        // Every page-2 request fails with an error message. Other pages go to the original
        // handler.
        server.route("video/lists", r -> r.getInt("page") == 2 ? ApiServer.fail("网络繁忙") : lists.handle(r));
        try {
            FragmentActivity activity = host(new HomeVideo(), 2);
            ListView list = activity.findViewById(R.id.video_list);
            waitFor(() -> list.getCount() == 10);
            // Selecting the last row, idling so it lays out, then firing an idle scroll state on
            // the list's private listener triggers the next-page load, as the end of a fling
            // would.
            list.setSelection(9);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            ((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener")).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            View error = activity.findViewById(R.id.l_error);
            waitFor(() -> error.getVisibility() == View.VISIBLE);
            // Page 2 still fails, so the successful refresh behind the toast has to be a page-1
            // reload. A count of exactly 10 shows that its rows replaced the shown ones rather
            // than being added to them.
            error.performClick();
            waitFor(() -> "刷新成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(10, list.getCount());
        } finally {
            // Restored in finally so a failed assertion cannot leave page 2 failing for later
            // tests that share the server.
            server.route("video/lists", lists);
        }
    }

    /** A finger flicked up (to the next page) or down over most of the swipe player. */
    private static void swipe(YViewPager pager, boolean up) {
        // The finger runs down the horizontal middle, from 80% to 20% of the height for an upward
        // flick, or the reverse. For example, on a pager 1000 pixels tall an upward flick goes
        // from y 800 to y 200 in steps of 75.
        float x = pager.getWidth() / 2f, from = pager.getHeight() * (up ? 0.8f : 0.2f), to = pager.getHeight() * (up ? 0.2f : 0.8f);
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        // Eight moves 10 ms apart, then the up at 90 ms, give the pager a steady drag with a fling
        // velocity.
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 8, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, x, to, 0));
        // Idling a second lets the page settle before the caller reads it.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
    }

    @Test
    public void liveVideoLikesCommentsSharesAndRewardsAFullPlay() {
        // The title gets a literal "$1" so the share check below can see that it passes through
        // unchanged.
        server.list("videos").getJSONObject(0).put("title", "晚间$1聊天室");
        LiveVideoActivity screen = openLive(0);
        View page = page(screen.findViewById(R.id.viewpager), 0);
        ListView comments = page.findViewById(R.id.comment_list);
        waitFor(() -> comments.getCount() == 1);
        assertEquals("晚间聊天室，一起来看看", text(page, R.id.desc));

        // signed out, a comment asks for sign-in
        page.findViewById(R.id.commentimg).performClick();
        // The comment input shows even while signed out. Only sending asks for sign-in.
        assertEquals(View.VISIBLE, page.findViewById(R.id.comment_rela).getVisibility());
        ((EditText) page.findViewById(R.id.comment_input)).setText("好听");
        page.findViewById(R.id.comment_add).performClick();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(LoginMiniActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The status left by the opened sign-in screen is cleared so the shared Users state does
        // not keep it for the rest of the test.
        Users.getInstance().setLoginStatus(0);

        signIn();
        // The username also carries a literal "$1" for the share description check.
        Users.setUserinfo("username", "小$1");
        // The same text, sent again while signed in, is posted. The list, the header count and the
        // button count all become 2.
        page.findViewById(R.id.comment_add).performClick();
        waitFor(() -> comments.getCount() == 2);
        assertEquals("全部评论（2）", text(page, R.id.comment_num));
        assertEquals("2", text(page, R.id.comment));
        page.findViewById(R.id.comment_close).performClick();
        assertEquals(View.GONE, page.findViewById(R.id.comment_box).getVisibility());

        // a double tap on the video likes it, the heart button takes the like back
        View heart = page.findViewById(R.id.heartlLikeView);
        // Two down/up pairs at the same point and time count as a double tap on the like view.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            heart.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 50, 50, 0));
        }
        // The heart turns red before the server answers. Once the count of 11 arrives, the icon is
        // still red.
        assertEquals(R.drawable.video_like_red, shadowOf(((ImageView) page.findViewById(R.id.goodimg)).getDrawable()).getCreatedFromResId());
        waitFor(() -> "11".equals(text(page, R.id.goodnum)));
        assertEquals(R.drawable.video_like_red, shadowOf(((ImageView) page.findViewById(R.id.goodimg)).getDrawable()).getCreatedFromResId());
        // Tapping the red heart takes the like back, returning the count to 10 and the icon to
        // plain.
        page.findViewById(R.id.goodimg).performClick();
        waitFor(() -> "10".equals(text(page, R.id.goodnum)));
        assertEquals(R.drawable.video_like, shadowOf(((ImageView) page.findViewById(R.id.goodimg)).getDrawable()).getCreatedFromResId());

        // Cleared so that waitShared waits for this share and not an earlier one.
        ShareAction.last = null;
        page.findViewById(R.id.changeimg).performClick();
        waitShared(1);
        // names and titles go into the share as they are
        assertEquals("晚间$1聊天室", ShareAction.last.media.title);
        assertEquals("小$1分享了视频：晚间聊天室，一起来看看", ShareAction.last.media.description);

        VideoEmptyControl video = page.findViewById(R.id.videoPlayer);
        // onAutoCompletion is called directly, standing for the end of a full play. Signed in, the
        // reward is credited and playback starts again.
        video.onAutoCompletion();
        waitFor(() -> "您已完整观看一个视频\n红包已自动进入您的账户".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100.50", server.list("users").getJSONObject(0).getString("money"));
        assertEquals(GSYVideoPlayer.CURRENT_STATE_PLAYING, video.getCurrentState());
    }

    @Test
    public void signedOutFullPlayAsksSignInForTheRewardAndBackClosesTheCommentsFirst() {
        LiveVideoActivity screen = openLive(0);
        View page = page(screen.findViewById(R.id.viewpager), 0);
        VideoEmptyControl video = page.findViewById(R.id.videoPlayer);
        // Signed out, a full play stops the player and opens the compact sign-in screen.
        video.onAutoCompletion();
        waitFor(() -> "您已完整观看一个视频\n登录后可领取红包".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(GSYVideoPlayer.CURRENT_STATE_NORMAL, video.getCurrentState());
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The sign-in screen is built from the intent the player started, so it has the same
        // extras.
        ActivityController<LoginMiniActivity> mini = Robolectric.buildActivity(LoginMiniActivity.class, intent).setup();
        ((EditText) mini.get().findViewById(R.id.userphoneEdit)).setText("13800000001");
        ((EditText) mini.get().findViewById(R.id.userpassEdit)).setText("123456");
        mini.get().findViewById(R.id.confirmButton).performClick();
        waitFor(mini.get()::isFinishing);
        // After it finishes, the sign-in screen is taken through pause, stop and destroy. The
        // reward toast and the restart of playback follow.
        mini.pause().stop().destroy();
        waitFor(() -> "您已完整观看一个视频\n红包已自动进入您的账户".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("100.50", server.list("users").getJSONObject(0).getString("money"));
        waitFor(() -> video.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING);

        // With the comments open, the first back press only closes them. The second one finishes
        // the screen and returns the player to its normal state.
        page.findViewById(R.id.commentimg).performClick();
        screen.onBackPressed();
        assertEquals(View.GONE, page.findViewById(R.id.comment_box).getVisibility());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(GSYVideoPlayer.CURRENT_STATE_NORMAL, video.getCurrentState());
    }

    @Test
    public void videoListPlaysInlineReportsAndLimitsSignedOutViewers() {
        // Waits until the "other" config is in the cache, so it is there when the list starts.
        waitFor(() -> Common.getCaches("other", "config:other") != null);
        FragmentActivity activity = host(new HomeVideo(), 2);
        ListView list = activity.findViewById(R.id.video_list);
        waitFor(() -> list.getCount() == 3 && list.getChildCount() > 0);
        View row = list.getChildAt(0);
        VideoSampleCover player = row.findViewById(R.id.videoItemPlayer);
        // Three full plays each log a view for vid 13 and raise the view count by one from 50 (51,
        // 52, 53). The log is cleared after each play so the next waitRequest sees only the next
        // play.
        for (int play = 1; play <= 3; play++) {
            player.performClick();
            assertEquals("13", waitRequest("video/view/add").get("vid"));
            String views = String.valueOf(50 + play);
            waitFor(() -> views.equals(text(row, R.id.viewnum)));
            server.log.clear();
            player.onAutoCompletion();
        }
        // the day's free plays are used up
        player.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("观看提示", shadowOf(dialog).getTitle().toString());
        assertEquals("今日免费观看次数已用完，登录后可继续观看", shadowOf(dialog).getMessage().toString());
        assertEquals(GSYVideoPlayer.CURRENT_STATE_NORMAL, player.getCurrentState());
        // No view is logged for the refused play. The log was cleared after the third play, so any
        // entry would come from this click.
        assertNull(server.last("video/view/add"));

        // Signed in, the report carries the video id and title in its content.
        signIn();
        row.findViewById(R.id.report).performClick();
        assertEquals("举报视频ID: 13[搞笑合集]", waitRequest("users/report/add").get("content"));
        waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.list("reports").size());
    }

    @Test
    public void videoDetailShowsCountsPagesCommentsLikesAndShares() {
        // opened with no video handed over, it closes at once
        ActivityController<VideoInfoActivity> none = Robolectric.buildActivity(VideoInfoActivity.class).create();
        // With no video extra, create alone already finishes the screen.
        assertTrue(none.get().isFinishing());
        none.destroy();

        signIn();
        FragmentActivity activity = host(new HomeVideo(), 2);
        ListView list = activity.findViewById(R.id.video_list);
        waitFor(() -> list.getCount() == 3 && list.getChildCount() > 0);
        // Tapping a row's comment box opens the detail screen for that video.
        list.getChildAt(0).findViewById(R.id.comment_box).performClick();
        VideoInfoActivity info = started(activity, VideoInfoActivity.class);
        View screen = info.getWindow().getDecorView();
        assertEquals("搞笑合集", text(screen, R.id.v_title));
        assertEquals("今天的快乐来源", text(screen, R.id.v_desc));
        assertEquals("主播小美", text(screen, R.id.v_username));
        assertEquals("3", text(screen, R.id.v_good_num));
        assertEquals("1", text(screen, R.id.v_shera_num));
        ListView comments = info.findViewById(R.id.comment_list);
        // Comments load 10 at a time, while the header shows the full total of 12.
        waitFor(() -> comments.getCount() == 10);
        assertEquals("12", text(screen, R.id.v_comment_num));
        ScrollView scroll = info.findViewById(R.id.scroll_view);
        // Waits until the content is taller than the viewport. end is then the last scroll offset.
        waitFor(() -> scroll.getChildAt(0).getHeight() > scroll.getHeight());
        int end = scroll.getChildAt(0).getHeight() - scroll.getHeight();
        // Scrolling to the end and then one pixel back gives two scroll changes at the bottom.
        // Page 2 then adds the last 2 comments.
        scroll.scrollTo(0, end);
        scroll.scrollTo(0, end - 1);
        waitFor(() -> comments.getCount() == 12);
        assertEquals("2", server.last("video/comment").get("page"));

        ((EditText) info.findViewById(R.id.comment_input)).setText("真好笑");
        // A new comment is placed first in the list and raises the total to 13.
        info.findViewById(R.id.comment_add).performClick();
        waitFor(() -> "13".equals(text(screen, R.id.v_comment_num)));
        assertEquals("真好笑", text(comments.getAdapter().getView(0, null, comments), R.id.content));

        // Liking raises the count from 3 to 4.
        info.findViewById(R.id.l_good).performClick();
        waitFor(() -> "4".equals(text(screen, R.id.v_good_num)));
        ShareAction.last = null;
        info.findViewById(R.id.v_share_btn).performClick();
        waitShared(13);
    }

    @Test
    public void recordButtonCapturesAClipAndUploadsItWithTheCloudToken() throws Exception {
        signIn();
        FragmentActivity activity = host(new HomeLive(), 1);
        activity.findViewById(R.id.v_recording).performClick();
        // The start is found on the application's shadow, not the activity's. It carries
        // FLAG_ACTIVITY_NEW_TASK, which a start from the application context requires.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // a clip too short, one refused for an expired token, one sent by form upload (with a new token) and
        // one over 4 MB that the SDK sends in blocks and chunks
        byte[] small = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
        // The fixed seed makes the large clip's bytes the same on every run. At 9.5 million bytes
        // it is over the 4 MB size that is sent in blocks.
        byte[] large = new byte[9_500_000];
        new Random(7).nextBytes(large);
        List<byte[]> clips = Arrays.asList(small, small, small, large);
        // A lifetime of -1 makes the first uploaded clip's token already expired. After that
        // refusal it is set to 3600 seconds.
        QiniuUpload.tokenSeconds = -1;
        for (int i = 0; i < clips.size(); i++) {
            // Clip durations in order: too short, refused, form upload, block upload.
            int seconds = new int[]{3, 8, 8, 31}[i];
            VideoRecordActivity record = Robolectric.buildActivity(VideoRecordActivity.class, open).setup().get();
            // The record screen starts a video capture for a result, with a 60-second limit.
            Intent capture = shadowOf(record).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
            assertEquals(60, capture.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
            File clip = File.createTempFile("clip", ".mp4");
            Files.write(clip.toPath(), clips.get(i));
            Uri uri = Uri.fromFile(clip);
            // The shadow retriever is given the duration in milliseconds for this Uri, so the
            // screen reads it as if from the file.
            ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(record, uri),
                    MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
            // Toasts are reset so each pass reads only its own toast.
            ShadowToast.reset();
            shadowOf(record).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(uri));
            // A 3-second clip is refused before upload, and the screen finishes.
            if (seconds == 3) {
                assertEquals("视频时长不能少于5秒", ShadowToast.getTextOfLatestToast());
                assertTrue(record.isFinishing());
                continue;
            }
            waitFor(record::isFinishing);
            // The second clip fails on the expired token. Its lifetime is then restored for the
            // remaining clips.
            if (i == 1) {
                assertEquals("视频上传失败", ShadowToast.getTextOfLatestToast());
                QiniuUpload.tokenSeconds = 3600;
                continue;
            }
            // the cloud's SDK took this server's upload token; the cloud's stand-in holds the clip under
            // its hash, with the member's token
            assertEquals("视频上传成功", ShadowToast.getTextOfLatestToast());
            // Only clips 2 and 3 are stored, so clip i is at index i - 2. The stored file matches
            // byte for byte, its key is its hash, and x:token carries the member's token.
            JSONObject stored = server.list("qiniuFiles").getJSONObject(i - 2);
            assertArrayEquals(clips.get(i), Files.readAllBytes(Paths.get(stored.getString("file"))));
            assertEquals(stored.getString("hash"), stored.getString("key"));
            assertEquals("seedtoken1", stored.getString("x:token"));
        }
        // The token request itself is sent with the member's token.
        assertEquals("seedtoken1", waitRequest("video/qiniu/token").token);
    }
}
