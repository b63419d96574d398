/*
 * Plays one video from a list item and shows its details: like, share and comment counts and a
 * paged comment list, with controls to like, share and post a comment. onCreate reads the item and
 * a resume position stored through Common, then binds views, sets up player callbacks and
 * listeners, and loads the first comment page. The shared info bean is the single source for the
 * counters: comment and like responses write into it, and initViewData then redraws every label
 * from it. A layout listener on the window's decor view shows or hides the comment input box as
 * the soft keyboard opens and closes, and onDestroy removes that listener before releasing the
 * player.
 */
package com.zentazo.welvarel.activity.home;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.BaseActivity;
import com.zentazo.welvarel.activity.home.adapter.CommentListAdapter;
import com.zentazo.welvarel.bean.VideoComment;
import com.zentazo.welvarel.bean.VideoLists;
import com.zentazo.welvarel.extend.listener.OnVideoSampleListener;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.extend.module.Json;
import com.zentazo.welvarel.extend.module.Video;
import com.zentazo.welvarel.extend.module.users.Users;
import com.zentazo.welvarel.extend.share.ShareAPI;
import com.zentazo.welvarel.extend.video.VideoSampleCover;
import com.zentazo.welvarel.extend.view.MeasureListView;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.HashMap;
import java.util.Map;

public class VideoInfoActivity extends BaseActivity {
    private static final String TAG = "VideoInfoActivity";

    /**
     * Video item read in onCreate. Responses to the comment and like requests update its counts
     * and like flag in place, so it must stay the same object that initViewData reads.
     */
    private VideoLists.ListsBean info;
    /**
     * Playback position to resume from; zero or less starts from the beginning.
     */
    private long playPosition;
    private CommentListAdapter commentAdapter;
    /**
     * True only after a comment response reports more pages. It is cleared at the start of every
     * request, so the scroll listener cannot start a second load while one is pending.
     */
    private boolean commentHasNext;
    /**
     * Last requested comment page: 1 after a reset, incremented for each next-page load.
     */
    private int commentPage;

    private VideoSampleCover videoPlayer;
    private TextView v_title, v_desc;
    private ScrollView scroll_view;
    private RelativeLayout comment_btn2, input_box;
    private View input_bg;
    private MeasureListView comment_list;
    private SwipeRefreshLayout swipeRefreshWidget;
    private ImageView v_userimg, v_good_img, v_back, v_good_btn, v_share_btn;
    private TextView v_username, v_good_num, v_shera_num, v_comment_num, v_comment_notext;
    private LinearLayout l_shera, l_good;
    private Button comment_btn, comment_add;
    private EditText comment_input;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_info);
        // Both values come from Common under fixed keys. A missing item ends the activity before
        // any view is bound, so the later methods can assume info is non-null.
        info = (VideoLists.ListsBean) Common.getVariate("VideoCommentActivity_info");
        playPosition = Common.getVariateLong("VideoCommentActivity_play_position");
        if (info == null) {
            finish();
            return;
        }

        // Order matters: views must be bound before initData configures them, and the first
        // comment page is requested only after the adapter exists.
        initView();
        initData();
        initViewListener(false);
        initComment(false);
    }

    //初始化控件
    private void initView() {
        videoPlayer = findViewById(R.id.videoPlayer);
        v_title = findViewById(R.id.v_title);
        v_desc = findViewById(R.id.v_desc);
        v_userimg = findViewById(R.id.v_userimg);
        v_username = findViewById(R.id.v_username);
        l_shera = findViewById(R.id.l_shera);
        l_good = findViewById(R.id.l_good);
        input_box = findViewById(R.id.input_box);
        input_bg = findViewById(R.id.input_bg);
        v_shera_num = findViewById(R.id.v_shera_num);
        v_good_num = findViewById(R.id.v_good_num);
        v_good_img = findViewById(R.id.v_good_img);
        v_back = findViewById(R.id.v_back);
        comment_btn = findViewById(R.id.comment_btn);
        comment_btn2 = findViewById(R.id.comment_btn2);
        v_good_btn = findViewById(R.id.v_good_btn);
        v_share_btn = findViewById(R.id.v_share_btn);
        comment_list = findViewById(R.id.comment_list);
        v_comment_notext = findViewById(R.id.v_comment_notext);
        v_comment_num = findViewById(R.id.v_comment_num);
        comment_input = findViewById(R.id.comment_input);
        comment_add = findViewById(R.id.comment_add);
        swipeRefreshWidget = findViewById(R.id.swipe_refresh_widget);
        scroll_view = findViewById(R.id.scroll_view);

        // The adapter is created once here; initComment clears and refills it rather than
        // replacing it.
        commentAdapter = new CommentListAdapter(getBaseContext());
        comment_list.setAdapter(commentAdapter);
    }

    //加载数据
    private void initData() {
        //加载视频
        videoPlayer.loadCoverImage(info.getPicture(), R.drawable.video_bg);
        videoPlayer.setUp(info.getUrl(), true, info.getTitle());
        videoPlayer.getBackButton().setVisibility(View.GONE);
        videoPlayer.getTitleTextView().setVisibility(View.GONE);
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoPlayer.startWindowFullscreen(VideoInfoActivity.this, false, true);
            }
        });
        //视频旋转
        videoPlayer.setRotateViewAuto(true);
        videoPlayer.setLockLand(true);
        // These callbacks tie playback to the server: a view is recorded when the video is
        // prepared and allowed, and the daily play counter advances when playback ends on its own.
        videoPlayer.setStandardVideoAllCallBack(new OnVideoSampleListener() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                // If Video.allowPlay refuses, the player is reset and the view-count request is
                // not sent.
                boolean allow = Video.allowPlay(VideoInfoActivity.this, true, videoPlayer);
                if (!allow) {
                    videoPlayer.onVideoReset();
                    return;
                }
                //视频观看添加
                Map<String, Object> data = new HashMap<>();
                data.put("vid", info.getId());
                // No callback is passed, so nothing here reacts to the response of this request.
                Ihttp.get(TAG, "video/view/add", data, null);
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                //视频播放完毕
                Video.addTodayPlayNum();
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                //退出全屏
                super.onQuitFullscreen(url, objects);
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                //进入全屏
                super.onEnterFullscreen(url, objects);
            }
        });
        // The saved position is applied before startPlayLogic so that playback resumes there
        // instead of at zero.
        if (playPosition > 0) {
            videoPlayer.setCurrentPosition(playPosition);
        }
        videoPlayer.startPlayLogic();

        //加载数据
        initViewData();

        //设置下拉刷新
        swipeRefreshWidget.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        // Pull-to-refresh reloads from page 1. The spinner is stopped in initComment's response
        // handler, whatever the result.
        swipeRefreshWidget.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                initComment(false);
            }
        });

        //控件监听
        v_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The layout and the button trigger the same like toggle; the two share views and the two
        // comment buttons below are paired the same way.
        l_good.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runGood();
            }
        });
        v_good_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runGood();
            }
        });
        l_shera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareAPI.VideoShare(VideoInfoActivity.this, String.valueOf(info.getId()), info.getTitle(),
                        info.getDesc(), info.getPicture());
            }
        });
        v_share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareAPI.VideoShare(VideoInfoActivity.this, String.valueOf(info.getId()), info.getTitle(),
                        info.getDesc(), info.getPicture());
            }
        });
        comment_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runInput(true);
            }
        });
        comment_btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runInput(true);
            }
        });
        // Tapping the dimmed background behind the input box closes the keyboard.
        input_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                runInput(false);
            }
        });
        // Loading further pages on scroll is set up only from API 23, where
        // View.OnScrollChangeListener exists; on older systems only the first page and refreshes
        // load.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scroll_view.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // off is the largest scroll offset. Example: content 2000 px tall in an 800 px
                    // view gives off 1200, so a scroll whose previous offset exceeds 1100 requests
                    // the next page.
                    int off = scroll_view.getChildAt(0).getHeight() - scroll_view.getHeight();
                    if (oldScrollY > off - 100 && commentHasNext) {
                        initComment(true);
                    }
                }
            });
        }
        comment_input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Consumes delete key events while the field is empty and leaves them to the field
                // otherwise.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    return comment_input.length() == 0;
                }
                return false;
            }
        });
        comment_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The background only marks whether text is present; it does not change whether
                // the button can be clicked.
                if (editable.length() > 0) {
                    comment_add.setBackgroundResource(R.drawable.video_livevideo_btn_active);
                } else {
                    comment_add.setBackgroundResource(R.drawable.video_livevideo_btn_quiet);
                }
            }
        });
        comment_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A loading indicator is shown for the request and hidden first thing in the
                // callback, whatever the result.
                Common.Loading(VideoInfoActivity.this, 0);
                Map<String, Object> data = new HashMap<>();
                data.put("vid", info.getId());
                data.put("content", comment_input.getText().toString().trim());
                Ihttp.get(getPageIdentify(), "video/comment/add", data, new Ihttp.simpliCall() {
                    @Override
                    public void request(int ret, String msg, String data) {
                        Common.LoadingHide();
                        // On success the field is cleared and page 1 is reloaded, so the new
                        // comment and total appear; the keyboard is then closed.
                        if (ret == 1) {
                            Common.toast(getBaseContext(), msg);
                            comment_input.setText("");
                            initComment(false);
                            runInput(false);
                        } else {
                            Common.toastError(getBaseContext(), msg);
                        }
                        // A ret of -1 has already shown the error toast above, since it is not 1;
                        // it also opens the login screen.
                        if (ret == -1) {
                            Users.Login(VideoInfoActivity.this);
                        }
                    }
                });
            }
        });
    }

    /**
     * Navigation bar height, refreshed each time initViewListener runs. It is the threshold below
     * which the keyboard counts as closed.
     */
    private int navigationBarHeight;
    /**
     * Last measured height of the decor view below the visible frame; the listener acts only when
     * this value changes.
     */
    private int viewChangeListenerHeight;
    private View.OnLayoutChangeListener viewChangeListener = (View v, int left, int top, int right, int bottom,
                                                              int oldLeft, int oldTop, int oldRight, int oldBottom) -> {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // bottom - r.bottom is how much of the decor view lies below the visible window frame,
        // which covers the navigation bar and any open keyboard.
        if ((bottom - r.bottom) != viewChangeListenerHeight) {
            viewChangeListenerHeight = bottom - r.bottom;
            // A hidden height within the navigation bar plus 10 px counts as no keyboard. Example:
            // with a 126 px bar, 126 hides the box while 900 shows it. When bottom or oldBottom is
            // 0, as on a first layout where the old bounds are zero, the box is shown.
            if (bottom != 0 && oldBottom != 0
                    && viewChangeListenerHeight <= navigationBarHeight + 10) {
                input_box.setVisibility(View.GONE);
            } else {
                input_box.setVisibility(View.VISIBLE);
                comment_input.setFocusable(true);
            }
            //输入框高度
            Common.setViewWidthHeight(input_box, ViewGroup.LayoutParams.MATCH_PARENT, r.height());
        }
    };

    /**
     * Adds or removes the same listener instance, so the removal in onDestroy matches the one
     * added in onCreate.
     */
    private void initViewListener(boolean remove) {
        navigationBarHeight = Common.getNavigationBarHeight(this);
        if (remove) {
            getWindow().getDecorView().removeOnLayoutChangeListener(viewChangeListener);
        } else {
            getWindow().getDecorView().addOnLayoutChangeListener(viewChangeListener);
        }
    }

    //加载数据
    private void initViewData() {
        // Redraws every label from info and is called again after each comment or like response,
        // so the displayed counts follow the bean's latest values.
        String temp;
        // 视频标题
        temp = Common.NS(info.getTitle());
        if (temp.equals("")) {
            v_title.setVisibility(View.GONE);
        } else {
            v_title.setText(temp);
            v_title.setVisibility(View.VISIBLE);
        }
        // 视频描述
        temp = Common.NS(info.getDesc());
        if (temp.equals("")) {
            v_desc.setVisibility(View.GONE);
        } else {
            v_desc.setText(temp);
            v_desc.setVisibility(View.VISIBLE);
        }
        //头像
        Glide.with(getBaseContext())
                .load(info.getUserimg())
                .apply(new RequestOptions().placeholder(R.drawable.user))
                .into(v_userimg);
        // 用户名
        temp = Common.NS(info.getUsername());
        v_username.setText(temp);
        //转发
        if (info.getChange() > 0) {
            v_shera_num.setText(Common.formatNum(info.getChange()));
            v_shera_num.setVisibility(View.VISIBLE);
        } else {
            v_shera_num.setVisibility(View.GONE);
        }
        //点赞
        if (info.getGoodnum() > 0) {
            v_good_num.setText(Common.formatNum(info.getGoodnum()));
            v_good_num.setVisibility(View.VISIBLE);
        } else {
            v_good_num.setVisibility(View.GONE);
        }
        //评论
        if (info.getComment() > 0) {
            v_comment_num.setText(Common.formatNum(info.getComment()));
            v_comment_num.setVisibility(View.VISIBLE);
        } else {
            v_comment_num.setVisibility(View.GONE);
        }
        //是否点赞
        v_good_img.setImageResource(info.getIsGood() > 0 ? R.drawable.video_info_love_red : R.drawable.video_info_love);
        v_good_btn.setImageResource(info.getIsGood() > 0 ? R.drawable.video_info_love_red : R.drawable.video_info_love);
        //评论
        if (info.getComment() > 0) {
            comment_list.setVisibility(View.VISIBLE);
            v_comment_notext.setVisibility(View.GONE);
        } else {
            comment_list.setVisibility(View.GONE);
            v_comment_notext.setVisibility(View.VISIBLE);
        }
    }

    //评论
    private void initComment(boolean next) {
        // A reset sets page 1 while next increments the page. The adapter is cleared only when the
        // page 1 response arrives, so old comments stay visible until they are replaced.
        commentHasNext = false;
        if (next) {
            commentPage++;
        } else {
            commentPage = 1;
        }
        Map<String, Object> data = new HashMap<>();
        data.put("vid", info.getId());
        data.put("page", commentPage);
        Ihttp.get(getPageIdentify(), "video/comment", data, new Ihttp.simpliCall() {
            @Override
            public void request(int ret, String msg, String data) {
                if (swipeRefreshWidget.isRefreshing()) {
                    swipeRefreshWidget.setRefreshing(false);
                }
                if (ret == 1) {
                    if (commentPage == 1) {
                        commentAdapter.clearData();
                    }
                    Gson gson = new Gson();
                    VideoComment commentData = gson.fromJson(data, VideoComment.class);
                    // The total from the response overwrites the comment count in info, so the
                    // counter and the list or no-comment switch follow the server after every
                    // page.
                    info.setComment(commentData.getTotal());
                    commentHasNext = commentData.isHasMorePages();
                    for (VideoComment.ListsBean item : commentData.getLists()) {
                        commentAdapter.addData(item);
                    }
                    commentAdapter.notifyDataSetChanged();
                    //加载数据
                    initViewData();
                } else {
                    Common.toastError(getBaseContext(), msg);
                }
            }
        });
    }

    //点赞请求
    private void runGood() {
        // The icons flip at once to the opposite of the current state, before the request is sent.
        // info itself is not changed until the server answers.
        v_good_img.setImageResource(info.getIsGood() > 0 ? R.drawable.video_info_love : R.drawable.video_info_love_red);
        v_good_btn.setImageResource(info.getIsGood() > 0 ? R.drawable.video_info_love : R.drawable.video_info_love_red);
        Map<String, Object> data = new HashMap<>();
        data.put("vid", info.getId());
        Ihttp.get(getPageIdentify(), "video/good/send", data, new Ihttp.simpliCall() {
            @Override
            public void request(int ret, String msg, String data) {
                if (ret == 1) {
                    JSONObject json = Json.parseObject(data);
                    // On success the like count and the "this" flag from the response replace the
                    // bean values, and initViewData redraws both icons and the count from them.
                    info.setGoodnum(Json.getInt(json, "goodnum"));
                    info.setIsGood(Json.getInt(json, "this"));
                    //加载数据
                    initViewData();
                } else {
                    // On failure info was never changed, so drawing the icons from it restores
                    // what was shown before the tap.
                    v_good_img.setImageResource(info.getIsGood() > 0 ? R.drawable.video_info_love_red : R.drawable.video_info_love);
                    v_good_btn.setImageResource(info.getIsGood() > 0 ? R.drawable.video_info_love_red : R.drawable.video_info_love);
                    Common.toastError(getBaseContext(), msg);
                }
                // A ret of -1 has already shown the error and restored the icons in the branch
                // above; it also opens the login screen.
                if (ret == -1) {
                    Users.Login(VideoInfoActivity.this);
                }
            }
        });
    }

    //显示或隐藏软键盘
    private void runInput(boolean show) {
        // Opening the keyboard lets the layout listener show the input box; closing it lets the
        // listener hide the box again.
        if (show) {
            Common.showSoftInputFromWindow(this, comment_input);
        } else {
            Common.closeInputMethod(this, comment_input);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player follows the activity lifecycle: it is paused in onPause and resumed here.
        videoPlayer.onVideoResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPlayer.onVideoPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The layout listener is removed before the player is released, so it does not keep acting
        // on this activity's views after destruction. Closed in onCreate, it has no player.
        initViewListener(true);
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes the keyboard if the input box is visible, then lets the player leave
        // window fullscreen, and finishes the activity only when neither applies.
        if (input_box.getVisibility() == View.VISIBLE) {
            runInput(false);
        } else if (!StandardGSYVideoPlayer.backFromWindowFull(this)) {
            super.onBackPressed();
        }
    }
}
