/*
 * Shows randomly recommended users as a stack of swipeable cards. Swiping a card away or tapping
 * the delete or like button removes the top card; a like (type 1) sends users/love, and a response
 * whose love field equals "2" opens the mutual-like overlay and adds that user as an IM friend.
 * Card data lives in userLists, which only grows, while userCount tracks fetched cards not yet
 * swiped, and loadUserLists fetches another batch only while that count is 10 or less. Batches
 * load when the fragment becomes visible with a stored token or when the login listener fires, and
 * logout brings back the login prompt. onDestroy cancels requests tagged with the page identifier
 * and unregisters the listener.
 */
package com.zentazo.welvarel.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zentazo.welvarel.BaseFragment;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.user.UserEditActivity;
import com.zentazo.welvarel.bean.LoveItem;
import com.zentazo.welvarel.bean.UsersSearch;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.extend.module.Year;
import com.zentazo.welvarel.extend.module.users.Users;
import com.zentazo.welvarel.extend.module.users.UsersInstance;
import com.zentazo.welvarel.extend.module.users.UsersListener;
import com.zentazo.welvarel.extend.nim.session.SessionHelper;
import com.zentazo.welvarel.extend.share.ShareAPI;
import com.zentazo.welvarel.extend.view.RadiusImageView;
import com.zentazo.welvarel.library.CardAdapter;
import com.zentazo.welvarel.library.CardSlidePanel;
import com.ldoublem.loadingviewlib.view.LVCircularJump;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentLove extends BaseFragment implements UsersListener, View.OnClickListener {
    private final static String TAG = "FragmentLove";

    private View view;
    /**
     * Every fetched user, appended in arrival order; the panel's positions and vanish indices
     * index straight into this list.
     */
    private List<LoveItem> userLists = new ArrayList<>();
    private CardSlidePanel slidePanel;
    /**
     * Fetched cards minus vanished cards: incremented once per added item, decremented once per
     * vanish.
     */
    private int userCount = 0;
    /**
     * Last nonzero width measured on a card's top layout, reused when a card is bound before it
     * has been measured.
     */
    private int itemWidth = 0;
    private LinearLayout loginNavBox;

    //加载动画
    private LVCircularJump lvloading;

    //相互喜欢数据
    private Mutual mutual;

    //登录监听
    private UsersInstance usersInstance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_love, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view;
    }

    @Override
    public void fragmentVisible(boolean isFirstVisible) {
        // One-time setup; the views looked up here are needed by the login callbacks and by
        // loadUserLists.
        if (isFirstVisible) {
            //填充statusBar高度
            Common.setViewWidthHeight(view.findViewById(R.id.fakeStatusBar), LinearLayout.LayoutParams.MATCH_PARENT, Common.getStatusBarHeight(getContext()));

            // Built before any like request can be sent, since a mutual-like response calls
            // mutual.bindData.
            mutual = new Mutual(); //相互喜欢数据
            loveInit();

            //登录导航
            loginNavBox = view.findViewById(R.id.loginNavBox);
            view.findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Users.Login(getActivity());
                }
            });
            ((TextView) loginNavBox.findViewById(R.id.loginTitle)).setText(R.string.title_love);

            //Loading动画
            lvloading = view.findViewById(R.id.lv_loading);
            lvloading.setViewColor(Color.parseColor("#ff3a3a"));

            //点击事件监听
            initClick();
        }

        //加载推荐用户
        if (usersInstance == null) {
            // Created only once even though fragmentVisible runs on every visibility change;
            // registered with true here and released with false in onDestroy.
            usersInstance = new UsersInstance(getActivity());
            usersInstance.registerListener(this, true);
        }
        // Runs on each visibility while a token exists; repeated calls are bounded by the
        // userCount check inside loadUserLists.
        if (Users.existToken()) {
            loadUserLists();
        }
    }

    @Override
    public void onDestroy() {
        // Cancels by the same page identifier that every Ihttp.get call in this fragment passes.
        Ihttp.cancel(getPageIdentify());
        if (usersInstance != null) {
            usersInstance.registerListener(this, false);
        }
        super.onDestroy();
    }

    @Override
    public void usersLogout(boolean isKout) {
        // loginNavBox is assigned in the first-visible block before the listener is registered in
        // that same call, so it is set by the time this runs.
        loginNavBox.setVisibility(View.VISIBLE);
    }

    @Override
    public void usersLogin() {
        loginNavBox.setVisibility(View.GONE);
        // Hides the login prompt and fetches a batch as soon as login succeeds.
        loadUserLists();
    }

    @Override
    public void userStatus(StatusCode code, String content) {

    }

    private void loveInit() {
        slidePanel = view.findViewById(R.id.image_slide_panel);

        //创建滑动监听
        CardSlidePanel.CardSwitchListener cardSwitchListener = new CardSlidePanel.CardSwitchListener() {
            @Override
            public void onShow(int index) {

            }

            @Override
            public void onCardVanish(int index, int type) {
                // Decremented before loadUserLists so the check sees the new count: with 11 cards
                // left, a vanish drops it to 10, which is not above 10, so a fetch starts. Type 1
                // comes from the like button or the like swipe; the delete button passes 0.
                userCount--;
                loadUserLists();
                if (type == 1) {
                    love(userLists.get(index));
                }
            }
        };
        slidePanel.setCardSwitchListener(cardSwitchListener);

        //设置卡片的属性
        slidePanel.setAdapter(new CardAdapter() {

            @Override
            public int getLayoutId() {
                return R.layout.fragment_love_item;
            }

            @Override
            public int getCount() {
                return userLists.size();
            }

            @Override
            public void bindView(View view, int position) {
                // The ViewHolder is stored in the card view's tag, so its child lookups happen
                // once per recycled card view.
                Object tag = view.getTag();
                ViewHolder viewHolder;
                if (null != tag) {
                    viewHolder = (ViewHolder) tag;
                } else {
                    viewHolder = new ViewHolder(view);
                    view.setTag(viewHolder);
                }
                View topLayout = view.findViewById(R.id.love_top_layout);
                // A width of 0 means the card has not been measured yet, so the last known width
                // is used; with width 500 the height becomes (int)(500 * 0.96) = 480. If no width
                // has ever been measured, the layout is left unchanged.
                int width = topLayout.getWidth();
                if (width > 0) {
                    itemWidth = width;
                }
                if (itemWidth > 0) {
                    ViewGroup.LayoutParams params = topLayout.getLayoutParams();
                    params.height = (int) (itemWidth * 0.96);
                    topLayout.setLayoutParams(params);
                }
                viewHolder.bindData(userLists.get(position));
            }

            @Override
            public Object getItem(int index) {
                return userLists.get(index);
            }

            @Override
            public Rect obtainDraggableArea(View view) {
                View topLayout = view.findViewById(R.id.love_top_layout);
                View contentView = view.findViewById(R.id.love_userimg);
                View bottomLayout = view.findViewById(R.id.love_bottom_layout);
                // The card bounds are shrunk by the image and top-layout paddings on the left,
                // right and top, and by the image and bottom-layout paddings at the bottom; e.g.
                // left 20 with paddings 10 and 8 gives 38.
                int left = view.getLeft() + contentView.getPaddingLeft() + topLayout.getPaddingLeft();
                int right = view.getRight() - contentView.getPaddingRight() - topLayout.getPaddingRight();
                int top = view.getTop() + contentView.getPaddingTop() + topLayout.getPaddingTop();
                int bottom = view.getBottom() - contentView.getPaddingBottom() - bottomLayout.getPaddingBottom();
                return new Rect(left, top, right, bottom);
            }
        });

        //点击删除按钮
        view.findViewById(R.id.love_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 arrives in onCardVanish as the discard type, so no like request is sent.
                slidePanel.vanishOnBtnClick(0);
            }
        });

        //点击喜欢按钮
        view.findViewById(R.id.love_love).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 1 arrives in onCardVanish as the like type, which triggers love for that card.
                slidePanel.vanishOnBtnClick(1);

            }
        });
    }

    //加载用户列表
    private void loadUserLists() {
        // Keeps at most one extra batch in flight: once more than 10 unswiped cards are held,
        // nothing is fetched until swipes bring the count back to 10.
        if (userCount > 10) {
            return;
        }
        // The spinner is hidden again at the start of the callback whatever ret is.
        lvloading.setVisibility(View.VISIBLE);
        lvloading.startAnim();
        Map<String, Object> data = new HashMap<>();
        data.put("act", "rand");
        Ihttp.get(getPageIdentify(), "users/search", data, new Ihttp.simpliCall() {
            @Override
            public void request(int ret, String msg, String data) {
                lvloading.setVisibility(View.GONE);
                lvloading.stopAnim();
                // On ret 1 the new users are appended, the card box is revealed and the adapter is
                // told to redraw; any other ret only shows the server message.
                if (ret == 1) {
                    Gson gson = new Gson();
                    UsersSearch userssearch = gson.fromJson(data, UsersSearch.class);
                    for (UsersSearch.ListsBean item : userssearch.getLists()) {
                        LoveItem dataItem = new LoveItem();
                        dataItem.id = item.getId();
                        dataItem.userName = item.getUsername();
                        dataItem.userImg = item.getUserimg();
                        dataItem.userTags = item.getTags();
                        dataItem.userSex = item.getSex();
                        // ageYear is kept as text for the first tag; age is kept as text and later
                        // parsed into month and day for the star-sign tag.
                        dataItem.ageYear = String.valueOf(item.getAge_year());
                        dataItem.age = String.valueOf(item.getAge());
                        dataItem.userSign = item.getSign();
                        dataItem.neteaseAccid = item.getNeteaseAccid();
                        userLists.add(dataItem);
                        userCount++;
                    }
                    view.findViewById(R.id.loveBox).setVisibility(View.VISIBLE);
                    slidePanel.getAdapter().notifyDataSetChanged();
                } else {
                    Common.toast(getContext(), msg);
                }
            }
        });
    }

    //喜欢
    private void love(final LoveItem userItem) {
        // Sends the card's user id; the response's love field decides whether the mutual overlay
        // opens.
        Map<String, Object> data = new HashMap<>();
        data.put("userid", userItem.id);
        Ihttp.get(getPageIdentify(), "users/love", data, new Ihttp.call() {
            @Override
            public void success(int ret, String msg, String data) {
                if (ret == 1) {
                    JSONObject json = JSONObject.parseObject(data);
                    // Only "2" opens the overlay; the IM account from the response replaces the
                    // stored one before the overlay uses it for chat and the friend request.
                    if (json.getString("love").equals("2")) {
                        userItem.neteaseAccid = json.getString("neteaseAccid");
                        mutual.bindData(userItem);
                    }
                } else {
                    Common.toast(getContext(), msg);
                }
            }

            @Override
            public void error(String error) {
                Common.toast(getContext(), error);
            }

            @Override
            public void complete() {

            }
        });
    }

    /**
     * 点击事件监听
     */
    private void initClick() {
        view.findViewById(R.id.love_join).setOnClickListener(this);
        view.findViewById(R.id.love_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The join button opens the profile editor with a title extra; the share button hands off
        // to ShareAPI.
        switch (view.getId()) {
            case R.id.love_join:
                Intent intent = new Intent();
                intent.putExtra("title", "加入偶遇");
                intent.setClass(getActivity(), UserEditActivity.class);
                startActivity(intent);
                break;

            case R.id.love_share:
                ShareAPI.LoveShare(getActivity());
                break;
        }
    }

    //相互喜欢数据
    private class Mutual {
        LoveItem userItem;
        /**
         * Own avatar does not change between matches, so it is loaded on the first bind only.
         */
        boolean myImgLoad = false;

        FrameLayout mutual;
        RadiusImageView myImg, youImg;
        TextView loveMutualText;

        Mutual() {
            mutual = view.findViewById(R.id.love_mutual);
            myImg = view.findViewById(R.id.love_myimg);
            youImg = view.findViewById(R.id.love_youimg);
            loveMutualText = view.findViewById(R.id.love_mutual_text);

            //去找她/他聊天
            view.findViewById(R.id.love_call).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides the overlay and opens a one-to-one chat with the account stored by the
                    // last bindData.
                    mutual.setVisibility(View.GONE);
                    SessionHelper.startP2PSession(getActivity(), userItem.neteaseAccid);
                }
            });

            //继续刷
            view.findViewById(R.id.love_continue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mutual.setVisibility(View.GONE);
                }
            });
        }

        //绑定数据
        void bindData(LoveItem userItem) {
            // Stored before the overlay becomes visible, so the chat button always has a target
            // once shown.
            this.userItem = userItem;

            //加载我的头像
            if (!myImgLoad) {
                myImgLoad = true;
                Glide.with(FragmentLove.this)
                        .load(String.valueOf(Users.getUserinfo("userimg")))
                        .into(myImg);
            }

            //设置现实昵称
            loveMutualText.setText("你和" + userItem.userName + "相互喜欢了对方");

            //加载对方头像
            Glide.with(FragmentLove.this)
                    .load(userItem.userImg)
                    .into(youImg);

            //显示互相喜欢数据视图
            mutual.setVisibility(View.VISIBLE);

            //添加NIM好友
            AddFriendData(userItem.neteaseAccid);
        }

        //添加好友
        void AddFriendData(String account) {
            // DIRECT_ADD adds the friend without a verification step; all three callbacks are
            // empty, so the outcome is not acted on.
            VerifyType verifyType = VerifyType.DIRECT_ADD; // 直接加好友
            String msg = "好友请求附言";
            NIMClient.getService(FriendService.class)
                    .addFriend(new AddFriendData(account, verifyType, msg))
                    .setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                        }

                        @Override
                        public void onFailed(int code) {
                        }

                        @Override
                        public void onException(Throwable exception) {

                        }
                    });
        }
    }

    //ItemView填充数据
    private class ViewHolder {
        /**
         * Views of one card. itemData is replaced on each bind, so Report always uses the user
         * currently shown on that card view.
         */
        View maskView;
        RadiusImageView userImg;
        TextView userName;
        TextView userSign;
        TagContainerLayout userTags;
        TextView report;

        LoveItem itemData;

        ViewHolder(View view) {
            maskView = view.findViewById(R.id.love_mask_view);
            userImg = view.findViewById(R.id.love_userimg);
            userName = view.findViewById(R.id.love_userame);
            userSign = view.findViewById(R.id.love_sign);
            userTags = view.findViewById(R.id.love_tags);
            report = view.findViewById(R.id.love_report);
            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Report();
                }
            });
        }

        void bindData(LoveItem userData) {
            itemData = userData;
            //头像
            Glide.with(FragmentLove.this).load(itemData.userImg).into(userImg);

            //姓名
            userName.setText(itemData.userName);

            //个人签名
            userSign.setText(itemData.userSign);
            // Trimmed so a signature of only spaces also hides the line.
            if (itemData.userSign.trim().equals("")) {
                userSign.setVisibility(View.GONE);
            } else {
                userSign.setVisibility(View.VISIBLE);
            }

            //用户标签
            List<String> list = new ArrayList<>();
            List<int[]> colors = new ArrayList<>();

            // The first tag is a sex symbol plus ageYear; any value other than the literal
            // compared here takes the second style. Each tag gets a three-colour array, and the
            // colour list must stay index-aligned with the text list.
            if (itemData.userSex.equals("男")) {
                list.add("♂ " + itemData.ageYear);
                colors.add(new int[]{Color.parseColor("#89C8FA"), Color.parseColor("#89C8FA"), Color.parseColor("#ffffff")});
            } else {
                list.add("♀ " + itemData.ageYear);
                colors.add(new int[]{Color.parseColor("#FA9D8B"), Color.parseColor("#FA9D8B"), Color.parseColor("#ffffff")});
            }

            // Month and day come from age through Common.formatDate; they select the star-sign
            // text and its colour for the second tag.
            int month = Integer.parseInt(Common.formatDate(itemData.age, "MM"));
            int day = Integer.parseInt(Common.formatDate(itemData.age, "dd"));
            String constellation = Year.getConstellation(month, day);
            String constellationColor = Year.getConstellationColor(month, day);
            list.add(constellation);
            colors.add(new int[]{Color.parseColor(constellationColor),Color.parseColor(constellationColor), Color.parseColor("#ffffff")});

            userTags.setTags(list, colors);
        }

        //举报
        void Report() {
            // The loading dialog opens before the request and is hidden first in the callback. ret
            // 1 shows success, any other ret shows an error, and ret -1 also opens the login
            // screen.
            Common.Loading(getContext(), 0);
            Map<String, Object> data = new HashMap<>();
            data.put("content", "举报偶遇会员ID: " + itemData.id + "[" + itemData.userName + "]");
            Ihttp.get(getPageIdentify(), "users/report/add", data, new Ihttp.simpliCall() {
                @Override
                public void request(int ret, String msg, String data) {
                    Common.LoadingHide();
                    if (ret == 1) {
                        Common.toast(getContext(), "举报成功");
                    } else {
                        Common.toastError(getContext(), msg);
                    }
                    if (ret == -1) {
                        Users.Login(getActivity());
                    }
                }
            });
        }
    }
}
