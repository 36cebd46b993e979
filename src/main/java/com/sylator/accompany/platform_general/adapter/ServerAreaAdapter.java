/*
 * Lists service areas and marks the ones that also appear in a second list of already-chosen
 * areas. setData takes both lists together and triggers a redraw. For each row, getView resets the
 * row to the plain look, then scans the chosen list by area id. On a match it shows the check icon
 * and switches the name to yellow.
 */
package com.sylator.accompany.platform_general.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.platform_general.mode.ServerAreaInfo;

import java.util.ArrayList;

public class ServerAreaAdapter extends BaseAdapter {

	private ArrayList<ServerAreaInfo> data = new ArrayList<ServerAreaInfo>();
	private ArrayList<ServerAreaInfo> checkData = new ArrayList<ServerAreaInfo>();
	private EGActivity context;
	private LayoutInflater inflater;

	public ServerAreaAdapter(EGActivity context) {

		this.context = context;

		inflater = LayoutInflater.from(context);
	}

	/**
	 * The second list only decides highlighting; the row count and the content still come from the
	 * first list.
	 */
	public void setData(ArrayList<ServerAreaInfo> data, ArrayList<ServerAreaInfo> checkData) {
		this.data = data;
		this.checkData = checkData;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return data.size() > 0 ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup viewGroup) {

		ViewHolder holder = null;
		if (converView == null) {

			converView = inflater.inflate(R.layout.item_server_area, null);
			holder = new ViewHolder();
			holder.area = converView.findViewById(R.id.area);
			holder.serverArea = (TextView) converView.findViewById(R.id.area_name);
			holder.is_area_check = (ImageView) converView.findViewById(R.id.is_area_check);
			converView.setTag(holder);
		} else {
			holder = (ViewHolder) converView.getTag();
		}
		// Recycled rows may still carry the check and yellow text from an earlier position, so
		// every row starts plain before matching.
		holder.is_area_check.setVisibility(View.GONE);
		holder.serverArea.setTextColor(context.getResources().getColor(R.color.txt_black));
		ServerAreaInfo info = data.get(position);

		// Scans linearly and compares by area_id, not by object identity. If the chosen list holds
		// an entry with area_id 5, any row whose area_id is 5 lights up. Duplicates in the chosen
		// list just repeat the same styling.
		for (int i = 0; i < checkData.size(); i++) {
			ServerAreaInfo checkInfo = checkData.get(i);
			if (info.getArea_id() == checkInfo.getArea_id()) {
				holder.is_area_check.setVisibility(View.VISIBLE);
				holder.serverArea.setTextColor(context.getResources().getColor(R.color.txt_yellow));
			}

		}

		holder.serverArea.setText(info.getArea_name());

		return converView;
	}

	class ViewHolder {
		View area;
		TextView serverArea;
		ImageView is_area_check;
	}

}
