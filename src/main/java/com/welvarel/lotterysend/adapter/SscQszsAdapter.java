/*
 * Lists one row per title, each with ten digit cells 0 to 9 that toggle on a tap, and keeps each
 * title's picks so they can be reported as one string. addData registers a title with an order
 * number and an empty pick map, and must come before that row is shown. Each tap flips the digit
 * in that title's map, repaints the cell through initClick, and hands the listener the title plus
 * getSelectString's comma-joined picks. mSelectViews remembers painted cells so clearSelect can
 * repaint them white before it empties every pick map.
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

public class SscQszsAdapter extends BaseAdapter {
	public static final String TAG = SscQszsAdapter.class.getSimpleName();
	private List<String> mDatas = new ArrayList<String>();
	/**
	 * Cells currently painted as picked, keyed as title, underscore, digit, so clearSelect can
	 * repaint them without a rebind.
	 */
	private Map<String, View> mSelectViews = new HashMap<String, View>();
	/**
	 * Per title, the picked digits stored as digit to digit; a digit counts as picked when its
	 * value is non-empty.
	 */
	private Map<String, Map<String, String>> mSelects = new HashMap<String, Map<String, String>>();
	/**
	 * Order number per title, taken from mDataSortNumber; clearData does not reset that counter,
	 * so titles added after a clear keep numbering from where it stopped.
	 */
	private Map<String, Integer> mDataSort = new HashMap<String, Integer>();
	private LayoutInflater mInflater;
	private int mDataSortNumber;
	private OnClickListener mClickListener;
	private Context context;

	public SscQszsAdapter(Context context, OnClickListener clickListener) {
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		mClickListener = clickListener;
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
			convertView = this.mInflater.inflate(R.layout.fragment_item_ssc_qszs, parent, false);
			// findviewbyid
			holder = new ViewHolder();
			holder.v_unit = convertView.findViewById(R.id.v_unit);
			holder.n_0 = convertView.findViewById(R.id.n_0);
			holder.n_1 = convertView.findViewById(R.id.n_1);
			holder.n_2 = convertView.findViewById(R.id.n_2);
			holder.n_3 = convertView.findViewById(R.id.n_3);
			holder.n_4 = convertView.findViewById(R.id.n_4);
			holder.n_5 = convertView.findViewById(R.id.n_5);
			holder.n_6 = convertView.findViewById(R.id.n_6);
			holder.n_7 = convertView.findViewById(R.id.n_7);
			holder.n_8 = convertView.findViewById(R.id.n_8);
			holder.n_9 = convertView.findViewById(R.id.n_9);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row may still show another title's colours, so every cell is rebound and
		// repainted from mSelects on each call.
		final String unit = mDatas.get(position);
		// 设置名称
		holder.v_unit.setText(unit);
		initClick(holder.n_0, unit, "0");
		initClick(holder.n_1, unit, "1");
		initClick(holder.n_2, unit, "2");
		initClick(holder.n_3, unit, "3");
		initClick(holder.n_4, unit, "4");
		initClick(holder.n_5, unit, "5");
		initClick(holder.n_6, unit, "6");
		initClick(holder.n_7, unit, "7");
		initClick(holder.n_8, unit, "8");
		initClick(holder.n_9, unit, "9");
		return convertView;
	}

	/**
	 * The title must have been added through addData, because its pick map is read with no null
	 * check; the cell is also cast to TextView to set its text colour.
	 */
	private void initClick(View v, String unit, String num) {
		v.setOnClickListener(mClick(unit, num));
		// 初始化设置
		Map<String, String> tmp = mSelects.get(unit);
		String value = tmp.get(num);
		if (value != null && !value.isEmpty()) {
			v.setBackgroundColor(context.getResources().getColor(R.color.numberColor));
			((TextView) v).setTextColor(context.getResources().getColor(R.color.white));
			mSelectViews.put(unit + "_" + value, v);
		} else {
			v.setBackgroundColor(context.getResources().getColor(R.color.white));
			((TextView) v).setTextColor(context.getResources().getColor(R.color.numberColor));
			mSelectViews.remove(unit + "_" + num);
		}
	}

	private View.OnClickListener mClick(final String unit, final String num) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 获取此单元
				Map<String, String> tmp = mSelects.get(unit);
				String value = tmp.get(num);
				if (value != null && !value.isEmpty()) {
					// 已经选择
					tmp.remove(num);
				} else {
					// 未选择
					tmp.put(num, num);
				}
				// 更新选择内容
				mSelects.put(unit, tmp);
				// Repaints this cell and updates mSelectViews from the new map state before the
				// listener is told.
				initClick(v, unit, num);
				if (mClickListener != null) {
					mClickListener.OnClick(unit, getSelectString());
				}
			}
		};
	}

	public void addData(String title) {
		// Pre-increment makes the first title 1, the second 2, and so on.
		mDataSortNumber++;
		mDataSort.put(title, mDataSortNumber);
		mDatas.add(title);
		mSelects.put(title, new HashMap<String, String>());
	}

	public void clearData() {
		mDatas.clear();
		mSelects.clear();
		mDataSort.clear();
	}

	public void clearSelect() {
		for (String key : mSelectViews.keySet()) {
			View v = mSelectViews.get(key);
			if (v != null) {
				v.setBackgroundColor(context.getResources().getColor(R.color.white));
				((TextView) v).setTextColor(context.getResources().getColor(R.color.numberColor));
			}
		}
		mSelectViews = new HashMap<String, View>();
		// 重置
		for (String unit : mSelects.keySet()) {
			mSelects.put(unit, new HashMap<String, String>());
		}
	}

	/**
	 * Builds one segment per title from its digits, which pass through LotteryCommon.MapByKeyAsc,
	 * and keys each segment by the title's order number. Segments are then joined with commas, and
	 * empty segments stay as empty slots. For example, if segments are read as "1" then "2", picks
	 * 1 and 3 in the first title with none in the second give "13,". When nothing is picked the
	 * joined text holds only commas, and an empty string is returned instead.
	 */
	public String getSelectString() {
		Map<String, String> segments = new HashMap<String, String>();
		for (String unit : mSelects.keySet()) {
			StringBuilder tmp = new StringBuilder();
			Map<String, String> picks = LotteryCommon.MapByKeyAsc(mSelects.get(unit));
			if (picks != null) {
				for (String key : picks.keySet()) {
					String value = picks.get(key);
					if (value != null && !value.isEmpty()) {
						tmp.append(value);
					}
				}
			}
			// The key is the unit's addData order number, so units are ordered by
			// LotteryCommon.MapByKeyAsc on that number, not by title.
			String index = String.valueOf(mDataSort.get(unit));
			if (index != null && !index.isEmpty()) {
				segments.put(index, tmp.toString());
			}
		}
		segments = LotteryCommon.MapByKeyAsc(segments);
		StringBuilder result = new StringBuilder();
		if (segments != null) {
			int i = 0;
			for (String key : segments.keySet()) {
				String value = segments.get(key);
				if (i > 0) {
					result.append(",");
				}
				if (value != null && !value.isEmpty()) {
					result.append(value);
				}
				i++;
			}
		}
		return result.toString().replace(",", "").isEmpty() ? "" : result.toString();
	}

	/**
	 * unit is the tapped row's title and select is getSelectString's result right after the
	 * toggle.
	 */
	public abstract static class OnClickListener {
		public abstract void OnClick(String unit, String select);
	}

	private class ViewHolder {
		TextView v_unit;
		CircleView n_0;
		CircleView n_1;
		CircleView n_2;
		CircleView n_3;
		CircleView n_4;
		CircleView n_5;
		CircleView n_6;
		CircleView n_7;
		CircleView n_8;
		CircleView n_9;
	}
}
