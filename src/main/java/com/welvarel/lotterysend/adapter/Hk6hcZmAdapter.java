/*
 * Binds number strings to tappable CircleView cells and keeps a set of toggled numbers. getView
 * fills a cell and passes it to initClick, which paints it from mSelects and installs the listener
 * from mClick. A tap flips that number in mSelects, repaints the cell and reports the number to
 * the OnClickListener given to the constructor. clearSelect repaints the cells tracked in
 * mSelectViews and empties both maps, and getSelectString reads mSelects into a space-separated
 * string.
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

public class Hk6hcZmAdapter extends BaseAdapter {
	public static final String TAG = Hk6hcZmAdapter.class.getSimpleName();
	private LayoutInflater mInflater;
	private List<String> mDatas = new ArrayList<String>();
	private Map<String, View> mSelectViews = new HashMap<String, View>();
	/**
	 * Selection set: a number maps to itself while selected and is absent otherwise.
	 */
	private Map<String, String> mSelects = new HashMap<String, String>();
	private Context context;

	public Hk6hcZmAdapter(Context ctx, OnClickListener listener) {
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
			// Inflated only when no recycled view is offered; the holder stored as the tag saves
			// the lookup on later binds.
			convertView = mInflater.inflate(R.layout.fragment_item_hk6hc_num, parent, false);
			mHolder = new ViewHolder();
			mHolder.v_num = convertView.findViewById(R.id.v_num);
			convertView.setTag(mHolder);
		}else{
			mHolder=(ViewHolder) convertView.getTag();
		}
		String num=mDatas.get(position);
		mHolder.v_num.setText(num);
		// Called on each bind so a recycled cell never keeps the colors or listener of its earlier
		// number.
		initClick(mHolder.v_num, num);
		return convertView;
	}

	private void initClick(View iView,String num) {
		iView.setOnClickListener(mClick(num));
		String var = mSelects.get(num);
		if (var != null && !var.isEmpty()) {
			iView.setBackgroundColor(context.getResources().getColor(R.color.numberColor));
			((TextView)iView).setTextColor(context.getResources().getColor(R.color.white));
			// var equals num here, so cells are tracked under their own number.
			mSelectViews.put(var, iView);
		}else{
			iView.setBackgroundColor(context.getResources().getColor(R.color.white));
			((TextView)iView).setTextColor(context.getResources().getColor(R.color.numberColor));
			mSelectViews.remove(num);
		}
		return;
	}
	
	private OnClickListener mClickListener;
	private View.OnClickListener mClick(final String num){
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String var = mSelects.get(num);
				if (var != null && !var.isEmpty()) {
					// Removing unselects; putting the number under itself selects it.
					mSelects.remove(num);
				} else {
					mSelects.put(num, num);
				}
				initClick(v,num);
				if(mClickListener!=null){
					// The listener receives only the tapped number; callers wanting the whole set
					// call getSelectString.
					mClickListener.OnClick(num);
				}
			}
		};
	}
	
	public void addData(String data){
		this.mDatas.add(data);
	}
	
	public void clearData(){
		this.mDatas.clear();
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
		// Fresh maps clear all picks at once after the tracked cells are repainted white.
		mSelects = new HashMap<String, String>();
	}

	public String getSelectString() {
		StringBuilder result=new StringBuilder();
		Map<String, String> sel = LotteryCommon.MapByKeyAsc(mSelects);
		if(sel!=null){
			for(String key:sel.keySet()){
				String value=sel.get(key);
				if(value!=null && !value.isEmpty()){
					// A space follows every value, so a non-empty result ends with a space, e.g.
					// "5 8 "; nothing selected gives "".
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
