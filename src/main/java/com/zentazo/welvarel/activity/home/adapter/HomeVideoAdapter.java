/*
 * Runs a ListView of playable videos. Each row holds a VideoSampleCover player with a cover, plus
 * the uploader's name and avatar, a view count, a comment count and a report link. When a row's
 * player is prepared, Video.allowPlay decides whether playback may go on. If it may, that player
 * becomes the adapter's current player, and a request to video/view/add refreshes the row's view
 * count. Tapping the comment or view box passes the item and the playback position through
 * Common.setVariate and opens VideoInfoActivity. The host forwards its lifecycle to onPause,
 * onResume and onDestroy, which act only on the current player.
 */
package com.zentazo.welvarel.activity.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.activity.home.VideoInfoActivity;
import com.zentazo.welvarel.bean.VideoLists;
import com.zentazo.welvarel.extend.listener.OnVideoSampleListener;
import com.zentazo.welvarel.extend.module.Common;
import com.zentazo.welvarel.extend.module.Ihttp;
import com.zentazo.welvarel.extend.module.Json;
import com.zentazo.welvarel.extend.module.Video;
import com.zentazo.welvarel.extend.module.users.Users;
import com.zentazo.welvarel.extend.video.VideoSampleCover;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeVideoAdapter extends BaseAdapter {
    public static final String TAG = "VideoListAdapter";
    private LayoutInflater mInflater;
    /**
     * The list passed to the constructor replaces this default, and the data methods work directly
     * on the caller's list.
     */
    private List<VideoLists.ListsBean> mDatas = new ArrayList<>();
    private FragmentActivity activity;
    private Context context;
    /**
     * Holds the last player that passed Video.allowPlay. It stays null until a video is allowed to
     * play, and the lifecycle methods skip it while it is null.
     */
    private VideoSampleCover mPlayer;

    public HomeVideoAdapter(FragmentActivity activity, Context context, List<VideoLists.ListsBean> data) {
        this.activity = activity;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = data;
    }

    @Override
    public int getCount() {
        return this.mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_home_video_item, parent, false);
            holder = new ViewHolder();
            holder.username = convertView.findViewById(R.id.username);
            holder.viewnum = convertView.findViewById(R.id.viewnum);
            holder.comment = convertView.findViewById(R.id.comment);
            holder.userimg = convertView.findViewById(R.id.userimg);
            holder.commentBox = convertView.findViewById(R.id.comment_box);
            holder.viewBox = convertView.findViewById(R.id.view_box);
            holder.report = convertView.findViewById(R.id.report);
            holder.videoItemPlayer = convertView.findViewById(R.id.videoItemPlayer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final VideoLists.ListsBean info = this.mDatas.get(position);

        // The player is set up again on every call because a recycled row may still hold another
        // item's video and cover.
        holder.videoItemPlayer.loadCoverImage(info.getPicture(), R.drawable.video_bg);
        holder.videoItemPlayer.setUp(info.getUrl(), true, info.getTitle());
        holder.videoItemPlayer.getBackButton().setVisibility(View.GONE);
        holder.videoItemPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fullscreen opens with the adapter's stored context rather than the row's own
                // context.
                holder.videoItemPlayer.startWindowFullscreen(context, false, true);
            }
        });
        holder.videoItemPlayer.setRotateViewAuto(true);
        holder.videoItemPlayer.setLockLand(true);
        // The play tag and the row position are set on each bind, so the reused player carries the
        // identity of the row it now shows.
        holder.videoItemPlayer.setPlayTag(TAG);
        holder.videoItemPlayer.setPlayPosition(position);
        holder.videoItemPlayer.setStandardVideoAllCallBack(new OnVideoSampleListener() {
            @Override
            public void onPrepared(String url, Object... objects) {
                super.onPrepared(url, objects);
                // If playback is not allowed, the player is reset so the prepared video does not
                // keep playing.
                if (!Video.allowPlay(activity, false, holder.videoItemPlayer)) {
                    holder.videoItemPlayer.onVideoReset();
                } else {
                    //纪录点击视频播放
                    mPlayer = holder.videoItemPlayer;
                    //播放次数
                    Map<String, Object> data = new HashMap<String, Object>();
                    // Sends the video's id so the server can count one more view.
                    data.put("vid", info.getId());
                    Ihttp.get("HomeVideoAdapter", "video/view/add", data, new Ihttp.simpliCall() {
                        @Override
                        public void request(int ret, String msg, String data) {
                            // The count is updated only on a ret of 1 with a positive value.
                            // Writing the count into info as well keeps it after the row is
                            // rebound.
                            if (ret == 1) {
                                int view = Json.parseObject(data).getIntValue("view");
                                if (view > 0) {
                                    info.setView(view);
                                    holder.viewnum.setText(Common.formatNum(view));
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onAutoComplete(String url, Object... objects) {
                // Each video played to its end adds one to the day's play count.
                Video.addTodayPlayNum();
            }

            @Override
            public void onQuitFullscreen(String url, Object... objects) {
                super.onQuitFullscreen(url, objects);
            }

            @Override
            public void onEnterFullscreen(String url, Object... objects) {
                super.onEnterFullscreen(url, objects);
            }
        });

        //名字
        holder.username.setText(Common.NS(info.getUsername()));
        //播放次数
        holder.viewnum.setText(Common.formatNum(info.getView()));
        //用户头像
        Glide.with(convertView.getContext()).load(info.getUserimg()).into(holder.userimg);
        //举报
        holder.report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the loading indicator. The callback hides it in every outcome before
                // reporting the result.
                Common.Loading(context, 0);
                Map<String, Object> data = new HashMap<String, Object>();
                // The report text joins a fixed label with the id and the bracketed title. For
                // example, id 42 with the title Cat gives the label followed by 42[Cat].
                data.put("content", "举报视频ID: " + info.getId() + "[" + info.getTitle() + "]");
                Ihttp.get("HomeVideoAdapter", "users/report/add", data, new Ihttp.simpliCall() {
                    @Override
                    public void request(int ret, String msg, String data) {
                        Common.LoadingHide();
                        // ret 1 shows a success toast, and any other value shows the server's
                        // message. ret -1 also opens login, so that case shows both the error
                        // toast and the login screen.
                        if (ret == 1) {
                            Common.toast(context, "举报成功");
                        } else {
                            Common.toastError(context, msg);
                        }
                        if (ret == -1) {
                            Users.Login(activity);
                        }
                    }
                });
            }
        });
        //评论次数
        holder.comment.setText(Common.formatNum(info.getComment()));
        //评论模块
        holder.commentBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the item and the player's current position under these keys, then starts
                // VideoInfoActivity.
                Common.setVariate("VideoCommentActivity_info", info);
                Common.setVariate("VideoCommentActivity_play_position", holder.videoItemPlayer.getCurrentPosition());
                Intent intent = new Intent();
                intent.setClass(activity, VideoInfoActivity.class);
                activity.startActivity(intent);
            }
        });
        // The view box does the same as the comment box, storing the same two values before
        // opening the same screen.
        holder.viewBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Common.setVariate("VideoCommentActivity_info", info);
                Common.setVariate("VideoCommentActivity_play_position", holder.videoItemPlayer.getCurrentPosition());
                Intent intent = new Intent();
                intent.setClass(activity, VideoInfoActivity.class);
                activity.startActivity(intent);
            }
        });

        //返回
        return convertView;
    }

    private class ViewHolder {
        TextView viewnum, username, comment, report;
        ImageView userimg;
        LinearLayout commentBox, viewBox;
        VideoSampleCover videoItemPlayer;
    }

    public void addData(VideoLists.ListsBean data) {
        this.mDatas.add(data);
    }

    public void addData(int position, VideoLists.ListsBean data) {
        // The index must lie between 0 and the current size, as with any ArrayList insert.
        this.mDatas.add(position, data);
    }

    public List<VideoLists.ListsBean> getData() {
        // Returns the backing list itself, so callers can change the rows directly.
        return this.mDatas;
    }

    public void clearData() {
        this.mDatas.clear();
    }

    /**
     * Pauses only the recorded player. Other rows' players are not touched.
     */
    public void onPause() {
        if (this.mPlayer != null) {
            this.mPlayer.onVideoPause();
        }
    }

    public void onResume() {
        if (this.mPlayer != null) {
            this.mPlayer.onVideoResume();
        }
    }

    /**
     * Releases the recorded player if one was ever allowed to play.
     */
    public void onDestroy() {
        if (this.mPlayer != null) {
            this.mPlayer.release();
        }
    }
}
