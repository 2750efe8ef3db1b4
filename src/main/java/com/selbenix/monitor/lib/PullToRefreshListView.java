package com.selbenix.monitor.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.selbenix.monitor.lib.internal.EmptyViewMethodAccessor;

/**
 * A ListView that can be pulled to refresh. The list itself is getRefreshableView().
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	// header, list and footer; children after them come from the layout
	private final int mOwnChildCount;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mOwnChildCount = getChildCount();
	}

	/**
	 * A view given inside the layout element is the list's empty view: it takes the list's place
	 * while the list has no rows.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > mOwnChildCount) {
			View empty = getChildAt(mOwnChildCount);
			removeView(empty);
			addView(empty, indexOfChild(getRefreshableView()) + 1,
					new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
			setEmptyView(empty);
		}
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView lv = new InternalListView(context, attrs);
		// the layout's id stays with this wrapper
		lv.setId(android.R.id.list);
		return lv;
	}

	/**
	 * Sets the empty view of the inner list.
	 */
	public void setEmptyView(View emptyView) {
		((InternalListView) getRefreshableView()).setEmptyViewInternal(emptyView);
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView lv = getRefreshableView();
		Adapter adapter = lv.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		if (lv.getFirstVisiblePosition() == 0) {
			View first = lv.getChildAt(0);
			return first != null && first.getTop() >= lv.getPaddingTop();
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView lv = getRefreshableView();
		Adapter adapter = lv.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		int lastPosition = lv.getLastVisiblePosition();
		if (lastPosition >= adapter.getCount() - 1) {
			View last = lv.getChildAt(lastPosition - lv.getFirstVisiblePosition());
			return last != null && last.getBottom() <= lv.getHeight() - lv.getPaddingBottom();
		}
		return false;
	}

	private class InternalListView extends ListView implements EmptyViewMethodAccessor {

		public InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
