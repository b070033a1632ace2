/*
 * Shows a fixed list of state rows on a screen with no title bar, chosen by the integer in the
 * intent's "stat" string extra. onCreate reads the extra, fills the shared date list through
 * getStateData, and only then hands that same list to slStateListAdapter. The adapter turns each
 * map into a row using its "name", "time" and "person" keys. Rows run from the highest state down,
 * so position 0 is treated as the current state. Tapping the back image finishes the activity.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LD_YuDing_SlState extends Activity {

	private ImageView slback;
	private ListView slListView;
	private Bundle bundle;
	String stat;
	
	private String slstate0_user;
	private String slstate1_user;
	private String slstate2_user;
	private String slstate3_user;
	private String slstate4_user;
	private String slstate5_user;
	private String slstate6_user;
	private String slstate0_time;
	private String slstate1_time;
	private String slstate2_time;
	private String slstate3_time;
	private String slstate4_time;
	private String slstate5_time;
	private String slstate6_time;
	private String state;
	/**
	 * Row source that the adapter holds by reference, not as a copy; getStateData only appends to
	 * it, so a second call would duplicate every row.
	 */
	private ArrayList<HashMap<String, String>> date = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, since Android rejects window feature requests made after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_yuding_slstate);
		// Kept as a string; getStateData parses it, so a missing or non-numeric extra throws
		// NumberFormatException there.
		stat = getIntent().getStringExtra("stat");
		// Rows are filled before setAdapter, so the first layout already sees the full count;
		// nothing later calls notifyDataSetChanged.
		getStateData();
		slback = (ImageView) findViewById(R.id.sl_state_back);
		slListView = (ListView) findViewById(R.id.sl_state_list);
		slListView.setAdapter(new slStateListAdapter(this, date));
		slListView.setClickable(false);
		addListener();
	}

	private void addListener() {
		slback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ends this screen and returns to whichever activity started it.
				finish();

			}
		});
	}

	/**
	 * Appends rows from the selected state down to state 1; values outside 0 to 4 match no case
	 * and leave the list empty, so the screen shows no rows.
	 */
	private void getStateData()
	{
		
		switch(Integer.parseInt(stat))
		{
		// State 0 is placed above state 1, so its two rows read 0 then 1, unlike the descending
		// order in the other cases.
		case 0:
	{
			HashMap<String, String> temp1;
			temp1 = new HashMap<String, String>();
				temp1.put("name", getString(R.string.dcgl_state_0));
				temp1.put("time", "2015-11-02");
				temp1.put("person", "张三");
				date.add(temp1);
				
				temp1 = new HashMap<String, String>();
				temp1.put("name", getString(R.string.dcgl_state_1));
				temp1.put("time", "2015-11-02");
				temp1.put("person", "张三");
				date.add(temp1);

			
			
			break;
	}
		case 1:
		{
			HashMap<String, String> temp1;
			temp1 = new HashMap<String, String>();
				temp1.put("name", getString(R.string.dcgl_state_1));
				temp1.put("time", "2015-11-02");
				temp1.put("person", "张三");
				date.add(temp1);
			
			break;
		}
		case 2:
		{
			HashMap<String, String> temp1;
				temp1 = new HashMap<String, String>();
				temp1.put("name", getString(R.string.dcgl_state_2));
				temp1.put("time", "2015-11-02");
				temp1.put("person", "张三");
				date.add(temp1);
				
				temp1 = new HashMap<String, String>();
				temp1.put("name", getString(R.string.dcgl_state_1));
				temp1.put("time", "2015-11-02");
				temp1.put("person", "张三");
				date.add(temp1);

			
			break;
		}
		case 3:
		{
			HashMap<String, String> temp1;
				temp1 = new HashMap<String, String>();
				temp1.put("name", getString(R.string.dcgl_state_3));
				temp1.put("time", "2015-11-02");
				temp1.put("person", "张三");
				date.add(temp1);
				
				temp1 = new HashMap<String, String>();
				temp1.put("name", getString(R.string.dcgl_state_2));
				temp1.put("time", "2015-11-02");
				temp1.put("person", "张三");
				date.add(temp1);
			
				temp1 = new HashMap<String, String>();
				temp1.put("name", getString(R.string.dcgl_state_1));
				temp1.put("time", "2015-11-02");
				temp1.put("person", "张三");
				date.add(temp1);
			
			
			break;
		}
		// Example: "4" gives four rows labelled dc_state_4, dc_state_3, dcgl_state_2 and
		// dcgl_state_1, with the top two taken from the dc_ string resources.
		case 4:
		{
			HashMap<String, String> temp1;
				temp1 = new HashMap<String, String>();
				temp1.put("name", getString(R.string.dc_state_4));
				temp1.put("time", "2015-11-02");
				temp1.put("person", "张三");
				date.add(temp1);
				
				temp1 = new HashMap<String, String>();
				temp1.put("name", getString(R.string.dc_state_3));
				temp1.put("time", "2015-11-02");
				temp1.put("person", "张三");
				date.add(temp1);
			
				temp1 = new HashMap<String, String>();
				temp1.put("name", getString(R.string.dcgl_state_2));
				temp1.put("time", "2015-11-02");
				temp1.put("person", "张三");
				date.add(temp1);
				
				
				temp1 = new HashMap<String, String>();
				temp1.put("name", getString(R.string.dcgl_state_1));
				temp1.put("time", "2015-11-02");
				temp1.put("person", "张三");
				date.add(temp1);
			
			
			break;
		}
			
		}
	}

	/**
	 * Holds the four views of one row so that a recycled row can skip findViewById.
	 */
	class slstate_item {

		ImageView slstateImageView;
		TextView slstateName;
		TextView slstateTime;
		TextView slstatePerson;

	}

	private class slStateListAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<HashMap<String, String>> mData;

		public slStateListAdapter(Context context,
				ArrayList<HashMap<String, String>> item_data) {
			mContext = context;
			mData = item_data;
		}

		@Override
		public int getCount() {
			// Reads the shared list live, so the count follows whatever getStateData appended.
			return mData.size();
		}

		@Override
		public Object getItem(int position) {

			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Ids are plain positions and change meaning if rows are inserted or removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// This fresh holder is kept only for a newly inflated row; for a recycled row it is
			// swapped for the one stored in the tag.
			slstate_item holder = new slstate_item();
			if (convertView == null) {
				LayoutInflater mInflater = LayoutInflater.from(mContext);
				convertView = mInflater.inflate(R.layout.ld_yuding_slstate_item,
						null);
				holder.slstateImageView = (ImageView) convertView
						.findViewById(R.id.sl_info_stateimage);
				holder.slstateName = (TextView) convertView
						.findViewById(R.id.sl_info_statename);
				holder.slstateTime = (TextView) convertView
						.findViewById(R.id.sl_info_statetime);
				holder.slstatePerson = (TextView) convertView
						.findViewById(R.id.sl_info_stateperson);
				convertView.setTag(holder);
			} else {
				// Recycled rows reuse their stored holder; after this, only position 0 gets the
				// sl_state_dd image, which marks the first and highest state as current.
				holder = (slstate_item) convertView.getTag();
			}
			// 当前状态
			if (position == 0)
				holder.slstateImageView.setImageDrawable(getResources()
						.getDrawable(R.drawable.sl_state_dd));
			// 添加数据
			holder.slstateName.setText(mData.get(position).get("name"));
			// A missing key returns null from the map, and setText then shows the field empty.
			holder.slstateTime.setText(mData.get(position).get("time"));
			holder.slstatePerson.setText(mData.get(position).get("person"));
			return convertView;
		}

	}

}
