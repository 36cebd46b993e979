/*
 * Lists feedback type names and reports the tapped row's position through FeedSelectInterface.
 * setData swaps in a whole new list and refreshes. setFeedSelectInterface must be called before
 * any row is tapped, because each click calls the interface directly.
 */
package com.sylator.accompany.platform_general.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;

import java.util.ArrayList;

/**
 * Rows of feedback type names; a row tap reports its position to the FeedSelectInterface.
 */
public class FeedTypeSelectAdapter extends BaseAdapter {

	/**
	 * Starts empty, so the list shows no rows until setData is called.
	 */
	private ArrayList<String> names = new ArrayList<String>();
	private LayoutInflater inflater;
	private FeedSelectInterface feedSelectInterface;

	public interface FeedSelectInterface {
		void getPositon(int position);
	}

	public FeedTypeSelectAdapter(EGActivity context) {
		this.inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<String> names) {
		this.names = names;
		notifyDataSetChanged();
	}

	public void setFeedSelectInterface(FeedSelectInterface feedSelectInterface) {
		this.feedSelectInterface = feedSelectInterface;
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		// A recycled row is reused as is; only a missing row is inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_feed_type_select_item, null);
		}
		TextView feedType = (TextView) convertView.findViewById(R.id.feedType);
		feedType.setText(names.get(position));
		// The listener is replaced on every call, so a reused row reports its current position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				feedSelectInterface.getPositon(position);
			}
		});
		return convertView;
	}
}
