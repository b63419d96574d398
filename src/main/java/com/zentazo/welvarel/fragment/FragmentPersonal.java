/*
 * Shows the signed-in user's profile card and a menu of account actions, as a fragment whose
 * layout is inflated once and reused. On first visibility it wires up the views, renders any
 * cached user info, sets up pull-to-refresh and registers click handlers. On every visibility it
 * registers for login events once, and it refetches "users/info" whenever a token exists. The
 * inner User class holds the profile views, fetches the info, stores it through Users.setUserinfo
 * and renders it, then notifies the hosting IndexActivity. Screens opened from the menu use
 * request code 2001, so returning from any of them triggers a refetch.
 */
package com.zentazo.welvarel.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.zentazo.welvarel.BaseFragment;
import com.zentazo.welvarel.IndexActivity;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.pay.PaySubmitActivity;
import com.zentazo.welvarel.activity.user.UserEditActivity;
import com.zentazo.welvarel.activity.user.UserExtractActivity;
import com.zentazo.welvarel.activity.user.UserMessageActivity;
import com.zentazo.welvarel.activity.user.UserRealauthActivity;
import com.zentazo.welvarel.activity.user.UserSettingActivity;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.extend.module.users.Users;
import com.zentazo.welvarel.extend.module.users.UsersInstance;
import com.zentazo.welvarel.extend.module.users.UsersListener;
import com.zentazo.welvarel.extend.share.ShareAPI;
import com.netease.nimlib.sdk.StatusCode;

/**
 * One instance acts as the click handler for every menu row and as the users listener for login,
 * logout and status callbacks.
 */
public class FragmentPersonal extends BaseFragment implements UsersListener, View.OnClickListener {

    private static final String TAG = "FragmentPersonal";

    private View view;
    /**
     * Null until the first fragmentVisible(true); every refresh goes through it, so later
     * refetches depend on that first call having run.
     */
    private User user;
    /**
     * The three l_ rows are looked up in initClick so lotteryStatusVisibility can toggle them; all
     * stay null before first visibility.
     */
    private LinearLayout loginNavBox, l_lottery, l_lotteryorder, l_serverhead;
    /**
     * Created lazily once per fragment instance, then unregistered in onDestroy.
     */
    private UsersInstance usersInstance;
    private SwipeRefreshLayout swipeRefreshWidget;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 预先加载布局，onCreateView 直接返回
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_personal, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view;
    }

    @Override
    public void fragmentVisible(boolean firstVisible) {
        if (firstVisible) {
            // Top padding of one status bar height keeps the header content below the status bar.
            view.findViewById(R.id.headBox).setPadding(0, Common.getStatusBarHeight(getContext()), 0, 0);

            loginNavBox = view.findViewById(R.id.loginNavBox);
            view.findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Users.Login(getActivity());
                }
            });
            ((TextView)loginNavBox.findViewById(R.id.loginTitle)).setText(R.string.title_users);
            // The fake status bar view is sized to the real status bar height, so the login
            // overlay lines up with the padded header.
            Common.setViewWidthHeight(loginNavBox.findViewById(R.id.loginFakeStatusBar), ViewGroup.LayoutParams.MATCH_PARENT, Common.getStatusBarHeight(getContext()));

            user = new User();
            // Renders the cached user info before any network fetch completes.
            user.view(Users.getUserinfo());

            swipeRefreshWidget = view.findViewById(R.id.swipe_refresh_widget);
            swipeRefreshWidget.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
            // Lowers the spinner's resting position by the status bar height, so it lands below
            // the padded header.
            swipeRefreshWidget.setProgressViewEndTarget(false, swipeRefreshWidget.getProgressViewEndOffset() + Common.getStatusBarHeight(getContext()));
            swipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    user.refresh();
                }
            });

            initClick();
        }
        // Passing true registers the listener and false, in onDestroy, removes it; the null check
        // keeps repeated visibility from registering twice.
        if (usersInstance == null) {
            usersInstance = new UsersInstance(getActivity());
            usersInstance.registerListener(this, true);
        }

        //判断是否存在token
        if (Users.existToken()) {
            // This runs on every visibility, not only the first, so switching back to this tab
            // refetches the user info.
            user.refresh();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels requests issued under this page's identifier, the same tag that refresh uses.
        Ihttp.cancel(getPageIdentify());
        if (usersInstance != null) {
            usersInstance.registerListener(this, false);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 2001 is the code onClick uses for every screen it opens for result. Returning from
        // settings after logging out therefore skips the fetch, because no token remains.
        if (requestCode == 2001 && Users.existToken()) {
            user.refresh();
        }
    }

    /**
     * 注销登录 回调
     *
     * @param isKout 是否被踢
     */
    @Override
    public void usersLogout(boolean isKout) {
        // Shows the login prompt over the profile card; kicked and voluntary logouts are handled
        // the same way.
        loginNavBox.setVisibility(View.VISIBLE);
    }

    @Override
    public void usersLogin() {
        // Hides the login prompt and fetches fresh info for the newly signed-in user.
        loginNavBox.setVisibility(View.GONE);
        user.refresh();
    }

    /**
     * 状态发生变化
     *
     * @param code     状态码
     * @param codeMsg  状态说明
     */
    @Override
    public void userStatus(StatusCode code, String codeMsg) { }

    /**
     * 初始化点击事件
     */
    private void initClick() {
        // Each row is routed to onClick below, which dispatches on the view id.
        view.findViewById(R.id.userinfoBox).setOnClickListener(this);
        view.findViewById(R.id.setting).setOnClickListener(this);
        /*
        * 用户中心操作事件
        * */
        view.findViewById(R.id.l_recharge).setOnClickListener(this);
        view.findViewById(R.id.l_extract).setOnClickListener(this);
        view.findViewById(R.id.l_pointmall).setOnClickListener(this);
        view.findViewById(R.id.l_lotteryorder).setOnClickListener(this);
        view.findViewById(R.id.l_serverhead).setOnClickListener(this);
        view.findViewById(R.id.l_lottery).setOnClickListener(this);
        view.findViewById(R.id.l_message).setOnClickListener(this);
        view.findViewById(R.id.l_realauth).setOnClickListener(this);
        view.findViewById(R.id.l_server).setOnClickListener(this);
        view.findViewById(R.id.l_invite).setOnClickListener(this);
        view.findViewById(R.id.l_activity).setOnClickListener(this);
        // These rows also get click handlers above; keeping references lets
        // lotteryStatusVisibility show or hide them later.
        l_lottery = view.findViewById(R.id.l_lottery);
        l_lotteryorder = view.findViewById(R.id.l_lotteryorder);
        l_serverhead = view.findViewById(R.id.l_serverhead);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.userinfoBox:
                // Each screen opened for result uses 2001, so onActivityResult refetches user info
                // on return.
                startActivityForResult(new Intent(getActivity(), UserEditActivity.class), 2001);
                getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                break;

            case R.id.setting:
                startActivityForResult(new Intent(getActivity(), UserSettingActivity.class), 2001);
                getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                break;

            // 充值
            case R.id.l_recharge:
                startActivityForResult(new Intent(getActivity(), PaySubmitActivity.class), 2001);
                getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                break;

            // 提现
            case R.id.l_extract:
                startActivityForResult(new Intent(getActivity(), UserExtractActivity.class), 2001);
                getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                break;
            // These entries only show a "coming soon" toast for now.
            case R.id.l_pointmall:
            case R.id.l_lotteryorder:
            case R.id.l_lottery:
            case R.id.l_activity:
                Common.toast(getActivity(), "敬请期待");
                break;

            // 客服
            case R.id.l_serverhead:
            case R.id.l_server:
                // The service URL comes from the cached system config under "service_url" and is
                // opened by whichever app handles ACTION_VIEW for it.
                JSONObject config = Common.getCaches("other", "config:system");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(config.getString("service_url"));
                intent.setData(content_url);
                startActivity(intent);
                break;

            // 消息
            case R.id.l_message:
                startActivityForResult(new Intent(getActivity(), UserMessageActivity.class), 2001);
                getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                break;
            case R.id.l_realauth:
                // 实名认证
                startActivityForResult(new Intent(getActivity(), UserRealauthActivity.class), 2001);
                getActivity().overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                break;
            case R.id.l_invite:
                // 邀请好友
                ShareAPI.FriendShare(getActivity());
                break;
        }

    }

    /**
     * 通知首页更新兑换状态
     */
    public void indexLotteryStatus() {
        // Notifies the host only when it is an IndexActivity; under any other host nothing
        // happens.
        if (getActivity() instanceof IndexActivity) {
            ((IndexActivity) getActivity()).lotteryStatus();
        }
    }

    /**
     * 兑换券页面显示隐藏
     * @param lotteryStatus 是否显示兑换券入口
     */
    public void lotteryStatusVisibility( boolean lotteryStatus ){
        // l_lottery stands in for all three rows, since initClick assigns them together; a call
        // made before first visibility is ignored.
        if( l_lottery != null ){
            // true shows both lottery rows and hides the header service entry, and false does the
            // reverse, so only one of the two sets is visible at a time.
            if( lotteryStatus ){
                l_lottery.setVisibility(View.VISIBLE);
                l_lotteryorder.setVisibility(View.VISIBLE);
                l_serverhead.setVisibility(View.GONE);
            }else{
                l_lottery.setVisibility(View.GONE);
                l_lotteryorder.setVisibility(View.GONE);
                l_serverhead.setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean lotteryStatusLoad = false;

    /**
     * The field initialisers look their views up in the fragment's view, so a User may only be
     * created after onCreate has inflated it.
     */
    private class User {
        ImageView user_img = view.findViewById(R.id.userimg);
        TextView user_name = view.findViewById(R.id.username);
        TextView user_id = view.findViewById(R.id.userid);
        TextView user_money = view.findViewById(R.id.usermoney);
        TextView user_point = view.findViewById(R.id.userpoint);

        TextView realauth_status = view.findViewById(R.id.realauthstatus);

        User() {

        }

        void refresh() {
            // Tagged with the page identifier, so onDestroy's cancel covers this request.
            Ihttp.get(getPageIdentify(), "users/info", null, new Ihttp.simpliCall() {
                @Override
                public void request(int status, String msg, String data) {
                    // The spinner is stopped, and the success toast shown when it succeeded, only
                    // when the request came from a pull-to-refresh. Refreshes started in code stay
                    // silent.
                    if (swipeRefreshWidget.isRefreshing()) {
                        swipeRefreshWidget.setRefreshing(false);
                        if (status == 1) {
                            Common.toast(getContext(), "刷新成功");
                        }
                    }
                    // On success the response is stored through Users.setUserinfo and the object
                    // it returns is rendered. Otherwise the server message is toasted and the old
                    // values stay on screen.
                    if (status == 1) {
                        view(Users.setUserinfo(data));
                    } else {
                        Common.toast(getContext(), msg);
                    }
                    // Runs after success and failure alike, so the host is notified on every
                    // fetch.
                    indexLotteryStatus();
                }
            });
        }

        /**
         * 显示用户信息
         *
         * @param userinfo 用户信息
         */
        public void view(JSONObject userinfo) {
            // A null userinfo, such as when nothing is cached yet, leaves every view unchanged.
            if (userinfo != null) {
                // Glide is bound to this fragment, so the image load follows the fragment's
                // lifecycle.
                Glide.with(FragmentPersonal.this).load(Common.parseStr(userinfo.getString("userimg"))).into(user_img);
                user_id.setText("ID: " + userinfo.getString("id"));
                user_name.setText(userinfo.getString("username"));
                user_money.setText("￥" + userinfo.getString("money"));
                user_point.setText(userinfo.getString("point"));
                // getIntValue yields 0 when "realauth" is missing, so a missing field shows the
                // red 未通过 label. Only values other than 0, 1 and 2 hide the label.
                switch (userinfo.getIntValue("realauth")) {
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
                    default:
                        realauth_status.setText("");
                        realauth_status.setVisibility(View.GONE);
                        break;
                }
            }
        }
    }
}
