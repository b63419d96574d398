/*
 * A swipeable card deck of users fetched from the server at random: swiping or tapping right sends
 * a like, and a mutual like opens a match overlay. User entries are appended to userLists in
 * batches from "users/search", and userCount tracks cards not yet swiped; when it drops to 10 or
 * fewer another batch is requested. The adapter, ViewHolder and Mutual overlay all read the single
 * view inflated in onCreate. fragmentVisible must build the overlay, panel and loading view on
 * first show before any load or swipe can reach them.
 */
package com.zentazo.welvarel.fragment.index;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.lujun.androidtagview.TagContainerLayout;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.user.UserEditActivity;
import com.zentazo.welvarel.bean.LoveItem;
import com.zentazo.welvarel.bean.UsersSearch;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.extend.module.Json;
import com.zentazo.welvarel.extend.module.Year;
import com.zentazo.welvarel.extend.module.users.Users;
import com.zentazo.welvarel.extend.nim.session.SessionHelper;
import com.zentazo.welvarel.extend.share.ShareAPI;
import com.zentazo.welvarel.extend.view.RadiusImageView;
import com.zentazo.welvarel.fragment.BaseFragment;
import com.zentazo.welvarel.library.CardAdapter;
import com.zentazo.welvarel.library.CardSlidePanel;
import com.ldoublem.loadingviewlib.view.LVCircularJump;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentLove extends BaseFragment implements View.OnClickListener {

    private final static String TAG = FragmentLove.class.getSimpleName();

    private CardSlidePanel slidePanel;
    /**
     * Only ever appended to, never trimmed, so the card indexes reported by the panel stay valid
     * positions in this list.
     */
    private List<LoveItem> userLists = new ArrayList<>();
    /**
     * Remaining unswiped cards: each loaded item adds one, each vanished card removes one. For
     * example, a batch of 15 followed by 5 swipes leaves 10, which triggers the next fetch.
     */
    private int userCount = 0;
    private View view;
    private Mutual mutual;
    /**
     * Last positive measured width of a card's top area, kept so cards bound before layout still
     * get a sized image area.
     */
    private int itemWidth = 0;
    private LVCircularJump lvloading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated once with no parent and reused for every onCreateView. The fake status bar is
        // stretched to the device status bar height so content starts below it.
        view = getActivity().getLayoutInflater().inflate(R.layout.fragment_love, null);
        Common.setViewWidthHeight(view.findViewById(R.id.fakeStatusBar), ViewGroup.LayoutParams.MATCH_PARENT, Common.getStatusBarHeight(getContext()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view;
    }

    @Override
    public void fragmentVisible(boolean isFirstVisible) {
        // Order matters: mutual and lvloading must exist before loadUserLists or a like response
        // uses them.
        if (isFirstVisible) {
            mutual = new Mutual();
            loveInit();
            lvloading = view.findViewById(R.id.lv_loading);
            lvloading.setViewColor(Color.parseColor("#ff3a3a"));
            initClick();
        }
        // Runs on every visibility change, but fetches only while the remaining count is at or
        // below the threshold.
        loadUserLists();
    }

    private void loveInit() {
        slidePanel = view.findViewById(R.id.image_slide_panel);
        CardSlidePanel.CardSwitchListener cardSwitchListener = new CardSlidePanel.CardSwitchListener() {

            @Override
            public void onShow(int index) {
            }

            @Override
            public void onCardVanish(int index, int type) {
                // Decrementing first lets loadUserLists see the new count and refill the deck
                // before it runs dry.
                userCount--;
                loadUserLists();
                // type 1: swiped right (liked)
                if (type == 1) {
                    // The panel's index points into userLists, which still holds every card ever
                    // loaded, so get returns the swiped user. A left swipe (type 0) sends nothing.
                    love(userLists.get(index));
                }
            }

        };
        slidePanel.setCardSwitchListener(cardSwitchListener);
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
            public void bindView(View view, int index) {
                // A ViewHolder is cached in the view tag so reused card views skip the
                // findViewById lookups.
                Object tag = view.getTag();
                ViewHolder cardHolder;
                if (tag != null) {
                    cardHolder = (ViewHolder) tag;
                } else {
                    cardHolder = new ViewHolder(view);
                    view.setTag(cardHolder);
                }
                View topLayout = view.findViewById(R.id.love_top_layout);
                // The width is 0 before the card has been laid out. The remembered width is then
                // used, and while nothing has been measured the height is left as the layout sets
                // it.
                int width = topLayout.getWidth();
                if (width > 0) {
                    itemWidth = width;
                }
                if (itemWidth > 0) {
                    ViewGroup.LayoutParams params = topLayout.getLayoutParams();
                    // Makes the image area nearly square: a 500 px wide card gets a 480 px tall
                    // top area.
                    params.height = (int) (itemWidth * 0.96);
                    topLayout.setLayoutParams(params);
                }
                cardHolder.bindData(userLists.get(index));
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
                // Only the photo area inside the card's paddings can be dragged. Left, right and
                // top are inset by the image and top-layout paddings, and bottom by the image and
                // bottom-layout paddings, all in the parent's coordinates.
                int left = view.getLeft() + contentView.getPaddingLeft() + topLayout.getPaddingLeft();
                int right = view.getRight() - contentView.getPaddingRight() - topLayout.getPaddingRight();
                int top = view.getTop() + contentView.getPaddingTop() + topLayout.getPaddingTop();
                int bottom = view.getBottom() - contentView.getPaddingBottom() - bottomLayout.getPaddingBottom();
                return new Rect(left, top, right, bottom);
            }
        });
        view.findViewById(R.id.love_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Button taps use the same vanish codes as swipes: 0 here discards, and 1 below
                // likes, sending the card through onCardVanish.
                slidePanel.vanishOnBtnClick(0);
            }
        });
        view.findViewById(R.id.love_love).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                slidePanel.vanishOnBtnClick(1);
            }
        });
    }

    private void loadUserLists() {
        // Checked on each swipe and each visibility change, so several batches can be requested
        // while the count stays low.
        if (userCount <= 10) {
            lvloading.setVisibility(View.VISIBLE);
            lvloading.startAnim();
            Map<String, Object> data = new HashMap<>();
            data.put("act", "rand");
            Ihttp.get(getPageIdentify(), "users/search", data, new Ihttp.simpliCall() {
                @Override
                public void request(final int ret, final String msg, final String data) {
                    // The indicator is hidden for both success and failure before the result is
                    // handled.
                    lvloading.setVisibility(View.GONE);
                    lvloading.stopAnim();
                    if (ret == 1) {
                        Gson gson = new Gson();
                        UsersSearch userssearch = gson.fromJson(data, UsersSearch.class);
                        // Each server entry is copied into a LoveItem, with the numeric age fields
                        // turned into strings. New cards are appended after any still on the deck.
                        for (UsersSearch.ListsBean item : userssearch.getLists()) {
                            LoveItem dataItem = new LoveItem();
                            dataItem.id = item.getId();
                            dataItem.userName = item.getUsername();
                            dataItem.userImg = item.getUserimg();
                            dataItem.userTags = item.getTags();
                            dataItem.userSex = item.getSex();
                            dataItem.ageYear = String.valueOf(item.getAge_year());
                            dataItem.age = String.valueOf(item.getAge());
                            dataItem.userSign= item.getSign();
                            dataItem.neteaseAccid= item.getNeteaseAccid();
                            userLists.add(dataItem);
                            userCount++;
                        }
                        // The card box is made visible on the first successful load, then the
                        // adapter is told to rebind with the enlarged list.
                        view.findViewById(R.id.loveBox).setVisibility(View.VISIBLE);
                        slidePanel.getAdapter().notifyDataSetChanged();
                    } else {
                        Common.toastError(getContext(), msg);
                    }
                }
            });
        }
    }

    private class ViewHolder {
        View maskView;
        RadiusImageView userImg;
        TextView userName;
        TagContainerLayout userTags;
        TextView report;
        TextView userSign;
        /**
         * The item most recently bound to this card, used by Report so the report names the user
         * currently shown.
         */
        private LoveItem itemData;

        ViewHolder(View view) {
            maskView = view.findViewById(R.id.love_mask_view);
            userImg = view.findViewById(R.id.love_userimg);
            userName = view.findViewById(R.id.love_userame);
            userSign = view.findViewById(R.id.love_sign);
            userTags = view.findViewById(R.id.love_tags);
            report = view.findViewById(R.id.love_report);
            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Report();
                }
            });
        }

        void bindData(LoveItem item) {
            itemData = item;
            Glide.with(FragmentLove.this).load(itemData.userImg).into(userImg);
            userName.setText(itemData.userName);
            userSign.setText(itemData.userSign);
            // A blank or whitespace-only signature hides the signature line, so an empty row is
            // not drawn.
            if(itemData.userSign.trim().equals("")){
                userSign.setVisibility(View.GONE);
            }else{
                userSign.setVisibility(View.VISIBLE);
            }
            List<String> list = new ArrayList<>();
            List<int[]> colors = new ArrayList<>();
            // Any value other than "男" (male) is shown with the female symbol and pink colours.
            // Each tag's colour triple repeats one colour twice and ends with white.
            if(itemData.userSex.equals("男")) {
                list.add("♂ " + itemData.ageYear);
                colors.add(new int[]{Color.parseColor("#89C8FA"), Color.parseColor("#89C8FA"), Color.parseColor("#ffffff")});
            }else{
                list.add("♀ " + itemData.ageYear);
                colors.add(new int[]{Color.parseColor("#FA9D8B"), Color.parseColor("#FA9D8B"), Color.parseColor("#ffffff")});
            }
            // Month and day come from the age value formatted by Common.formatDate. They pick both
            // the constellation text and its tag colour from Year.
            int month = Integer.parseInt(Common.formatDate(itemData.age, "MM"));
            int day = Integer.parseInt(Common.formatDate(itemData.age, "dd"));
            String constellationstr = Year.getConstellation(month, day);
            String constellationColor = Year.getConstellationColor(month,day);
            list.add(constellationstr);
            colors.add(new int[]{Color.parseColor(constellationColor), Color.parseColor(constellationColor), Color.parseColor("#ffffff")});
            userTags.setTags(list, colors);

        }

        void Report() {
            Common.Loading(getContext(), 0);
            Map<String, Object> data = new HashMap<>();
            // The report body is fixed text followed by the user's id and bracketed name, for
            // example "…ID: 42[Anna]".
            data.put("content", "举报偶遇会员ID: " + itemData.id + "[" + itemData.userName+"]");
            Ihttp.get(getPageIdentify(), "users/report/add", data, new Ihttp.simpliCall() {
                @Override
                public void request(final int ret, final String msg, final String data) {
                    Common.LoadingHide();
                    if (ret == 1) {
                        Common.toast(getContext(), "举报成功");
                    } else {
                        Common.toastError(getContext(), msg);
                    }
                    // A -1 result shows the error toast from the else branch and then also opens
                    // the mini login.
                    if (ret == -1) {// 掉线或没有登陆
                        Users.LoginMini(getActivity());
                    }
                }
            });
        }
    }

    /**
     * Match overlay shown over the deck when a like turns out to be mutual. It holds the matched
     * user for the chat button.
     */
    private class Mutual {
        FrameLayout mutual;
        private LoveItem userItem;
        /**
         * The user's own avatar is loaded only on the first match, since it stays the same between
         * matches.
         */
        boolean myImgLoad = false;
        RadiusImageView myImg;
        RadiusImageView youImg;
        TextView loveMutualText;

        Mutual() {
            mutual = view.findViewById(R.id.love_mutual);
            myImg = view.findViewById(R.id.love_myimg);
            youImg = view.findViewById(R.id.love_youimg);
            loveMutualText = view.findViewById(R.id.love_mutual_text);
            view.findViewById(R.id.love_call).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mutual.setVisibility(View.GONE);
                    // Hides the overlay and opens a one-to-one chat with the matched user's NIM
                    // account, taken from the love response.
                    SessionHelper.startP2PSession(getActivity(), userItem.neteaseAccid);
                }
            });
            view.findViewById(R.id.love_continue).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mutual.setVisibility(View.GONE);
                }
            });
        }

        void bindData(LoveItem item) {
            userItem = item;
            if (!myImgLoad) {
                myImgLoad = true;
                Glide.with(FragmentLove.this).load(String.valueOf(Users.getUserinfo("userimg"))).into(myImg);
            }
            loveMutualText.setText("你和" + userItem.userName + "相互喜欢了对方");
            Glide.with(FragmentLove.this).load(userItem.userImg).into(youImg);
            mutual.setVisibility(View.VISIBLE);
            //添加网易云信好友
            AddFriendData(userItem.neteaseAccid);
        }

        void AddFriendData(String account){
            AddFriendData addFriendData = new AddFriendData(account, VerifyType.DIRECT_ADD, "好友请求附言");
            // All three callbacks are empty, so the app does not react to whether the friend add
            // succeeded or failed.
            NIMClient.getService(FriendService.class).addFriend(addFriendData).setCallback(new RequestCallback<Void>() {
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

    /**
     * Sends a like for one user. A mutual result shows the overlay, and other results are only
     * reported to the user.
     */
    private void love(LoveItem userItem) {
        Map<String, Object> data = new HashMap<>();
        data.put("userid", userItem.id);
        Ihttp.get(getPageIdentify(), "users/love", data, new Ihttp.call() {
            @Override
            public void success(int ret, String msg, String data) {
                if (ret == 1) {
                    JSONObject json = Json.parseObject(data);
                    // Only a "love" value of "2" shows the match overlay. The NIM account from the
                    // response replaces the item's own before binding, so chat and friend add use
                    // the server's value.
                    if (Json.getString(json, "love").equals("2")) {
                        userItem.neteaseAccid = json.getString("neteaseAccid");
                        mutual.bindData(userItem);
                    }
                } else {
                    Common.toastError(getContext(), msg);
                }
                // As in Report, -1 gets both the error toast and the login prompt.
                if (ret == -1) {// 掉线或没有登陆
                    Users.LoginMini(getActivity());
                }
            }

            @Override
            public void error(String error) {
                // A transport failure shows its message as a plain toast rather than the error
                // style.
                Common.toast(getContext(), error);
            }

            @Override
            public void complete() {

            }

        });
    }

    private void initClick() {
        view.findViewById(R.id.love_join).setOnClickListener(this);
        view.findViewById(R.id.love_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both buttons registered in initClick come here. Any other id falls to the empty default.
        switch (view.getId()) {
            default:
                break;

            case R.id.love_join:
                // Joining requires a login token: without one the mini login opens, otherwise the
                // profile editor opens with its title set through an extra.
                if (!Users.existToken()) {
                    Users.LoginMini(getActivity());
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("title","加入偶遇");
                    intent.setClass(getActivity(), UserEditActivity.class);
                    startActivity(intent);
                }
                break;

            case R.id.love_share:
                ShareAPI.LoveShare(getActivity());
                break;

        }
    }

}
