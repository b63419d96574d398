/*
 * Runs a deposit screen with these steps. It loads the available payment types from the server
 * into one tab and one PaySubmitLists page per type, and lets the user pick an amount from preset
 * chips or type one in. Picking an entry in a page posts the amount and account to "pay/submit".
 * The reply either shows a QR code box (ll_box) or opens a returned URL in a browser and later
 * shows a result prompt (ss_box). From the QR box, doSubmit saves the QR image to the gallery,
 * then launches the matching payment app. payJson carries the submit reply, plus the chosen type,
 * from the submit step to doSubmit.
 */
package com.zentazo.welvarel.activity.pay;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welvarel.lotterysend.module.LotteryCommon;
import com.google.gson.Gson;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.BaseActivity;
import com.zentazo.welvarel.activity.pay.fragment.PaySubmitLists;
import com.zentazo.welvarel.bean.PayTypeLists;
import com.zentazo.welvarel.extend.adapter.ViewPagerAdapter;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.extend.module.Json;
import com.zentazo.welvarel.extend.module.users.Users;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PaySubmitActivity extends BaseActivity implements View.OnClickListener {
    public final static String TAG = "PaySubmitActivity";

    /**
     * View id of the highlighted amount chip; 0 means no chip is highlighted, for example after
     * the user types a custom amount.
     */
    private int selectID = 0;
    private EditText e_account, e_money;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Parsed reply of "pay/type/lists"; it stays null until that request succeeds, and viewSetData
     * does nothing while it is null.
     */
    private PayTypeLists typeLists;
    /**
     * Box holding the QR code, amount and step text; it is shown only after a submit reply with
     * ret 1.
     */
    private RelativeLayout ll_box;
    /**
     * Result prompt, shown 2 seconds after a browser or payment app is launched; its buttons close
     * it, finish the activity or open the service page.
     */
    private RelativeLayout ss_box;
    private TextView vv_money, vv_step;
    private ImageView vv_qrcode;
    /**
     * Submit reply holding at least "money" and "qrimg", with "type" added locally. doSubmit reads
     * it, so it must be set by a ret 1 reply before vv_submit is used.
     */
    private JSONObject payJson;

    /**
     * One page per payment type, in the same order as typeLists.getLists(), so a pager position
     * doubles as a list index.
     */
    private List<PaySubmitLists> fragmentList = new ArrayList<>();
    /**
     * Only page selection matters here: it fills the newly selected page with its payment type's
     * data.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            viewSetData(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Shared by every page; type and info come from the page's clicked entry and are passed on to
     * the server request and the QR box.
     */
    private PaySubmitLists.PayListsClickListener payListsClickListener = new PaySubmitLists.PayListsClickListener() {
        @Override
        public void OnClick(final int position, final String type, final PayTypeLists.ListsBeanX.ListsBean info) {
            // The loading indicator is hidden in the callback whatever ret is, so each outcome
            // below starts with it hidden.
            Common.Loading(PaySubmitActivity.this);
            Map<String, Object> data = new HashMap<>();
            data.put("id", info.getId());
            data.put("money", e_money.getText());
            data.put("account", e_account.getText());
            Ihttp.get(getPageIdentify(), "pay/submit", data, new Ihttp.simpliCall() {
                @Override
                public void request(int ret, String msg, String data) {
                    Common.LoadingHide();
                    // ret 1 means a QR code to scan, ret 2 means a URL to open, and anything else
                    // is an error whose message is shown as a toast.
                    if (ret == 1) {
                        payJson = Json.parseObject(data);
                        payJson.put("type", type);
                        ll_box.setVisibility(View.VISIBLE);
                        vv_step.setText(info.getStep());
                        vv_money.setText(LotteryCommon.formatTwo(payJson.getString("money")));
                        Glide.with(getBaseContext()).load(payJson.getString("qrimg")).into(vv_qrcode);
                        // The image view's width is known only after layout, so the square sizing
                        // waits for the next global layout pass.
                        ViewTreeObserver vto = vv_qrcode.getViewTreeObserver();
                        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The listener is removed first so the resize runs once; setting
                                // layout params triggers another layout pass that would otherwise
                                // call it again.
                                vv_qrcode.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                // The QR code is kept square and at most 680 px wide: a width of
                                // 1080 gives 680 x 680, while a width of 600 gives 600 x 600.
                                int size = Math.min(vv_qrcode.getWidth(), 680);
                                ViewGroup.LayoutParams params = vv_qrcode.getLayoutParams();
                                params.width = size;
                                params.height = size;
                                vv_qrcode.setLayoutParams(params);
                            }
                        });
                    } else if (ret == 2) {
                        // The URL is opened with a plain view intent, so the system picks the
                        // handler unless the stock browser exists.
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(Json.getString(data, "url"));
                        intent.setData(content_url);
                        // When the platform browser package is installed, the intent targets its
                        // activity directly; otherwise any app that handles the URL may open it.
                        if (checkApkExist("com.android.browser")) {
                            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                        }
                        startActivity(intent);
                        // The delay lets the browser come to the front before the result prompt
                        // appears underneath it for when the user returns.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (ss_box != null) {
                                    ss_box.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 2000);
                    } else {
                        Common.toastError(getBaseContext(), msg);
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_submit);

        // initView must run first: initSelect writes into e_money, which initView looks up.
        initView();
        initSelect();
    }

    private void initView() {
        findViewById(R.id.v_back).setOnClickListener(this);

        e_account = findViewById(R.id.e_account);
        e_money = findViewById(R.id.e_money);
        e_account.setText(Users.getUserinfoStr("userphone"));

        viewPager = findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tablayout);

        ll_box = findViewById(R.id.ll_box);
        ss_box = findViewById(R.id.ss_box);

        vv_money = findViewById(R.id.vv_money);
        vv_qrcode = findViewById(R.id.vv_qrcode);
        vv_step = findViewById(R.id.vv_step);

        findViewById(R.id.vv_submit).setOnClickListener(this);
        findViewById(R.id.v_record).setOnClickListener(this);
        findViewById(R.id.v_server).setOnClickListener(this);
        findViewById(R.id.v_closetis).setOnClickListener(this);

        findViewById(R.id.ss_error).setOnClickListener(this);
        findViewById(R.id.ss_succee).setOnClickListener(this);

        // The request is asynchronous, so the tabs and pages appear only when the reply arrives;
        // until then the pager has no adapter.
        refreshPayLists();
    }

    /**
     * On success it builds the pager; on failure it only shows the message, leaving the pager
     * empty. Each success adds more pages to fragmentList, so repeated calls would append rather
     * than replace.
     */
    public void refreshPayLists() {
        Common.Loading(this);
        Ihttp.get(getPageIdentify(), "pay/type/lists", null, new Ihttp.simpliCall() {
            @Override
            public void request(int ret, String msg, String data) {
                Common.LoadingHide();
                if (ret == 1) {
                    Gson gson = new Gson();
                    // Gson maps the JSON reply onto PayTypeLists; getCount drives how many pages
                    // are made and getLists supplies their titles and data.
                    typeLists = gson.fromJson(data, PayTypeLists.class);
                    initViewPager();
                } else {
                    Common.toastError(getBaseContext(), msg);
                }
            }
        });
    }

    private void initViewPager() {
        // Each page gets the shared click listener before it is added, so every type reports
        // clicks to the same handler.
        for (int i = 0; i < typeLists.getCount(); i++) {
            PaySubmitLists temp = new PaySubmitLists();
            temp.addSubmitLists(payListsClickListener);
            fragmentList.add(temp);
            tabLayout.addTab(tabLayout.newTab());
        }
        setupViewPager();
        // setupWithViewPager rebuilds the tabs from the adapter, so titles are set afterwards, in
        // list order starting at tab 0.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        int index = 0;
        for (PayTypeLists.ListsBeanX item : typeLists.getLists()) {
            tabLayout.getTabAt(index).setText(item.getTitle());
            index++;
        }
        // No page-selected event fires for the first page, so its data is filled explicitly here.
        viewSetData(0);
    }

    private void setupViewPager() {
        ViewPagerAdapter mAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        for (int i = 0; i < fragmentList.size(); i++) {
            mAdapter.addFragment(fragmentList.get(i));
        }
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    /**
     * Walks the type list to the entry at position and hands it to the page at the same index; a
     * position past the end of the list sets nothing.
     */
    private void viewSetData(final int position) {
        if (typeLists != null) {
            int index = 0;
            for (PayTypeLists.ListsBeanX item : typeLists.getLists()) {
                if (index == position) {
                    fragmentList.get(position).setData(item);
                    break;
                }
                index++;
            }
        }
    }

    /**
     * Both chip rows act as one single-choice group: tapping any TextView child in either row
     * resets every chip in both rows to white with red text. It then highlights the tapped chip
     * and copies its amount into e_money.
     */
    private void initSelect() {
        final LinearLayout l_selectA = findViewById(R.id.l_select_a);
        final LinearLayout l_selectB = findViewById(R.id.l_select_b);
        final int countA = l_selectA.getChildCount();
        final int countB = l_selectB.getChildCount();

        for (int a = 0; a < countA; a++) {
            final View view = l_selectA.getChildAt(a);
            if (view instanceof TextView) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < countA; i++) {
                            l_selectA.getChildAt(i).setBackgroundColor(Color.WHITE);
                            ((TextView) l_selectA.getChildAt(i)).setTextColor(Color.parseColor("#ff3a3a"));
                        }
                        for (int i = 0; i < countB; i++) {
                            l_selectB.getChildAt(i).setBackgroundColor(Color.WHITE);
                            ((TextView) l_selectB.getChildAt(i)).setTextColor(Color.parseColor("#ff3a3a"));
                        }

                        TextView temp = (TextView) view;
                        temp.setBackgroundColor(Color.parseColor("#ff3a3a"));
                        temp.setTextColor(Color.WHITE);
                        // The chip label minus the "元" character becomes the amount, for example
                        // "50元" gives "50".
                        e_money.setText(temp.getText().toString().replace("元", ""));
                        // The tapped chip's id is remembered so typing can later clear its
                        // highlight.
                        selectID = temp.getId();
                    }
                });
            }
        }

        for (int b = 0; b < countB; b++) {
            final View view = l_selectB.getChildAt(b);
            if (view instanceof TextView) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < countA; i++) {
                            l_selectA.getChildAt(i).setBackgroundColor(Color.WHITE);
                            ((TextView) l_selectA.getChildAt(i)).setTextColor(Color.parseColor("#ff3a3a"));
                        }
                        for (int i = 0; i < countB; i++) {
                            l_selectB.getChildAt(i).setBackgroundColor(Color.WHITE);
                            ((TextView) l_selectB.getChildAt(i)).setTextColor(Color.parseColor("#ff3a3a"));
                        }

                        TextView temp = (TextView) view;
                        temp.setBackgroundColor(Color.parseColor("#ff3a3a"));
                        temp.setTextColor(Color.WHITE);
                        e_money.setText(temp.getText().toString().replace("元", ""));
                        selectID = temp.getId();
                    }
                });
            }
        }

        // Runs after the listeners are attached, so the 50 chip starts highlighted and e_money
        // starts filled from its label.
        findViewById(R.id.v_money_50).callOnClick();

        // Any key event in the amount field means a custom amount, so the highlighted chip is
        // reset and selectID goes back to 0; returning false lets the key still reach the field.
        e_money.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // The check on selectID makes the reset happen once per chip selection instead of
                // on every key.
                if (selectID > 0) {
                    findViewById(selectID).setBackgroundColor(Color.WHITE);
                    ((TextView) findViewById(selectID)).setTextColor(Color.parseColor("#ff3a3a"));
                    selectID = 0;
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost layer first: the result prompt, then the QR box, and only when
        // neither is visible does it leave the screen.
        if (ss_box.getVisibility() == View.VISIBLE) {
            ss_box.setVisibility(View.GONE);
        } else if (ll_box.getVisibility() == View.VISIBLE) {
            ll_box.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // The default case comes first but only matches ids without their own case.
        switch (view.getId()) {
            default:
                break;

            case R.id.v_back:
                onBackPressed();
                break;

            case R.id.v_record:
                startActivity(new Intent(this, PayRecordActivity.class));
                break;

            case R.id.ss_error:
                ss_box.setVisibility(View.GONE);
                // falls through: a failed payment opens the service page
            case R.id.v_server:
                // The service link comes from the cached system config under "service_url" and is
                // opened in whatever app handles it.
                JSONObject config = Common.getCaches("other", "config:system");
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(config.getString("service_url"));
                intent.setData(content_url);
                startActivity(intent);
                break;

            case R.id.vv_submit:
                doSubmit();
                break;

            case R.id.v_closetis:
                ss_box.setVisibility(View.GONE);
                break;

            case R.id.ss_succee:
                ss_box.setVisibility(View.GONE);
                finish();
                break;
        }
    }

    /**
     * Asks "other/qrcode/pay" for an image URL based on the QR image and amount. The loading
     * indicator stays up until doSubmit_saveQrimg finishes or times out.
     */
    private void doSubmit() {
        Common.Loading(this);
        Map<String, Object> data = new HashMap<>();
        data.put("url", payJson.getString("qrimg"));
        data.put("money", payJson.getString("money"));
        Ihttp.get(getPageIdentify(), "other/qrcode/pay", data, new Ihttp.simpliCall() {
            @Override
            public void request(int ret, String msg, String data) {
                // A failed request still saves an image, falling back to the original qrimg URL
                // from the submit reply.
                if (ret == 1) {
                    doSubmit_saveQrimg(Json.getString(data, "url"), payJson.getString("type"));
                } else {
                    doSubmit_saveQrimg(payJson.getString("qrimg"), payJson.getString("type"));
                }
            }
        });
    }

    private void doSubmit_saveQrimg(final String url, final String type) {
        // A one-element array lets the image callback and the timeout below share one flag;
        // whichever runs first sets it and the other does nothing.
        final boolean[] loadSure = {false};
        // When the bitmap arrives, it is saved to the gallery and the payment app matching the
        // type from the submit step is launched; an unknown type only gets a toast to open a
        // payment app.
        Glide.with(getBaseContext()).asBitmap().load(url).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (!loadSure[0]) {
                    loadSure[0] = true;
                    Common.LoadingHide();
                    Common.toast(getBaseContext(), "二维码保存成功！");
                    Common.saveImageToGallery(getBaseContext(), resource);
                    switch (type) {
                        default:
                            Common.toast(getBaseContext(), "请打开支付客户端扫码支付！");
                            break;
                        case "wx":
                            openWeChat();
                            break;
                        case "qq":
                            openQQ();
                            break;
                        case "ali":
                            openAlipay();
                            break;
                        case "jd":
                            openJd();
                            break;
                    }
                    // As with the browser path, the result prompt is shown 2 seconds after the
                    // payment app is launched.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (ss_box != null) {
                                ss_box.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 2000);
                }
            }
        });
        // If no bitmap has arrived after 5 seconds, the loading indicator is hidden and the user
        // is told to take a screenshot instead. For example, a bitmap ready at 1.2 s wins and this
        // check later does nothing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!loadSure[0]) {
                    loadSure[0] = true;
                    Common.LoadingHide();
                    Common.toastWarning(getBaseContext(), "二维码保存失败，请手动截图保存二维码！");
                }
            }
        }, 5000);
    }

    /**
     * Reports whether a package is installed; an empty or null name gives false without asking the
     * package manager.
     */
    public boolean checkApkExist(String packageName) {
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // which is turned into false.
            getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Launches a fixed app component as if from the launcher, in a new task; any failure to start
     * it, such as the app not being installed, only shows a warning toast.
     */
    private void openWeChat() {
        try {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (Exception e) {
            Common.toastWarning(getBaseContext(), "无法跳转到微信，请手动启动微信！");
        }
    }

    /**
     * Same launcher-style start as openWeChat, aimed at a different fixed package and activity,
     * with its own warning toast on failure.
     */
    private void openQQ() {
        try {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.SplashActivity");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (Exception e) {
            Common.toastWarning(getBaseContext(), "无法跳转到QQ，请手动启动手机QQ！");
        }
    }

    /**
     * Opens the payment app through a fixed URI scheme with a view intent instead of an explicit
     * component; a missing handler ends in the warning toast.
     */
    private void openAlipay() {
        try {
            Uri uri = Uri.parse("alipayqr://platformapi/startapp?saId=10000007");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            Common.toastWarning(getBaseContext(), "无法跳转到支付宝，请手动启动手机支付宝！");
        }
    }

    /**
     * Same launcher-style start as openWeChat for another fixed package, with its own warning
     * toast on failure.
     */
    private void openJd() {
        try {
            Intent intent = new Intent();
            ComponentName cmp = new ComponentName("com.jingdong.app.mall", "com.jingdong.app.mall.main.MainActivity");
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (Exception e) {
            Common.toastWarning(getBaseContext(), "无法跳转到京东APP，请手动启动京东APP！");
        }
    }
}
