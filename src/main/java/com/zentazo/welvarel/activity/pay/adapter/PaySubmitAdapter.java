/*
 * Binds payment options (PayTypeLists.ListsBeanX.ListsBean) to rows of the
 * activity_pay_submit_item layout, showing a title, a description, an optional extra picture and
 * an icon chosen from one shared type string. Rows are supplied through addData, which also stores
 * that type in mType, and removed with clearData; the owner calls notifyDataSetChanged afterwards.
 * A tap on a row's l_box passes the position, mType and the option to the PayClickListener given
 * at construction.
 */
package com.zentazo.welvarel.activity.pay.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentazo.welvarel.R;
import com.zentazo.welvarel.bean.PayTypeLists;
import com.zentazo.welvarel.extend.module.Common;

import java.util.ArrayList;
import java.util.List;

public class PaySubmitAdapter extends BaseAdapter {

    public static final String TAG = "PaySubmitAdapter";

    private Context context;
    private FragmentActivity activity;
    private LayoutInflater mInflater;
    private PayClickListener payClickListener;
    /**
     * One type shared by every row and replaced on each addData call; if rows of different types
     * are added, all rows show the icon for and report the type from the last call.
     */
    private String mType;
    private List<PayTypeLists.ListsBeanX.ListsBean> mDatas = new ArrayList<>();

    public abstract static class PayClickListener {
        public abstract void OnClick(int position, String type, PayTypeLists.ListsBeanX.ListsBean info);
    }

    public PaySubmitAdapter(FragmentActivity activity, Context context, PayClickListener payClickListener) {
        this.activity = activity;
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.payClickListener = payClickListener;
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

        ViewHolder holder;
        // Child views are looked up and cached only for a newly inflated row; recycled rows take
        // the holder from their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_pay_submit_item, parent, false);
            holder = new ViewHolder();
            holder.l_box = convertView.findViewById(R.id.l_box);
            holder.v_title = convertView.findViewById(R.id.v_title);
            holder.v_desc = convertView.findViewById(R.id.v_desc);
            holder.v_img = convertView.findViewById(R.id.v_img);
            holder.v_picture = convertView.findViewById(R.id.v_picture);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PayTypeLists.ListsBeanX.ListsBean info = mDatas.get(position);

        // Title and description pass through Common.NS before display.
        holder.v_title.setText(Common.NS(info.getTitle()));
        holder.v_desc.setText(Common.NS(info.getDesc()));

        // The listener reads mType when the tap happens, not when the row is bound, so it reports
        // whatever type the adapter holds at that moment.
        holder.l_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (payClickListener != null) {
                    payClickListener.OnClick(position, mType, info);
                }
            }
        });

        // v_picture is shown only when getLetter() equals 1; any other value makes it GONE so it
        // takes no space, and both branches run so a recycled row never keeps a stale state.
        if (info.getLetter() == 1) {
            holder.v_picture.setVisibility(View.VISIBLE);
        } else {
            holder.v_picture.setVisibility(View.GONE);
        }

        // wx, ali, qq, jd and bank each map to their own drawable, and any other type string also
        // falls back to the bank drawable.
        switch (mType) {
            case "wx":
                holder.v_img.setImageResource(R.drawable.weixin);
                break;
            case "ali":
                holder.v_img.setImageResource(R.drawable.alipay);
                break;
            case "qq":
                holder.v_img.setImageResource(R.drawable.qq);
                break;
            case "jd":
                holder.v_img.setImageResource(R.drawable.jd);
                break;
            case "bank":
                holder.v_img.setImageResource(R.drawable.bank);
                break;
            default:
                holder.v_img.setImageResource(R.drawable.bank);
                break;
        }

        return convertView;
    }

    private class ViewHolder {
        LinearLayout l_box;
        TextView v_title;
        TextView v_desc;
        ImageView v_img;
        ImageView v_picture;
    }

    /**
     * Appends one option and overwrites mType; no change notification is sent.
     */
    public void addData(PayTypeLists.ListsBeanX.ListsBean data, String type) {
        mType = type;
        this.mDatas.add(data);
    }

    public void clearData() {
        this.mDatas.clear();
    }
}
