/*
 * Lottery tab that shows the user's balance, an image banner, a scrolling notice, the latest
 * winners and a grid of lotteries, each filled by its own HTTP request. The first visible call
 * registers for login and logout events and fires the loads. Swipe-to-refresh, a login after a
 * logout and a failed team join fire them again. Each response callback passes through
 * refreshRequest, which ends the refresh spinner on the first response to arrive. Tapping a
 * lottery looks up its entry in lotteryObject, filled by loadGridView, and either opens a chat
 * session with its room id or joins its team through the NIM team service.
 */
package com.zentazo.welvarel.fragment.index;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.IndexActivity;
import com.zentazo.welvarel.activity.other.WebViewActivity;
import com.zentazo.welvarel.activity.pay.PaySubmitActivity;
import com.zentazo.welvarel.activity.user.UserAccountActivity;
import com.zentazo.welvarel.activity.user.UserExtractActivity;
import com.zentazo.welvarel.activity.user.adapter.LotteryWinningAdapter;
import com.zentazo.welvarel.bean.LotteryWinning;
import com.zentazo.welvarel.bean.OtherNewsActivity;
import com.zentazo.welvarel.extend.adapter.FragmentLotteryAdapter;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.extend.module.Json;
import com.zentazo.welvarel.extend.module.users.Users;
import com.zentazo.welvarel.extend.module.users.UsersInstance;
import com.zentazo.welvarel.extend.module.users.UsersListener;
import com.zentazo.welvarel.extend.share.ShareAPI;
import com.zentazo.welvarel.extend.view.AutoScrollTextView;
import com.zentazo.welvarel.extend.view.FocusedTextView;
import com.zentazo.welvarel.extend.view.MeasureGridView;
import com.zentazo.welvarel.extend.view.MeasureListView;
import com.zentazo.welvarel.fragment.BaseFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.stx.xhb.xbanner.XBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 领奖
 */
public class FragmentLottery extends BaseFragment implements UsersListener, View.OnClickListener {

    private final static String TAG = "FragmentLottery";

    private FragmentLotteryAdapter mAdapter;
    private View view;

    private MeasureGridView v_gridview;
    private ProgressBar v_progressbar;
    private FocusedTextView v_money;
    private AutoScrollTextView v_notice;
    private LinearLayout l_notice;
    private LinearLayout l_please;
    private LinearLayout l_winning;
    private MeasureListView v_winning;
    private LotteryWinningAdapter winAdapter;
    private LinearLayout loginNavBox;
    private SwipeRefreshLayout swipeRefreshWidget;
    /**
     * Set to 4 when a full reload starts; refreshRequest counts it down, and only while it is
     * above 0 can a response stop the spinner.
     */
    private int refreshNum;
    /**
     * Maps each lottery key to its settings entry; readers fetch an entry as a string and parse it
     * again before reading fields such as "rid" or "tid".
     */
    private JSONObject lotteryObject;
    private XBanner v_banner;
    /**
     * imageSrcs and imageUrls are index-aligned: entry i is the banner picture, and the link
     * opened when that picture is tapped.
     */
    private List<String> imageSrcs = new ArrayList<>();
    private List<String> imageUrls = new ArrayList<>();
    private UsersInstance usersInstance;
    /**
     * Set on logout so that the next login reloads every section.
     */
    private boolean alreadyLogout = false;
    /**
     * Earliest time, in milliseconds, at which a repeat visit may reload the winners list; it
     * stays 0 until a repeat visit first sets it.
     */
    private long winning_load_time;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_lottery, null);
        // Widgets are bound as soon as the layout is inflated, before the fragment is first shown.
        Common.setViewWidthHeight(view.findViewById(R.id.fakeStatusBar), ViewGroup.LayoutParams.MATCH_PARENT, Common.getStatusBarHeight(getContext()));
        initView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view;
    }

    @Override
    public void fragmentVisible(boolean isFirstVisible) {
        if (isFirstVisible) {
            // The listener is registered once here, and onDestroy removes it.
            if (usersInstance == null) {
                usersInstance = new UsersInstance(getActivity());
                usersInstance.registerListenerMini(this);
            }
            newsRefresh();
            newsNotice();
            newsWinning();
            loadGridView();
        } else {
            // Repeat visits reload the winners at most once every 300000 ms (5 minutes). The first
            // visit loads them without setting the time, so with the field still 0 the next visit
            // reloads too and sets the time to now plus 300000.
            if (winning_load_time < System.currentTimeMillis()) {
                winning_load_time = System.currentTimeMillis() + 300000;
                newsWinning();
            }
        }
        // The balance is refreshed on every visibility change, first or not.
        userRefresh();
        // l_please is GONE only after lotteryStatusVisibility(true); only then is the host
        // IndexActivity asked to refresh.
        if (l_please.getVisibility() == View.GONE && getActivity() instanceof IndexActivity) {
            ((IndexActivity) getActivity()).newsActivityFlipRefresh();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_server:
                // The support link comes from the cached system config under "service_url" and is
                // handed to whatever app handles ACTION_VIEW for it.
                JSONObject config = Common.getCaches("other", "config:system");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(config.getString("service_url"));
                intent.setData(content_url);
                startActivity(intent);
                break;

            case R.id.l_recharge:
                startActivity(new Intent(getActivity(), PaySubmitActivity.class));
                break;

            case R.id.l_extract:
                startActivity(new Intent(getActivity(), UserExtractActivity.class));
                break;

            case R.id.l_money:
                UserAccountActivity.start(getActivity(), "money");
                break;

            case R.id.l_share:
                ShareAPI.LotteryShare(getActivity());
                break;
        }
    }

    private void initView() {
        v_gridview = view.findViewById(R.id.v_gridview);
        v_progressbar = view.findViewById(R.id.v_progressbar);
        v_money = view.findViewById(R.id.v_money);
        v_notice = view.findViewById(R.id.v_notice);
        l_notice = view.findViewById(R.id.l_notice);
        l_please = view.findViewById(R.id.l_please);
        l_winning = view.findViewById(R.id.l_winning);
        v_winning = view.findViewById(R.id.v_winning);
        v_banner = view.findViewById(R.id.v_banner);
        // The banner and the notice start hidden and are shown only once their requests return
        // content.
        v_banner.setVisibility(View.GONE);

        l_notice.setVisibility(View.GONE);

        loginNavBox = view.findViewById(R.id.loginNavBox);
        view.findViewById(R.id.loginButton).setOnClickListener(view -> Users.LoginMini(getActivity()));
        ((TextView) loginNavBox.findViewById(R.id.loginTitle)).setText(R.string.title_lottery);

        swipeRefreshWidget = view.findViewById(R.id.swipe_refresh);
        swipeRefreshWidget.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeRefreshWidget.setOnRefreshListener(() -> {
            // Arms the counter so that the first response to return stops the spinner and shows
            // the success toast.
            refreshNum = 4;
            newsRefresh();
            newsNotice();
            newsWinning();
            loadGridView();
            userRefresh();
        });

        winAdapter = new LotteryWinningAdapter(getContext(), v_winning, new LotteryWinningAdapter.OnClickListener() {
            @Override
            public void OnClick(int position, LotteryWinning.ListsBean info) {

            }
        });
        v_winning.setAdapter(winAdapter);

        view.findViewById(R.id.v_server).setOnClickListener(this);
        view.findViewById(R.id.l_recharge).setOnClickListener(this);
        view.findViewById(R.id.l_extract).setOnClickListener(this);
        view.findViewById(R.id.l_money).setOnClickListener(this);
        view.findViewById(R.id.l_share).setOnClickListener(this);
    }

    private void initSlider() {
        // With no pictures the banner is hidden; otherwise it is shown and given the current
        // lists.
        if (imageSrcs.size() == 0) {
            v_banner.setVisibility(View.GONE);
        } else {
            v_banner.setVisibility(View.VISIBLE);
            // The click and image lambdas read the fields when they run, so lists replaced by a
            // later newsRefresh are picked up.
            v_banner.setOnItemClickListener((banner, position) -> {
                // An empty link makes the tap do nothing.
                String url = Common.NS(String.valueOf(imageUrls.get(position)));
                if (!url.isEmpty()) {
                    WebViewActivity.start(getActivity(), url);
                }
            });
            v_banner.setmAdapter((banner, model, view, position) -> {
                Glide.with(getContext()).load(imageSrcs.get(position)).into((ImageView) view);
            });
            v_banner.setData(imageSrcs, null);
        }
    }

    private void refreshRequest() {
        // Each call uses up one unit of the counter, and once it reaches 0, later responses leave
        // the spinner alone. The spinner is stopped only if it is still showing, so the toast
        // appears at most once per reload.
        if (refreshNum > 0) {
            refreshNum--;
            if (swipeRefreshWidget.isRefreshing()) {
                swipeRefreshWidget.setRefreshing(false);
                Common.toast(getContext(), "刷新成功");
            }
        }
    }

    private void loadGridView() {
        // The adapter and its tap handler are created on the first load only; later loads refill
        // the same adapter.
        if (mAdapter == null) {
            mAdapter = new FragmentLotteryAdapter(getContext(), new FragmentLotteryAdapter.OnClickListener() {
                @Override
                public void OnClick(String lottery) {
                    if (lottery != null && !lottery.isEmpty()) {
                        // The "more" entry only shows a coming-soon toast; any other non-empty key
                        // goes to enterRoom.
                        if (lottery.equals("more")) {
                            Common.toast(getContext(), "敬请期待...");
                        } else {
                            enterRoom(lottery);
                        }
                    }
                }
            });
            v_gridview.setAdapter(mAdapter);
        }

        Map<String, Object> data = new HashMap<>();
        data.put("format", "1");
        Ihttp.get(getPageIdentify(), "lottery/setting", data, (ret, msg, resData) -> {
            refreshRequest();
            if (ret == 1) {
                JSONArray array = Json.parseArray(resData);
                // lotteryObject is rebuilt from scratch on each successful load, so lotteries no
                // longer in the reply drop out of it.
                lotteryObject = new JSONObject();
                mAdapter.clearData();
                for (int i = 0; i < array.size(); i++) {
                    // Each array element is kept as a JSON string keyed by its own "lottery"
                    // field. Example: an element whose lottery is "abc" is stored as
                    // lotteryObject["abc"] and added to the grid under the key "abc".
                    String key = Json.getString(array.getString(i), "lottery");
                    lotteryObject.put(key, array.getString(i));
                    mAdapter.addData(key, array.getString(i));
                }
                mAdapter.notifyDataSetChanged();
            }
            // The progress bar is hidden after the first response, whether or not that response
            // succeeded.
            if (v_progressbar.getVisibility() == View.VISIBLE) {
                v_progressbar.setVisibility(View.GONE);
            }
        });
    }

    private void userRefresh() {
        // The cached balance is shown at once and replaced when users/info returns.
        v_money.setText(Users.getUserinfoStr("money"));
        Ihttp.get(getPageIdentify(), "users/info", null, (ret, msg, resData) -> {
            refreshRequest();
            if (ret == 1) {
                // The reply is passed to Users.setUserinfo, and the object it returns supplies the
                // new balance.
                JSONObject info = Users.setUserinfo(resData);
                v_money.setText(info.getString("money"));
            }
        });
    }

    private void newsRefresh() {
        Map<String, Object> data = new HashMap<>();
        data.put("type", "activity-lottery");
        Ihttp.get(getPageIdentify(), "other/news", data, (ret, msg, resData) -> {
            refreshRequest();
            if (ret == 1) {
                // New list instances replace the old ones, so a reply with no items leaves both
                // lists empty and initSlider hides the banner.
                imageSrcs = new ArrayList<>();
                imageUrls = new ArrayList<>();
                Gson gson = new Gson();
                OtherNewsActivity othernewsactivity = gson.fromJson(resData, OtherNewsActivity.class);
                for (OtherNewsActivity.ListsBean item : othernewsactivity.getLists()) {
                    imageSrcs.add(item.getPicture());
                    imageUrls.add(item.getUrl());
                }
                initSlider();
            }
        });
    }

    private void newsNotice() {
        Map<String, Object> data = new HashMap<>();
        data.put("type", "notice");
        Ihttp.get(getPageIdentify(), "other/news", data, (ret, msg, resData) -> {
            refreshRequest();
            if (ret == 1) {
                Gson gson = new Gson();
                OtherNewsActivity othernewsactivity = gson.fromJson(resData, OtherNewsActivity.class);
                StringBuilder noticesText = new StringBuilder();
                for (OtherNewsActivity.ListsBean item : othernewsactivity.getLists()) {
                    noticesText.append(item.getTitle());
                    // Titles are joined with three full-width spaces so they stay apart in the
                    // single scrolling line.
                    noticesText.append("　　　");
                }
                // Text stays empty only when there are no titles; in that case the notice row is
                // hidden and scrolling stops.
                if (noticesText.length() > 0) {
                    l_notice.setVisibility(View.VISIBLE);
                    v_notice.setText(noticesText.toString());
                    // The view is initialized with the window manager before scrolling starts.
                    v_notice.init(getActivity().getWindowManager());
                    v_notice.startScroll();
                } else {
                    l_notice.setVisibility(View.GONE);
                    v_notice.stopScroll();
                }
            }
        });
    }

    private void newsWinning() {
        Map<String, Object> data = new HashMap<>();
        data.put("take", 10);
        Ihttp.get(getPageIdentify(), "lottery/winning", data, (ret, msg, resData) -> {
            refreshRequest();
            if (ret == 1) {
                // The list is cleared before filling, so it mirrors only the latest reply, and the
                // section is shown only when that reply has entries.
                winAdapter.clearData();
                Gson gson = new Gson();
                LotteryWinning lotteryData = gson.fromJson(resData, LotteryWinning.class);
                for (LotteryWinning.ListsBean item : lotteryData.getLists()) {
                    winAdapter.addData(item);
                }
                winAdapter.notifyDataSetChanged();
                if (winAdapter.getCount() > 0) {
                    l_winning.setVisibility(View.VISIBLE);
                } else {
                    l_winning.setVisibility(View.GONE);
                }
            }
        });
    }

    private void enterRoom(final String type) {
        // Reads "rid" from the stored entry for this lottery; a non-empty rid opens the team
        // session directly.
        String rid = Json.getString(Json.parseObject(Json.getString(lotteryObject, type)), "rid");
        if (rid.isEmpty()) {
            Common.Loading(getContext());
            // Without a rid, settings are fetched again without the format parameter, and the
            // parsed reply replaces lotteryObject.
            Ihttp.get(getPageIdentify(), "lottery/setting", null, (ret, msg, resData) -> {
                Common.LoadingHide();
                if (ret == 1) {
                    lotteryObject = Json.parseObject(resData);
                    // If there is still no rid, the code falls back to joining a team. If a rid is
                    // now present, the recursive call finds it and opens the session, so the
                    // recursion stops after one round.
                    if (Json.getString(Json.parseObject(Json.getString(lotteryObject, type)), "rid")
                            .isEmpty()) {
                        enterTeam(type);
                    } else {
                        enterRoom(type);
                    }
                } else {
                    Common.toastInfo(getContext(), msg);
                }
            });
        } else {
            Common.startTeamSession(getContext(), rid);
        }
    }

    private void enterTeam(final String type) {
        // A team id cached under "myTeam:" plus the type is read and removed at once, so it is
        // used for one attempt only. Without it, the tid from the settings entry is used.
        String tid = Common.getCachesString("lottery", "myTeam:" + type);
        Common.removeCachesString("lottery", "myTeam:" + type);
        if (tid.isEmpty()) {
            tid = Json.getString(Json.parseObject(Json.getString(lotteryObject, type)), "tid");
        }
        // With no tid from either source, settings are fetched again. If the entry still lacks a
        // tid, the room-full warning is shown; otherwise the recursive call retries with the new
        // tid.
        if (tid.isEmpty()) {
            Common.Loading(getContext());
            Ihttp.get(getPageIdentify(), "lottery/setting", null, (ret, msg, resData) -> {
                Common.LoadingHide();
                if (ret == 1) {
                    lotteryObject = Json.parseObject(resData);
                    if (Json.getString(Json.parseObject(Json.getString(lotteryObject, type)), "tid")
                            .isEmpty()) {
                        Common.toastWarning(getContext(), "房间爆满，请稍后再试....");
                    } else {
                        enterTeam(type);
                    }
                } else {
                    Common.toastInfo(getContext(), msg);
                }
            });
        } else {
            // tid is reassigned above, so it is copied to a final local that the anonymous
            // callback can capture.
            final String finalTid = tid;
            Common.Loading(getContext(), 0, 200);
            NIMClient.getService(TeamService.class).applyJoinTeam(tid, null).setCallback(new RequestCallback<Team>() {
                @Override
                public void onSuccess(Team team) {
                    Common.LoadingHide();
                    Common.startTeamSession(FragmentLottery.this.getContext(), finalTid);
                }

                @Override
                public void onFailed(int code) {
                    Common.LoadingHide();
                    // Code 809 opens the session just as success does, and 808 only shows a toast
                    // that the request was sent. Any other code warns and starts a full reload
                    // with the spinner forced on and the counter reset, the same as a swipe
                    // refresh.
                    if (code == 809) {
                        Common.startTeamSession(FragmentLottery.this.getContext(), finalTid);
                    } else if (code == 808) {
                        Common.toast(FragmentLottery.this.getContext(), "申请已发出");
                    } else {
                        Common.toastWarning(FragmentLottery.this.getContext(), "房间人数已满，请刷新后重新进入");
                        swipeRefreshWidget.setRefreshing(true);
                        refreshNum = 4;
                        newsRefresh();
                        newsNotice();
                        newsWinning();
                        loadGridView();
                        userRefresh();
                    }
                }

                @Override
                public void onException(Throwable exception) {
                    Common.LoadingHide();
                    Common.toastWarning(FragmentLottery.this.getContext(), "网络繁忙，请稍后再试！");
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made on first visibility; usersInstance is still null if the
        // fragment was never shown.
        if (usersInstance != null) {
            usersInstance.removeListener(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Banner auto-play runs only between onResume and onStop.
        v_banner.stopAutoPlay();
    }

    @Override
    public void onResume() {
        super.onResume();
        v_banner.startAutoPlay();
    }

    @Override
    public void usersLogout(boolean isKout) {
        loginNavBox.setVisibility(View.VISIBLE);
        // Logout shows the login bar and l_please, and marks that a reload is due at the next
        // login.
        lotteryStatusVisibility(false);
        alreadyLogout = true;
    }

    @Override
    public void usersLogin() {
        loginNavBox.setVisibility(View.GONE);
        // Sections reload only on a login that follows a logout seen by this fragment, not on
        // every login event.
        if (alreadyLogout) {
            alreadyLogout = false;
            newsRefresh();
            newsNotice();
            newsWinning();
            loadGridView();
            userRefresh();
        }
    }

    @Override
    public void userStatus(StatusCode code, String codeMsg) {

    }

    /**
     * The flag works inversely on l_please: true hides it and false shows it. The null check
     * covers calls made before initView has bound the view.
     */
    public void lotteryStatusVisibility(boolean visibility) {
        if (l_please != null) {
            if (visibility) {
                l_please.setVisibility(View.GONE);
            } else {
                l_please.setVisibility(View.VISIBLE);
            }
        }
    }
}
