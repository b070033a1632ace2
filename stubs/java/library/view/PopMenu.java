// Stand-in for the library's PopMenu: a drop-down PopupWindow holding a list of text items.
package library.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.Arrays;

public class PopMenu {
	private final ArrayList<String> items = new ArrayList<String>();
	private final ArrayAdapter<String> adapter;
	private final ListView listView;
	private final PopupWindow popupWindow;

	public PopMenu(Context context, PopupWindow.OnDismissListener onDismissListener) {
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items);
		listView = new ListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(onDismissListener);
	}

	/** 追加菜单项 */
	public void addItems(String[] names) {
		items.addAll(Arrays.asList(names));
		adapter.notifyDataSetChanged();
	}

	/** 替换全部菜单项 */
	public void setItems(ArrayList<String> names) {
		items.clear();
		items.addAll(names);
		adapter.notifyDataSetChanged();
	}

	/** position 即菜单项下标 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	/** 在 parent 下方弹出，宽度与 parent 相同 */
	public void showAsDropDown(View parent) {
		if (parent.getWidth() > 0) {
			popupWindow.setWidth(parent.getWidth());
		}
		popupWindow.showAsDropDown(parent);
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
