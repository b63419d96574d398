/*
 * Shows a list of units, each with four toggle cells for 大, 小, 单 and 双, and records each unit's
 * chosen labels in mSelects. addData appends a row and assigns its unit a rising rank. getView
 * binds the row and runs initClick on each cell to paint it from mSelects and attach a toggle
 * handler. A click flips the label, repaints the cell and sends the unit and getSelectString, a
 * comma-joined summary in rank order, to the caller's listener. clearSelect clears the picks and
 * unpaints the tracked views without dropping rows.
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

public class Pk10DxdsAdapter extends BaseAdapter {

    public static final String TAG = "Pk10DxdsAdapter";

    private Context context;
    private LayoutInflater mInflater;
    private OnClickListener mClickListener;
    /**
     * Source of ranks; addData raises it before use, so ranks start at 1.
     */
    private int mDataSortNumber;
    private List<String> mDatas = new ArrayList<>();
    /**
     * Cells shown as selected, keyed unit_label, so clearSelect can reset their colours.
     */
    private Map<String,View> mSelectViews = new HashMap<>();
    /**
     * Per unit, the chosen labels, each mapped to itself; an absent key means unchosen.
     */
    private Map<String,Map<String,String>> mSelects = new HashMap<>();
    /**
     * Unit to rank, which decides the segment order in getSelectString.
     */
    private Map<String,Integer> mDataSort = new HashMap<>();

    public Pk10DxdsAdapter(Context context, OnClickListener mClickListener) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.mClickListener = mClickListener;
    }

    @Override
    public int getCount() {
        return this.mDatas.size();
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        // The layout is inflated and the cells are looked up only for a new row; recycled views
        // bring their holder in the tag.
        if (view == null) {
            view = mInflater.inflate(R.layout.fragment_item_pk10_dxds, viewGroup, false);
            holder = new ViewHolder();
            holder.v_unit = view.findViewById(R.id.v_unit);
            holder.n_0 = view.findViewById(R.id.n_0);
            holder.n_1 = view.findViewById(R.id.n_1);
            holder.n_2 = view.findViewById(R.id.n_2);
            holder.n_3 = view.findViewById(R.id.n_3);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // All four cells are rebound each time, because a recycled view may keep the prior unit's
        // handlers and colours.
        final String unit = mDatas.get(position);
        holder.v_unit.setText(unit);

        initClick(holder.n_0, unit, "大");
        initClick(holder.n_1, unit, "小");
        initClick(holder.n_2, unit, "单");
        initClick(holder.n_3, unit, "双");

        return view;
    }

    /**
     * Applies the stored state to one cell and attaches its handler. The unit must come from
     * addData, as its selection map is dereferenced directly.
     */
    private void initClick(View view, String unit, String num) {
        view.setOnClickListener(mClick(unit, num));
        Map<String, String> tmp = mSelects.get(unit);
        String selected = tmp.get(num);
        if (selected == null || selected.isEmpty()) {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
            ((TextView)view).setTextColor(context.getResources().getColor(R.color.numberColor));
            mSelectViews.remove(unit+"_"+num);
        }else {
            view.setBackgroundColor(context.getResources().getColor(R.color.numberColor));
            ((TextView)view).setTextColor(context.getResources().getColor(R.color.white));
            // selected is equal to num, since onClick stores each label under itself.
            mSelectViews.put(unit+"_"+selected,view);
        }
    }

    /**
     * The handler captures unit and num, so it acts on the row it was bound for until getView
     * rebinds that view.
     */
    private View.OnClickListener mClick(final String unit, final String num) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Map<String, String> tmp = mSelects.get(unit);
                String selected = tmp.get(num);
                if (selected == null || selected.isEmpty()) {
                    // Toggles the label: absent becomes chosen, present is removed.
                    tmp.put(num,num);
                } else {
                    tmp.remove(num);
                }
                mSelects.put(unit, tmp);
                // The clicked cell is repainted in place, and mSelectViews stays in step.
                initClick(view, unit, num);
                if (mClickListener != null) {
                    // The listener receives the combined summary of every unit.
                    mClickListener.OnClick(unit, getSelectString());
                }
            }
        };
    }

    /**
     * Ranks grow with each call and survive clearData, so units added after a clear rank above the
     * earlier ones. Re-adding a string adds a second row, moves the unit to the newer rank and
     * empties its picks.
     */
    public void addData(String data) {
        mDataSortNumber++;
        mDataSort.put(data, mDataSortNumber);
        mDatas.add(data);
        mSelects.put(data, new HashMap<String,String>());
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
     * Rows and ranks stay. Only tracked views are repainted, and the listener is not told.
     */
    public void clearSelect() {
        for(String key:mSelectViews.keySet()) {
            View view = mSelectViews.get(key);
            if (view != null) {
                view.setBackgroundColor(context.getResources().getColor(R.color.white));
                ((TextView)view).setTextColor(context.getResources().getColor(R.color.numberColor));
            }
        }
        // Assigns a new map instead of removing entries while iterating its keys.
        mSelectViews = new HashMap<>();
        // Overwriting values of existing keys keeps the key set intact, so updating during the
        // loop is allowed.
        for(String unit:mSelects.keySet()) {
            mSelects.put(unit, new HashMap<String, String>());
        }
    }

    /**
     * Builds one segment per unit, joined by commas in the order MapByKeyAsc gives for the sort
     * numbers. A unit with nothing chosen still takes its slot. If every segment is empty the
     * result is "": three empty units give ",," and return "".
     */
    public String getSelectString() {
        Map<String,String> segments = new HashMap<>();
        for(String unit:mSelects.keySet()) {
            StringBuilder tmp = new StringBuilder();
            Map<String,String> picks = new HashMap<>();
            Map<String,String> selects = mSelects.get(unit);
            if (selects != null) {
                for(String select:selects.keySet()) {
                    // Each label gets a fixed key 0 to 3, so the output follows the order
                    // MapByKeyAsc gives those keys and not the click order. For example, if "1"
                    // comes before "3", choosing 双 then 小 on rank 1 and 大 on rank 2 yields "小双,大".
                    switch (select) {
                        case "大":
                            picks.put("0", selects.get(select));
                            break;
                        case "小":
                            picks.put("1", selects.get(select));
                            break;
                        case "单":
                            picks.put("2", selects.get(select));
                            break;
                        case "双":
                            picks.put("3", selects.get(select));
                            break;
                    }
                }
            }
            picks = LotteryCommon.MapByKeyAsc(picks);
            if (picks != null) {
                for(String key:picks.keySet()) {
                    String value = picks.get(key);
                    if (value != null && !value.isEmpty()) {
                        tmp.append(value);
                    }
                }
            }
            // Using the rank as the key makes units join in rank order instead of HashMap order.
            String index = String.valueOf(mDataSort.get(unit));
            if (index != null && !index.isEmpty()) {
                segments.put(index,tmp.toString());
            }
        }
        segments = LotteryCommon.MapByKeyAsc(segments);
        StringBuilder result = new StringBuilder();
        if (segments != null) {
            int i = 0;
            for(String key:segments.keySet()) {
                String value = segments.get(key);
                // Empty segments still get their comma, which keeps every unit at a fixed
                // position.
                if (i>0) {
                    result.append(",");
                }
                if (value != null && !value.isEmpty()) {
                    result.append(value);
                }
                i++;
            }
        }
        // A string made only of commas means nothing was chosen, so "" is returned instead.
        return (result.toString().replace(",","").isEmpty()) ? "" : result.toString();
    }

    private class ViewHolder {
        TextView v_unit;
        CircleView n_0;
        CircleView n_1;
        CircleView n_2;
        CircleView n_3;
    }

    /**
     * Receives the clicked unit and the full getSelectString summary after each toggle.
     */
    public static abstract class OnClickListener {
        public abstract void OnClick(String unit, String selectString);
    }

}
