/*
 * Binds account entries into a ListView: source name, title, formatted time and a signed amount
 * whose color follows its sign. Rows are built once and reused through a ViewHolder tag. The data
 * list is filled by addData and emptied by clearData, after which callers notify the adapter
 * themselves. Taps on a row go to an optional OnClickListener with the row position and item.
 */
package com.zentazo.welvarel.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentazo.welvarel.R;
import com.zentazo.welvarel.bean.UsersAccount;
import com.zentazo.welvarel.extend.module.Common;

import java.util.ArrayList;
import java.util.List;

public class UsersAccountAdapter extends BaseAdapter {

    public static final String TAG = "UsersAccountAdapter";

    /**
     * Kept so getView can read color resources.
     */
    private Context context;
    private LayoutInflater mInflater;
    private OnClickListener mClickListener;
    private List<UsersAccount.ListsBean> mDatas = new ArrayList<>();

    private class ViewHolder {
        LinearLayout l_box;
        LinearLayout l_fromname;
        TextView v_fromname;
        TextView v_title;
        TextView v_indate;
        TextView v_setup;
    }

    public UsersAccountAdapter(Context context, OnClickListener mClickListener) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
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
            convertView = mInflater.inflate(R.layout.activity_user_account_item, parent, false);
            holder = new ViewHolder();
            holder.l_box = convertView.findViewById(R.id.l_box);
            holder.l_fromname = convertView.findViewById(R.id.l_fromname);
            holder.v_fromname = convertView.findViewById(R.id.v_fromname);
            holder.v_title = convertView.findViewById(R.id.v_title);
            holder.v_indate = convertView.findViewById(R.id.v_indate);
            holder.v_setup = convertView.findViewById(R.id.v_setup);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UsersAccount.ListsBean info = mDatas.get(position);
        holder.v_fromname.setText(info.getFromname());
        holder.v_title.setText(info.getTitle());
        // The numeric indate is turned into a string and handed with the pattern to
        // Common.formatDate, which decides how that value is read.
        holder.v_indate.setText(Common.formatDate(String.valueOf(info.getIndate()), "yyyy-MM-dd HH:mm:ss"));
        // When the setup value parses above zero it gets a "+" prefix and green, so "5" shows
        // "+5"; zero or negative values are shown as given in the primary color.
        if (Common.parseFloat(info.getSetup()) > 0) {
            holder.v_setup.setText("+" + info.getSetup());
            holder.v_setup.setTextColor(context.getResources().getColor(R.color.colorGreen));
        } else {
            holder.v_setup.setText(info.getSetup());
            holder.v_setup.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }
        // The from-name block is shown only when fromid is positive; both branches set visibility
        // because rows are recycled.
        if (info.getFromid() > 0) {
            holder.l_fromname.setVisibility(View.VISIBLE);
        } else {
            holder.l_fromname.setVisibility(View.GONE);
        }
        holder.l_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; a null one makes taps do nothing.
                if (mClickListener != null) {
                    mClickListener.OnClick(position, info);
                }
            }
        });
        return convertView;
    }

    public void addData(UsersAccount.ListsBean data) {
        mDatas.add(data);
    }

    public void clearData() {
        mDatas.clear();
    }

    static public abstract class OnClickListener {
        public abstract void OnClick(int position, UsersAccount.ListsBean data);
    }
}
