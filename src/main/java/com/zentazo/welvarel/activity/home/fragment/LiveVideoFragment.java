/*
 * Shows one video as a page of a vertical pager, with its author, like and share counts and a
 * slide-up comment panel. The host passes in the pager through addFragment and the video bean
 * through setData. onCreate inflates and wires the layout once, then initData binds a video only
 * when its id changes. fragmentVisible calls initData(true) to start playback, and the lifecycle
 * callbacks pause, resume and release the player. Comments, likes and a campaign play report go
 * through Ihttp requests whose callbacks update the bean and then redraw through initViewData.
 */
package com.zentazo.welvarel.activity.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.youngkaaa.yviewpager.YViewPager;

import com.alibaba.fastjson.JSONObject;
import com.app.android.hearthikesview.HeartLikeView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.home.adapter.CommentListAdapter;
import com.zentazo.welvarel.bean.VideoComment;
import com.zentazo.welvarel.bean.VideoLists;
import com.zentazo.welvarel.extend.listener.OnMultiTouchListener;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.extend.module.Json;
import com.zentazo.welvarel.extend.module.Video;
import com.zentazo.welvarel.extend.module.users.Users;
import com.zentazo.welvarel.extend.share.ShareAPI;
import com.zentazo.welvarel.extend.video.VideoEmptyControl;
import com.zentazo.welvarel.fragment.BaseFragment;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

import es.dmoral.toasty.Toasty;

import java.util.HashMap;
import java.util.Map;

public class LiveVideoFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "LiveVideoFragment";

    private HeartLikeView heartLikeView;

    private ImageView userimg;
    private TextView username;
    private ListView commentList;
    private TextView desc;
    private ImageView goodimg;
    private TextView goodnum;
    private TextView comment;
    private TextView changenum;
    private ImageButton changeimg;
    private VideoEmptyControl videoPlayer;

    private Button commentbtn;
    private ImageButton commentimg;
    private RelativeLayout commentBox;
    private TextView commentNum;
    private LinearLayout commentClose;
    private TextView commentNotext;
    private SwipeRefreshLayout swipeRefreshWidget;
    private RelativeLayout commentRela;
    private View commentBg;
    private EditText commentInput;
    private Button commentAdd;

    private CommentListAdapter commentAdapter;
    /**
     * Set from the last comment reply's hasMorePages flag, and cleared by the scroll listener
     * before it asks for the next page.
     */
    private boolean commentHasNext;
    /**
     * One-based page of the last comment request: initComment resets it to 1 or advances it by
     * one.
     */
    private int commentPage;

    /**
     * Id of the video currently bound to the views, compared in initData to skip rebinding the
     * same video.
     */
    private int videoId;
    private VideoLists.ListsBean info;
    private YViewPager verticalViewPager;

    /**
     * Inflated once in onCreate and returned unchanged by onCreateView, so the view tree and its
     * listeners outlive view recreation.
     */
    private View view;

    /**
     * Must be called before the comment panel opens or closes, because commentOpen drives this
     * pager's touch interception, and onPause calls commentOpen.
     */
    public void addFragment(YViewPager verticalViewPager) {
        this.verticalViewPager = verticalViewPager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated here rather than in onCreateView so that initView and initData can run as soon
        // as the fragment is created. The fake status bar is then sized to the real status bar
        // height.
        view = getActivity().getLayoutInflater().inflate(R.layout.activity_livevideo_item, null);
        Common.setViewWidthHeight(view.findViewById(R.id.fakeStatusBar), ViewGroup.LayoutParams.MATCH_PARENT, Common.getStatusBarHeight(getContext()));

        initView();

        // Binds only if setData has already stored a bean. Otherwise the later setData call does
        // the binding.
        initData(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return view;
    }

    @Override
    public void fragmentVisible(boolean first) {
        // Runs the same binding path as onCreate, with true so playback starts once the page
        // becomes visible.
        initData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a paused player is resumed, so a video that never started is not started by
        // returning to the screen.
        if(videoPlayer.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PAUSE) {
            videoPlayer.onVideoResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(videoPlayer.getCurrentState() == GSYVideoPlayer.CURRENT_STATE_PLAYING) {
            videoPlayer.onVideoPause();
        }
        // Leaving the screen also hides the comment panel, which gives the pager its swipe
        // handling back and closes the keyboard.
        commentOpen(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player when the fragment is destroyed. onPause only pauses it.
        videoPlayer.release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vback:
                getActivity().finish();
                break;
            case R.id.changenum:
            case R.id.changeimg:
            case R.id.vspot:
                // The share count, share icon and spot button all open the same share sheet, built
                // from this video's id, title, description and picture.
                ShareAPI.VideoShare(getActivity(), String.valueOf(info.getId()), info.getTitle(), info.getDesc(), info.getPicture());
                break;
            case R.id.commentbtn:
                // Opens only the input box, without the comment list overlay, so a reply can be
                // typed straight over the video.
                commentBox.setVisibility(View.VISIBLE);
                Common.showSoftInputFromWindow(getActivity(), commentInput);
                break;
            case R.id.commentimg:
            case R.id.comment:
                commentOpen(true);
                break;
            case R.id.goodnum:
            case R.id.goodimg:
                runGood();
                break;
            case R.id.comment_bg:
            case R.id.comment_close:
                commentOpen(false);
                break;
            case R.id.comment_rela:
                Common.closeInputMethod(getActivity(), commentInput);
                break;
            case R.id.comment_add:
                // A loading indicator stays up until the reply arrives and is hidden first thing
                // in the callback, whatever the result.
                Common.Loading(getContext(), 0);
                Map<String, Object> data = new HashMap<>();
                data.put("vid", info.getId());
                data.put("content", commentInput.getText().toString().trim());
                Ihttp.get(getPageIdentify(), "video/comment/add", data, (ret, msg, resData) -> {
                    Common.LoadingHide();
                    if (ret == 1) {
                        Common.toast(getContext(), msg);
                        commentInput.setText("");
                        // Page 1 is reloaded so the new comment shows at the top, and the count
                        // and header are refreshed through initViewData.
                        initComment(false);
                        // When the list overlay is hidden, the comment was posted from the bare
                        // input box, so that box is closed as well.
                        if (commentRela.getVisibility() == View.GONE) {
                            commentOpen(false);
                        }
                    } else {
                        Common.toastError(getContext(), msg);
                    }
                    // A -1 result shows the error toast and then also opens the login prompt.
                    if (ret == -1) {
                        Users.LoginMini(getActivity());
                    }
                });
                break;
        }
    }

    private void initView() {
        userimg = view.findViewById(R.id.userimg);
        username = view.findViewById(R.id.username);
        desc = view.findViewById(R.id.desc);
        goodimg = view.findViewById(R.id.goodimg);
        goodnum = view.findViewById(R.id.goodnum);
        changenum = view.findViewById(R.id.changenum);
        changeimg = view.findViewById(R.id.changeimg);
        videoPlayer = view.findViewById(R.id.videoPlayer);
        swipeRefreshWidget = view.findViewById(R.id.swipe_refresh_widget);
        comment = view.findViewById(R.id.comment);
        commentbtn = view.findViewById(R.id.commentbtn);
        commentimg = view.findViewById(R.id.commentimg);
        commentBox = view.findViewById(R.id.comment_box);
        commentNum = view.findViewById(R.id.comment_num);
        commentClose = view.findViewById(R.id.comment_close);
        commentNotext = view.findViewById(R.id.comment_notext);
        commentRela = view.findViewById(R.id.comment_rela);
        commentList = view.findViewById(R.id.comment_list);
        commentBg = view.findViewById(R.id.comment_bg);
        commentInput = view.findViewById(R.id.comment_input);
        commentAdd = view.findViewById(R.id.comment_add);

        // Both the input box and the list overlay start hidden. commentOpen is the only code here
        // that shows the overlay.
        commentBox.setVisibility(View.GONE);
        commentRela.setVisibility(View.GONE);

        commentAdapter = new CommentListAdapter(getContext());
        commentList.setAdapter(commentAdapter);

        heartLikeView = view.findViewById(R.id.heartlLikeView);

        view.findViewById(R.id.vback).setOnClickListener(this);
        view.findViewById(R.id.vspot).setOnClickListener(this);
        goodimg.setOnClickListener(this);
        goodnum.setOnClickListener(this);
        comment.setOnClickListener(this);
        commentimg.setOnClickListener(this);
        commentBg.setOnClickListener(this);
        commentClose.setOnClickListener(this);
        commentbtn.setOnClickListener(this);
        commentAdd.setOnClickListener(this);
        // A tap on the overlay background closes the keyboard but leaves the panel open. The dim
        // background and the close button close the whole panel.
        commentRela.setOnClickListener(this);
        changenum.setOnClickListener(this);
        changeimg.setOnClickListener(this);
    }

    /**
     * Returns false after closing an open comment box, and true after detaching player callbacks
     * and releasing all players.
     */
    public boolean onBackPressed() {
        if(commentBox.getVisibility() == View.VISIBLE) {
            commentOpen(false);
            return false;
        } else {
            videoPlayer.setStandardVideoAllCallBack(null);
            GSYVideoPlayer.releaseAllVideos();
            return true;
        }
    }

    /**
     * With true, binding is followed by a start only if Video.allowPlay approves for this player.
     * With false, the thumbnail is shown and the panel and keyboard are closed, which resets a
     * page that is off screen.
     */
    public void initData(boolean playvideo) {
        if (info != null) {
            // Rebinding happens only when the video id differs from the last bound one. The field starts at 0, so the first bind always runs unless that id is 0.
            // Listeners below are attached once per such change, not on every visibility.
            if(videoId != info.getId()) {
                videoId = info.getId();

                Glide.with(userimg.getContext()).load(info.getUserimg()).into(userimg);
                initViewData();
                initComment(false);

                videoPlayer.setUp( info.getUrl() + "", true);
                // Looping keeps the video replaying on its own, while the play callback counts the
                // plays.
                videoPlayer.setLooping(true);
                videoPlayer.setThumbUrl(info.getPicture());

                // Asks the server whether the play-reward campaign is active. Only then is the
                // finished-play callback attached.
                activity_video_index_201711();

                heartLikeView.setOnTouchListener(new OnMultiTouchListener() {
                    @Override
                    public boolean onMultiTouch(View view, MotionEvent motionEvent, final int count) {
                        // A count above 1 means a double or multi tap. isGood is set once the
                        // request is sent (runGood puts it back if that fails), so further taps
                        // while it is pending send nothing more. A tap on an already liked video
                        // never unlikes it. The heart animation shows on every multi tap.
                        if (count > 1) {
                            if(info.getIsGood() == 0) {
                                runGood();
                                info.setIsGood(1);
                            }
                            heartLikeView.showHeartView(motionEvent);
                        }
                        return false;
                    }
                });

                // Touching the list hides the keyboard. Returning false lets the list keep
                // scrolling normally.
                commentList.setOnTouchListener((view, motionEvent) -> {
                    Common.closeInputMethod(getActivity(), commentInput);
                    return false;
                });

                commentList.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                        // The next page is requested only when scrolling stops with the last row
                        // visible and the previous reply said more pages exist; the flag is
                        // cleared first so a second idle event sends no duplicate.
                        if(scrollState == SCROLL_STATE_IDLE && absListView.getLastVisiblePosition() == (absListView.getCount() - 1) && commentHasNext) {
                            commentHasNext = false;
                            LiveVideoFragment.this.initComment(true);
                        }
                    }

                    @Override
                    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                    }
                });

                commentInput.setOnKeyListener((v, keyCode, event) -> {
                    // Returning true swallows the delete key while the input is already empty, and
                    // any other key passes through.
                    return keyCode == KeyEvent.KEYCODE_DEL && commentInput.length() == 0;
                });

                commentInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // The send button looks active whenever the input holds text. This changes
                        // only its background, not whether it can be clicked.
                        if (editable.length() > 0) {
                            commentAdd.setBackgroundResource(R.drawable.video_livevideo_btn_active);
                        }else{
                            commentAdd.setBackgroundResource(R.drawable.video_livevideo_btn_quiet);
                        }
                    }
                });

                swipeRefreshWidget.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
                // Pull to refresh reloads page 1. The spinner is stopped inside initComment's
                // callback, not here.
                swipeRefreshWidget.setOnRefreshListener(() -> {
                    initComment(false);
                });
            }

            if (playvideo) {
                if(Video.allowPlay(getActivity(), true, videoPlayer)) {
                    videoPlayer.startPlayLogic();
                }
            } else {
                videoPlayer.setThumbVisible();
                commentOpen(false);
                Common.closeInputMethod(getActivity(), commentInput);
            }
        }
    }

    /**
     * Redraws every count and label from info. It is called after binding, after each comment
     * reply and after a successful like.
     */
    private void initViewData() {
        username.setText(Common.NS(info.getUsername()));
        // The text comes from NS applied to the description and the title. When that is empty, the
        // desc view is hidden.
        String descText = Common.NS(info.getDesc(), info.getTitle());
        if (!descText.equals("")) {
            desc.setText(descText);
        }else{
            desc.setVisibility(View.GONE);
        }

        comment.setText(Common.NS(String.valueOf(info.getComment())));
        commentNum.setText("全部评论（" + info.getComment() + "）");
        // With at least one comment the refreshable list shows. With zero the empty-state text
        // shows in its place.
        if (info.getComment() > 0) {
            swipeRefreshWidget.setVisibility(View.VISIBLE);
            commentNotext.setVisibility(View.GONE);
        } else {
            swipeRefreshWidget.setVisibility(View.GONE);
            commentNotext.setVisibility(View.VISIBLE);
        }

        // Any isGood above 0 draws the red heart, and 0 draws the plain one.
        goodimg.setImageResource(info.getIsGood() > 0 ? R.drawable.video_like_red : R.drawable.video_like);
        goodnum.setText(Common.formatNum(info.getGoodnum()));
        changenum.setText(Common.formatNum(info.getChange()));
    }

    /**
     * Example: with page 2 loaded, an idle scroll at the last row with more pages pending asks for
     * page 3. A refresh or a new post resets to page 1, and the adapter is cleared when that reply
     * arrives.
     */
    private void initComment(boolean isNext) {
        if(isNext) {
            commentPage++;
        } else {
            commentPage = 1;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("vid", info.getId());
        data.put("page", commentPage);
        Ihttp.get(getPageIdentify(), "video/comment", data, (ret, msg, resData) -> {
            // The spinner is stopped on every reply, including failures, so a failed refresh does
            // not keep spinning.
            if(swipeRefreshWidget.isRefreshing()) {
                swipeRefreshWidget.setRefreshing(false);
            }
            if (ret == 1) {
                // Only a page-1 reply replaces the list. Later pages are appended under the rows
                // already shown.
                if(commentPage == 1) {
                    commentAdapter.clearData();
                }
                Gson gson = new Gson();
                VideoComment commentData = gson.fromJson(resData, VideoComment.class);
                // The server total replaces the local count, and the initViewData call below then
                // updates the header and the empty-state switch.
                info.setComment(commentData.getTotal());
                // After a failed page request this flag stays false, because the scroll listener
                // cleared it, so automatic paging stops until a page-1 reload succeeds.
                commentHasNext = commentData.isHasMorePages();
                for (VideoComment.ListsBean item : commentData.getLists()) {
                    commentAdapter.addData(item);
                }
                commentAdapter.notifyDataSetChanged();

                initViewData();
            } else {
                Common.toastError(getContext(), msg);
            }
        });
    }

    /**
     * Opening shows both the input box and the list overlay and passes false to the pager's
     * onInterceptTouchEvent. Closing passes true and also hides the keyboard.
     */
    private void commentOpen(boolean open) {
        if (open) {
            commentBox.setVisibility(View.VISIBLE);
            commentRela.setVisibility(View.VISIBLE);
            verticalViewPager.onInterceptTouchEvent(false);
        } else {
            commentBox.setVisibility(View.GONE);
            commentRela.setVisibility(View.GONE);
            verticalViewPager.onInterceptTouchEvent(true);
            Common.closeInputMethod(getActivity(), commentInput);
        }
    }

    /**
     * The icon is flipped at once from the current isGood. On ret 1 the server's goodnum and
     * "this" value replace the local state. On any other result isGood goes back to its value
     * before the request and the icon reverts to match it.
     */
    private void runGood() {
        // Saved before any change so a failure can restore it. When the heart listener sets isGood
        // to 1 after this call, a failure still resets it to 0.
        final int isGood = info.getIsGood();
        //先更新安卓端
        goodimg.setImageResource(info.getIsGood() > 0 ? R.drawable.video_like : R.drawable.video_like_red);
        //提交服务器数据
        Map<String, Object> data = new HashMap<>();
        data.put("vid", info.getId());
        // Example: isGood 0 turns the icon red at once. A reply of goodnum 11 and this 1 then
        // shows 11 with a red heart, while a failed reply sets isGood back to 0 and the plain
        // heart.
        Ihttp.get(getPageIdentify(), "video/good/send", data, (ret, msg, resData) -> {
            if (ret == 1) {
                //再更新服务器端的
                JSONObject json = Json.parseObject(resData);
                info.setGoodnum(json.getIntValue("goodnum"));
                info.setIsGood(json.getIntValue("this"));
                initViewData();
            } else {
                //恢复
                info.setIsGood(isGood);
                goodimg.setImageResource(info.getIsGood() > 0 ? R.drawable.video_like_red : R.drawable.video_like);
                Common.toastError(getContext(), msg);
            }
            // A -1 result restores the old state and then also opens the login prompt.
            if(ret == -1) {
                Users.LoginMini(getActivity());
            }
        });
    }

    public void setData(VideoLists.ListsBean info) {
        this.info = info;

        // A non-null userimg means initView has run. Before onCreate this only stores info, and the
        // initData(false) in onCreate then binds it.
        if (userimg != null) {
            initData(false);
        }
    }


    private void activity_video_index_201711() {
        Map<String, Object> data = new HashMap<>();
        data.put("type", "android");
        // Any result other than 1, or a status other than 1, leaves the callback unset, so no
        // finished-play report is sent for this video.
        Ihttp.get(getPageIdentify(), "activity/video/index_201711", data, (ret, msg, resData) -> {
            if (ret != 1) {
                return;
            }
            boolean status = Json.parseObject(resData).getIntValue("status") == 1;
            if(status) {
                videoPlayer.setOnPlayedCall(onPlayedCall);
            }
        });
    }

    /**
     * Only the callback with count 1 reports a play and adds to today's play total, so later
     * counts do not report again.
     */
    private VideoEmptyControl.OnPlayedCall onPlayedCall = callNum -> {
        if(callNum == 1) {
            playFinishCallBack();
            Video.addTodayPlayNum();
        }
    };

    private void playFinishCallBack() {
        Map<String, Object> data = new HashMap<>();
        data.put("vid", info.getId());
        data.put("type", "android");
        // A 1 result confirms the reward. A -1 result resets the player and asks the user to log
        // in. No other result is handled.
        Ihttp.get(getPageIdentify(), "activity/video/index_201711_played", data, (ret, msg, resData) -> {
            if (ret == 1) {
                Common.toastSuccess(getActivity(), "您已完整观看一个视频\n红包已自动进入您的账户", false);
            } else if(ret == -1) {
                videoPlayer.onVideoReset();
                Users.LoginMini(getActivity(), new Users.LoginCallback() {
                    @Override
                    public void success() {
                        videoPlayer.startPlayLogic();
                        // After a successful login, playback restarts and the report is sent
                        // again, so the reward can still be credited.
                        playFinishCallBack();
                    }

                    @Override
                    public void cancel() {
                        // Cancelling the login only resumes playback. The report is not sent
                        // again.
                        videoPlayer.startPlayLogic();
                    }
                });
                // The warning toast shows while the login prompt is open and says the reward needs
                // a login.
                Toasty.warning(getActivity(), "您已完整观看一个视频\n登录后可领取红包", Toast.LENGTH_LONG, true).show();
            }
        });
    }

}
