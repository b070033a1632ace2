// Stand-in for GridViewWithHeaderAndFooter: a GridView whose header and footer views each take a full row.
// Item clicks report positions within the caller's own adapter (header and footer rows are not counted).
package library.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

public class GridViewWithHeaderAndFooter extends GridView {
	private final ArrayList<View> headers = new ArrayList<View>();
	private final ArrayList<View> footers = new ArrayList<View>();
	private ListAdapter inner;

	public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View v) {
		// This stub only records the view, with no check and no refresh of the grid; the library
		// throws IllegalStateException when a header is added after setAdapter was called while
		// there were no headers or footers.
		headers.add(v);
	}

	public void addFooterView(View v) {
		footers.add(v);
	}

	private int columns() {
		return Math.max(1, getNumColumns());
	}

	/** 在调用方适配器中的位置；头/脚/补位格子返回-1 */
	private int innerPosition(int position) {
		int p = position - headers.size() * columns();
		return p >= 0 && p < inner.getCount() ? p : -1;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		inner = adapter;
		super.setAdapter(adapter == null ? null : new Wrapper());
	}

	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int p = innerPosition(position);
				if (p >= 0) {
					listener.onItemClick(parent, view, p, id);
				}
			}
		});
	}

	/** 补位格子：头/脚所在行的第一格放头/脚视图并量出整个GridView的宽度；其余是与左邻格等高的空格 */
	private class RowCell extends FrameLayout {
		private final boolean first;

		RowCell(Context c, boolean first) {
			super(c);
			this.first = first;
			if (!first) {
				setVisibility(View.INVISIBLE);
			}
		}

		@Override
		protected void onMeasure(int w, int h) {
			GridView grid = GridViewWithHeaderAndFooter.this;
			if (!first) {
				int i = grid.indexOfChild(this);
				setMeasuredDimension(getDefaultSize(0, w), i > 0 ? grid.getChildAt(i - 1).getMeasuredHeight() : 0);
				return;
			}
			int width = grid.getMeasuredWidth() - grid.getPaddingLeft() - grid.getPaddingRight();
			super.onMeasure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : w, h);
		}
	}

	private class Wrapper extends BaseAdapter {
		Wrapper() {
			inner.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int contentCells() {
			int c = columns();
			return (inner.getCount() + c - 1) / c * c;
		}

		@Override
		public int getCount() {
			return (headers.size() + footers.size()) * columns() + contentCells();
		}

		@Override
		public Object getItem(int position) {
			int p = innerPosition(position);
			return p >= 0 ? inner.getItem(p) : null;
		}

		@Override
		public long getItemId(int position) {
			int p = innerPosition(position);
			return p >= 0 ? inner.getItemId(p) : -1;
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int p = innerPosition(position);
			return p >= 0 && inner.isEnabled(p);
		}

		@Override
		public int getViewTypeCount() {
			return inner.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			int p = innerPosition(position);
			return p >= 0 ? inner.getItemViewType(p) : IGNORE_ITEM_VIEW_TYPE;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int c = columns(), head = headers.size() * c, p = position - head;
			if (p >= 0 && p < inner.getCount()) {
				return inner.getView(p, convertView, parent);
			}
			View fixed = null;
			if (p < 0) {
				fixed = headers.get(position / c);
			} else if (p >= contentCells()) {
				fixed = footers.get((p - contentCells()) / c);
			}
			boolean first = fixed != null && position % c == 0;
			RowCell cell = new RowCell(parent.getContext(), first);
			if (first) {
				if (fixed.getParent() != null) {
					((ViewGroup) fixed.getParent()).removeView(fixed);
				}
				cell.addView(fixed);
			}
			return cell;
		}
	}
}
