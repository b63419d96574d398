/*
 * Shows one row per unit with two toggle options, "龙" and "虎", and turns the choices into one
 * comma-separated string. addData registers a unit with a rank and an empty selection map. getView
 * binds each row, and through initClick it paints each option from mSelects and attaches a toggle
 * built by mClick. A tap flips that option in mSelects, repaints it and passes the rebuilt
 * getSelectString result to the listener. mSelectViews keeps the views painted as selected, so
 * clearSelect can repaint them without a rebind.
 */
package com.welvarel.lotterysend.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welvarel.lotterysend.R;
import com.welvarel.lotterysend.module.LotteryCommon;
import com.welvarel.lotterysend.view.CircleView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Pk10LhAdapter extends BaseAdapter {

    public static final String TAG = "Pk10LhAdapter";

    /**
     * Units in addData order, one list row each.
     */
    private List<String> mDatas = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Views painted as selected, keyed as unit + "_" + option; clearSelect reads it to repaint
     * them.
     */
    private Map<String, View> mSelectViews = new HashMap<>();
    /**
     * Per unit, the chosen options, each stored as option to itself; a missing key means not
     * chosen. Every added unit has a map here, and initClick and the click handler read it without
     * a null check.
     */
    private Map<String, Map<String, String>> mSelects = new HashMap<>();
    /**
     * Rank of each unit, counted from 1 in addData order; getSelectString keys segments by it, so
     * output order comes from ranks and not from the hash order of mSelects.
     */
    private Map<String, Integer> mDataSort = new HashMap<>();
    /**
     * Last rank handed out; clearData does not reset it, so units added after a clear keep getting
     * higher ranks.
     */
    private int mDataSortNumber;

    private OnClickListener mClickListener;

    /**
     * Receives the tapped unit and the selection string for all units, or "" when nothing is
     * chosen.
     */
    public static abstract class OnClickListener {
        public abstract void OnClick(String unit, String select);
    }

    private Context context;

    public Pk10LhAdapter(Context context, OnClickListener mClickListener) {
        this.context = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Child views are looked up only for a new row; a recycled row reuses the holder stored in
        // its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.fragment_item_pk10_lh, parent, false);
            holder = new ViewHolder();
            holder.v_unit = convertView.findViewById(R.id.v_unit);
            holder.n_0 = convertView.findViewById(R.id.n_0);
            holder.n_1 = convertView.findViewById(R.id.n_1);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String unit = mDatas.get(position);

        holder.v_unit.setText(unit);

        // Both options are rebound on every call, because a recycled row still carries the
        // listener and colors of the unit it showed before.
        initClick(holder.n_0, unit, "龙");
        initClick(holder.n_1, unit, "虎");

        return convertView;
    }

    /**
     * Paints v as selected (numberColor background, white text) when mSelects holds a non-empty
     * value for num under unit, or as unselected otherwise, and adds v to mSelectViews or drops
     * it. The unit must come from addData, since its inner map is read without a null check, and v
     * must be a TextView.
     */
    private void initClick(View v, String unit, String num) {
        v.setOnClickListener(mClick(unit, num));
        Map<String, String> tmp = mSelects.get(unit);
        String var = tmp.get(num);
        if (var != null && !var.isEmpty()) {
            v.setBackgroundColor(context.getResources().getColor(R.color.numberColor));
            ((TextView) v).setTextColor(context.getResources().getColor(R.color.white));
            mSelectViews.put(unit + "_" + var, v);
        } else {
            v.setBackgroundColor(context.getResources().getColor(R.color.white));
            ((TextView) v).setTextColor(context.getResources().getColor(R.color.numberColor));
            mSelectViews.remove(unit + "_" + num);
        }
    }

    /**
     * Toggle: a stored value is removed and a missing one is stored as num itself. The view is
     * repainted before the listener runs, so it already shows the new state when the string is
     * reported.
     */
    private View.OnClickListener mClick(String unit, String num) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Map<String, String> tmp = mSelects.get(unit);

                String var = tmp.get(num);

                if (var != null && !var.isEmpty()) {
                    tmp.remove(num);
                } else {
                    tmp.put(num, num);
                }

                mSelects.put(unit, tmp);

                initClick(v, unit, num);

                if (mClickListener != null) {
                    mClickListener.OnClick(unit, getSelectString());
                }
            }
        };
    }

    /**
     * Adding the same unit twice gives it the later rank and a fresh empty map, which drops its
     * selections; both rows then share that map.
     */
    public void addData(String item) {
        mDataSortNumber += 1;
        mDataSort.put(item, mDataSortNumber);
        mDatas.add(item);
        mSelects.put(item, new HashMap<String, String>());
    }

    /**
     * Empties the rows with the selections and ranks of their units, so getSelectString only
     * sees units added afterwards.
     */
    public void clearData() {
        mDatas.clear();
        mSelects.clear();
        mDataSort.clear();
    }

    /**
     * Repaints the recorded views as unselected and gives each unit an empty selection map,
     * keeping the units and their ranks.
     */
    public void clearSelect() {
        for (String vk : mSelectViews.keySet()) {
            View v = mSelectViews.get(vk);
            if (v != null) {
                v.setBackgroundColor(context.getResources().getColor(R.color.white));
                ((TextView) v).setTextColor(context.getResources().getColor(R.color.numberColor));
            }
        }
        mSelectViews = new HashMap<>();
        for (String item : mSelects.keySet()) {
            mSelects.put(item, new HashMap<String, String>());
        }
    }

    /**
     * Each unit's choices are rekeyed "龙" to "0" and "虎" to "1", and any other option is dropped.
     * The rekeyed map goes through MapByKeyAsc and the option texts are joined in the order it
     * returns. Segments are keyed by rank, passed through MapByKeyAsc and joined with commas.
     * Example with keys returned ascending: ranks 1, 2 and 3 holding "龙", nothing and both options
     * give "龙,,龙虎".
     */
    public String getSelectString() {
        Map<String, String> segments = new HashMap<>();
        for (String unit : mSelects.keySet()) {
            StringBuilder tmp = new StringBuilder();
            Map<String, String> picks = new HashMap<>();
            Map<String, String> selects = mSelects.get(unit);
            if (selects != null) {
                for (String option : selects.keySet()) {
                    switch (option) {
                        case "龙":
                            picks.put("0", selects.get(option));
                            break;
                        case "虎":
                            picks.put("1", selects.get(option));
                            break;
                    }
                }
            }

            picks = LotteryCommon.MapByKeyAsc(picks);

            if (picks != null) {
                for (String key : picks.keySet()) {
                    String value = picks.get(key);
                    if (value != null && !value.isEmpty()) {
                        tmp.append(value);
                    }
                }
            }

            String index = String.valueOf(mDataSort.get(unit));
            if (index != null && index.isEmpty() == false) {
                segments.put(index, tmp.toString());
            }
        }
        segments = LotteryCommon.MapByKeyAsc(segments);
        StringBuilder result = new StringBuilder();
        if (segments != null) {
            int i = 0;
            for (String key : segments.keySet()) {
                String value = segments.get(key);
                // Each segment after the first gets a comma before it, even when empty, so a
                // slot's position matches its unit's rank.
                if (i > 0) {
                    result.append(",");
                }
                if (value != null && !value.isEmpty()) {
                    result.append(value);
                }

                i++;
            }
        }
        // If every segment is empty the text is only commas, such as ",," for three units, and ""
        // is returned instead.
        return result.toString().replace(",", "").isEmpty() ? "" : result.toString();
    }

    /**
     * Child views of one row, cached in the row's tag.
     */
    private class ViewHolder {
        TextView v_unit;
        CircleView n_0, n_1;
    }
}
