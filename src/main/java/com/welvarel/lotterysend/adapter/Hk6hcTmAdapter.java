/*
 * Shows a list of number strings as tappable CircleView cells and lets the user toggle each number
 * on or off. getView binds a cell and hands it to initClick, which colors it from mSelects and
 * attaches a listener built by mClick. A tap flips the number in mSelects, repaints the cell
 * through initClick and then tells the caller's OnClickListener which number was tapped.
 * mSelectViews remembers painted selected cells so clearSelect can repaint them, and
 * getSelectString turns mSelects into space-separated text.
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

public class Hk6hcTmAdapter extends BaseAdapter {
	public static final String TAG = Hk6hcTmAdapter.class.getSimpleName();
	private LayoutInflater mInflater;
	/**
	 * Numbers in display order; positions passed to getView and getItem index into this list.
	 */
	private List<String> mDatas = new ArrayList<String>();
	private Map<String, View> mSelectViews = new HashMap<String, View>();
	/**
	 * Selected numbers, each stored with itself as key and value, so a non-empty value means
	 * selected.
	 */
	private Map<String, String> mSelects = new HashMap<String, String>();
	private Context context;

	public Hk6hcTmAdapter(Context ctx, OnClickListener listener) {
		super();
		context = ctx;
		mInflater = LayoutInflater.from(ctx);
		mClickListener = listener;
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
		ViewHolder mHolder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.fragment_item_hk6hc_num, parent, false);
			mHolder = new ViewHolder();
			mHolder.v_num = convertView.findViewById(R.id.v_num);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		String num = mDatas.get(position);
		mHolder.v_num.setText(num);
		// Runs on every bind, recycled views included, so the listener and colors follow the
		// number now shown rather than the one the view held before.
		initClick(mHolder.v_num, num);
		return convertView;
	}

	private void initClick(View iView, String num) {
		iView.setOnClickListener(mClick(num));
		String var = mSelects.get(num);
		if ((var != null) && !var.isEmpty()) {
			iView.setBackgroundColor(context.getResources().getColor(R.color.numberColor));
			((TextView) iView).setTextColor(context.getResources().getColor(R.color.white));
			mSelectViews.put(var, iView);
		} else {
			iView.setBackgroundColor(context.getResources().getColor(R.color.white));
			((TextView) iView).setTextColor(context.getResources().getColor(R.color.numberColor));
			mSelectViews.remove(num);
		}
		return;
	}

	private OnClickListener mClickListener;

	private View.OnClickListener mClick(final String num) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String var = mSelects.get(num);
				if ((var != null) && !var.isEmpty()) {
					// Toggle: a selected number is removed, any other number is added with itself
					// as value.
					mSelects.remove(num);
				} else {
					mSelects.put(num, num);
				}
				// Repaints the tapped cell and rebinds its listener from the updated selection
				// before the caller is notified.
				initClick(v, num);
				if (mClickListener != null) {
					mClickListener.OnClick(num);
				}
			}
		};
	}

	public void addData(String data) {
		this.mDatas.add(data);
	}

	public void clearData() {
		this.mDatas.clear();
	}

	public void clearSelect() {
		for (String key : mSelectViews.keySet()) {
			View iView = mSelectViews.get(key);
			if (iView != null) {
				iView.setBackgroundColor(context.getResources().getColor(R.color.white));
				((TextView) iView).setTextColor(context.getResources().getColor(R.color.numberColor));
			}
		}
		// New empty maps drop every selection, so the next getView binds all numbers as
		// unselected.
		mSelectViews = new HashMap<String, View>();
		mSelects = new HashMap<String, String>();
	}

	public String getSelectString() {
		StringBuilder result = new StringBuilder();
		Map<String, String> sel = LotteryCommon.MapByKeyAsc(mSelects);
		if (sel != null) {
			for (String key : sel.keySet()) {
				String value = sel.get(key);
				if ((value != null) && !value.isEmpty()) {
					// Each selected number is followed by one space, e.g. picks 3 and 12 give "3
					// 12 " in the iteration order of the map MapByKeyAsc returns; no picks, or a
					// null map, give "".
					result.append(value);
					result.append(" ");
				}
			}
		}

		return result.toString();
	}

	public static abstract class OnClickListener {
		public abstract void OnClick(String title);
	}

	private class ViewHolder {
		CircleView v_num;
	}
}
