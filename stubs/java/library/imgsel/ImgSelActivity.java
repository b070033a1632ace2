// Stand-in for ImageSelector's ImgSelActivity: a grid of the image files on external storage; tapping
// selects (up to maxNum), 确定 returns RESULT_OK with the selected paths in the "result" extra.
package library.imgsel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImgSelActivity extends Activity {
	private static ImgSelConfig sConfig;
	private ImgSelConfig config;
	private final ArrayList<String> selected = new ArrayList<String>();
	private Button confirm;

	public static void startActivity(Activity activity, ImgSelConfig config, int requestCode) {
		sConfig = config;
		activity.startActivityForResult(new Intent(activity, ImgSelActivity.class), requestCode);
	}

	/** 外部存储上的图片文件，新的在前 */
	public static List<String> findImages() {
		List<File> found = new ArrayList<File>();
		// Images are found by walking external storage to five folder levels and skipping hidden
		// names, not by ImageSelector's media-store query, so images deeper than that never
		// appear.
		scan(Environment.getExternalStorageDirectory(), 0, found);
		Collections.sort(found, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		List<String> paths = new ArrayList<String>();
		for (File f : found) {
			paths.add(f.getAbsolutePath());
		}
		return paths;
	}

	private static void scan(File dir, int depth, List<File> out) {
		File[] files = dir == null || depth > 4 ? null : dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			String name = files[i].getName().toLowerCase();
			if (name.startsWith(".")) {
				continue;
			}
			if (files[i].isDirectory()) {
				scan(files[i], depth + 1, out);
			} else if (name.matches(".*\\.(jpe?g|png|gif|bmp|webp)")) {
				out.add(files[i]);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		config = sConfig;
		selected.addAll(config.imgList);
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().setStatusBarColor(config.statusBarColor);
		}
		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(config.titleBgColor);
		ImageView back = new ImageView(this);
		if (config.backResId != 0) {
			back.setImageResource(config.backResId);
		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = new TextView(this);
		title.setText(config.title);
		title.setTextColor(config.titleColor);
		title.setTextSize(18);
		confirm = new Button(this);
		confirm.setBackgroundColor(config.btnBgColor);
		confirm.setTextColor(config.btnTextColor);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnResult();
			}
		});
		bar.addView(back);
		bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		bar.addView(confirm);
		confirm.setVisibility(config.multiSelect ? View.VISIBLE : View.GONE);
		updateConfirm();

		final List<String> images = findImages();
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		final ImageGridAdapter adapter = new ImageGridAdapter(this, images, selected, config.loader);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A single pick returns at once, with no crop step even when needCrop was asked,
				// unlike ImageSelector; this grid also has no camera cell or folder list.
				if (!config.multiSelect) {
					selected.clear();
					selected.add(images.get(position));
					returnResult();
					return;
				}
				adapter.toggle(position, config.maxNum, "最多选择" + config.maxNum + "张");
				updateConfirm();
			}
		});
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(bar);
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		setContentView(root);
	}

	private void updateConfirm() {
		confirm.setText("确定(" + selected.size() + "/" + config.maxNum + ")");
	}

	private void returnResult() {
		setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", new ArrayList<String>(selected)));
		finish();
	}

	/** 图片格子：方形图片，选中时右上角显示✓ */
	public static class ImageGridAdapter extends BaseAdapter {
		private final Context context;
		private final List<String> images, selected;
		private final ImageLoader loader;

		public ImageGridAdapter(Context context, List<String> images, List<String> selected, ImageLoader loader) {
			this.context = context;
			this.images = images;
			this.selected = selected;
			this.loader = loader;
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public String getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/** 选中/取消第position张；已选满limit张时不再选，只提示full */
		public void toggle(int position, int limit, String full) {
			String path = images.get(position);
			if (selected.contains(path)) {
				selected.remove(path);
			} else if (selected.size() >= limit) {
				Toast.makeText(context, full, Toast.LENGTH_SHORT).show();
			} else {
				selected.add(path);
			}
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FrameLayout cell = (FrameLayout) convertView;
			if (cell == null) {
				int size = context.getResources().getDisplayMetrics().widthPixels / 3;
				cell = new FrameLayout(context);
				ImageView iv = new ImageView(context);
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				cell.addView(iv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
				TextView check = new TextView(context);
				check.setText("✓");
				check.setTextSize(20);
				check.setTextColor(0xff00c853);
				cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
			}
			String path = images.get(position);
			if (!path.equals(cell.getTag())) {
				cell.setTag(path);
				if (loader != null) {
					loader.displayImage(context, path, (ImageView) cell.getChildAt(0));
				} else {
					com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage("file://" + path,
							(ImageView) cell.getChildAt(0));
				}
			}
			cell.getChildAt(1).setVisibility(selected.contains(path) ? View.VISIBLE : View.INVISIBLE);
			return cell;
		}
	}
}
