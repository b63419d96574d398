/*
 * Shows one row per unit label, each with ten digit cells 0 to 9, and lets the user toggle digits
 * separately for each unit. addData registers a unit, giving it an empty digit map in mSelects and
 * an add index in mDataSort. initClick and the listener from mClick read and flip those maps,
 * repaint the cell, and pass the tapped unit plus the full getSelectString result to the caller.
 * getSelectString builds one segment of digits per unit, keys the segments by add index, and joins
 * them with commas; clearSelect repaints the tracked cells and empties every unit's digits while
 * keeping the units.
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

public class PcddDwdAdapter extends BaseAdapter {
	public static final String TAG = PcddDwdAdapter.class.getSimpleName();
	private LayoutInflater mInflater;
	private List<String> mDatas = new ArrayList<String>();
	private Map<String, View> mSelectViews = new HashMap<String, View>();
	/**
	 * Unit label to its selected digits, each digit stored with itself as key and value.
	 */
	private Map<String, Map<String, String>> mSelects = new HashMap<String, Map<String, String>>();
	/**
	 * Add counter that only grows; clearData does not reset it, so units added after a clear get
	 * higher indexes.
	 */
	private int mDataSortNumber = 0;
	private Map<String, Integer> mDataSort = new HashMap<String, Integer>();
	private Context context;

	public PcddDwdAdapter(Context ctx, OnClickListener listener) {
		super();
		context = ctx;
		mInflater=LayoutInflater.from(ctx);
		mClickListener=listener;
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
		ViewHolder mHolder=null;
		if(convertView==null){
			convertView = mInflater.inflate(R.layout.fragment_item_pcdd_dwd, parent, false);
			mHolder = new ViewHolder();
			mHolder.v_unit = convertView.findViewById(R.id.v_unit);
			mHolder.n_0 = convertView.findViewById(R.id.n_0);
			mHolder.n_1 = convertView.findViewById(R.id.n_1);
			mHolder.n_2 = convertView.findViewById(R.id.n_2);
			mHolder.n_3 = convertView.findViewById(R.id.n_3);
			mHolder.n_4 = convertView.findViewById(R.id.n_4);
			mHolder.n_5 = convertView.findViewById(R.id.n_5);
			mHolder.n_6 = convertView.findViewById(R.id.n_6);
			mHolder.n_7 = convertView.findViewById(R.id.n_7);
			mHolder.n_8 = convertView.findViewById(R.id.n_8);
			mHolder.n_9 = convertView.findViewById(R.id.n_9);
			convertView.setTag(mHolder);
		}else{
			mHolder=(ViewHolder) convertView.getTag();
		}
		String unit=mDatas.get(position);
		mHolder.v_unit.setText(unit);
		// Each of the ten cells is bound with its own fixed digit, so a tap on n_3 toggles "3" for
		// this row's unit only.
		initClick(mHolder.n_0, unit, "0");
		initClick(mHolder.n_1, unit, "1");
		initClick(mHolder.n_2, unit, "2");
		initClick(mHolder.n_3, unit, "3");
		initClick(mHolder.n_4, unit, "4");
		initClick(mHolder.n_5, unit, "5");
		initClick(mHolder.n_6, unit, "6");
		initClick(mHolder.n_7, unit, "7");
		initClick(mHolder.n_8, unit, "8");
		initClick(mHolder.n_9, unit, "9");
		return convertView;
	}

	private void initClick(View iView,String unit,String num) {
		iView.setOnClickListener(mClick(unit,num));
		// The unit must have been added through addData, which creates this map; otherwise the
		// next line has no map to read.
		Map<String, String> tmp = mSelects.get(unit);
		String var = tmp.get(num);
		if (var != null && !var.isEmpty()) {
			iView.setBackgroundColor(context.getResources().getColor(R.color.numberColor));
			((TextView)iView).setTextColor(context.getResources().getColor(R.color.white));
			// Keys join unit and digit, e.g. unit "A" with digit 3 gives "A_3", so the same digit
			// in different rows is tracked apart.
			mSelectViews.put(unit+"_"+var, iView);
		}else{
			iView.setBackgroundColor(context.getResources().getColor(R.color.white));
			((TextView)iView).setTextColor(context.getResources().getColor(R.color.numberColor));
			mSelectViews.remove(unit+"_"+num);
		}
		return;
	}
	
	private OnClickListener mClickListener;
	private View.OnClickListener mClick(final String unit,final String num){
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
				// Puts back the same map that was just changed, keeping the unit's entry in place.
				mSelects.put(unit, tmp);
				initClick(v,unit,num);
				if(mClickListener!=null){
					// The caller receives the whole selection across all units, not only the
					// tapped digit.
					mClickListener.OnClick(unit,getSelectString());
				}
			}
		};
	}
	
	public void addData(String data){
		this.mDataSortNumber++;
		// Units are numbered from 1 in add order; adding the same unit again overwrites its number
		// and resets its digit map.
		this.mDataSort.put(data, mDataSortNumber);
		this.mDatas.add(data);
		this.mSelects.put(data, new HashMap<String, String>());
	}
	
	public void clearData(){
		this.mDatas.clear();
		this.mSelects.clear();
		this.mDataSort.clear();
	}

	public void clearSelect() {
		for(String key:mSelectViews.keySet()){
			View iView = mSelectViews.get(key);
			if (iView != null) {
				iView.setBackgroundColor(context.getResources().getColor(R.color.white));
				((TextView)iView).setTextColor(context.getResources().getColor(R.color.numberColor));
			}
		}
		mSelectViews = new HashMap<String, View>();
		
		for(String unit:mSelects.keySet()){
			// Replacing the value of an existing key leaves the key set unchanged, so this loop
			// can continue, and each unit keeps an empty map for initClick to read.
			mSelects.put(unit, new HashMap<String, String>());
		}
	}

	public String getSelectString() {
		Map<String, String> segments = new HashMap<String, String>();
		for(String unit:mSelects.keySet()){
			StringBuilder tmp=new StringBuilder();
			// A unit's digits are joined with no separator, e.g. picks 1 and 4 make a segment such
			// as "14".
			Map<String, String> picks = LotteryCommon.MapByKeyAsc(mSelects.get(unit));
			if(picks!=null){
				for(String key:picks.keySet()){
					String value=picks.get(key);
					if(value!=null && !value.isEmpty()){
						tmp.append(value);
					}
				}
			}
			// The add index becomes the segment key used to order units in the output.
			String index=String.valueOf(mDataSort.get(unit));
			if(index!=null && !index.isEmpty()){
				segments.put(index, tmp.toString());
			}
		}
		segments = LotteryCommon.MapByKeyAsc(segments);
		StringBuilder result=new StringBuilder();
		if(segments!=null){
			int i=0;
			for(String key:segments.keySet()){
				String value=segments.get(key);
				// A comma goes before every segment after the first, empty ones included, so three
				// units always yield two commas, e.g. a single pick of 5 in one unit gives "5"
				// among two commas.
				if(i>0){
					result.append(",");
				}
				if(value!=null && !value.isEmpty()){
					result.append(value);
				}
				i++;
			}
		}
		
		// If nothing but commas remains, no digit was picked anywhere and "" is returned, e.g.
		// ",," becomes "".
		return result.toString().replace(",", "").isEmpty()?"":result.toString();
	}

	public static abstract class OnClickListener {
		public abstract void OnClick(String itemType,String title);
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
