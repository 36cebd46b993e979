/*
 * Shows the feedback-type choices in a full-screen popup and reports the outcome to the caller's
 * Handler. Choosing a type sends what=1 with the type name, its 1-based number and POP_SHOW.
 * Tapping the surrounding area sends what=2 with POP_SHOW and resets the arrow. The popup
 * dismisses itself in both cases.
 */
package com.sylator.accompany.platform_general.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sylator.accompany.R;
import com.sylator.accompany.base.EGActivity;
import com.sylator.accompany.platform_general.adapter.FeedTypeSelectAdapter;

import java.util.ArrayList;

public class FeedSelectPopwindow extends PopupWindow{
	private static final String TAG = "FeedSelectPopwindow";
	
	@SuppressWarnings("deprecation")
	public FeedSelectPopwindow(final EGActivity context, final Handler handler, final ArrayList<String> typeData){
		View view = LayoutInflater.from(context).inflate(R.layout.view_feed_type_select, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);
		this.setContentView(view);
		this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
		this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
		// Outside-touch dismissal depends on a background drawable being set, which is why the
		// transparent ColorDrawable is set just below.
		this.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);

		ListView feedTypeListView = (ListView)view.findViewById(R.id.feedTypeListview);
		FeedTypeSelectAdapter adapter = new FeedTypeSelectAdapter(context);
		adapter.setData(typeData);
		feedTypeListView.setAdapter(adapter);
		//监听选择
		adapter.setFeedSelectInterface(new FeedTypeSelectAdapter.FeedSelectInterface() {
			@Override
			public void getPositon(int position) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = typeData.get(position);
				// A list position is turned into a type number, so position 0 becomes type 1.
				msg.arg1 = position + 1;//类型编号从1开始
				// arg2 becomes the receiver's is_show, so the next tap on the type row opens the
				// popup again.
				msg.arg2 = FeedbackView.POP_SHOW;
				handler.sendMessage(msg);
				FeedSelectPopwindow.this.dismiss();

			}
		});
		
		View feedParent = view.findViewById(R.id.feedParent);
		feedParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A tap on the surrounding area flips the arrow back itself, because the what=2
				// case in the handler only updates the state.
				context.findViewById(R.id.feed_type_select)
						.setBackground(context.getResources().getDrawable(R.drawable.arrow_down));
				
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = FeedbackView.POP_SHOW;
				handler.sendMessage(msg);
				FeedSelectPopwindow.this.dismiss();
			}
		});
	}
}
