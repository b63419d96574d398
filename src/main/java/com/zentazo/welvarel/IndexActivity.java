/*
 * Runs the main screen: five fragments in a ViewPager, driven by a bottom navigation bar whose
 * checked item and red or gray icons follow the pager. The lottery tab stays hidden until
 * lotteryStatus decides, from the user's index_open value or from a cached system config that it
 * refreshes from the server at a throttled rate, and it passes the result to the lottery and
 * personal pages. On creation it also requests runtime permissions, opens chat or call screens
 * named in the launching intent, and asks the server whether a newer release exists. Network
 * requests are tagged with getPageIdentify() so that onDestroy can cancel them.
 */
package com.zentazo.welvarel;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.jaeger.library.StatusBarUtil;
import com.zentazo.welvarel.activity.BaseActivityUI;
import com.zentazo.welvarel.extend.adapter.ViewPagerAdapter;
import com.zentazo.welvarel.extend.helper.BottomNavigationViewHelper;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.extend.module.Json;
import com.zentazo.welvarel.extend.module.users.Users;
import com.zentazo.welvarel.extend.nim.avchat.AVChatProfile;
import com.zentazo.welvarel.extend.nim.avchat.activity.AVChatActivity;
import com.zentazo.welvarel.extend.nim.session.SessionHelper;
import com.zentazo.welvarel.extend.view.NewsActivityFlip;
import com.zentazo.welvarel.fragment.FragmentFriend;
import com.zentazo.welvarel.fragment.index.FragmentHome;
import com.zentazo.welvarel.fragment.index.FragmentLottery;
import com.zentazo.welvarel.fragment.index.FragmentLove;
import com.zentazo.welvarel.fragment.index.FragmentPersonal;
import com.netease.nim.uikit.permission.MPermission;
import com.netease.nim.uikit.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.permission.annotation.OnMPermissionNeverAskAgain;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class IndexActivity extends BaseActivityUI {
    private static final String TAG = "IndexActivity";

    //UI
    private BottomNavigationView navigation;
    /**
     * The currently checked bar item; it stays null until the first page change, when item 0 is
     * taken as the one to uncheck.
     */
    private MenuItem menuItem;
    private ViewPager viewPager;
    /**
     * The lottery tab's item view; it is hidden at start and changed only through
     * lotteryStatusVisibility.
     */
    private View navigation_lottery;

    //Fragment
    private ArrayList<Fragment> fragmentList = new ArrayList<>();

    //底部定位
    static int menuPosition = 0;

    @Override
    protected void setStatusBar() {
        // Makes the status bar fully transparent (alpha 0) with no view offset, so page content
        // draws beneath it.
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        requestBasicPermission();
        // Handles extras from the launching intent; later intents arrive through onNewIntent and
        // go through the same parser.
        onParseIntent();
        // fragmentInit must run before lotteryStatus. Until navigation_lottery is found,
        // lotteryStatusVisibility does nothing, yet lotteryStatus would still stamp its throttle,
        // and the onResume call right after could be skipped.
        fragmentInit();
        lotteryStatus();
        // Release check; its reply is tagged with this page's identifier.
        checkRelease();
        MyApplicationLike.BuglyBetaInit(this);
    }

    @Override
    public void onDestroy() {
        // Cancels requests tagged with this page's identifier before teardown, checkRelease's
        // among them.
        Ihttp.cancel(getPageIdentify());
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-checks the lottery tab on every resume; the short throttle in lotteryStatus drops the
        // call that comes right after onCreate.
        lotteryStatus();
    }

    @Override
    public void onBackPressed() {
        // A video player in full-window mode takes the back press first and leaves that mode; only
        // when none is open does the activity handle it.
        if (StandardGSYVideoPlayer.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    /**
     ***************************************Fragment处理***********************************
     */
    private void fragmentInit() {
        //Fragment
        fragmentList.add(new FragmentHome());
        // The list order fixes the page indexes that getPosition, setupIcon, setupViewPager,
        // setReselected (index 0 cast to FragmentHome) and lotteryStatusVisibility (indexes 3 and
        // 4) all rely on.
        fragmentList.add(new FragmentLove());
        fragmentList.add(new FragmentFriend());
        fragmentList.add(new FragmentLottery());
        fragmentList.add(new FragmentPersonal());
        //UI
        viewPager = findViewById(R.id.viewpager);
        navigation = findViewById(R.id.navigation);
        navigation_lottery = navigation.findViewById(R.id.navigation_lottery);
        navigation_lottery.setVisibility(View.GONE);
        // With no tint list the drawables keep their own colours, so the red and gray icons
        // swapped by setupIcon show as drawn.
        navigation.setItemIconTintList(null);
        BottomNavigationViewHelper.disableShiftMode(navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                // Returning false stops the bar from checking the item itself; onPageSelected
                // checks it once the pager moves, so tapping and swiping update the bar the same
                // way.
                viewPager.setCurrentItem(getPosition(item.getItemId()));
                return false;
            }
        });
        navigation.setOnNavigationItemReselectedListener(new BottomNavigationView.OnNavigationItemReselectedListener() {
            @Override
            public void onNavigationItemReselected(@NonNull MenuItem item) {
                // Tapping the tab that is already selected passes its page index on, so the home
                // page can scroll back to the top.
                setReselected(getPosition(item.getItemId()));
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The bar lays out every item view again from its MenuItem on each check and
                // icon change below, which would show the hidden lottery item: its visibility is
                // put back afterwards.
                int lotteryVisibility = navigation_lottery.getVisibility();
                if (menuItem != null) {
                    menuItem.setChecked(false);
                } else {
                    // On the first page change no item has been recorded yet, and the bar starts
                    // with item 0 checked, so that one is cleared.
                    navigation.getMenu().getItem(0).setChecked(false);
                }
                menuItem = navigation.getMenu().getItem(position);
                menuItem.setChecked(true);
                setupIcon(position);
                navigation_lottery.setVisibility(lotteryVisibility);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Shows the home icon in red to match page 0, which the pager shows first.
        setupIcon(0);
        setupViewPager(viewPager);
    }

    //红包状态-同步
    private long lotteryStatustimeStampSync = 0;
    private long lotteryStatustimeStampLocal = 0;

    /**
     * Chooses the tab's visibility: a logged-in user's index_open of 1 shows it and 2 hides it;
     * anything else falls back to bottom_open_android in the cached config, where 1 shows the tab.
     * Only that fallback path can refresh the config from the server, and a successful reply
     * re-runs this method so the new value takes effect at once.
     */
    public void lotteryStatus() {
        long timeStamp = Common.timeStamp();
        // Two calls with the same timestamp, such as onCreate and then onResume, run the decision
        // only once; openStatus(true) clears this stamp to skip the check.
        if (timeStamp - lotteryStatustimeStampLocal < 1) {
            return;
        }
        lotteryStatustimeStampLocal = timeStamp;
        if (Users.existToken() && Users.getUserinfoInt("index_open") == 1) {
            lotteryStatusVisibility(true);
        } else if (Users.existToken() && Users.getUserinfoInt("index_open") == 2) {
            lotteryStatusVisibility(false);
        } else {
            String obj = Common.getCachesString("other", "config:system");
            JSONObject arrayJson = Json.parseObject(obj);
            if (arrayJson.getIntValue("bottom_open_android") == 1) {
                lotteryStatusVisibility(true);
            } else {
                lotteryStatusVisibility(false);
            }
            // The server is asked at most once per 300 units: with the last request at 1000, a
            // call at 1200 returns here and a call at 1300 sends a new one.
            if (timeStamp - lotteryStatustimeStampSync < 300) {
                return;
            }
            lotteryStatustimeStampSync = timeStamp;
            Map<String, Object> data = new HashMap<>();
            data.put("act", "system");
            Ihttp.get(getPageIdentify(), "other/config", data, new Ihttp.simpliCall() {
                @Override
                public void request(int ret, String msg, String data) {
                    if (ret == 1) {
                        Common.setCaches("other", "config:system", data);
                        // Clearing the local stamp keeps the re-run below from being dropped by
                        // the 1-unit throttle.
                        lotteryStatustimeStampLocal = 0;
                        lotteryStatus();
                    }
                }
            });
        }
    }

    private void lotteryStatusVisibility(boolean show) {
        // Until fragmentInit has found the lottery tab view, nothing is changed, including the
        // pages' own state.
        if (navigation_lottery != null) {
            if (show) {
                navigation_lottery.setVisibility(View.VISIBLE);
            } else {
                navigation_lottery.setVisibility(View.GONE);
            }
            // The lottery page at index 3 and the personal page at index 4 mirror the lottery
            // tab's visibility.
            if (fragmentList.get(3) instanceof FragmentLottery) {
                ((FragmentLottery) fragmentList.get(3)).lotteryStatusVisibility(show);
            }
            if (fragmentList.get(4) instanceof FragmentPersonal) {
                ((FragmentPersonal) fragmentList.get(4)).lotteryStatusVisibility(show);
            }
        }
    }

    /**
     * 领奖页开放状态：按 lotteryStatus 的规则重新判断，force 时不等1秒节流
     */
    public void openStatus(boolean force) {
        // A forced call clears the evaluation stamp so the 1-unit throttle can't drop it; the
        // 300-unit limit on server requests still applies.
        if (force) {
            lotteryStatustimeStampLocal = 0;
        }
        lotteryStatus();
    }

    public void setViewPagerCurrentItem(int position) {
        viewPager.setCurrentItem(position);
    }

    //底部角标
    private Badge[] badges = new Badge[5];

    public void addBadgeAtNavigation(int count, int tabIndex) {
        // A badge view is bound to a tab's item view once, on the first call for that tab, and
        // later calls only change its number; tabIndex must be 0 to 4, the size of badges.
        if (badges[tabIndex] == null) {
            badges[tabIndex] = new QBadgeView(this).bindTarget(navigation.findViewById(navigation.getMenu().getItem(tabIndex).getItemId()));
        }
        badges[tabIndex].setBadgeNumber(count);
    }

    //悬浮活动
    public void newsActivityFlipRefresh() {
        ((NewsActivityFlip) findViewById(R.id.newsActivityFlip)).refresh("activity-float", 1);
    }

    /**
     * Maps a bar item id to its page index; any id that isn't listed falls through the default
     * case to the home case and gives 0.
     */
    private int getPosition(int id) {
        int position = 0;
        switch (id) {
            default:
            case R.id.navigation_home:
                position = 0;
                break;
            case R.id.navigation_love:
                position = 1;
                break;
            case R.id.navigation_friend:
                position = 2;
                break;
            case R.id.navigation_lottery:
                position = 3;
                break;
            case R.id.navigation_users:
                position = 4;
                break;
        }
        return position;
    }

    /**
     * Gives the selected position the red icon and every other item the gray one; for position 2,
     * item 2 gets btn_friends_red and items 0, 1, 3 and 4 get their gray icons.
     */
    private void setupIcon(int position) {
        int size = navigation.getMenu().size();
        int iconID = 0;
        for (int i = 0; i < size; i++) {
            MenuItem menuItem = navigation.getMenu().getItem(i);
            boolean gray = i != position;
            switch (i) {
                case 0:
                    iconID = gray ? R.drawable.btn_home : R.drawable.btn_home_red;
                    break;
                case 1:
                    iconID = gray ? R.drawable.btn_meet : R.drawable.btn_meet_red;
                    break;
                case 2:
                    iconID = gray ? R.drawable.btn_friends : R.drawable.btn_friends_red;
                    break;
                case 3:
                    iconID = gray ? R.drawable.btn_lottery : R.drawable.btn_lottery_red;
                    break;
                case 4:
                    iconID = gray ? R.drawable.btn_personal : R.drawable.btn_personal_red;
                    break;
            }
            if (iconID > 0) {
                menuItem.setIcon(iconID);
            }
        }
    }

    private void setReselected(int position) {
        // menuPosition changes only here, on a reselect, and it is static, so it outlives this
        // activity. Home scrolls to the top only when it is reselected and the previous reselect
        // was also home, or there has been none: reselecting tab 2 and then home twice scrolls
        // only on the second home tap.
        if (position == 0 && menuPosition == position) {
            ((FragmentHome) fragmentList.get(position)).onBackTop();
        }
        menuPosition = position;
    }

    private void setupViewPager(ViewPager viewPager) {
        // Adds the pages in list order, so adapter position n shows fragmentList.get(n).
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(fragmentList.get(0));
        adapter.addFragment(fragmentList.get(1));
        adapter.addFragment(fragmentList.get(2));
        adapter.addFragment(fragmentList.get(3));
        adapter.addFragment(fragmentList.get(4));
        viewPager.setAdapter(adapter);
    }

    /**
     ***************************************基本信息授权***********************************
     */
    final int BASIC_PERMISSION_REQUEST_CODE = 100;
    /**
     * Requested together under BASIC_PERMISSION_REQUEST_CODE; the same array is printed before the
     * request and again when the result comes back.
     */
    private final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    private void requestBasicPermission() {
        // Prints the current permission state before requesting, with true in place of the false
        // passed after the result.
        MPermission.printMPermissionResult(true, this, BASIC_PERMISSIONS);
        MPermission.with(this)
                .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(BASIC_PERMISSIONS)
                .request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to MPermission, which calls the method annotated with the matching
        // request code.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess() {
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS);
    }

    /**
     * A denial and a never-ask-again choice both end in the same toast and log.
     */
    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed() {
        Toast.makeText(this, "未全部授权，部分功能可能无法正常运行！", Toast.LENGTH_SHORT).show();
        MPermission.printMPermissionResult(false, this, BASIC_PERMISSIONS);
    }

    public static void start(Context context) {
        start(context, null);
    }

    public static void start(Context context, Intent extras) {
        final Intent intent = new Intent();
        intent.setClass(context, IndexActivity.class);
        // CLEAR_TOP with SINGLE_TOP removes activities above an existing IndexActivity and sends
        // it the intent through onNewIntent, so no second copy is created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean displayHomeAsUpEnabled() {
        return false;
    }

    /**
     ***************************************跳转处理***********************************
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // Replacing the stored intent is needed because onParseIntent reads getIntent(); without
        // it the old extras would be handled again.
        setIntent(intent);
        onParseIntent();
    }

    private void onParseIntent() {
        Intent intent = getIntent();
        // A message from a notification opens its P2P or team chat; other session types are
        // ignored.
        if (intent.hasExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT")) {
            IMMessage message = (IMMessage) getIntent().getSerializableExtra("com.netease.nim.EXTRA.NOTIFY_CONTENT");
            switch (message.getSessionType()) {
                case P2P:
                    SessionHelper.startP2PSession(this, message.getSessionId());
                    break;
                case Team:
                    SessionHelper.startTeamSession(this, message.getSessionId());
                    break;
            }
        }
        // The call screen is reopened only while a call is still going on; with this extra
        // present, EXTRA_JUMP_P2P is not looked at.
        if (intent.hasExtra("INTENT_ACTION_AVCHAT")) {
            if (AVChatProfile.getInstance().isAVChatting()) {
                Intent localIntent = new Intent();
                localIntent.setClass(this, AVChatActivity.class);
                startActivity(localIntent);
            }
        } else if (intent.hasExtra("EXTRA_JUMP_P2P")) {
            // The account comes from an intent nested under "data"; an empty or missing account
            // opens nothing.
            Intent data = intent.getParcelableExtra("data");
            String account = data.getStringExtra("account");
            if (!TextUtils.isEmpty(account)) {
                SessionHelper.startP2PSession(this, account);
            }
        }
    }

    /**
     ***************************************检测版本***********************************
     */
    private void checkRelease() {
        // Sends the platform and the local version name; a reply with ret 1 brings up the update
        // dialog, and any other reply shows nothing.
        Map<String, Object> data = new HashMap<>();
        data.put("type", "android");
        data.put("release", Common.getLocalVersionName(this));
        Ihttp.get(getPageIdentify(), "other/apprelease", data, new Ihttp.simpliCall() {
            @Override
            public void request(int ret, String msg, String data) {
                if (ret == 1) {
                    final JSONObject json = JSONObject.parseObject(data);
                    // must 0 adds a close button and keeps the activity after the update link
                    // opens; any other value leaves only the update button, and pressing it
                    // finishes the activity.
                    final int must = json.getIntValue("must");
                    AlertDialog alertDialog = new AlertDialog.Builder(IndexActivity.this).create();
                    alertDialog.setTitle("发现新版本");
                    alertDialog.setMessage(json.getString("content"));
                    // The dialog can't be dismissed with back or an outside tap, so its buttons
                    // are the only way out.
                    alertDialog.setCancelable(false);
                    if (must == 0) {
                        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "关闭提示", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                    alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            // The update link opens in whatever app handles ACTION_VIEW for the
                            // url the server sent.
                            Uri content_url = Uri.parse(json.getString("url"));
                            intent.setData(content_url);
                            startActivity(intent);
                            if (must == 0) {
                                dialog.dismiss();
                            } else {
                                finish();
                            }
                        }
                    });
                    alertDialog.show();
                }
            }
        });
    }
}
