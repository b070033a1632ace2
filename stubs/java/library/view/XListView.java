// Stand-in for the pull-to-refresh XListView: a ListView with one header row (pull down at the top and release to
// refresh) and a footer row (tap it, or pull up at the end, to load more).
package library.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListener;
	private final TextView mHeaderText, mHeaderTime, mFooterText;
	private final LinearLayout mHeaderContent;
	private final int mPullDistance;
	private boolean mFooterReady, mPullLoading, mRefreshing, mLoading;
	private float mDownY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPullDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		LinearLayout header = new LinearLayout(context);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderContent.setMinimumHeight(mPullDistance);
		mHeaderText = new TextView(context);
		mHeaderTime = new TextView(context);
		mHeaderTime.setTextColor(Color.GRAY);
		mHeaderContent.addView(mHeaderText);
		mHeaderContent.addView(mHeaderTime);
		mHeaderContent.setVisibility(View.GONE);
		header.addView(mHeaderContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addHeaderView(header, null, false);

		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setMinHeight(mPullDistance * 2 / 3);
		mFooterText.setText("查看更多");
		mFooterText.setVisibility(View.GONE);
		mFooterText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 页脚在第一次设置adapter前加入，保证它在最后一行
		if (!mFooterReady) {
			mFooterReady = true;
			LinearLayout footer = new LinearLayout(getContext());
			footer.addView(mFooterText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListener = l;
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoading = enable;
		mFooterText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			mHeaderContent.setVisibility(View.GONE);
		}
	}

	public void stopLoadMore() {
		if (mLoading) {
			mLoading = false;
			mFooterText.setText("查看更多");
		}
	}

	private void startLoadMore() {
		if (!mPullLoading || mLoading) {
			return;
		}
		mLoading = true;
		mFooterText.setText("正在加载...");
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDownY < 0) {
				mDownY = ev.getRawY();
			}
			float dy = ev.getRawY() - mDownY;
			if (!mRefreshing && getFirstVisiblePosition() == 0 && dy > 0) {
				mHeaderContent.setVisibility(View.VISIBLE);
				mHeaderText.setText(dy > mPullDistance ? "松开刷新数据" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float total = mDownY < 0 ? 0 : ev.getRawY() - mDownY;
			mDownY = -1;
			if (mRefreshing) {
				break;
			}
			if (getFirstVisiblePosition() == 0 && total > mPullDistance) {
				mRefreshing = true;
				mHeaderContent.setVisibility(View.VISIBLE);
				mHeaderText.setText("正在刷新...");
				if (mListener != null) {
					mListener.onRefresh();
				}
			} else {
				mHeaderContent.setVisibility(View.GONE);
				if (getLastVisiblePosition() == getCount() - 1 && total < -mPullDistance) {
					startLoadMore();
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
