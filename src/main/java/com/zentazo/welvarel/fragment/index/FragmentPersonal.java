/*
 * Builds the personal-center tab: a header with the signed-in user's avatar, name, balance,
 * points, age, constellation and real-name status, a set of shortcut tiles, and a list of recent
 * withdrawal entries that update one at a time. The layout is inflated once in onCreate. The first
 * call to fragmentVisible wires the pull-to-refresh, click and scroll listeners, and later visits
 * only restart the list timer. The inner User class fetches "users/info" and fills the header. The
 * inner Extract class fetches "users/extract/lists", and a Timer moves queued entries into the
 * list on the UI thread. Activities started with request code 2001 refresh the profile when they
 * return, and those started with 2002 recompute the unread-message indicator.
 */
package com.zentazo.welvarel.fragment.index;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.IndexActivity;
import com.zentazo.welvarel.activity.lottery.LotteryOrderActivity;
import com.zentazo.welvarel.activity.pay.PaySubmitActivity;
import com.zentazo.welvarel.activity.user.UserAccountActivity;
import com.zentazo.welvarel.activity.user.UserExtractActivity;
import com.zentazo.welvarel.activity.user.UserMessageActivity;
import com.zentazo.welvarel.activity.user.UserRealauthActivity;
import com.zentazo.welvarel.activity.user.UserSettingActivity;
import com.zentazo.welvarel.activity.user.adapter.ExtractListsAdapter;
import com.zentazo.welvarel.bean.ExtractLists;
import com.zentazo.welvarel.extend.listener.OnScrollViewListener;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.extend.module.Json;
import com.zentazo.welvarel.extend.module.Year;
import com.zentazo.welvarel.extend.module.users.Users;
import com.zentazo.welvarel.extend.module.users.UsersInstance;
import com.zentazo.welvarel.extend.module.users.UsersListener;
import com.zentazo.welvarel.extend.share.ShareAPI;
import com.zentazo.welvarel.extend.view.MeasureListView;
import com.zentazo.welvarel.extend.view.ObservableScrollView;
import com.zentazo.welvarel.fragment.BaseFragment;
import com.netease.nimlib.sdk.StatusCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 个人中心页面
 */
public class FragmentPersonal extends BaseFragment implements UsersListener, View.OnClickListener{

    private static final String TAG = "FragmentPersonal";

    /**
     * Root layout, inflated in onCreate before onCreateView, so initView and the inner classes can
     * look up child views early.
     */
    private View view;
    /**
     * Stays null until the fragment is first visible, because it is created in fragmentVisible.
     */
    private User user;
    /**
     * Created lazily and registered without auto login, so login and logout events reach
     * usersLogin and usersLogout; the listener is removed in onDestroy.
     */
    private UsersInstance usersInstance;

    private View fakeStatusBar;
    private SwipeRefreshLayout swipeRefreshWidget;
    private MeasureListView v_extract_list;
    private ImageView v_message_new;
    private LinearLayout l_point, l_pointmall, l_lottery, l_lotteryorder;
    private LinearLayout l_extract_list;
    /**
     * Natural height of the header, used as the scroll distance over which the fake status bar
     * fades from transparent to opaque.
     */
    private int headBoxHeight;

    /**
     * Created only on first visibility, so onResume, onPause and fragmentGone null-check it; they
     * can run before the fragment is ever shown.
     */
    private Extract mExtract;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Because inflation happens here with a null parent, every call to onCreateView returns
        // this same View instance.
        view = this.getActivity().getLayoutInflater().inflate(R.layout.fragment_personal, null);
        initView();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the view inflated in onCreate; the inflater and container arguments are not
        // used.
        return view;
    }

    @Override
    public void fragmentVisible(boolean firstVisible) {
        // Setup runs once. Later visibility changes only restart the list timer.
        if (firstVisible) {
            // The header, the forward header and the service button are padded by the status-bar
            // height so their content starts below the bar.
            int statusBarHeight = Common.getStatusBarHeight(getContext());
            view.findViewById(R.id.headBox).setPadding(0, statusBarHeight, 0, 0);
            view.findViewById(R.id.headForward).setPadding(0, statusBarHeight, 0, 0);
            view.findViewById(R.id.v_server).setPadding(0, statusBarHeight, 0, statusBarHeight);
            // The placeholder view is given exactly the status-bar height, so its fading
            // background covers only that strip.
            Common.setViewWidthHeight(view.findViewById(R.id.fakeStatusBar), -1, statusBarHeight);

            // Renders the locally held user info at once, before any network refresh arrives.
            user = new User();
            user.view(Users.getUserinfo());
            mExtract = new Extract();
            mExtract.loadLists();

            swipeRefreshWidget = view.findViewById(R.id.swipe_refresh_widget);
            swipeRefreshWidget.setColorSchemeResources(android.R.color.holo_blue_light,
                    android.R.color.holo_red_light, android.R.color.holo_orange_light,
                    android.R.color.holo_green_light);
            // Moves the refresh spinner's resting position down by the status-bar height so it is
            // not drawn under the status bar.
            swipeRefreshWidget.setProgressViewEndTarget(false,  swipeRefreshWidget.getProgressViewEndOffset() + statusBarHeight);
            // Pull-to-refresh reloads both the profile and the list; only the profile callback in
            // User.refresh stops the spinner.
            swipeRefreshWidget.setOnRefreshListener(() -> {
                user.refresh();
                mExtract.loadLists();
            });
            initClick();
            // Passes the activity so the unread count can also update the navigation badge when
            // the host is IndexActivity.
            userMessageUnread(getActivity());
        }else{
            if (mExtract != null) {
                mExtract.startMyTimer();
            }
        }
        // Registration happens on the first call only, whatever the visibility state.
        if (usersInstance == null) {
            usersInstance = new UsersInstance(getActivity());
            usersInstance.registerListenerNoAutoLogin(this);
        }
        // With a login token, the profile is fetched again on every visibility.
        if (Users.existToken()) {
            user.refresh();
        }
    }

    @Override
    public void fragmentGone() {
        if (mExtract != null) {
            mExtract.cancelMyTimer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mExtract != null) {
            mExtract.cancelMyTimer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mExtract != null) {
            mExtract.startMyTimer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (usersInstance != null) {
            usersInstance.removeListener(this);
        }
    }

    /**
     * onClick starts settings, recharge, withdrawal, lottery-order and real-name screens with 2001
     * and the message screen with 2002; other codes are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // Refreshes only if a token still exists and the User helper has been created.
            case 2001:
                if (Users.existToken()) {
                    if (user != null) {
                        user.refresh();
                    }
                }
                break;

            case 2002:
                userMessageUnread(getActivity());
                break;
        }
    }

    @Override
    public void usersLogout(boolean state) {
        // Passing null makes view show the logged-out placeholders.
        user.view(null);
    }

    @Override
    public void usersLogin() {
        user.refresh();
    }

    @Override
    public void userStatus(StatusCode status, String desc) {

    }

    /**
     * Runs from onCreate, so these fields are set before fragmentVisible or
     * lotteryStatusVisibility use them.
     */
    private void initView()
    {
        l_point = view.findViewById(R.id.l_point);
        l_pointmall = view.findViewById(R.id.l_pointmall);
        l_lottery = view.findViewById(R.id.l_lottery);
        l_lotteryorder = view.findViewById(R.id.l_lotteryorder);
        l_extract_list = view.findViewById(R.id.l_extract_list);
        v_extract_list = view.findViewById(R.id.v_extract_list);
        v_message_new = view.findViewById(R.id.v_message_new);
        fakeStatusBar = view.findViewById(R.id.fakeStatusBar);
        // mutate gives this drawable its own state, so the alpha change affects only this view's
        // background; the bar starts fully transparent.
        fakeStatusBar.getBackground().mutate().setAlpha(0);
        LinearLayout headBox = view.findViewById(R.id.headBox);
        // measure(0,0) passes UNSPECIFIED measure specs, so the measured height is the header's
        // natural height before any layout pass.
        headBox.measure(0,0);
        headBoxHeight = headBox.getMeasuredHeight();
    }

    /**
     * Every shortcut tile routes to onClick, which tells them apart by view id.
     */
    private void initClick()
    {
        view.findViewById(R.id.userinfoBox).setOnClickListener(this);
        view.findViewById(R.id.sign).setOnClickListener(this);
        view.findViewById(R.id.l_recharge).setOnClickListener(this);
        view.findViewById(R.id.l_extract).setOnClickListener(this);
        view.findViewById(R.id.l_message).setOnClickListener(this);
        view.findViewById(R.id.l_money).setOnClickListener(this);
        view.findViewById(R.id.l_point).setOnClickListener(this);
        view.findViewById(R.id.l_pointmall).setOnClickListener(this);
        view.findViewById(R.id.l_lottery).setOnClickListener(this);
        view.findViewById(R.id.l_lotteryorder).setOnClickListener(this);
        view.findViewById(R.id.l_myvideo).setOnClickListener(this);
        view.findViewById(R.id.l_realauth).setOnClickListener(this);
        view.findViewById(R.id.v_server).setOnClickListener(this);
        view.findViewById(R.id.l_invite).setOnClickListener(this);
        ((ObservableScrollView) view.findViewById(R.id.scrollView)).setScrollViewListener(scrollOnScrollChangeListener);
    }

    private OnScrollViewListener scrollOnScrollChangeListener = new OnScrollViewListener() {
        @Override
        public void onScrollChanged(ObservableScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            if (v.getId() == R.id.scrollView) {
                // Fading begins only after a tenth of the header height. With headBoxHeight 600:
                // scrollY 50 gives alpha 0, scrollY 300 gives (300/600)*255 = 127, and scrollY 900
                // computes 382, which is clamped to 255.
                if (scrollY > headBoxHeight / 10) {
                    int alpha = (int) (((float)scrollY / headBoxHeight) * 255);
                    if (alpha > 255) alpha = 255;
                    fakeStatusBar.getBackground().mutate().setAlpha(alpha);
                }else{
                    fakeStatusBar.getBackground().mutate().setAlpha(0);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Every tile needs a login; without a token the login screen opens and the tap does
        // nothing else.
        if (!Users.existToken()) {
            Users.LoginMini(getActivity());
            return;
        }
        switch (v.getId()) {
            case R.id.userinfoBox:
            case R.id.sign:
                // The avatar box and the signature both open settings, using code 2001 so the
                // header refreshes on return.
                startActivityForResult(new Intent(getActivity(), UserSettingActivity.class), 2001);
                getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                break;

            case R.id.l_recharge:
                startActivityForResult(new Intent(getActivity(), PaySubmitActivity.class), 2001);
                getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                break;

            case R.id.l_extract:
                startActivityForResult(new Intent(getActivity(), UserExtractActivity.class), 2001);
                getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                break;

            case R.id.l_message:
                startActivityForResult(new Intent(getActivity(), UserMessageActivity.class), 2002);
                getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                break;

            case R.id.l_money:
                // Balance and points open the same account screen, told apart by the string
                // argument.
                UserAccountActivity.start(getActivity(), "money");
                break;

            case R.id.l_point:
                UserAccountActivity.start(getActivity(), "point");
                break;

            case R.id.l_pointmall:
            case R.id.l_myvideo:
                // These two tiles only show a "coming soon" toast.
                Common.toast(getActivity(), "敬请期待!");
                break;

            // Switches the host activity's pager to page index 3 instead of starting a new
            // activity; this cast assumes the host is IndexActivity.
            case R.id.l_lottery:
                ((IndexActivity) getActivity()).setViewPagerCurrentItem(3);
                break;

            case R.id.l_lotteryorder:
                startActivityForResult(new Intent(getActivity(), LotteryOrderActivity.class), 2001);
                getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                break;

            case R.id.l_realauth:
                startActivityForResult(new Intent(getActivity(), UserRealauthActivity.class), 2001);
                getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                break;

            case R.id.l_invite:
                ShareAPI.FriendShare(getActivity());
                break;

            case R.id.v_server:
                // The service URL is read from the cached system config under "service_url" and
                // handed to whichever app handles ACTION_VIEW for that URI.
                JSONObject xitongJson = Common.getCaches("other", "config:system");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(xitongJson.getString("service_url"));
                intent.setData(content_url);
                startActivity(intent);
                break;
        }
    }

    /**
     * Calls openStatus(true) only when the host is an IndexActivity; User.refresh calls this after
     * every profile response.
     */
    public void indexOpenStatus() {
        if (getActivity() instanceof IndexActivity) {
            ((IndexActivity) getActivity()).openStatus(true);
        }
    }

    /**
     * true shows the lottery tiles and hides the point tiles, and false does the reverse; it
     * returns early if initView has not yet assigned the views.
     */
    public void lotteryStatusVisibility(boolean bool) {
        if (l_lottery == null) return;
        if (bool) {
            l_point.setVisibility(View.GONE);
            l_pointmall.setVisibility(View.GONE);
            l_lottery.setVisibility(View.VISIBLE);
            l_lotteryorder.setVisibility(View.VISIBLE);
        } else {
            l_lottery.setVisibility(View.GONE);
            l_lotteryorder.setVisibility(View.GONE);
            l_point.setVisibility(View.VISIBLE);
            l_pointmall.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The field initializers look up header views when a User is constructed, so one must only be
     * created after the root view is inflated.
     */
    private class User {
        LinearLayout useridBox = view.findViewById(R.id.useridBox);
        ImageView user_img = view.findViewById(R.id.userimg);
        TextView user_name = view.findViewById(R.id.username);
        TextView user_id = view.findViewById(R.id.userid);
        TextView user_age = view.findViewById(R.id.age);
        TextView user_solarage = view.findViewById(R.id.solarage);
        TextView user_sign = view.findViewById(R.id.sign);
        TextView user_money = view.findViewById(R.id.usermoney);
        TextView user_point = view.findViewById(R.id.userpoint);
        TextView realauth_status = view.findViewById(R.id.realauthstatus);

        /**
         * 刷新用户信息
         */
        void refresh() {
            // One callback serves both pull-to-refresh and ordinary loads: the spinner is stopped,
            // and the success toast shown, only while a refresh is in progress.
            Ihttp.get(getPageIdentify(), "users/info", null, (ret, msg, resData) -> {
                if (swipeRefreshWidget.isRefreshing()) {
                    swipeRefreshWidget.setRefreshing(false);
                    if (ret == 1) {
                        Common.toast(getContext(), "刷新成功");
                    }
                }
                if (ret == 1) {
                    // The response is passed through Users.setUserinfo, and the object it returns
                    // is rendered.
                    view(Users.setUserinfo(resData));
                }else{
                    Common.toast(getContext(), msg);
                }
                // Runs after both successful and failed requests.
                indexOpenStatus();
            });
        }

        void view(final JSONObject userinfo) {
            // Falls back to placeholders when the token is gone, even if user info was passed in;
            // the lottery tiles are hidden in that case.
            if (userinfo == null || !Users.existToken()) {
                useridBox.setVisibility(View.GONE);
                user_img.setImageResource(R.drawable.user);
                user_name.setText("未登录");
                user_money.setText( "￥0.00");
                user_point.setText("0");
                user_sign.setText("您好没有个性签名哦，赶紧去设置一个吧！");
                lotteryStatusVisibility(false);
                return;
            }
            // Disk caching is turned off, so the avatar is loaded again rather than read from
            // Glide's disk cache.
            RequestOptions myOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
            Glide.with(user_img.getContext())
                    .load(Common.parseStr(userinfo.getString("userimg")))
                    .apply(myOptions)
                    .into(user_img);
            useridBox.setVisibility(View.VISIBLE);
            user_id.setText("ID: " + userinfo.getString("id"));
            user_name.setText(userinfo.getString("username"));
            user_sign.setText(Common.NS(userinfo.getString("sign"), "您好没有个性签名哦，赶紧去设置一个吧！"));
            user_money.setText( "￥" + userinfo.getString("money"));
            user_point.setText(userinfo.getString("point"));
            // Age is just the current year minus the birth year taken from the "age" field, so a
            // birthday not yet reached this year is not counted. A birth year ten before the
            // current one shows 10 even before the birthday.
            int age_year = Common.parseInt(Common.formatDate(String.valueOf(Common.timeStamp()), "yyyy"));
            age_year -= Common.parseInt(Common.formatDate(userinfo.getString("age"), "yyyy"));
            // Only an exact "男" (male) value shows ♂; any other value shows ♀.
            if (userinfo.getString("sex").equals("男")) {
                user_age.setText("♂ " + age_year);
            }else{
                user_age.setText("♀ " + age_year);
            }
            // Birth month and day come from the same "age" field and go to Year.getConstellation;
            // its result fills the solarage label.
            int month = Integer.parseInt(Common.formatDate(userinfo.getString("age"), "MM"));
            int day = Integer.parseInt(Common.formatDate(userinfo.getString("age"), "dd"));
            user_solarage.setText(Year.getConstellation(month, day));
            //实名状态:realauth,0=未通过,1=已通过,2=审核中
            switch (userinfo.getIntValue("realauth")) {
                // Any realauth value other than 0, 1 or 2 clears and hides the status label.
                default:
                    realauth_status.setText("");
                    realauth_status.setVisibility(View.GONE);
                    break;
                case 0:
                    realauth_status.setText("未通过");
                    realauth_status.setTextColor(Color.parseColor("#ff0000"));
                    realauth_status.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    realauth_status.setText("已通过");
                    realauth_status.setTextColor(Color.parseColor("#27C680"));
                    realauth_status.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    realauth_status.setText("审核中");
                    realauth_status.setTextColor(Color.parseColor("#58796B"));
                    realauth_status.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * allLists holds the latest fetched entries, awaitLists is a queue consumed from index 0, and
     * the adapter holds the visible rows; the timer moves one entry from the queue into the
     * adapter per tick.
     */
    private class Extract
    {
        private List<ExtractLists.ListsBean> allLists;
        private List<ExtractLists.ListsBean> awaitLists;
        private ExtractListsAdapter mAdapter;
        private Timer myTimer;
        private MyTimerTask myTask;
        private Animation animation;
        /**
         * Earliest time loadListsMore may request again; the initial 0 lets the first call
         * through.
         */
        private long loadListsMoreTime = 0;

        Extract() {
            mAdapter = new ExtractListsAdapter(
                    getContext(),
                    v_extract_list,
                    new ExtractListsAdapter.OnClickListener() {
                        @Override
                        public void OnClick(int position, ExtractLists.ListsBean info) {

                        }
                    });
            v_extract_list.setAdapter(mAdapter);
            // Each new top row slides in from 800 px to the left over 500 ms.
            animation = new TranslateAnimation(-800, 0, 0, 0);
            animation.setDuration(500);
        }

        void loadLists() {
            // The queue is reset before the request, so timer ticks that arrive before the
            // response find it empty.
            awaitLists = new ArrayList<>();
            Ihttp.get(getPageIdentify(), "users/extract/lists", null, (ret, msg, resData) -> {
               // The first 12 items are queued, each inserted at index 0, so their order is
               // reversed; later items go straight into the adapter. With 20 items, items 13 to 20
               // are shown at once, and the queue holds 12, 11, … 1, so item 12 is the next to
               // appear at the top.
               int count = 0;
                if (ret == 1) {
                    mAdapter.clearData();
                    Gson gson = new Gson();
                    ExtractLists extractData = gson.fromJson(resData, ExtractLists.class);
                    allLists = extractData.getLists();
                    for (ExtractLists.ListsBean item : allLists) {
                        count++;
                        if (count > 12) {
                            mAdapter.addData(item);
                        }else{
                            awaitLists.add(0, item);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    startMyTimer();
                }
                // count stays 0 when the request fails or the list is empty, which hides the whole
                // section.
                if (count == 0) {
                    l_extract_list.setVisibility(View.GONE);
                }else{
                    l_extract_list.setVisibility(View.VISIBLE);
                }
            });
        }

        void loadListsMore() {
            // Allows at most one request per ten minutes; the deadline is set before sending, so a
            // failed request also waits the full interval.
            if (loadListsMoreTime <= System.currentTimeMillis()) {
                loadListsMoreTime = System.currentTimeMillis() + 10 * 60 * 1000;
                Ihttp.get(getPageIdentify(), "users/extract/lists", null, (ret, msg, resData) -> {
                    if (ret == 1) {
                        Gson gson = new Gson();
                        ExtractLists extractData = gson.fromJson(resData, ExtractLists.class);
                        // Only allLists is replaced; the queue picks up the new data the next time
                        // it is refilled.
                        allLists = extractData.getLists();
                    }
                });
            }
        }

        void startMyTimer() {
            // Cancelling first keeps a single timer running. Each start picks a random interval
            // from 1000 to 8999 ms, since nextInt(8000) returns 0 to 7999.
            cancelMyTimer();
            int timeOut = new Random().nextInt(8000) + 1000;
            myTimer = new Timer();
            myTask = new MyTimerTask();
            // Scheduled as repeating, but each tick that shows an entry restarts the timer, so the
            // next delay is a fresh random one.
            myTimer.schedule(myTask, timeOut, timeOut);
        }

        void cancelMyTimer() {
            if (myTimer != null) {
                // Both references are nulled, so a second cancel call, or one before any start,
                // does nothing.
                myTimer.cancel();
                myTimer = null;
            }
            if (myTask != null) {
                myTask.cancel();
                myTask = null;
            }
        }

        class MyTimerTask extends TimerTask {

            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread; posting to the view moves the
                // adapter and view work onto the UI thread.
                view.post(() -> {
                    // An empty queue is refilled from allLists; inserting each item at index 0
                    // reverses the order, so the last fetched item comes out first.
                    if (awaitLists.size() == 0) {
                        awaitLists = new ArrayList<>();
                        if (allLists != null) {
                            for (ExtractLists.ListsBean item : allLists) {
                                awaitLists.add(0, item);
                            }
                        }
                    }
                    // When exactly five entries remain, a newer list is requested (subject to the
                    // ten-minute limit), so the next refill can use fresh data.
                    if (awaitLists.size() == 5) {
                        loadListsMore();
                    }
                    // If allLists was null or empty, nothing is shown and the timer is not
                    // restarted, so it keeps firing at its current period.
                    if (awaitLists.size() > 0) {
                        ExtractLists.ListsBean bean = awaitLists.get(0);
                        awaitLists.remove(0);
                        // The dequeued entry is inserted at adapter position 0, then removeEnd is
                        // called on the adapter.
                        mAdapter.addData(0, bean);
                        mAdapter.removeEnd();
                        if (v_extract_list != null && mAdapter.getCount() > 0) {
                            // Only the top child gets the slide-in; the animation is cleared on
                            // the other children. If a child is missing, the NullPointerException
                            // is caught and only the animation is skipped.
                            try {
                                v_extract_list.getChildAt(0).startAnimation(animation);
                                for (int i = 1; i < v_extract_list.getChildCount(); i++) {
                                    v_extract_list.getChildAt(i).clearAnimation();
                                }
                            } catch (NullPointerException e) {
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                        // Restarting gives the next tick a new random delay.
                        startMyTimer();
                    }
                });
            }
        }
    }

    /**
     * 用户消息未读
     */
    public void userMessageUnread(Context context) {
        // Without a token, the red dot is hidden and the navigation badge count is set to 0,
        // without any request.
        if (!Users.existToken()) {
            if (v_message_new != null) {
                v_message_new.setVisibility(View.GONE);
            }
            if (context instanceof IndexActivity) {
                ((IndexActivity) context).addBadgeAtNavigation(0, 4);
            }
            return;
        }
        // Only a successful response with a positive unread count shows the dot and badge. A
        // failed request or a zero count falls through to the clearing code below.
        Ihttp.get(getPageIdentify(), "users/message/unread", null, (ret, msg, resData) -> {
            if (ret == 1) {
                int unread = Json.getInt(resData, "unread");
                if (unread > 0) {
                    if (v_message_new != null) {
                        v_message_new.setVisibility(View.VISIBLE);
                    }
                    if (context instanceof IndexActivity) {
                        ((IndexActivity) context).addBadgeAtNavigation(unread, 4);
                    }
                    // Returning here skips the clearing code that follows.
                    return;
                }
            }
            if (v_message_new != null) {
                v_message_new.setVisibility(View.GONE);
            }
            if (context instanceof IndexActivity) {
                ((IndexActivity) context).addBadgeAtNavigation(0, 4);
            }
        });
    }
}
