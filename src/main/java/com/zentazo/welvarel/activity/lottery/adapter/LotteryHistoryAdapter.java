/*
 * Shows draw history in a ListView, each row backed by a JSON string holding expect, status and an
 * open object with a dwd array of numbers and a zh entry. getView parses that string on every bind
 * and formats the numbers by the lottery code given at construction. It then points the row's
 * click at the listener with the position and the raw string. notifyDataSetChanged also hides the
 * last row's v_view after a short delay, matching what getView does for the final position.
 */
package com.zentazo.welvarel.activity.lottery.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zentazo.welvarel.R;
import com.zentazo.welvarel.extend.module.Json;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetTextI18n")
public class LotteryHistoryAdapter extends BaseAdapter {
    public final static String TAG = "LotteryHistoryAdapter";

    private Context context;
    private LayoutInflater mInflater;
    private List<String> mDatas = new ArrayList<>();
    private OnClickListener mClickListener;
    private ListView listview;
    /**
     * Lottery code that selects the number format in getView; it is compared with equals and
     * switched on, so it must not be null.
     */
    private String mLottery;

    public LotteryHistoryAdapter(Context context, ListView listview, String lottery, OnClickListener listener) {
        this.context = context;
        this.listview = listview;
        this.mLottery = lottery;
        mInflater = LayoutInflater.from(context);
        this.mClickListener = listener;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.activity_lottery_history_item, parent, false);
            holder = new ViewHolder();
            holder.l_box = convertView.findViewById(R.id.l_box);
            holder.v_expect = convertView.findViewById(R.id.v_expect);
            holder.v_open = convertView.findViewById(R.id.v_open);
            holder.v_zh = convertView.findViewById(R.id.v_zh);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String info = mDatas.get(position);
        // The JSON is parsed on each bind rather than cached, so a row always reflects its current
        // string.
        JSONObject infoObj = Json.parseObject(info);
        JSONObject openObj = Json.parseObject(Json.getString(infoObj, "open"));
        JSONArray openDwd = Json.parseArray(Json.getString(openObj, "dwd"));
        int dwdSize = openDwd.size();
        // An empty dwd array means there are no numbers to show, so the row shows the status field
        // instead and clears the second line.
        if (dwdSize > 0) {
            // The default second line is the "zh" value read from open's "zh" entry, prefixed with
            // 总和; some lottery codes below blank or replace it.
            String zh = "总和: " + Json.getString(Json.getString(openObj, "zh"), "zh");
            StringBuilder openDwdText = new StringBuilder("");
            // hk6hc and js6hc rows start with the 正码 label before their numbers.
            if (mLottery.equals("hk6hc") || mLottery.equals("js6hc")) {
                openDwdText.append("正码: ");
            }
            if (mLottery.equals("hbssc") || mLottery.equals("bjsc") || mLottery.equals("sfpk10")) {
                zh = "";
            }
            // For dwd [1,2,3], the default case builds "1+2+3", while hbssc, bjsc and sfpk10 build
            // "1,2,3" with an empty second line.
            for (int a = 0; a < dwdSize; a++) {
                switch (mLottery) {
                    default:
                        openDwdText.append(openDwd.getString(a));
                        if (a < dwdSize - 1) {
                            openDwdText.append("+");
                        }
                        break;

                    case "hbssc":
                    case "bjsc":
                    case "sfpk10":
                        openDwdText.append(openDwd.getString(a));
                        if (a < dwdSize - 1) {
                            openDwdText.append(",");
                        }
                        break;

                    // With seven numbers a to g, indexes 0 to 5 are joined as "a,b,c,d,e,f". A
                    // comma follows only indexes below size-2, so none trails the sixth number.
                    // Index 6 becomes the 特码 line, replacing the 总和 text.
                    case "hk6hc":
                    case "js6hc":
                        // the last number is the special number, shown separately
                        if (a < dwdSize - 1) {
                            openDwdText.append(openDwd.getString(a));
                        } else {
                            zh = "特码: " + openDwd.getString(a);
                        }
                        if (a < dwdSize - 2) {
                            openDwdText.append(",");
                        }
                        break;
                }
            }
            holder.v_open.setText(openDwdText.toString());
            holder.v_zh.setText(zh);

        } else {
            holder.v_open.setText(Json.getString(infoObj, "status"));
            holder.v_zh.setText("");
        }
        holder.v_expect.setText(Json.getString(infoObj, "expect") + "期");

        // A new listener is set on each bind, so a recycled row reports its current position and
        // string.
        holder.l_box.setOnClickListener(v -> {
            if (mClickListener != null) {
                mClickListener.OnClick(position, info);
            }
        });

        // v_view is set GONE for the final item and VISIBLE otherwise, so a recycled row that once
        // was last shows it again.
        convertView.findViewById(R.id.v_view).setVisibility(position == getCount() - 1 ? View.GONE : View.VISIBLE);
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // hide v_view in the last row once the list has laid out, when that row is the last item
        new Handler().postDelayed(() -> {
            if (listview != null && listview.getChildCount() != 0 && listview.getLastVisiblePosition() == getCount() - 1) {
                listview.getChildAt(listview.getChildCount() - 1).findViewById(R.id.v_view).setVisibility(View.GONE);
            }
        }, 100);
    }

    public void addData(String data) {
        mDatas.add(data);
    }

    /**
     * Inserts at index i and shifts later rows down; i must be between 0 and the current size
     * inclusive.
     */
    public void addData(int i, String data) {
        mDatas.add(i, data);
    }

    public void clearData() {
        mDatas.clear();
    }

    /**
     * Callback receiving the clicked position and that row's raw JSON string.
     */
    public abstract static class OnClickListener {
        public abstract void OnClick(int position, String info);
    }

    private class ViewHolder {
        LinearLayout l_box;
        TextView v_expect;
        TextView v_open;
        TextView v_zh;
    }
}
