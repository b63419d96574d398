/*
 * Shows one team chat session with a lottery betting layer above it. The layer has a countdown for
 * the current issue, the last draw, the balance and this issue's bet total, a history list, a
 * quick-phrase list and a number panel for placing bets. onCreate loads the lottery info cached
 * for the session, builds the views and creates the inner Lottery helper. onResume starts its
 * one-second timer and reloads state and history, and onPause and onDestroy stop it. A bet fetches
 * and caches odds, opens the panel and checks that the issue has not changed. It then checks the
 * balance, sends one request per bet and posts a custom team message for each accepted bet. NIM
 * team observers keep membership current, and the screen tries to rejoin a team the user is no
 * longer in.
 */
package com.zentazo.welvarel.activity.lottery;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welvarel.lotterysend.NumberPanel;
import com.welvarel.lotterysend.bean.SendBean;
import com.welvarel.lotterysend.module.LotteryCommon;
import com.google.gson.Gson;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.BaseActivityUIMessage;
import com.zentazo.welvarel.activity.lottery.adapter.LotteryHistoryAdapter;
import com.zentazo.welvarel.activity.lottery.adapter.LotteryQuicklistAdapter;
import com.zentazo.welvarel.bean.ChatRoomTypeLotteryInfo;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.extend.module.Json;
import com.zentazo.welvarel.extend.module.users.Users;
import com.zentazo.welvarel.extend.nim.Nim;
import com.zentazo.welvarel.extend.nim.session.extension.LotteryAttachment;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.model.SimpleCallback;
import com.netease.nim.uikit.api.model.contact.ContactChangedObserver;
import com.netease.nim.uikit.api.model.team.TeamDataChangedObserver;
import com.netease.nim.uikit.api.model.team.TeamMemberDataChangedObserver;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.business.session.fragment.TeamMessageFragment;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.impl.cache.TeamDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LotteryMessageActivity extends BaseActivityUIMessage implements View.OnClickListener {

    private static final String TAG = "LotteryMessageActivity";

    /**
     * Created in fragment() and kept so later code can send bet cards, scroll to the bottom, set
     * the team and refresh the message list.
     */
    private TeamMessageFragment fragment;
    private RelativeLayout l_history;
    private ListView v_quicklist;
    private ImageView v_hand;
    private NumberPanel v_sendPanel;
    private LotteryMenuPopup mMenuPopup;
    private LotteryQuicklistAdapter mAdapter;
    /**
     * One animation object is shared by initView and resetMessagePanelHeight, so the hand hint can
     * be stopped and restarted with the same settings.
     */
    private TranslateAnimation handAnimation;
    /**
     * Stays null when onCreate returns early after initInfo finishes the activity, which is why
     * onDestroy, onResume and onPause check it before use.
     */
    protected Lottery mLottery;

    /**
     * Holds the last team passed to updateTeamInfo. It is null until the first team query returns,
     * and onUpdateTeams ignores updates until then.
     */
    private Team team;
    private TextView invalidTeamTipText;
    private View invalidTeamTipView;
    /**
     * Set when the settings screen is opened. If the user is then no longer a member,
     * updateTeamInfo finishes this screen instead of applying to rejoin.
     */
    private boolean chooseOut = false;

    /**
     * Parsed from the cache in initInfo, with its tid replaced by the session id. The title, menu,
     * quick list, odds key and every lottery request read it.
     */
    protected ChatRoomTypeLotteryInfo lotteryInfo;

    /**
     * The team id travels under the "account" extra. SINGLE_TOP with CLEAR_TOP brings an existing
     * instance to the top instead of stacking a second one.
     */
    public static void start(Context context, String tid) {
        Intent intent = new Intent();
        intent.putExtra("account", tid);
        intent.setClass(context, LotteryMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected MessageFragment fragment() {
        Bundle arguments = getIntent().getExtras();
        arguments.putSerializable("type", SessionTypeEnum.Team);
        fragment = new TeamMessageFragment();
        fragment.setArguments(arguments);
        fragment.setContainerId(R.id.message_fragment_container);
        return fragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_lottery_message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initInfo();
        // finish() in initInfo does not stop onCreate by itself, so this return keeps the code
        // below from using a null lotteryInfo.
        if (isFinishing()) {
            return;
        }

        ((TextView) findViewById(R.id.head_back_title)).setText(lotteryInfo.getName() + "");
        findViewById(R.id.head_right_img).setVisibility(View.VISIBLE);
        findViewById(R.id.head_right_img).setOnClickListener(this);

        initView();
        initQuicklist();

        mLottery = new Lottery();

        registerTeamUpdateObserver(true);
        resetMessagePanelHeight();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.head_right_img:
                mMenuPopup.showAtAnchorView(view, 2, 3, 0, 0);
                break;
            case R.id.l_last:
                hideView("l_history");
                if (l_history.getVisibility() == View.VISIBLE) {
                    l_history.setVisibility(View.GONE);
                } else {
                    l_history.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.l_quicksend:
                hideView("v_quicklist");
                if (v_quicklist.getVisibility() == View.VISIBLE) {
                    v_quicklist.setVisibility(View.GONE);
                } else {
                    v_quicklist.setVisibility(View.VISIBLE);
                }
                // The hand hint and the bottom layout depend on whether the quick list is open, so
                // they are reset after every toggle.
                resetMessagePanelHeight();
                break;
            case R.id.v_send:
                sendPanelShow();
                break;
            case R.id.v_historybg:
                hideView("v_historybg");
                break;
            case R.id.v_messagefloat:
                hideView("v_messagefloat");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerTeamUpdateObserver(false);

        if (mLottery != null) {
            mLottery.cancelMyTimer();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        requestTeamInfo();
        resetMessagePanelHeight();

        if (mLottery != null) {
            mLottery.startMyTimer();
            mLottery.refresh();
            mLottery.history(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mLottery != null) {
            mLottery.cancelMyTimer();
        }
    }

    @Override
    public void onBackPressed() {
        if (v_quicklist.getVisibility() == View.VISIBLE) {
            v_quicklist.setVisibility(View.GONE);
            resetMessagePanelHeight();
        } else if (l_history.getVisibility() == View.VISIBLE) {
            l_history.setVisibility(View.GONE);
        } else {
            if (!v_sendPanel.hide()) {
                super.onBackPressed();
            }
        }
    }

    private void initInfo() {
        // Lottery info is stored per session id. Without it, or without a tid, the activity cannot
        // build its views, so it finishes and onCreate stops.
        String tmp = Common.getVariateStr("lottery_info::" + sessionId);
        if (tmp.isEmpty()) {
            Common.toastWarning(LotteryMessageActivity.this, "获取群组信息失败!");
            finish();
            return;
        }

        Gson gson = new Gson();
        lotteryInfo = gson.fromJson(tmp, ChatRoomTypeLotteryInfo.class);
        // A tid of null, empty or "0" is treated like missing info. The parsed tid is only checked
        // here, and the next line replaces it.
        if (lotteryInfo.getTid() == null || lotteryInfo.getTid().isEmpty() || lotteryInfo.getTid().equals("0")) {
            Common.toastWarning(LotteryMessageActivity.this, "获取群组信息失败!");
            finish();
            return;
        }
        // Later lookups, such as the settings team and LotteryInfoActivity, use the session id
        // rather than the cached tid.
        lotteryInfo.setTid(sessionId);
        // Records under "myTeam:" plus the lottery code which session is open for that lottery.
        Common.setCachesString("lottery",  "myTeam:" + lotteryInfo.getLottery(), sessionId);
    }

    private void initView() {
        invalidTeamTipView = findViewById(R.id.invalid_team_tip);
        invalidTeamTipText = findViewById(R.id.invalid_team_text);
        l_history = findViewById(R.id.l_history);
        v_quicklist = findViewById(R.id.v_quicklist);
        v_hand = findViewById(R.id.v_hand);
        v_sendPanel = findViewById(R.id.v_sendPanel);

        // The quick list is a quarter of the screen high. For example, a 1920 px screen gives 480
        // px.
        Common.setViewWidthHeight(v_quicklist, -1, (int) (ScreenUtil.screenHeight / 4.0f));
        findViewById(R.id.head_back).setOnClickListener(this);
        findViewById(R.id.head_right_img).setOnClickListener(this);
        findViewById(R.id.l_last).setOnClickListener(this);
        findViewById(R.id.v_send).setOnClickListener(this);
        findViewById(R.id.l_quicksend).setOnClickListener(this);
        findViewById(R.id.v_messagefloat).setOnClickListener(this);
        findViewById(R.id.v_historybg).setOnClickListener(this);

        // The hand moves 60 px up and back, 500 ms each way, repeating forever, because REVERSE
        // replays each pass backwards.
        handAnimation = new TranslateAnimation(0, 0, 0, -60);
        handAnimation.setDuration(500);
        handAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        handAnimation.setRepeatCount(Animation.INFINITE);
        handAnimation.setRepeatMode(Animation.REVERSE);
        v_hand.setAnimation(handAnimation);

        // The popup reports a key: "method" and "explain" open the explain screen with different
        // title and content, "service" opens a URL, "order" opens the order list and "setting"
        // opens team settings.
        mMenuPopup = new LotteryMenuPopup(this, new LotteryMenuPopup.OnClickListener() {
            @Override
            public void OnClick(String var) {
                switch (var) {
                    case "method":
                    case "explain":
                        Intent intent = new Intent(LotteryMessageActivity.this, LotteryExplainActivity.class);
                        if (var.equals("method")) {
                            intent.putExtra("title", "玩法说明");
                            intent.putExtra("content", lotteryInfo.getMethod_explain());
                        } else {
                            intent.putExtra("title", "赔率说明");
                            intent.putExtra("content", lotteryInfo.getExplain());
                        }
                        startActivity(intent);
                        break;
                    case "service":
                        // The service URL comes from the cached system config and is opened with
                        // ACTION_VIEW, so the system picks the app that handles it.
                        JSONObject config = Common.getCaches("other","config:system");
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(config.getString("service_url"));
                        intent.setData(content_url);
                        startActivity(intent);
                        break;
                    case "order":
                        intent = new Intent(LotteryMessageActivity.this, LotteryOrderActivity.class);
                        intent.putExtra("lottery", lotteryInfo.getLottery());
                        startActivity(intent);
                        break;
                    case "setting":
                        // Settings open only for Advanced teams found in the local cache. A
                        // missing team does nothing, and any other type shows a warning with the
                        // type.
                        Team team = TeamDataCache.getInstance().getTeamById(lotteryInfo.getTid());
                        if (team == null) {
                            break;
                        } else if (team.getType() == TeamTypeEnum.Advanced) {
                            chooseOut = true;
                            LotteryInfoActivity.start(LotteryMessageActivity.this, lotteryInfo.getTid());
                        } else {
                            Common.toastWarning(LotteryMessageActivity.this, "参数错误！" + team.getType());
                        }
                        break;
                }
            }
        }).createPopup();
    }

    /**
     * Tapping a phrase puts it into the fragment's input box and clicks the fragment's send
     * button, so quick phrases are sent the same way as typed text. The list is rebuilt from
     * lotteryInfo.getQuick() once, at creation.
     */
    private void initQuicklist() {
        mAdapter = new LotteryQuicklistAdapter(this, v_quicklist, new LotteryQuicklistAdapter.OnClickListener() {
            @Override
            public void OnClick(int position, String text) {
                ((EditText) findViewById(R.id.editTextMessage)).setText(text);
                findViewById(R.id.buttonSendMessage).performClick();
            }
        });
        v_quicklist.setAdapter(mAdapter);
        mAdapter.clearData();
        for (String text: lotteryInfo.getQuick()) {
            mAdapter.addData(text);
        }
        mAdapter.notifyDataSetChanged();
    }

    private void sendPanelShow() {
        // Odds are cached per lottery code. The first tap fetches them from the server, and the
        // repeat call shown below opens the panel once they are stored.
        String odds = Common.getVariateStr("LOTTERY_ODDS::" + lotteryInfo.getLottery());
        // This issue is captured when the panel opens and compared with the current one on
        // confirm, so a bet placed after the issue rolled over needs approval.
        String expect = mLottery.getIngExpect();
        if (odds.isEmpty()) {
            Common.Loading(LotteryMessageActivity.this);
            Map<String, Object> data = new HashMap<>();
            data.put("type", lotteryInfo.getLottery());
            data.put("format", 1);
            // The reply is an object keyed by lottery code, and only this lottery's array is kept.
            Ihttp.get(getPageIdentify(), "lottery/odds", data, new Ihttp.simpliCall() {
                @Override
                public void request(int ret, String msg, String data) {
                    Common.LoadingHide();
                    if (ret == 1) {
                        String tmp = Json.getString(data, lotteryInfo.getLottery());
                        JSONArray json = Json.parseArray(tmp);
                        // Odds are cached only when they are non-empty. The recursive call then
                        // finds them and opens the panel. An empty array is reported as an error.
                        if (json.size() > 0) {
                            Common.setVariate("LOTTERY_ODDS::" + lotteryInfo.getLottery(), tmp);
                            sendPanelShow();
                            return;
                        } else {
                            msg = "参数错误";
                        }
                    }
                    Common.toastError(LotteryMessageActivity.this, msg);
                }
            });
        } else {
            hideView("v_send");
            // Passing "v_send", which matches neither panel name, makes hideView close both the
            // quick list and history before the number panel opens.
            v_sendPanel.show(lotteryInfo.getLottery(), odds, new NumberPanel.OnConfirmListener() {
                @Override
                public void onConfirm(float totalmoney, final List<SendBean> lists) {
                    // An empty value means no issue is open. The timer clears ingExpect when the
                    // countdown hits zero, and a refresh can return no current issue.
                    final String newExpect = mLottery.getIngExpect();
                    if (newExpect.isEmpty()) {
                        Common.toastWarning(LotteryMessageActivity.this, "正在开奖，请稍后....");
                    } else if (!expect.equals(newExpect)) {
                        new AlertDialog.Builder(LotteryMessageActivity.this)
                                .setTitle("期数提醒")
                                .setMessage("期数已发生变化【" + newExpect + "】是否确定投注？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        sendConfirm(newExpect, totalmoney, lists);
                                    }
                                })
                                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        v_sendPanel.hide();
                                    }
                                })
                                .show();
                    } else {
                        sendConfirm(newExpect, totalmoney, lists);
                    }
                }
            });
        }
    }

    /**
     * Fresh user info is fetched first so the balance check uses the server's figure.
     * Users.setUserinfo stores it and returns it as an object.
     */
    private void sendConfirm(final String expect, final float totalmoney, final List<SendBean> lists) {
        Common.Loading(LotteryMessageActivity.this);
        Ihttp.get(getPageIdentify(), "users/info", null, new Ihttp.simpliCall() {
            @Override
            public void request(int ret, String msg, String data) {
                if (ret == 1) {
                    JSONObject userinfo = Users.setUserinfo(data);
                    // The check compares the whole order's total with the balance. A balance of 50
                    // against bets totalling 60 shows a warning, and no bet is sent.
                    if (userinfo.getFloatValue("money") < totalmoney) {
                        Common.LoadingHide();
                        Common.toastWarning(LotteryMessageActivity.this, "账户余额不足！");
                    } else {
                        // One-element arrays let the inner callbacks change the counter and the
                        // error text. The counter starts at the number of bets, and the loading
                        // dialog stays until it reaches zero.
                        final int[] size = {lists.size()};
                        // errors of all bets are collected and shown once the last request returns
                        final String[] errMsg = {""};
                        Map<String, Object> datas = new HashMap<>();
                        datas.put("type", lotteryInfo.getLottery());
                        datas.put("expect", expect);
                        // type and expect are shared by all bets. The other four keys are
                        // overwritten on each loop pass.
                        for (int i = 0; i < lists.size(); i++) {
                            SendBean bean = lists.get(i);
                            datas.put("method", bean.getMethod());
                            datas.put("code", bean.getCode());
                            datas.put("money", bean.getMoney());
                            datas.put("mtype", bean.getMtype());
                            // One request is made per bet, each with its own copy of the datas map,
                            // which Ihttp's retry reads again.
                            Ihttp.get(getPageIdentify(), "lottery/send", new HashMap<>(datas), new Ihttp.simpliCall() {
                                @Override
                                public void request(int ret, String msg, String data) {
                                    if (ret == 1) {
                                        JSONObject json = Json.parseObject(data);
                                        // after_totalMoney from the reply becomes this issue's
                                        // cached total through setTotalMoney.
                                        if (mLottery != null) {
                                            mLottery.setTotalMoney(Common.parseFloat(Json.getString(json,"after_totalMoney")));
                                        }

                                        LotteryAttachment attachment = new LotteryAttachment();
                                        // Every field of the card comes from the server reply or
                                        // the stored user info, not from the panel's local
                                        // selection.
                                        attachment.setLotteryPrice(LotteryCommon.formatTwo(Json.getString(json,"totalMoney")));
                                        attachment.setLotteryNum(Json.getString(json,"num"));
                                        attachment.setLotteryNper(Json.getString(json,"expect"));
                                        attachment.setLotteryNickname(Users.getUserinfoStr("username"));
                                        attachment.setLotteryAvatarImage(Users.getUserinfoStr("userimg"));
                                        attachment.setLotteryType(LotteryCommon.methodCn(Json.getString(json, "method")));

                                        // The card goes to this session's team. The message
                                        // text is the method name followed by the bet count.
                                        IMMessage message = MessageBuilder.createCustomMessage(sessionId, SessionTypeEnum.Team, attachment.getLotteryType() + " " + attachment.getLotteryNum() + "注", attachment);
                                        fragment.sendMessage(message);
                                        resetMessagePanelHeight();
                                    } else {
                                        // Errors are joined with CRLF. Method names are added only
                                        // when several bets were sent, so two failures read
                                        // "name1: msg1" and "name2: msg2" on separate lines.
                                        if (!errMsg[0].isEmpty()) {
                                            errMsg[0] += "\r\n";
                                        }
                                        if (lists.size() > 1) {
                                            errMsg[0] += LotteryCommon.methodCn(bean.getMethod()) + ": ";
                                        }
                                        errMsg[0] += msg;
                                    }
                                    // The counter drops on success and on failure alike, so the
                                    // last reply of any kind ends the batch.
                                    size[0]--;
                                    if (size[0] == 0) {
                                        Common.LoadingHide();
                                        // The panel is cleared and hidden only after every bet has
                                        // answered, whatever the mix of results.
                                        v_sendPanel.clearSelect();
                                        v_sendPanel.hideAll();
                                        if (!errMsg[0].isEmpty()) {
                                            Toasty.warning(LotteryMessageActivity.this, errMsg[0], Toast.LENGTH_LONG, false).show();
                                        }
                                    }
                                }
                            });
                        }
                    }
                } else {
                    Common.LoadingHide();
                    Common.toastError(LotteryMessageActivity.this, msg);
                }
            }
        });
    }

    /**
     * Closes the quick list and history except the one named. Any other name, such as "v_send" or
     * "v_historybg", closes both. The quick list path also resets the hand hint.
     */
    private void hideView(String var) {
        if (!var.equals("v_quicklist") && v_quicklist.getVisibility() == View.VISIBLE) {
            v_quicklist.setVisibility(View.GONE);
            resetMessagePanelHeight();
        }
        if (!var.equals("l_history") && l_history.getVisibility() == View.VISIBLE) {
            l_history.setVisibility(View.GONE);
        }
    }

    /**
     * Each call hides the fragment's default bottom layout and scrolls to the latest message. The
     * hand hint shows only while the quick list is closed. The null check skips all of this when
     * the layout is not present.
     */
    private void resetMessagePanelHeight() {
        View tmp = findViewById(R.id.messageActivityBottomLayout);
        if (tmp != null) {
            tmp.setVisibility(View.GONE);
            fragment.doScrollToBottom();
            if (v_quicklist.getVisibility() == View.VISIBLE) {
                v_hand.clearAnimation();
                v_hand.setVisibility(View.GONE);
            } else {
                // The animation is set again each time because clearAnimation above detaches it.
                v_hand.setAnimation(handAnimation);
                v_hand.setVisibility(View.VISIBLE);
            }
        }
    }

    // 请求群基本信息
    private void requestTeamInfo() {
        // 请求群信息
        Team t = NIMClient.getService(TeamService.class).queryTeamBlock(sessionId);
        if (t != null) {
            TeamDataCache.getInstance().addOrUpdateTeam(t);
            updateTeamInfo(t);
        } else {
            TeamDataCache.getInstance().fetchTeamById(sessionId, new SimpleCallback<Team>() {
                @Override
                public void onResult(boolean success, Team result, int code) {
                    if (success && result != null) {
                        updateTeamInfo(result);
                    } else {
                        Common.toastWarning(LotteryMessageActivity.this, "获取群组信息失败!");
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Applies a team to the fragment and the online count, and sets the tip text. When the user is
     * not a member, the screen finishes if settings were opened, otherwise it applies to join
     * again.
     */
    private void updateTeamInfo(final Team newTeam) {
        if (newTeam != null) {
            team = newTeam;
            fragment.setTeam(team);
            Nim.onlineSet(sessionId, team.getMemberCount());

            // 更新有关这个群的一切（如果需要）
            invalidTeamTipText.setText(team.getType() == TeamTypeEnum.Normal ? R.string.normal_team_invalid_tip : R.string.team_invalid_tip);
            // The tip stays visible until a join succeeds or an update shows the user as a member.
            invalidTeamTipView.setVisibility(team.isMyTeam() ? View.GONE : View.VISIBLE);
            if (!team.isMyTeam()) {
                if (chooseOut) {
                    finish();
                } else {
                    invalidTeamTipText.setText("正在重新加入...");
                    // Each callback only updates the tip. On success, the member count comes from
                    // the returned team.
                    NIMClient.getService(TeamService.class).applyJoinTeam(sessionId, null).setCallback(new RequestCallback<Team>() {
                        @Override
                        public void onSuccess(final Team team) {
                            invalidTeamTipText.setText("加入成功");
                            invalidTeamTipView.setVisibility(View.GONE);
                            Nim.onlineSet(sessionId, team.getMemberCount());
                        }

                        @Override
                        public void onFailed(int code) {
                            Common.LoadingHide();
                            // Code 809 is handled like a success, 808 and 801 show their own tips,
                            // and any other code shows a generic retry tip. The 809 branch uses
                            // the team field set above, because no team is delivered here.
                            if (code == 809) {
                                invalidTeamTipText.setText("加入成功");
                                invalidTeamTipView.setVisibility(View.GONE);
                                Nim.onlineSet(sessionId, team.getMemberCount());
                            } else if (code == 808) {
                                invalidTeamTipText.setText("申请已发出");
                            } else if (code == 801) {
                                invalidTeamTipText.setText("房间人数已满，请刷新后重新进入");
                            } else {
                                invalidTeamTipText.setText("网络繁忙，请重新进入！");
                            }
                        }

                        @Override
                        public void onException(Throwable exception) {
                            invalidTeamTipText.setText("网络繁忙，请稍后再试！");
                        }
                    });
                }
            }
        }
    }

    /**
     * The same observer objects are passed for register and unregister, so onDestroy removes
     * exactly what onCreate added.
     */
    private void registerTeamUpdateObserver(boolean register) {
        NimUIKit.getTeamChangedObservable().registerTeamDataChangedObserver(teamDataChangedObserver, register);
        NimUIKit.getTeamChangedObservable().registerTeamMemberDataChangedObserver(teamMemberDataChangedObserver, register);
        NimUIKit.getContactChangedObservable().registerObserver(friendDataChangedObserver, register);
    }

    /**
     * Updates apply only to the team already shown. The ids are compared against the team field,
     * and the first match stops the loop.
     */
    TeamDataChangedObserver teamDataChangedObserver = new TeamDataChangedObserver() {

        @Override
        public void onUpdateTeams(List<Team> teams) {
            if (team == null) {
                return;
            }

            for (Team t : teams) {
                if (t.getId().equals(team.getId())) {
                    updateTeamInfo(t);
                    break;
                }
            }
        }

        @Override
        public void onRemoveTeam(Team team) {
            // Compares the removed team's id with the session id and passes it to updateTeamInfo,
            // which applies the membership rule for removed users.
            if (team != null && team.getId().equals(sessionId)) {
                updateTeamInfo(team);
            }
        }
    };

    TeamMemberDataChangedObserver teamMemberDataChangedObserver = new TeamMemberDataChangedObserver() {
        @Override
        public void onUpdateTeamMember(List<TeamMember> members) {
            // Member changes can alter names or avatars in messages, so the list is redrawn.
            fragment.refreshMessageList();
        }

        @Override
        public void onRemoveTeamMember(List<TeamMember> members) {

        }
    };

    /**
     * Every friend or blacklist change redraws the message list, with no filtering by account.
     */
    ContactChangedObserver friendDataChangedObserver = new ContactChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            fragment.refreshMessageList();
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            fragment.refreshMessageList();
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            fragment.refreshMessageList();
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            fragment.refreshMessageList();
        }
    };


    /**
     * Owns the issue state, the countdown and the refresh timer. Replies from refresh set
     * refreshZero, each timer tick counts it down, and at zero refresh runs again.
     */
    private class Lottery {

        /**
         * Seconds left until the next refresh. Zero means no refresh is pending.
         */
        private int refreshZero = 0;
        private String ingExpect;//当前期号
        private String ingExpectSimplify;//当前期号
        /**
         * expectSimplify of the last draw whose history was loaded, so refresh reloads history
         * only when a new draw appears.
         */
        private String historyExpect = "";

        private View view;
        private TextView v_ing_expect;//当前期号提示
        private TextView v_ing_endtime;//距封盘时间
        private TextView v_after_totalMoney;//当期投注金额
        private TextView v_money;//余额
        private TextView v_last_info;//最新开奖信息
        private ListView v_history;//历史信息
        private SwipeRefreshLayout swipeRefreshHistory;

        private MyTimerTask myTask;
        private Timer myTimer;
        private LotteryHistoryAdapter historyAdapter;

        /**
         * Finds its views in the activity layout and makes the history area 1/2.6 of the screen
         * high, for example 738 px on a 1920 px screen. setTotalMoney(-1) shows 0.00 because no
         * issue is known yet.
         */
        Lottery() {
            this.view = getContentView();
            this.v_ing_expect = findViewById(R.id.v_ing_expect);
            this.v_ing_endtime = findViewById(R.id.v_ing_endtime);
            this.v_after_totalMoney = findViewById(R.id.v_after_totalMoney);
            this.v_money = findViewById(R.id.v_money);
            this.v_last_info = findViewById(R.id.v_last_info);
            this.v_history = findViewById(R.id.v_history);
            this.swipeRefreshHistory = findViewById(R.id.swipe_refresh_history);

            swipeRefreshHistory.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
            swipeRefreshHistory.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    history(null);
                }
            });
            Common.setViewWidthHeight(swipeRefreshHistory, -1, (int) (ScreenUtil.screenHeight / 2.6));
            setTotalMoney(-1);
        }

        /**
         * Reads the current issue and the last draw, updates the labels and the countdown tag, and
         * chooses how many seconds to wait before the next refresh.
         */
        void refresh() {
            Map<String, Object> data = new HashMap<>();
            data.put("type", lotteryInfo.getLottery());
            Ihttp.get(getPageIdentify(), "lottery/get", data, new Ihttp.simpliCall() {
                @Override
                public void request(int ret, String msg, String data) {
                    // The wait stays at 10 seconds unless a case below sets another value.
                    int tmpZero = 10;
                    if (ret == 1) {
                        JSONObject json = Json.parseObject(data);
                        JSONObject ing = Json.parseObject(json.getString("ing"));
                        ingExpect = Json.getString(ing,"expect");
                        ingExpectSimplify = Json.getString(ing,"expectSimplify");
                        if (ingExpect.isEmpty()) {
                            v_ing_expect.setText("下一期开盘");
                        } else {
                            long endtime = Json.getLong(ing,"endtime");
                            long remaining = endtime - Common.timeStamp();
                            // While the issue is still open, the next refresh is timed to the
                            // countdown's end.
                            if (remaining > 0) {
                                tmpZero = (int) remaining;
                            }
                            // Within 600 seconds of the end, or always for hk6hc, the countdown
                            // runs to the end and says "截止". Otherwise it runs to 600 seconds
                            // before the end and says "开盘". For example, with the end 900 s away
                            // the tag is end-600, so the display shows 300 s and refresh runs in
                            // 300 s.
                            if (remaining <= 600 || lotteryInfo.getLottery().equals("hk6hc")) {
                                v_ing_endtime.setTag(endtime);
                                v_ing_expect.setText("距离" + ingExpectSimplify + "期截止");
                            } else {
                                endtime = endtime - 600;
                                tmpZero = tmpZero - 600;
                                v_ing_endtime.setTag(endtime);
                                v_ing_expect.setText("距离" + ingExpectSimplify + "期开盘");
                            }
                        }
                        JSONObject last = Json.parseObject(json.getString("last"));
                        String lastExpect = Json.getString(last, "expect");
                        // With no last draw, the screen waits 20 seconds before asking again.
                        if (lastExpect.isEmpty()) {
                            v_last_info.setText("等待开盘");
                            tmpZero = 20;
                        } else {
                            JSONObject open = Json.parseObject(Json.getString(last,"open"));
                            JSONArray dwd = Json.parseArray(Json.getString(open,"dwd"));
                            StringBuilder lastText = new StringBuilder("第" + Json.getString(last,"expectSimplify") + "期 ");
                            int dwdSize = dwd.size();
                            // hbssc lists the numbers with commas. js6hc and hk6hc put the last
                            // number in parentheses, so [1,2,3] gives "1,2 (特3)". Other codes give
                            // "1+2+3=" followed by the zh value below.
                            if (dwdSize > 0) {
                                for (int i = 0; i < dwdSize; i++) {
                                    switch (lotteryInfo.getLottery()) {
                                        case "hbssc":
                                            lastText.append(dwd.getString(i));
                                            if (i != dwdSize - 1) {
                                                lastText.append(",");
                                            }
                                            break;
                                        case "js6hc":
                                        case "hk6hc":
                                            if (i == dwdSize - 1) {
                                                lastText.append(" (特").append(dwd.getString(i)).append(")");
                                            } else {
                                                lastText.append(dwd.getString(i));
                                                if (i < dwdSize - 2) {
                                                    lastText.append(",");
                                                }
                                            }
                                            break;
                                        default:
                                            lastText.append(dwd.getString(i));
                                            if (i == dwdSize - 1) {
                                                lastText.append("=");
                                            } else {
                                                lastText.append("+");
                                            }
                                            break;
                                    }
                                }
                                if (!lotteryInfo.getLottery().equals("hbssc") && !lotteryInfo.getLottery().equals("hk6hc") && !lotteryInfo.getLottery().equals("js6hc")) {
                                    // The appended text is the "zh" field inside open's "zh"
                                    // object. It is added only for codes that used the "+" and "="
                                    // form.
                                    lastText.append(Json.getString(Json.getString(open,"zh"), "zh"));
                                }
                                // Reloads history for this draw. history skips the request when
                                // this draw is already loaded.
                                history(Json.getString(last,"expectSimplify"));
                            } else {
                                // An empty number list means the draw is still being made, so the
                                // screen checks again in 10 seconds.
                                lastText.append("正在开奖...");
                                tmpZero = 10;
                            }
                            v_last_info.setText(lastText.toString());
                        }
                        v_money.setText(Json.getString(json,"money"));

                        // The new ingExpect may name a different issue, so its cached bet total is
                        // shown.
                        setTotalMoney(-1);
                    }
                    // A failed refresh is tried again in 10 seconds. The timer is restarted only
                    // while it runs, so a reply after onPause or onDestroy starts none.
                    refreshZero = tmpZero;
                    if (myTimer != null) {
                        startMyTimer();
                    }
                }
            });
        }

        /**
         * A null argument always reloads. A non-null one reloads only when it differs from the
         * last value loaded. The adapter is created on first use and reused.
         */
        void history(String expectSimplify) {
            if (expectSimplify != null) {
                if (expectSimplify.equals(historyExpect)) {
                    return;
                }
                historyExpect = expectSimplify;
            }
            if (historyAdapter == null) {
                historyAdapter = new LotteryHistoryAdapter(LotteryMessageActivity.this, v_history, lotteryInfo.getLottery(), new LotteryHistoryAdapter.OnClickListener() {
                    @Override
                    public void OnClick(int position, String text) {

                    }
                });
                v_history.setAdapter(historyAdapter);
            }
            Map<String, Object> data = new HashMap<>();
            data.put("type", lotteryInfo.getLottery());
            Ihttp.get(getPageIdentify(), "lottery/lists", data, new Ihttp.simpliCall() {
                @Override
                public void request(int ret, String msg, String data) {
                    if (swipeRefreshHistory.isRefreshing()) {
                        swipeRefreshHistory.setRefreshing(false);
                    }
                    if (ret == 1) {
                        historyAdapter.clearData();
                        JSONArray lists = Json.parseArray(Json.getString(Json.parseObject(data),"lists"));
                        for (int i=0; i<lists.size(); i++) {
                            String text = lists.getString(i);
                            JSONArray dwd = Json.parseArray(Json.getString(Json.parseObject(Json.getString(Json.parseObject(text), "open")), "dwd"));
                            int dwdSize = dwd.size();
                            // Entries are kept if they have numbers, and any entry after the first
                            // is kept. So only an undrawn newest entry is dropped: with [empty,
                            // drawn, drawn], two rows are shown.
                            if (dwdSize > 0 || i > 0) {
                                historyAdapter.addData(lists.getString(i));
                            }
                        }
                        historyAdapter.notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * A value of -1 reads the cached total, and any other value is stored as the new total.
         * The key holds the lottery code and the issue, so a new issue starts with its own total.
         */
        void setTotalMoney(float money) {
            if (ingExpect == null || ingExpect.isEmpty()) {
                v_after_totalMoney.setText("0.00");
                return;
            }
            String key = "totalMoney::" + lotteryInfo.getLottery() + "::" + ingExpect;
            if (money == -1) {
                money = Common.parseFloat(Common.getCachesString("lottery", "send:" + key));
            } else {
                Common.setCachesString("lottery", "send:" + key, String.valueOf(money));
            }
            v_after_totalMoney.setText(LotteryCommon.formatTwo(money));
        }

        String getIngExpect() {
            // Callers never receive null: before the first refresh the result is empty.
            return ingExpect == null ? "" : ingExpect;
        }

        /**
         * Cancelling first keeps a single timer. The first tick runs at once, then one every 1000
         * ms.
         */
        void startMyTimer() {
            cancelMyTimer();
            myTimer = new Timer();
            myTask = new MyTimerTask();
            myTimer.schedule(myTask, 0, 1000);
        }

        /**
         * Both fields are set to null so that refresh's reply sees a stopped timer and does not
         * restart it.
         */
        void cancelMyTimer() {
            if (myTimer != null) {
                myTimer.cancel();
                myTimer = null;
            }
            if (myTask != null) {
                myTask.cancel();
                myTask = null;
            }
        }

        /**
         * Runs on the Timer thread and posts each tick to the view, so all label and field changes
         * happen on the UI thread.
         */
        private class MyTimerTask extends TimerTask {
            @Override
            public void run() {
                view.post(new Runnable() {
                    long endtime;
                    @Override
                    public void run() {
                        try {
                            // A missing or unparsable tag gives -1, which takes the non-positive
                            // branch and shows "即将开始".
                            endtime = Long.parseLong(String.valueOf(v_ing_endtime.getTag()));
                        } catch (NullPointerException | NumberFormatException e) {
                            endtime = -1;
                        }
                        long remaining = endtime - Common.timeStamp();
                        if (remaining > 0) {
                            // At exactly 600 seconds, the label changes from the opening wording
                            // to the closing wording.
                            if (remaining == 600) {
                                v_ing_expect.setText("距离" + ingExpectSimplify + "期截止");
                            }
                            v_ing_endtime.setText(Common.formatSeconds(remaining));
                        } else {
                            // Only the tick that lands exactly on zero clears ingExpect. From then
                            // on, a confirm in the number panel sees an empty issue and shows a
                            // warning.
                            if (remaining == 0) {
                                v_ing_expect.setText("下一期开盘");
                                v_last_info.setText("第" + ingExpectSimplify + "期 正在开奖...");
                                ingExpect = "";
                            }
                            v_ing_endtime.setText("即将开始");
                        }
                        // For example, a reply that set refreshZero to 300 triggers refresh on the
                        // 300th tick. Its reply sets a new wait and restarts the timer.
                        if (refreshZero > 0) {
                            refreshZero--;
                            if (refreshZero == 0) {
                                refresh();
                            }
                        }
                    }
                });
            }
        }

    }
}
