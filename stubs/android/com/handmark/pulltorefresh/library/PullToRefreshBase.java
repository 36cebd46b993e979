// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library): a layout holding
// the refreshable view; a pull is made with setRefreshing() (from the start) or pullUpToRefresh() (from the end).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		// the library's ptr:ptrMode attribute (disabled 0, pullFromStart 1, pullFromEnd 2, both 3), if the app declares it
		int attr = context.getResources().getIdentifier("ptrMode", "attr", context.getPackageName());
		if (attr != 0 && attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { attr });
			mMode = Mode.values()[a.getInt(0, Mode.PULL_FROM_START.ordinal())];
			a.recycle();
		}
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
	}

	/** A pull down from the start of the list, as the user's gesture gives it. */
	public final void setRefreshing() {
		if (!mRefreshing && mMode.permitsStart()) {
			mRefreshing = true;
			if (mListener != null)
				mListener.onPullDownToRefresh(this);
		}
	}

	/** A pull up from the end of the list, as the user's gesture gives it. */
	public final void pullUpToRefresh() {
		if (!mRefreshing && mMode.permitsEnd()) {
			mRefreshing = true;
			if (mListener != null)
				mListener.onPullUpToRefresh(this);
		}
	}
}
