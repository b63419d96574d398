/*
 * Hosts a lottery chat room. It loads the room's cached lottery settings, joins the NIM chat room
 * and attaches the message fragment. It then keeps the betting panel, a countdown for the current
 * period, the last draw result, a history list and, for "hbssc", a red-envelope panel in step with
 * the server. The inner Lottery model polls "lottery/get" and "lottery/lists" and runs a
 * one-second Timer; onResume starts it, onPause and onDestroy cancel it, and its refreshZero
 * countdown schedules the next poll. Bets go from sendPanelShow (odds, period check) to
 * sendConfirm (balance, one request per bet, one chat message per accepted bet). Chat room
 * observers update the manager and mute flags, and upMsgMute turns these into the input bar or the
 * muted bar.
 */
package com.zentazo.welvarel.activity.lottery;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zentazo.welvarel.activity.BaseActivityUI;
import com.zentazo.welvarel.activity.lottery.adapter.LotteryHbsscAdapter;
import com.zentazo.welvarel.activity.lottery.adapter.LotteryHistoryAdapter;
import com.zentazo.welvarel.bean.ChatRoomTypeLotteryInfo;
import com.zentazo.welvarel.bean.LotteryHbsscHbdata;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.extend.module.Json;
import com.zentazo.welvarel.extend.module.users.Users;
import com.zentazo.welvarel.extend.nim.session.extension.LotteryAttachment;
import com.zentazo.welvarel.extend.view.AutoScrollTextView;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.chatroom.fragment.ChatRoomMessageFragment;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.CustomChatRoomMessageConfig;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("SetTextI18n")
public class LotteryRoomActivity extends BaseActivityUI implements View.OnClickListener {

    private static final String TAG = "LotteryRoomActivity";

    /**
     * Puts the room id in the "account" extra, which onCreate reads back as roomId. CLEAR_TOP with
     * SINGLE_TOP clears activities above an instance that is already running and hands it the
     * intent instead of stacking a new one.
     */
    public static void start(Context context, String rid) {
        Intent intent = new Intent();
        intent.putExtra("account", rid);
        intent.setClass(context, LotteryRoomActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * True for room admins and the creator. A manager gets the input bar even while the room mutes
     * messages.
     */
    private boolean myIsManager = false;
    /**
     * Starts out muted. Only a room extension "msgmute" value of "1" turns muting off.
     */
    private boolean isMsgMute = true;
    /**
     * Copied into each bet message's config. It stays true unless the room extension's
     * "savehistory" is "1".
     */
    private boolean skipHistory = true;
    private String roomId;
    /**
     * Set only when entering the room succeeds; sendConfirm reads its room id when building bet
     * messages.
     */
    private ChatRoomInfo roomInfo;
    private View invalidTeamTipView;
    private TextView invalidTeamTipText;
    private RelativeLayout sendMessageLayout;
    private RelativeLayout muteMessageLayout;
    private LinearLayout l_notice;
    private AutoScrollTextView v_notice;
    private LinearLayout l_hbssc;
    private GridView g_hbssc;
    private ImageView v_hbssc_img;
    private TextView v_hbssc_expect;
    private TextView v_hbssc_num;
    private TextView v_hbssc_type;
    private TextView v_hbssc_second;
    private RelativeLayout l_history;
    private RelativeLayout l_window;
    private ChatRoomMessageFragment messageFragment;
    private NumberPanel v_sendPanel;
    private EditText editTextMessage;
    private ImageView guideHandYellow;
    private TranslateAnimation handAnimation;
    private TimerTask handPostTimerTask;
    private Timer handPostTimer;
    private LotteryMenuPopup mMenuPopup;
    private LotteryHbsscAdapter hbsscAdapter;
    /**
     * Parsed from the cache in initInfo. Its lottery code picks the odds, the request type, the
     * result format and the optional red-envelope panel.
     */
    protected ChatRoomTypeLotteryInfo lotteryInfo;
    protected Lottery mLottery;
    /**
     * Red-envelope state for the "hbssc" type. Each refresh and each grab reply replaces it, and
     * the timer also advances it locally. While it is null the panel stays hidden.
     */
    private LotteryHbsscHbdata mHbsscHbdata;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lottery_room);

        roomId = getIntent().getStringExtra("account");
        initInfo();
        // initInfo calls finish() when the cache is missing or invalid. Returning here keeps the
        // code below from using lotteryInfo, which is null when the cache string was empty.
        if (isFinishing()) {
            return;
        }
        ((TextView) findViewById(R.id.head_back_title)).setText("" + lotteryInfo.getName());

        findViewById(R.id.head_right_img).setVisibility(View.VISIBLE);
        findViewById(R.id.head_right_img).setOnClickListener(this);

        initView();
        initMenuPopup();

        // The model looks up its own views and shows "0.00" as the total, because no period is
        // known yet. Observers are registered before enterRoom, so status events raised during
        // entry are already caught.
        mLottery = new Lottery();
        registerChatUpdateObserver(true);
        enterRoom();
        initViewListener(true);

        // Only "hbssc" rooms get the grid adapter. hbsscData fills it, and refresh calls hbsscData
        // only for that type.
        if(lotteryInfo.getLottery().equals("hbssc")) {
            initHbAdapter();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // messageFragment is assigned only after entering the room succeeds, so results that
        // arrive earlier are not forwarded.
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_historybg:
                hideView("v_historybg");
                break;
            case R.id.v_hbssc_img:
                if(mLottery != null) {
                    mLottery.hbsscGrab();
                }
                break;
            case R.id.l_lastbox:
                // Passing "l_history" closes the keyboard but leaves the history panel alone, so
                // the toggle below decides its state.
                hideView("l_history");
                if (l_history.getVisibility() == View.VISIBLE) {
                    l_history.setVisibility(View.GONE);
                } else {
                    l_history.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.head_back:
                finish();
                break;
            case R.id.head_right_img:
                mMenuPopup.showAtAnchorView(view, 2, 3, 0, 0);
                break;
            // The bet button and the muted bar both open the bet panel, so users in a muted room
            // can still place bets.
            case R.id.buttonSendBet:
            case R.id.muteMessageLayout:
                sendPanelShow();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown order: drop the NIM observers, stop the hand timer and layout listener, stop
        // the model's countdown, then leave the chat room.
        super.onDestroy();
        registerChatUpdateObserver(false);
        initViewListener(false);
        if (mLottery != null) {
            mLottery.cancelMyTimer();
        }
        logoutChatRoom();
    }

    @Override
    protected void onResume() {
        // Also runs right after onCreate, so the first timer start, period fetch and history load
        // all happen here. history(null) reloads the list even when the last period has not
        // changed.
        super.onResume();
        if (mLottery != null) {
            mLottery.startMyTimer();
            mLottery.refresh();
            mLottery.history(null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the per-second ticking. A refresh reply that arrives while paused finds myTimer
        // null and does not restart it.
        if (mLottery != null) {
            mLottery.cancelMyTimer();
        }
    }

    @Override
    public void onBackPressed() {
        if (l_history.getVisibility() == View.VISIBLE) {
            l_history.setVisibility(View.GONE);
        } else if (!v_sendPanel.hide()) {
            if (messageFragment == null || !messageFragment.onBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    /**
     * Tells the SDK to leave the room, then notifies the UIKit and finishes.
     */
    private void logoutChatRoom() {
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        onExitedChatRoom();
    }

    /**
     * Shared by logout and the kick-out observer, so the UIKit is told the room was left either
     * way.
     */
    public void onExitedChatRoom() {
        NimUIKit.exitedChatRoom(roomId);
        finish();
    }

    public String getRoomID() {
        return roomId;
    }

    /**
     * 初始化数据
     */
    private void initInfo() {
        // The cached info must exist and carry a non-empty rid other than "0". Otherwise the user
        // is warned and the activity finishes, and onCreate stops.
        String tmp = Common.getVariateStr("lottery_info::" + roomId);
        if (tmp.isEmpty()) {
            Common.toastWarning(this, "获取聊天室信息失败!");
            finish();
        } else {
            Gson gson = new Gson();
            // The cached JSON string is mapped onto the bean, and its rid is checked right below.
            lotteryInfo = gson.fromJson(tmp, ChatRoomTypeLotteryInfo.class);
            if (lotteryInfo.getRid() == null || lotteryInfo.getRid().isEmpty() || lotteryInfo.getRid().equals("0")) {
                Common.toastWarning(this, "获取聊天室信息失败!");
                finish();
            }
            lotteryInfo.setTid(roomId);
        }
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // All view lookups run before any listener is attached. Later code, such as the timer task
        // and the layout listener, assumes these fields are set.
        invalidTeamTipView = findViewById(R.id.invalid_team_tip);
        invalidTeamTipText = findViewById(R.id.invalid_team_text);
        sendMessageLayout = findViewById(R.id.sendMessageLayout);
        muteMessageLayout = findViewById(R.id.muteMessageLayout);
        l_notice = findViewById(R.id.l_notice);
        v_notice = findViewById(R.id.v_notice);
        l_hbssc = findViewById(R.id.l_hbssc);
        g_hbssc = findViewById(R.id.g_hbssc);
        v_hbssc_img = findViewById(R.id.v_hbssc_img);
        v_hbssc_expect = findViewById(R.id.v_hbssc_expect);
        v_hbssc_num = findViewById(R.id.v_hbssc_num);
        v_hbssc_type = findViewById(R.id.v_hbssc_type);
        v_hbssc_second = findViewById(R.id.v_hbssc_second);
        l_history = findViewById(R.id.l_history);
        l_window = findViewById(R.id.l_window);
        v_sendPanel = findViewById(R.id.v_sendPanel);
        guideHandYellow = findViewById(R.id.guideHandYellow);
        editTextMessage = findViewById(R.id.editTextMessage);

        findViewById(R.id.head_back).setOnClickListener(this);
        findViewById(R.id.head_right_img).setOnClickListener(this);
        findViewById(R.id.v_hbssc_img).setOnClickListener(this);
        findViewById(R.id.l_lastbox).setOnClickListener(this);
        findViewById(R.id.v_historybg).setOnClickListener(this);
        findViewById(R.id.buttonSendBet).setOnClickListener(this);
        findViewById(R.id.muteMessageLayout).setOnClickListener(this);

        findViewById(R.id.switchLayout).setVisibility(View.GONE);
        findViewById(R.id.betLayout).setVisibility(View.VISIBLE);

        // Stores the panel's visibility for the layout listener, which skips all keyboard handling
        // while the panel is visible.
        v_sendPanel.setOnVisibilityListener(new NumberPanel.OnVisibilityListener() {
            @Override
            public void onVisibility(int visibility) {
                v_sendPanelVisibility = visibility;
            }
        });

        // The hand moves 60 px up and back every 500 ms, without end.
        handAnimation = new TranslateAnimation(0, 0, 0, -60);
        handAnimation.setDuration(500);
        handAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        handAnimation.setRepeatCount(Animation.INFINITE);
        handAnimation.setRepeatMode(Animation.REVERSE);
        // The hand starts visible and animated. The 200 ms task in initViewListener hides it
        // whenever the input bar is gone or a picker is open.
        guideHandYellow.setAnimation(handAnimation);
        guideHandYellow.setVisibility(View.VISIBLE);
    }

    private void initMenuPopup() {
        // Dispatches menu items by key. Keys that no case matches do nothing.
        mMenuPopup = new LotteryMenuPopup(this, new LotteryMenuPopup.OnClickListener() {
            @Override
            public void OnClick(String var) {
                switch (var) {
                    case "method":
                    // Both items open the same explain screen. Only the title and the text taken
                    // from lotteryInfo differ.
                    case "explain": {
                        Intent intent = new Intent(LotteryRoomActivity.this, LotteryExplainActivity.class);
                        if (var.equals("method")) {
                            intent.putExtra("title", "玩法说明");
                            intent.putExtra("content", lotteryInfo.getMethod_explain());
                        } else {
                            intent.putExtra("title", "赔率说明");
                            intent.putExtra("content", lotteryInfo.getExplain());
                        }
                        startActivity(intent);
                        break;
                    }

                    case "setting": {
                        LotteryRoomOnlineActivity.start(LotteryRoomActivity.this, lotteryInfo.getRid());
                        break;
                    }

                    // Reads "service_url" from the cached system config and opens it with
                    // ACTION_VIEW, so whichever app handles that link shows it.
                    case "service": {
                        JSONObject config = Common.getCaches("other", "config:system");
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(config.getString("service_url"));
                        intent.setData(content_url);
                        LotteryRoomActivity.this.startActivity(intent);
                        break;
                    }

                    case "order": {
                        // Passes the lottery code so the order screen can list bets for this type.
                        Intent intent = new Intent(LotteryRoomActivity.this, LotteryOrderActivity.class);
                        intent.putExtra("lottery", lotteryInfo.getLottery());
                        LotteryRoomActivity.this.startActivity(intent);
                        break;
                    }
                }
            }
        }).createPopup();
        // The online-members entry stays hidden until enterRoom finds the user is an admin or the
        // creator.
        mMenuPopup.setVisibility("setting", View.GONE);
    }

    private void initHbAdapter() {
        hbsscAdapter = new LotteryHbsscAdapter(this);
        g_hbssc.setAdapter(hbsscAdapter);
    }

    /**
     * Runs in two passes. If the odds for this lottery are not cached, it loads them (format 1),
     * stores the raw array string and calls itself again, and that call opens the panel. The
     * expect value is taken when the panel opens, so a confirm in a later period can be caught.
     * For example, if the panel opens in period A and confirm arrives in period B, the user is
     * asked before betting on B.
     */
    private void sendPanelShow() {
        String odds = Common.getVariateStr("LOTTERY_ODDS::" + lotteryInfo.getLottery());
        String expect = mLottery.getIngExpect();
        if (odds.isEmpty()) {
            Common.Loading(this);
            Map<String, Object> data = new HashMap<>();
            data.put("type", lotteryInfo.getLottery());
            data.put("format", 1);
            Ihttp.get(getPageIdentify(),"lottery/odds", data, (ret, msg, resData) -> {
                Common.LoadingHide();
                if (ret == 1) {
                    // Takes the array under this lottery's code. Only a non-empty array is cached,
                    // which keeps a failed load from being reused.
                    String tmp = Json.getString(resData, lotteryInfo.getLottery());
                    JSONArray json = Json.parseArray(tmp);
                    if (json.size() > 0) {
                        Common.setVariate("LOTTERY_ODDS::" + lotteryInfo.getLottery(), tmp);
                        sendPanelShow();
                        return;
                    } else {
                        // A reply with ret 1 but an empty odds array is shown as a parameter
                        // error, and the panel is not opened.
                        msg = "参数错误";
                    }
                }
                Common.toastError(this, msg);
            });
        } else {
            // Closes the history panel and the keyboard before the panel appears.
            hideView("send");
            v_sendPanel.show(lotteryInfo.getLottery(), odds, new NumberPanel.OnConfirmListener() {
                @Override
                public void onConfirm(float totalmoney, List<SendBean> lists) {
                    String newExpect = mLottery.getIngExpect();
                    // An empty period means the countdown hit zero and no new period has been
                    // fetched yet. Betting is refused until refresh sets one.
                    if (newExpect.isEmpty()) {
                        Common.toastWarning(LotteryRoomActivity.this, "正在开奖，请稍后....");
                    } else if (!expect.equals(newExpect)) {
                        new AlertDialog.Builder(LotteryRoomActivity.this).setTitle("期数提醒")
                                .setMessage("期数已发生变化【" + newExpect + "】是否确定投注？")
                                .setPositiveButton("确定", (dialog, which) -> sendConfirm(newExpect, totalmoney, lists))
                                .setNegativeButton("返回", (dialog, which) -> {
                                    // Declining only hides the panel. The selection stays, and no
                                    // request is sent.
                                    v_sendPanel.hide();
                                }).show();
                    } else {
                        sendConfirm(newExpect, totalmoney, lists);
                    }
                }
            });
        }
    }

    /**
     * Loads fresh user info first and compares the balance with the bet total. For example, with a
     * balance of 50 and a total of 60, only a warning shows and nothing is sent. The loading
     * indicator stays up until the last "lottery/send" reply.
     */
    private void sendConfirm(String expect, float totalmoney, List<SendBean> lists) {
        Common.Loading(this);
        Ihttp.get(getPageIdentify(),"users/info", null, (ret, msg, data) -> {
            if (ret == 1) {
                JSONObject info = Users.setUserinfo(data);
                float money = info.getFloatValue("money");
                if (money < totalmoney) {
                    Common.LoadingHide();
                    Common.toastWarning(this, "账户余额不足！");
                } else {
                    // The one-element arrays let the reply lambdas change shared state. Each reply
                    // decrements the counter whether it succeeded or failed, and the reply that
                    // brings it to zero does the final cleanup.
                    final int[] size = {lists.size()};
                    Map<String, Object> datas = new HashMap<>();//创建参数列表
                    datas.put("type", lotteryInfo.getLottery());
                    datas.put("expect", expect);
                    // 汇总所有投注请求的错误信息
                    String[] errMsg = {""};
                    // One "lottery/send" request goes out per selected bet. Each pass sets the
                    // method, code, money and mtype keys and hands the request its own copy,
                    // which Ihttp's retry reads again.
                    for (int i = 0; i < lists.size(); i++) {
                        SendBean bean = lists.get(i);
                        datas.put("method", bean.getMethod());
                        datas.put("code", bean.getCode());
                        datas.put("money", bean.getMoney());
                        datas.put("mtype", bean.getMtype());
                        Ihttp.get(getPageIdentify(),"lottery/send", new HashMap<>(datas), (resRet, resMsg, resData) -> {
                            if (resRet == 1) {
                                JSONObject json = Json.parseObject(resData);

                                // Stores the server's running total for this period through
                                // setTotalMoney, which caches it under the current period key.
                                if (mLottery != null) {
                                    mLottery.setTotalMoney(Common.parseFloat(Json.getString(json, "after_totalMoney")));
                                }

                                CustomChatRoomMessageConfig config = new CustomChatRoomMessageConfig();
                                // Reflects the room's "savehistory" setting at the moment the
                                // reply arrives.
                                config.skipHistory = skipHistory;

                                LotteryAttachment attachment = new LotteryAttachment();
                                attachment.setLotteryPrice(LotteryCommon.formatTwo(Json.getString(json, "totalMoney")));
                                attachment.setLotteryNum(Json.getString(json, "num"));
                                attachment.setLotteryNper(Json.getString(json, "expect"));
                                attachment.setLotteryNickname(Users.getUserinfoStr("username"));
                                attachment.setLotteryAvatarImage(Users.getUserinfoStr("userimg"));
                                attachment.setLotteryType(LotteryCommon.methodCn(Json.getString(json, "method")));

                                // Each accepted bet becomes its own custom message in this room,
                                // sent through the fragment so it also shows locally.
                                ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomCustomMessage(roomInfo.getRoomId(), attachment);
                                message.setChatRoomConfig(config);
                                messageFragment.sendMessage(message);
                            } else {
                                // Joins errors with CRLF and adds the method name only when
                                // several bets were sent. For example, two failures show as
                                // "name1: msg1" and "name2: msg2" on separate lines.
                                if (!errMsg[0].isEmpty()) {
                                    errMsg[0] += "\r\n";
                                }
                                if (lists.size() > 1) {
                                    errMsg[0] += LotteryCommon.methodCn(bean.getMethod()) + ": ";
                                }
                                errMsg[0] += resMsg;
                            }
                            size[0]--;
                            if (size[0] == 0) {
                                Common.LoadingHide();
                                // After the last reply the selection is cleared and every panel is
                                // hidden, whether or not all bets succeeded.
                                v_sendPanel.clearSelect();
                                v_sendPanel.hideAll();
                                if (!errMsg[0].isEmpty()) {
                                    Toasty.warning(this, errMsg[0], Toast.LENGTH_LONG, false).show();
                                }
                            }
                        });
                    }
                }
            } else {
                // If the user info request fails, no bets are sent and the server message is
                // shown.
                Common.LoadingHide();
                Common.toastError(this, msg);
            }
        });
    }

    /**
     * The argument names the element to keep. "l_history" leaves the history panel as it is,
     * "editTextMessage" leaves the keyboard up, and any other value closes both.
     */
    private void hideView(String var) {
        if (!var.equals("l_history") && l_history.getVisibility() == View.VISIBLE) {
            l_history.setVisibility(View.GONE);
        }
        if (!var.equals("editTextMessage")) {
            Common.closeInputMethod(this, editTextMessage);
        }
    }

    /**
     * 获取聊天室信息&加入聊天室
     */
    private void enterRoom() {
        // Each callback clears the flag before acting. If none has run after 8 seconds, the
        // delayed check warns the user and finishes the activity.
        boolean[] mIsTimeOut = {true};
        getHandler().postDelayed(() -> {
            if (mIsTimeOut[0]) {
                Common.toastWarning(this, "进入聊天室超时，请重试！");
                finish();
            }
        }, 8000);
        Common.Loading(this);
        // Enters with a retry count of 1 and shows loading until a callback arrives.
        NIMClient.getService(ChatRoomService.class).enterChatRoomEx(new EnterChatRoomData(roomId), 1).setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData result) {
                mIsTimeOut[0] = false;
                Common.LoadingHide();

                roomInfo = result.getRoomInfo();
                NimUIKit.enterChatRoomSuccess(result, false); // 进入聊天室成功

                // The fragment is attached only now, because it needs the room to have been
                // entered.
                initMessageFragment();
                // A room with no announcement hides the notice bar. Otherwise the text scrolls.
                if (roomInfo.getAnnouncement() != null) {
                    l_notice.setVisibility(View.VISIBLE);
                    v_notice.setText(roomInfo.getAnnouncement());
                    v_notice.init(getWindowManager());
                    v_notice.startScroll();
                } else {
                    l_notice.setVisibility(View.GONE);
                }
                if (roomInfo.getExtension() != null) {
                    // String.valueOf turns a missing key into "null". A room extension without
                    // these keys therefore leaves muting on and history skipped.
                    String msgmute = String.valueOf(roomInfo.getExtension().get("msgmute"));
                    isMsgMute = !msgmute.equals("1");
                    String savehistory = String.valueOf(roomInfo.getExtension().get("savehistory"));
                    skipHistory = !savehistory.equals("1");
                }
                upMsgMute();

                // Looks up the user's own member record from the UIKit's cache. If it is null, the
                // user stays a non-manager.
                ChatRoomMember myMember = NimUIKit.getChatRoomProvider().getChatRoomMember(roomId, result.getAccount());
                if (myMember != null) {
                    MemberType myMemberType = myMember.getMemberType();
                    if (myMemberType == MemberType.ADMIN || myMemberType == MemberType.CREATOR) {
                        mMenuPopup.setText("setting", "在线成员");
                        mMenuPopup.setVisibility("setting", View.VISIBLE);
                        myIsManager = true;
                        // Runs upMsgMute again because the manager flag changed after the earlier
                        // call.
                        upMsgMute();
                    }
                }
            }

            @Override
            public void onFailed(int code) {
                mIsTimeOut[0] = false;
                Common.LoadingHide();
                // Codes 13003 and 404 get their own messages. Every failure finishes the activity.
                if (code == 13003) {
                    Common.toastWarning(LotteryRoomActivity.this, "你已被拉入黑名单，不能再进入");
                } else if (code == 404) {
                    Common.toastWarning(LotteryRoomActivity.this, "聊天室不存在");
                } else {
                    Common.toastWarning(LotteryRoomActivity.this, "进入聊天室失败, 代码：" + code);
                }
                finish();
            }

            @Override
            public void onException(Throwable exception) {
                mIsTimeOut[0] = false;
                Common.LoadingHide();
                Common.toastWarning(LotteryRoomActivity.this, "进入聊天室错误, 错误代码：" + exception.getMessage());
                finish();
            }
        });
    }

    /**
     * Retries every 50 ms until the fragment can be found in its container. Only then is it told
     * the room id.
     */
    private void initMessageFragment() {
        messageFragment = (ChatRoomMessageFragment) getSupportFragmentManager().findFragmentById(R.id.message_fragment_container);
        if (messageFragment != null) {
            messageFragment.init(roomId);
        } else {
            getHandler().postDelayed(() -> initMessageFragment(), 50);
        }
    }

    // 注册/注销聊天室观察者
    private void registerChatUpdateObserver(boolean register) {
        // The same three observers are added when register is true and removed when it is false,
        // so both calls must pass the same instances.
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatus, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, register);
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(incomingChatRoomMsg, register);
    }

    Observer<ChatRoomStatusChangeData> onlineStatus = new Observer<ChatRoomStatusChangeData>() {
        @Override
        public void onEvent(ChatRoomStatusChangeData chatRoomStatusChangeData) {
            // Events for other rooms are ignored. CONNECTING and LOGINING change only the text,
            // LOGINED hides the tip, UNLOGIN shows it with whatever text it already has, and
            // NET_BROKEN sets its own text and shows it.
            if (chatRoomStatusChangeData.roomId.equals(roomId)) {
                if (chatRoomStatusChangeData.status == StatusCode.CONNECTING) {
                    invalidTeamTipText.setText("连接中...");
                } else if (chatRoomStatusChangeData.status == StatusCode.LOGINING) {
                    invalidTeamTipText.setText("登录中...");
                } else if (chatRoomStatusChangeData.status == StatusCode.LOGINED) {
                    invalidTeamTipView.setVisibility(View.GONE);
                } else if (chatRoomStatusChangeData.status == StatusCode.UNLOGIN) {
                    invalidTeamTipView.setVisibility(View.VISIBLE);
                } else if (chatRoomStatusChangeData.status == StatusCode.NET_BROKEN) {
                    invalidTeamTipText.setText("当前网络不可用");
                    invalidTeamTipView.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Shows the kick reason, then goes through the same exit path as logout.
     */
    Observer<ChatRoomKickOutEvent> kickOutObserver = chatRoomKickOutEvent -> {
        Common.toastWarning(this, "被踢出聊天室，原因:" + chatRoomKickOutEvent.getReason());
        onExitedChatRoom();
    };

    /**
     * Handles only notification attachments. Manager add or remove that targets this user flips
     * myIsManager. A room info update reads both extension flags again with the same "1" rule
     * enterRoom uses.
     */
    Observer<List<ChatRoomMessage>> incomingChatRoomMsg = messages -> {
        for (ChatRoomMessage message : messages) {
            if (message.getAttachment() != null && message.getAttachment() instanceof ChatRoomNotificationAttachment) {
                ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) message.getAttachment();
                if (getTargetSelf(attachment)) {
                    switch (attachment.getType()) {
                        case ChatRoomManagerAdd:
                            myIsManager = true;
                            upMsgMute();
                            break;

                        case ChatRoomManagerRemove:
                            myIsManager = false;
                            upMsgMute();
                            break;
                    }
                }
                if (attachment.getType() == NotificationType.ChatRoomInfoUpdated && attachment.getExtension() != null) {
                    skipHistory = !String.valueOf(attachment.getExtension().get("savehistory")).equals("1");
                    isMsgMute = !String.valueOf(attachment.getExtension().get("msgmute")).equals("1");
                    upMsgMute();
                }
            }
        }
    };

    /**
     * Walks the indexes of the target nickname list and checks the account at the same index in
     * the target list against the current account. A null nickname list yields false.
     */
    private static boolean getTargetSelf(ChatRoomNotificationAttachment attachment) {
        List<String> accounts = attachment.getTargets();
        List<String> targets = attachment.getTargetNicks();
        String myAccount = NimUIKit.getAccount();

        boolean isTargetSelf = false;
        if (attachment.getTargetNicks() != null) {
            for (int i = 0; i < targets.size(); i++) {
                if (myAccount.equals(accounts.get(i))) {
                    isTargetSelf = true;
                }
            }
        }
        return isTargetSelf;
    }

    /**
     * The input bar shows when the user is a manager or the room is not muted. In every other case
     * the muted bar, which opens the bet panel, takes its place.
     */
    private void upMsgMute() {
        if (myIsManager || !isMsgMute) {
            sendMessageLayout.setVisibility(View.VISIBLE);
            muteMessageLayout.setVisibility(View.GONE);
        } else {
            sendMessageLayout.setVisibility(View.GONE);
            muteMessageLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化view变化监视器
     * 软键盘弹出隐藏监听
     * 引导箭头出现隐藏定时（每200毫秒判断一次）
     */
    private int viewChangeListenerHeight;
    private int v_sendPanelVisibility;
    /**
     * Gaps up to this height plus 10 px count as no keyboard.
     */
    private int navigationBarHeight;
    /**
     * Called with true in onCreate and false in onDestroy. The timer and its task are created
     * lazily, and unregistering cancels both and sets them to null. The task runs on the Timer
     * thread every 200 ms. It reads view states there and leaves the UI change to
     * guideHandPostSetVisibility.
     */
    private void initViewListener(boolean isRegister) {
        navigationBarHeight = Common.getNavigationBarHeight(this);
        if (handPostTimer == null) {
            handPostTimer = new Timer();
        }
        if (handPostTimerTask == null) {
            handPostTimerTask = new TimerTask() {
                @Override
                public void run() {
                    try {
                        if (sendMessageLayout.getVisibility() == View.GONE || findViewById(R.id.emoticon_picker_view).getVisibility() == View.VISIBLE || findViewById(R.id.actionsLayout).getVisibility() == View.VISIBLE) {
                            guideHandPostSetVisibility(View.GONE);
                        } else {
                            guideHandPostSetVisibility(View.VISIBLE);
                        }
                    } catch (NullPointerException e) {
                        guideHandPostSetVisibility(View.VISIBLE);
                    }
                }
            };
        }
        if (isRegister) {
            handPostTimer.schedule(handPostTimerTask, 0, 200);
            getWindow().getDecorView().addOnLayoutChangeListener(viewChangeListener);
        } else {
            if (handPostTimer != null) {
                handPostTimer.cancel();
                handPostTimer = null;
            }
            if (handPostTimerTask != null) {
                handPostTimerTask.cancel();
                handPostTimerTask = null;
            }
            getWindow().getDecorView().removeOnLayoutChangeListener(viewChangeListener);
        }
    }
    /**
     * Resizes l_window to the visible frame height minus its own top. Example: decor bottom 2000
     * and frame bottom 1200 give a gap of 800, which is above navigationBarHeight + 10, so history
     * is closed and the message box takes focus. A small gap clears focus instead. The first
     * layout has oldBottom 0 and so also takes the focus branch.
     */
    private View.OnLayoutChangeListener viewChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            Rect rect = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            if (bottom - rect.bottom != viewChangeListenerHeight) {
                viewChangeListenerHeight = bottom - rect.bottom;
                Common.setViewWidthHeight(l_window, -1, rect.height() - l_window.getTop());
                if (v_sendPanelVisibility != View.VISIBLE) {
                    if (bottom != 0 && oldBottom != 0 && viewChangeListenerHeight <= navigationBarHeight + 10) {
                        editTextMessage.clearFocus();
                    } else {
                        hideView("editTextMessage");
                        editTextMessage.requestFocus();
                    }
                }
            }
        }
    };
    /**
     * Compares with the current visibility before posting, so a tick with no change costs nothing.
     * The change itself runs on the UI thread, and showing the hand puts its animation back.
     */
    private void guideHandPostSetVisibility(int visible) {
        if (visible != guideHandYellow.getVisibility()) {
            getContentView().post(() -> {
                if (visible == View.VISIBLE) {
                    guideHandYellow.setAnimation(handAnimation);
                } else {
                    guideHandYellow.clearAnimation();
                }
                guideHandYellow.setVisibility(visible);
            });
        }
    }

    /**
     * 彩种Model
     */
    private class Lottery {

        /**
         * Period open for betting. It is null before the first refresh, and it is empty while a
         * draw runs or when no period is open.
         */
        private String ingExpect;
        private String ingExpectSimplify;
        /**
         * Period whose history was last loaded, so the same last result does not reload the list.
         */
        private String historyExpect = "";
        /**
         * Seconds left until the next refresh. 0 means no refresh is pending.
         */
        private int refreshZero = 0;

        private Timer myTimer;
        private MyTimerTask myTask;
        private LotteryHistoryAdapter historyAdapter;

        private View view;
        private TextView v_ing_expect;
        private TextView v_ing_endtime;
        private TextView v_after_totalMoney;
        private TextView v_money;
        private TextView v_last_info;
        private ListView v_history;

        private Handler myHandler;
        private SwipeRefreshLayout swipeRefreshHistory;

        Lottery() {
            view = getContentView();
            v_ing_expect = findViewById(R.id.v_ing_expect);
            v_ing_endtime = findViewById(R.id.v_ing_endtime);
            v_after_totalMoney = findViewById(R.id.v_after_totalMoney);
            v_money = findViewById(R.id.v_money);
            v_last_info = findViewById(R.id.v_last_info);
            v_history = findViewById(R.id.v_history);

            myHandler = new Handler();
            swipeRefreshHistory = findViewById(R.id.swipe_refresh_history);
            swipeRefreshHistory.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
            swipeRefreshHistory.setOnRefreshListener(() -> history(null));
            // History height is screen height divided by 2.6, so a 1920 px screen gives 738 px.
            Common.setViewWidthHeight(swipeRefreshHistory, -1, (int) (((float) ScreenUtil.screenHeight) / 2.6));
            setTotalMoney(-1);
        }

        //刷新彩种数据
        void refresh() {
            Map<String, Object> data = new HashMap<>();//创建参数列表
            data.put("type", lotteryInfo.getLottery());
            Ihttp.get(getPageIdentify(),"lottery/get", data, (ret, msg, resData) -> {
                if (ret == 1) {
                    JSONObject json = Json.parseObject(resData);

                    JSONObject ing = Json.parseObject(json.getString("ing"));
                    ingExpect = Json.getString(ing, "expect");
                    ingExpectSimplify = Json.getString(ing, "expectSimplify");
                    int tmpZero = 10;
                    if (ingExpect.isEmpty()) {
                        v_ing_expect.setText("下一期开盘");
                    } else {
                        long endtime = Json.getLong(ing, "endtime");
                        long remaining = endtime - Common.timeStamp();
                        if (remaining > 0) {
                            tmpZero = (int) remaining;
                        }
                        if (remaining > 600 && !lotteryInfo.getLottery().equals("hk6hc")) {
                            endtime = endtime - 600;
                            tmpZero = tmpZero - 600;
                            v_ing_endtime.setTag(endtime);
                            v_ing_expect.setText("距离" + ingExpectSimplify + "期开盘");
                        } else {
                            v_ing_endtime.setTag(endtime);
                            v_ing_expect.setText("距离" + ingExpectSimplify + "期截止");
                        }
                    }

                    JSONObject last = Json.parseObject(json.getString("last"));
                    String lastExpect = Json.getString(last, "expect");
                    // No last result yet: show the waiting text and poll again in 20 seconds.
                    if (lastExpect.isEmpty()) {
                        v_last_info.setText("等待开盘");
                        tmpZero = 20;
                    } else {
                        JSONObject open = Json.parseObject(Json.getString(last, "open"));

                        JSONArray dwd = Json.parseArray(Json.getString(open, "dwd"));
                        StringBuilder lastText = new StringBuilder("第" + Json.getString(last, "expectSimplify") + "期 ");
                        int dwdSize = dwd.size();
                        if (dwdSize > 0) {
                            // Formats the drawn numbers by type. By default 1,2,3 becomes
                            // "1+2+3=". The race types give "1,2,3". The six-mark types turn 1..7
                            // into "1,2,3,4,5,6" followed by the special-number suffix holding 7.
                            for (int i = 0; i < dwdSize; i++) {
                                switch (lotteryInfo.getLottery()) {
                                    default:
                                        lastText.append(dwd.getString(i));
                                        if (i == dwdSize - 1) {
                                            lastText.append("=");
                                        } else {
                                            lastText.append("+");
                                        }
                                        break;

                                    case "hbssc":
                                    case "bjsc":
                                    case "sfpk10":
                                        lastText.append(dwd.getString(i));
                                        if (i != dwdSize - 1) {
                                            lastText.append(",");
                                        }
                                        break;

                                    case "hk6hc":
                                    case "js6hc":
                                        if (i == dwdSize - 1) {
                                            lastText.append(" (特").append(dwd.getString(i)).append(")");
                                        } else {
                                            lastText.append(dwd.getString(i));
                                            if (i < dwdSize - 2) {
                                                lastText.append(",");
                                            }
                                        }
                                        break;
                                }
                            }
                            switch (lotteryInfo.getLottery()) {
                                default:
                                    // Only the default types append the value read from the open's
                                    // "zh" field after "=".
                                    lastText.append(Json.getString(Json.getString(open, "zh"), "zh"));
                                    break;
                                case "hbssc":
                                case "bjsc":
                                case "sfpk10":
                                case "hk6hc":
                                case "js6hc":
                                    break;
                            }
                            // Reloads history only when the last period differs from the one
                            // loaded before.
                            history(Json.getString(last, "expectSimplify"));
                        } else {
                            // A last period with no numbers means the draw is still running, so it
                            // polls again in 10 seconds.
                            lastText.append("正在开奖...");
                            tmpZero = 10;
                        }
                        v_last_info.setText(lastText.toString());
                    }

                    if (lotteryInfo.getLottery().equals("hbssc")) {
                        Gson gson = new Gson();
                        mHbsscHbdata = gson.fromJson(json.getString("hbdata"), LotteryHbsscHbdata.class);
                        hbsscData();
                    }

                    // Balance text is set from the reply as it is, and the period total is then
                    // read back from the cache for the new period.
                    v_money.setText(Json.getString(json, "money"));
                    // The countdown is armed before the timer restarts, so the refresh fires once
                    // it reaches zero. The timer is restarted only while it runs, so a reply after
                    // onPause or onDestroy starts none.
                    refreshZero = tmpZero;
                    if (myTimer != null) {
                        startMyTimer();
                    }
                    setTotalMoney(-1);
                } else {
                    // A failed refresh is tried again in 10 seconds.
                    refreshZero = 10;
                }
            });
        }

        //刷新红包数据
        void hbsscData() {
            // Status 0, 1 and 2 set the label and image. The seconds are also stored as a tag that
            // the timer counts down, and the grid list is rebuilt from the new data.
            if(mHbsscHbdata == null) {
                l_hbssc.setVisibility(View.GONE);
            }else{
                v_hbssc_expect.setText("第" + mHbsscHbdata.getExpectSimplify() + "期");
                v_hbssc_num.setText(String.valueOf(mHbsscHbdata.getNum()));
                v_hbssc_second.setText(mHbsscHbdata.getSecond() + "秒");
                v_hbssc_second.setTag(mHbsscHbdata.getSecond());
                switch (mHbsscHbdata.getStatus()) {
                    case 0: {
                        v_hbssc_type.setText("距开抢");
                        v_hbssc_img.setImageResource(R.drawable.red_envelopes_gray);
                        break;
                    }
                    case 1: {
                        v_hbssc_type.setText("正在抢");
                        v_hbssc_img.setImageResource(R.drawable.red_envelopes);
                        break;
                    }
                    case 2: {
                        v_hbssc_type.setText("已结束");
                        v_hbssc_img.setImageResource(R.drawable.red_envelopes_gray);
                        break;
                    }
                }
                l_hbssc.setVisibility(View.VISIBLE);

                hbsscAdapter.clearData();
                for(LotteryHbsscHbdata.ListsBean item : mHbsscHbdata.getLists()) {
                    hbsscAdapter.addData(item);
                }
                hbsscAdapter.notifyDataSetChanged();
            }
        }

        //抢红包
        void hbsscGrab() {
            // Grabbing needs status 1; other states only show a notice. Any reply with ret 0 or
            // above carries new state, which replaces the current data and redraws. A negative ret
            // only shows the message.
            if(mHbsscHbdata != null) {
                if(mHbsscHbdata.getStatus() != 1) {
                    Common.toast(LotteryRoomActivity.this, "抢红包未开始");
                    return;
                }
                Common.Loading(LotteryRoomActivity.this);
                Map<String, Object> data = new HashMap<>();//创建参数列表
                data.put("expect", mHbsscHbdata.getExpect());//期数
                Ihttp.get(getPageIdentify(), "lottery/hbssc/grab", data, (ret, msg, resData) -> {
                    Common.LoadingHide();
                    if (ret == 1) {
                        Common.toastSuccess(LotteryRoomActivity.this, msg);
                    }else{
                        Common.toast(LotteryRoomActivity.this, msg);
                    }

                    if(ret >= 0) {
                        Gson gson = new Gson();
                        Log.d(TAG, "hbsscGrab: " + resData);

                        mHbsscHbdata = gson.fromJson(resData, LotteryHbsscHbdata.class);
                        hbsscData();
                    }

                });
            }
        }

        //刷新开奖历史数据
        void history(String expectSimplify) {
            // A null argument always reloads. A period equal to the last one loaded returns early.
            // Any other period is recorded first, then loaded.
            if (expectSimplify != null) {
                if (expectSimplify.equals(historyExpect)) {
                    return;
                }
                historyExpect = expectSimplify;
            }
            if (historyAdapter == null) {
                historyAdapter = new LotteryHistoryAdapter(LotteryRoomActivity.this, v_history, lotteryInfo.getLottery(), new LotteryHistoryAdapter.OnClickListener() {
                    @Override
                    public void OnClick(int position, String text) {
                    }
                });
                v_history.setAdapter(historyAdapter);
            }
            Map<String, Object> data = new HashMap<>();//创建参数列表
            data.put("type", lotteryInfo.getLottery());
            Ihttp.get(getPageIdentify(),"lottery/lists", data, (ret, msg, resData) -> {
                // Stops the pull-to-refresh spinner on every reply, including failures.
                if (swipeRefreshHistory.isRefreshing()) {
                    swipeRefreshHistory.setRefreshing(false);
                }
                if (ret == 1) {
                    historyAdapter.clearData();

                    JSONArray lists = Json.parseArray(Json.getString(Json.parseObject(resData), "lists"));
                    for (int i = 0; i < lists.size(); i++) {
                        String text = lists.getString(i);
                        JSONArray dwd = Json.parseArray(Json.getString(Json.parseObject(Json.getString(Json.parseObject(text), "open")), "dwd"));
                        int dwdSize = dwd.size();
                        // Skips only the first entry when it has no numbers yet, which is a draw
                        // still in progress. Every later entry is added.
                        if (dwdSize > 0 || i > 0) {
                            historyAdapter.addData(lists.getString(i));
                        }
                    }

                    historyAdapter.notifyDataSetChanged();
                }
            });
        }

        //设置投注总金额
        void setTotalMoney(float money) {
            if (ingExpect == null || ingExpect.isEmpty()) {
                v_after_totalMoney.setText("0.00");
            } else {
                String key = "totalMoney::" + lotteryInfo.getLottery() + "::" + ingExpect;
                if (money == -1) {
                    money = Common.parseFloat(Common.getCachesString("lottery", "send:" + key));
                } else {
                    Common.setCachesString("lottery", "send:" + key, String.valueOf(money));
                }
                v_after_totalMoney.setText(LotteryCommon.formatTwo(money));
            }
        }

        //获取当前正在投注的期数
        String getIngExpect() {
            // Before the first refresh there is no period: callers get an empty string.
            return ingExpect == null ? "" : ingExpect;
        }

        //计时开始
        void startMyTimer() {
            cancelMyTimer();
            myTimer = new Timer();
            myTask = new MyTimerTask();
            myTimer.schedule(myTask, 0, 1000);
        }

        //计时取消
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

        //运行类
        private class MyTimerTask extends TimerTask {
            @Override
            public void run() {
                view.post(() -> {
                    long end;
                    try {
                        // A missing or unparsable tag counts as -1, so the "starting soon" text
                        // shows until refresh sets a target.
                        end = Long.parseLong(String.valueOf(v_ing_endtime.getTag()));
                    } catch (NullPointerException | NumberFormatException e) {
                        end = -1;
                    }
                    long remaining = end - Common.timeStamp();
                    if (remaining > 0) {
                        // At exactly 600 s left the label changes from the first text to the
                        // closing text, matching the 600 s subtracted in refresh.
                        if (remaining == 600) {
                            v_ing_expect.setText("距离" + ingExpectSimplify + "期截止");
                        }
                        v_ing_endtime.setText(Common.formatSeconds(remaining));
                    } else {
                        // At exactly zero the period is cleared, so sendPanelShow refuses bets,
                        // and the last result shows as drawing.
                        if (remaining == 0) {
                            v_ing_expect.setText("下一期开盘");
                            v_last_info.setText("第" + ingExpectSimplify + "期 正在开奖...");
                            ingExpect = "";
                        }
                        v_ing_endtime.setText("即将开始");
                    }
                    // Counts down the seconds set by refresh. When it reaches zero, a refresh is
                    // posted one second later.
                    if (refreshZero > 0) {
                        refreshZero--;
                        if (refreshZero == 0) {
                            myHandler.postDelayed(Lottery.this::refresh, 1000);
                        }
                    }
                    // Counts down the red-envelope seconds locally. With tag 3 it shows 3 and
                    // stores 2. At 0 it advances the status 0→1 with num 5, 1→2 with num 0, or 2→0
                    // with num 5, sets 60 seconds, redraws and fetches the server state one second
                    // later.
                    if(mHbsscHbdata != null && lotteryInfo.getLottery().equals("hbssc")) {
                        String secondTag = String.valueOf(v_hbssc_second.getTag());
                        if(secondTag != null) {
                            int second = Common.parseInt(secondTag);
                            if(second > 0) {
                                v_hbssc_second.setTag(second - 1);
                                v_hbssc_second.setText(second + "秒");
                            }else{
                                mHbsscHbdata.setSecond(60);
                                switch (mHbsscHbdata.getStatus()) {
                                    case 0: {
                                        mHbsscHbdata.setStatus(1);
                                        mHbsscHbdata.setNum(5);
                                        break;
                                    }
                                    case 1: {
                                        mHbsscHbdata.setStatus(2);
                                        mHbsscHbdata.setNum(0);
                                        break;
                                    }
                                    case 2: {
                                        mHbsscHbdata.setStatus(0);
                                        mHbsscHbdata.setNum(5);
                                        break;
                                    }
                                }
                                hbsscData();

                                myHandler.postDelayed(Lottery.this::refresh, 1000);
                            }
                        }
                    }
                });
            }
        }
    }
}
