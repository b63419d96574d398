/*
 * Feeds a ListView with address rows from a list that callers fill through addData and empty
 * through clearData. getView inflates a row once, caches its child views in a ViewHolder stored as
 * the view tag, and rebinds name, phone, address and the default marker on every call. Taps on
 * three areas of a row all go to one AddressClickListener with the row position and a type string,
 * "default", "edit" or "del", so the owner tells the actions apart by that string.
 */
package com.zentazo.welvarel.activity.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentazo.welvarel.R;
import com.zentazo.welvarel.bean.UsersAddress;
import com.zentazo.welvarel.extend.module.Common;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Backing list for every row; addData and clearData do not notify, so callers must call
     * notifyDataSetChanged afterwards for the ListView to redraw.
     */
    private List<UsersAddress.ListsBean> mDatas = new ArrayList<>();
    private AddressClickListener mListener;

    private class ViewHolder {
        TextView name;
        TextView phone;
        TextView address;
        ImageView isDefault;
        LinearLayout l_address;
        LinearLayout l_edit;
        LinearLayout l_del;
    }

    public AddressListAdapter(Context context, AddressClickListener mListener) {
        this.mInflater = LayoutInflater.from(context);
        this.mListener = mListener;
    }

    public void addData(UsersAddress.ListsBean data) {
        mDatas.add(data);
    }

    public void clearData() {
        mDatas.clear();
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
        // The id is the position itself, so ids shift whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means no recycled row is available; otherwise the tag set at
        // inflation already holds the looked-up children.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_user_address_item, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.name);
            holder.phone = convertView.findViewById(R.id.phone);
            holder.address = convertView.findViewById(R.id.address);
            holder.isDefault = convertView.findViewById(R.id.isDefault);
            holder.l_address = convertView.findViewById(R.id.l_address);
            holder.l_edit = convertView.findViewById(R.id.l_edit);
            holder.l_del = convertView.findViewById(R.id.l_del);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UsersAddress.ListsBean info = mDatas.get(position);
        holder.name.setText(Common.NS(info.getName()));
        holder.phone.setText(Common.NS(info.getPhone()));
        holder.address.setText(Common.NS(info.getAddress()));
        // Any value above zero counts as the default address; both branches set an image so a
        // recycled row never keeps the previous item's marker.
        if (info.getDefaultX() > 0) {
            holder.isDefault.setImageResource(R.drawable.addr_selected_red);
        } else {
            holder.isDefault.setImageResource(R.drawable.addr_selected);
        }
        // Listeners are replaced on each bind so a recycled row reports its current position, not
        // the one it was first built for.
        holder.l_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.OnClick(position, v, "default");
            }
        });
        holder.l_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.OnClick(position, v, "edit");
            }
        });
        holder.l_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.OnClick(position, v, "del");
            }
        });
        return convertView;
    }

    /**
     * An abstract class, so callers subclass it anonymously; mListener is called without a null
     * check, so the constructor must receive a non-null one.
     */
    static public abstract class AddressClickListener {
        public abstract void OnClick(int position, View v, String type);
    }
}
