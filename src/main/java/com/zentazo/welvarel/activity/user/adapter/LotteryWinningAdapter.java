/*
 * Shows winning records in a ListView, one HTML-styled line plus a date per row, and passes row
 * taps to an optional OnClickListener. Items are added at the end or at an index and removed with
 * clearData, and none of these notify, so callers then call notifyDataSetChanged. That override
 * hides the divider v_view of the last visible child after a delay, matching getView, which hides
 * it on the last position.
 */
package com.zentazo.welvarel.activity.user.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zentazo.welvarel.R;
import com.zentazo.welvarel.bean.LotteryWinning;

import java.util.ArrayList;
import java.util.List;

public class LotteryWinningAdapter extends BaseAdapter {

    public static final String TAG = "LotteryWinningAdapter";

    private Context context;
    private LayoutInflater mInflater;
    private OnClickListener mClickListener;
    private List<LotteryWinning.ListsBean> mDatas = new ArrayList<>();
    private ListView listview;

    private class ViewHolder {
        LinearLayout l_box;
        TextView v_title;
        TextView v_forum_date;
    }

    public LotteryWinningAdapter(Context context, ListView listview, OnClickListener mClickListener) {
        this.context = context;
        this.listview = listview;
        mInflater = LayoutInflater.from(context);
        this.mClickListener = mClickListener;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_lottery_winning_item, parent, false);
            holder = new ViewHolder();
            holder.l_box = convertView.findViewById(R.id.l_box);
            holder.v_title = convertView.findViewById(R.id.v_title);
            holder.v_forum_date = convertView.findViewById(R.id.v_forum_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final LotteryWinning.ListsBean info = mDatas.get(position);
        // Builds markup in which the phone value and the win amount are each wrapped in a red font
        // tag, with the type text placed between them.
        String html = "恭喜用户<font color='#e2322e'>" + info.getForum_phone() + "</font>中奖" + info.getTypeCn()
                + "<font color='#e2322e'>" + info.getWinMoney() + "</font>元";
        // Html.fromHtml turns the font tags into colored spans, so the TextView shows mixed colors
        // in one line.
        holder.v_title.setText(Html.fromHtml(html));
        holder.v_forum_date.setText(info.getForum_date());
        // The lambda captures this bind's position and info; the null check lets the owner pass no
        // listener.
        holder.l_box.setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.OnClick(position, info);
            }
        });
        // Same last-row rule as the delayed step: with 3 items only position 2 hides v_view, and
        // VISIBLE on the others resets recycled rows.
        convertView.findViewById(R.id.v_view).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Runs 100 ms after the refresh on the calling thread's Looper. It skips the step when
        // there is no ListView, no attached row, or the list end is not on screen.
        new Handler().postDelayed(() -> {
            if (listview != null && listview.getChildCount() != 0 && listview.getLastVisiblePosition() == getCount() - 1) {
                listview.getChildAt(listview.getChildCount() - 1).findViewById(R.id.v_view).setVisibility(View.GONE);
            }
        }, 100);
    }

    public void addData(LotteryWinning.ListsBean data) {
        mDatas.add(data);
    }

    /**
     * Index insert; pos must lie within 0 to size or the list throws.
     */
    public void addData(int pos, LotteryWinning.ListsBean data) {
        mDatas.add(pos, data);
    }

    public void clearData() {
        mDatas.clear();
    }

    static public abstract class OnClickListener {
        public abstract void OnClick(int position, LotteryWinning.ListsBean data);
    }
}
