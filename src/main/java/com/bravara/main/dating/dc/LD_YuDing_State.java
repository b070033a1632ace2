/*
 * Lists the states a booking has passed through, chosen by the numeric "stat" string extra, on a
 * screen with no title bar. getStateData must fill the date list before onCreate attaches
 * slStateListAdapter, because the adapter reads that same list to count and build rows. Each row
 * shows a map's "name", "time" and "person" values, and the top row gets the current-state image.
 * The back image closes the screen.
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

public class LD_YuDing_State extends Activity {

	private ImageView slback;
	private ListView slListView;
	private Bundle bundle;
	String stat;
	
	private String state0_user;
	private String state1_user;
	private String state2_user;
	private String state3_user;
	private String state4_user;
	private String state5_user;
	private String state6_user;
	private String state0_time;
	private String state1_time;
	private String state2_time;
	private String state3_time;
	private String state4_time;
	private String state5_time;
	private String state6_time;
	private String state;
	/**
	 * Shared by reference with the adapter; each entry maps "name", "time" and "person" to display
	 * text.
	 */
	private ArrayList<HashMap<String, String>> date = new ArrayList<HashMap<String, String>>();	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Has to precede setContentView, otherwise Android throws when the feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ld_yuding_slstate);
		// Parsed later with Integer.parseInt, so a null or non-digit extra fails with
		// NumberFormatException inside getStateData.
		stat = getIntent().getStringExtra("stat");
		// Filling first means the adapter created on the next lines reports the right size without
		// needing a change notification.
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
				// Closing the activity pops it from the back stack.
				finish();

			}
		});
	}
	/**
	 * Each case appends one map per state, starting at the selected state and counting down to
	 * state 1; any value other than 0 to 4 adds nothing.
	 */
	private void getStateData()
	{
		
		switch(Integer.parseInt(stat))
		{
		// Here the order is state 0 first and then state 1, so the current-state image lands on
		// state 0.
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
		// For "4" four maps are added: dc_state_4 and dc_state_3, then dcgl_state_2 and
		// dcgl_state_1, with the first two taken from the dc_ resources.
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
	 * Caches the row's image and three text views between getView calls.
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
			// Count equals the number of maps getStateData added: 1 to 4, or 0 for an unmatched
			// value.
			return mData.size();
		}

		@Override
		public Object getItem(int position) {

			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Positions serve as ids, so an id does not identify a row if the list changes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Used only for a row inflated now; a recycled view supplies its own holder through
			// its tag.
			slstate_item holder = new slstate_item();
			if (convertView == null) {
				LayoutInflater mInflater = LayoutInflater.from(mContext);
				convertView = mInflater.inflate(
						R.layout.ld_yuding_slstate_item, null);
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
				// The tag was set when the view was inflated, so every recycled row here already
				// carries a holder; position 0 then receives the sl_state_dd image.
				holder = (slstate_item) convertView.getTag();
			}
			// 当前状态
			if (position == 0)
				holder.slstateImageView.setImageDrawable(getResources()
						.getDrawable(R.drawable.sl_state_dd));
			// 添加数据
			holder.slstateName.setText(mData.get(position).get("name"));
			// Map lookups return null for an absent key, which the TextView shows as empty text.
			holder.slstateTime.setText(mData.get(position).get("time"));
			holder.slstatePerson.setText(mData.get(position).get("person"));
			return convertView;
		}

	}
	
	
}
