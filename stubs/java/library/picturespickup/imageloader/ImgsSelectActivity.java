// Stand-in for the image picker ImgsSelectActivity: a grid of the image files on external storage; the
// caller passes "imgCount" (already chosen) and gets back "mSelectedImage" (paths chosen here) on 完成,
// no Intent on back.
package library.picturespickup.imageloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;

import library.imgsel.ImgSelActivity;

public class ImgsSelectActivity extends Activity {
	/** 一次发布最多的图片数（已选的也算在内） */
	private static final int MAX = 9;
	private final ArrayList<String> selected = new ArrayList<String>();
	private Button done;
	private int room;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		room = MAX - getIntent().getIntExtra("imgCount", 0);
		done = new Button(this);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().putStringArrayListExtra("mSelectedImage", selected));
				finish();
			}
		});
		updateDone();
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		final ImgSelActivity.ImageGridAdapter adapter = new ImgSelActivity.ImageGridAdapter(this,
				ImgSelActivity.findImages(), selected, null);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.toggle(position, room, "最多选择" + MAX + "张图片");
				updateDone();
			}
		});
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		root.addView(done);
		setContentView(root);
	}

	private void updateDone() {
		done.setText("完成(" + selected.size() + "/" + room + ")");
	}
}
