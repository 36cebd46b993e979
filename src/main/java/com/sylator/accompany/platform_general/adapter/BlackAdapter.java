/*
 * Supplies a list widget with rows built from BlackInfo records. setData swaps in a new list and
 * asks the attached view to redraw. getView then builds or reuses one row per position and fills
 * in that record's mobile number and add time.
 */
package com.sylator.accompany.platform_general.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.platform_general.mode.BlackInfo;

import java.util.ArrayList;

public class BlackAdapter extends BaseAdapter {

	private ArrayList<BlackInfo> infos = new ArrayList<BlackInfo>();
	private EGActivity context;
	private LayoutInflater inflater;

	public BlackAdapter(EGActivity context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Keeps the caller's list itself, not a copy. Later edits to it show only after another
	 * notifyDataSetChanged.
	 */
	public void setData(ArrayList<BlackInfo> infos) {
		this.infos = infos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return infos.size() > 0 ? infos.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		ViewHolder holder = null;
		// Only a brand-new row pays for inflation and view lookups. A recycled row gets its cached
		// holder back from the tag set when it was first built.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_black, null);
			holder.phone = (TextView) convertView.findViewById(R.id.black_phone);
			holder.time = (TextView) convertView.findViewById(R.id.black_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BlackInfo info = infos.get(position);

		holder.phone.setText(info.getMobile());
		holder.time.setText(info.getAdd_time());

		return convertView;
	}

	class ViewHolder {
		TextView phone;
		TextView phoneNotice;
		TextView time;
	}

}
