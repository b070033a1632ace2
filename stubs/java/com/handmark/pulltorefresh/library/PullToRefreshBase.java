// Stand-in for Android-PullToRefresh's PullToRefreshBase: wraps a scrollable view; pulling it down at its
// top (or, in Mode.BOTH, up at its end) and releasing past a threshold calls the refresh listener until
// onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Only two modes exist here; the library's DISABLED, PULL_FROM_END and manual-refresh modes
	 * are missing.
	 */
	public enum Mode {
		PULL_FROM_START, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 头部或底部的提示文字 */
	class Loading extends TextView implements ILoadingLayout {
		CharSequence pull = "下拉刷新", release = "松开刷新", refreshing = "正在加载...", updated;

		Loading(Context c) {
			super(c);
			setGravity(Gravity.CENTER);
			setMinHeight(threshold);
			setVisibility(View.GONE);
		}

		void show(CharSequence label) {
			if (label == null) {
				setVisibility(View.GONE);
				return;
			}
			setText(updated == null ? label : label + "\n" + updated);
			setVisibility(View.VISIBLE);
		}

		public void setLastUpdatedLabel(CharSequence label) {
			updated = label;
		}

		public void setPullLabel(CharSequence label) {
			pull = label;
		}

		public void setRefreshingLabel(CharSequence label) {
			refreshing = label;
		}

		public void setReleaseLabel(CharSequence label) {
			release = label;
		}
	}

	final int threshold;
	final Loading header, footer;
	private final T mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mListener;
	private OnRefreshListener2<T> mListener2;
	private boolean mRefreshing, mReadyStart, mReadyEnd;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		threshold = (int) (60 * context.getResources().getDisplayMetrics().density);
		header = new Loading(context);
		footer = new Loading(context);
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addLoadingViews(mRefreshableView);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** 默认放在被包裹视图的上下方；列表把它们作为列表的头/脚行 */
	void addLoadingViews(T view) {
		super.addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/** 布局文件里写在其中的子视图放进被包裹的视图 */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			public void setLastUpdatedLabel(CharSequence label) {
				if (includeStart) header.setLastUpdatedLabel(label);
				if (includeEnd) footer.setLastUpdatedLabel(label);
			}

			public void setPullLabel(CharSequence label) {
				if (includeStart) header.setPullLabel(label);
				if (includeEnd) footer.setPullLabel(label);
			}

			public void setRefreshingLabel(CharSequence label) {
				if (includeStart) header.setRefreshingLabel(label);
				if (includeEnd) footer.setRefreshingLabel(label);
			}

			public void setReleaseLabel(CharSequence label) {
				if (includeStart) header.setReleaseLabel(label);
				if (includeEnd) footer.setReleaseLabel(label);
			}
		};
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener2 = listener;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		header.show(null);
		footer.show(null);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!mRefreshing) {
			float dy = ev.getRawY() - mDownY;
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = ev.getRawY();
				mReadyStart = isReadyForPullStart();
				mReadyEnd = mMode == Mode.BOTH && isReadyForPullEnd();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mReadyStart && dy > 0) {
					header.show(dy > threshold ? header.release : header.pull);
				} else if (mReadyEnd && dy < 0) {
					footer.show(-dy > threshold ? footer.release : footer.pull);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mReadyStart && dy > threshold) {
					startRefresh(true);
				} else if (mReadyEnd && -dy > threshold) {
					startRefresh(false);
				} else {
					onRefreshComplete();
				}
				mReadyStart = mReadyEnd = false;
				break;
			}
		}
		// Events are never consumed here, so the wrapped view keeps scrolling during a pull, where
		// the library intercepts the drag and moves the label with it.
		return super.dispatchTouchEvent(ev);
	}

	private void startRefresh(boolean fromStart) {
		mRefreshing = true;
		(fromStart ? header : footer).show((fromStart ? header : footer).refreshing);
		// With both listeners set, the one-method listener wins here; in Android-PullToRefresh,
		// setting either listener clears the other.
		if (mListener != null) {
			mListener.onRefresh(this);
		} else if (mListener2 != null) {
			if (fromStart) {
				mListener2.onPullDownToRefresh(this);
			} else {
				mListener2.onPullUpToRefresh(this);
			}
		}
	}
}
