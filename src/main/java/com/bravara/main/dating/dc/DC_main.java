/*
 * Builds the catering tab screen: an orders tab, dine-in and take-away tabs (two modes of one
 * selection screen), and a management tab. Each onResume records the current tab and asks the
 * ordering server whether the saved MID has management rights. The reply decides whether initData
 * rebuilds three or four tabs, restores the selected tab and refreshes the badge counts. Two
 * values in the "DC" preferences link these steps. FIRSTTIME marks whether this instance has built
 * its tabs yet, and onDestroy clears it. DCTYPE records the last dining mode, and switching it
 * through the tab listener empties the selected-dish table.
 */
package com.bravara.main.dating.dc;

import com.bravara.utils.Constants;

import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.sqlite.BadgeDB;
import com.bravara.sqlite.SelectedDishDB;

import org.apache.http.Header;

/**
 * 餐饮tabhost的Activity
 **/
public class DC_main extends TabActivity
{
	/**
	 * Rights-check URL rebuilt on every onResume from the server address and the saved MID.
	 */
	private String JUDGE_MANAGE_RIGHT;
	private View mTabWidgetOrder,mTabWidgetWM,mTabWidgetZZ,mTabWidgetManage;
	private TextView mTabWidgetOrder_tv,mTabWidgetWM_tv,mTabWidgetZZ_tv,mTabWidgetManage_tv,mTabWidgetOrder_circle,mTabWidgetWM_circle,mTabWidgetZZ_circle,mTabWidgetManage_circle;
	private ImageView mTabWidgetOrder_iv,mTabWidgetWM_iv,mTabWidgetZZ_iv,mTabWidgetManage_iv;
	private TabHost mHost;
	private TabWidget mTabWidget;
	/**
	 * Tag of the tab showing when onResume ran. It is null before any tab exists, and initData
	 * then falls back to "DINE".
	 */
	private String current_tab;
	/**
	 * sp is the "DC" preferences, holding FIRSTTIME and DCTYPE. sp2 is not assigned here.
	 */
	private SharedPreferences sp,sp2;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dc_main);
		sp=getSharedPreferences("DC",MODE_PRIVATE);
		setupView();
		addListener();
	}
	/**
	 * 每次进入页面更新数据
	 */

	@Override
	protected void onResume()
	{
		super.onResume();
		// Read before the asynchronous check, because initData clears and re-adds every tab and
		// would otherwise lose the user's position.
		current_tab=mHost.getCurrentTabTag();
		HaveManageRight();
	}
	/**
	 * 初始化视图
	 */
	private void setupView()
	{
		mHost=getTabHost();
		mTabWidget=getTabWidget();

		// All four indicators inflate the same layout, each holding an icon, a label and a red
		// badge. setTabWidget and calculateBadges update these through the fields saved here.
		mTabWidgetOrder=LayoutInflater.from(this).inflate(R.layout.dc_main_tabhost_widget, null);
		mTabWidgetOrder_tv=(TextView) mTabWidgetOrder.findViewById(R.id.dc_main_tabwidget_tv);
		mTabWidgetOrder_iv=(ImageView) mTabWidgetOrder.findViewById(R.id.dc_main_tabwidget_iv);
		mTabWidgetOrder_circle=(TextView) mTabWidgetOrder.findViewById(R.id.dc_main_tabwidget_redcircle);
		
		mTabWidgetZZ=LayoutInflater.from(this).inflate(R.layout.dc_main_tabhost_widget, null);
		mTabWidgetZZ_tv=(TextView)mTabWidgetZZ.findViewById(R.id.dc_main_tabwidget_tv);
		mTabWidgetZZ_iv=(ImageView) mTabWidgetZZ.findViewById(R.id.dc_main_tabwidget_iv);
		mTabWidgetZZ_circle=(TextView) mTabWidgetZZ.findViewById(R.id.dc_main_tabwidget_redcircle);
		
		mTabWidgetWM=LayoutInflater.from(this).inflate(R.layout.dc_main_tabhost_widget, null);
		mTabWidgetWM_tv=(TextView)mTabWidgetWM.findViewById(R.id.dc_main_tabwidget_tv);
		mTabWidgetWM_iv=(ImageView) mTabWidgetWM.findViewById(R.id.dc_main_tabwidget_iv);
		mTabWidgetWM_circle=(TextView) mTabWidgetWM.findViewById(R.id.dc_main_tabwidget_redcircle);

		mTabWidgetManage=LayoutInflater.from(this).inflate(R.layout.dc_main_tabhost_widget, null);
		mTabWidgetManage_tv=(TextView)mTabWidgetManage.findViewById(R.id.dc_main_tabwidget_tv);
		mTabWidgetManage_iv=(ImageView) mTabWidgetManage.findViewById(R.id.dc_main_tabwidget_iv);
		mTabWidgetManage_circle=(TextView) mTabWidgetManage.findViewById(R.id.dc_main_tabwidget_redcircle);
	}
	/*
	 * 判断当前用户是否具有权限
	 */
	private void HaveManageRight() {
		SharedPreferences tempSP = getSharedPreferences("passwordFile", MODE_PRIVATE);	
		String mid=tempSP.getString("MID", "");
		// The rights check sends the saved MID as the last path segment. An empty MID still sends
		// a request.
		JUDGE_MANAGE_RIGHT="http://" + Constants.ADDRESS_ORDERING_SERVER + "/wcf/Ordering/Get_CanTingRightsAll/"+mid;
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(JUDGE_MANAGE_RIGHT,new AsyncHttpResponseHandler() {	
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
					// Any reply body containing "ok" anywhere grants the management tab. On
					// failure only a toast is shown, so the existing tabs, or none on first open,
					// stay as they are.
					if(new String(responseBody).contains("ok")){
						initData(true);
					}else {
						initData(false);
					}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error)
			{
				Toast.makeText(DC_main.this, "网络错误，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 * 初始化数据
	 */
	@SuppressWarnings("deprecation")
	private void initData(Boolean haveManageRight)
	{
		mTabWidgetOrder_tv.setText("订单");
		mTabWidgetZZ_tv.setText("自助");
		mTabWidgetWM_tv.setText("外卖");
		mTabWidgetManage_tv.setText("管理");
		// Both dining tabs open DC_LeiXingXuanZe, told apart only by the "type" extra: "2" for
		// dine-in and "1" for take-away.
		Intent DINE = new Intent(this, DC_LeiXingXuanZe.class);
		DINE.putExtra("type", "2");
		Intent TOGO = new Intent(this, DC_LeiXingXuanZe.class);
		TOGO.putExtra("type", "1");
		// Each rights reply rebuilds the full tab set, so the manage tab appears or disappears to
		// match the latest answer.
		mHost.clearAllTabs();
		if (haveManageRight)
		{
			mHost.addTab(mHost.newTabSpec("my").setIndicator(mTabWidgetOrder).setContent(new Intent(this,LD_YuDing_list.class)));
			mHost.addTab(mHost.newTabSpec("DINE").setIndicator(mTabWidgetZZ).setContent(DINE));
			mHost.addTab(mHost.newTabSpec("TOGO").setIndicator(mTabWidgetWM).setContent(TOGO));
			mHost.addTab(mHost.newTabSpec("manage").setIndicator(mTabWidgetManage).setContent(new Intent(this,DC_Manage_main.class)));
		} else
		{
			mHost.addTab(mHost.newTabSpec("my").setIndicator(mTabWidgetOrder).setContent(new Intent(this,LD_YuDing_list.class)));
			mHost.addTab(mHost.newTabSpec("DINE").setIndicator(mTabWidgetZZ).setContent(DINE));
			mHost.addTab(mHost.newTabSpec("TOGO").setIndicator(mTabWidgetWM).setContent(TOGO));
		}
		// FIRSTTIME is empty on this instance's first build, because onDestroy reset it, so the
		// saved DCTYPE is restored. Later rebuilds keep the tab captured in onResume instead.
		if (sp.getString("FIRSTTIME", "").equals(""))//第一次进入DCMainActivity，显示上次用户默认选中的页面
		{
			SharedPreferences.Editor editor=sp.edit();
			editor.putString("FIRSTTIME", "FIRSTTIME");
			// It is committed before the tab is selected, so the flag is set even if a later step
			// fails.
			editor.commit();
			if(sp.getString("DCTYPE", "").equals(""))
			{
				editor.putString("DCTYPE", "DINE");
				editor.commit();
				mHost.setCurrentTabByTag("DINE");
				setTabWidget("DINE");
			}
			else {
				// DCTYPE holds only "DINE" or "TOGO", because the listener writes nothing else, so
				// one of those tabs is restored.
				mHost.setCurrentTabByTag(sp.getString("DCTYPE", "DINE"));
				setTabWidget(sp.getString("DCTYPE", "DINE"));
			}
		}else {
			// On a later rebuild, a null current_tab means no tab existed when onResume ran.
			// Dine-in is then chosen and recorded as the mode.
			if (current_tab==null) {
				SharedPreferences.Editor editor=sp.edit();
				editor.putString("DCTYPE", "DINE");
				editor.commit();
				mHost.setCurrentTabByTag("DINE");
				setTabWidget("DINE");
			}
			else {
				// A saved "manage" tag does nothing here if the right has been revoked, because
				// that tab was not re-added.
				mHost.setCurrentTabByTag(current_tab);
				setTabWidget(current_tab);
			}
		}
		calculateBadges();
		// Badge counts exist only for the orders and manage tabs. The dining badges are always
		// hidden after each rebuild.
		mTabWidgetWM_circle.setVisibility(View.GONE);
		mTabWidgetZZ_circle.setVisibility(View.GONE);
	}

	/**
	 * Sums the count column (index 4) of the badge rows for this user under a fixed app name. It
	 * does this once for the "dc_my" function and once for "dc_manage". A total of 0 or less hides
	 * the badge, 1 to 99 shows the number, and more than 99 shows "99+". For example, rows of 60
	 * and 50 add up to 110, which shows "99+".
	 */
	private void calculateBadges() {
		SharedPreferences tempSP = getSharedPreferences("passwordFile", MODE_PRIVATE);
		String username = tempSP.getString("username", "");
		BadgeDB badgeDatabase = new BadgeDB(this);
		SQLiteDatabase mBadgeDB = badgeDatabase.getBadgeDatabase();
		int count_my=0;
		int count_manage=0;
		String[] columns = null;
		String selection = "APP_NAME=? and USER_NAME=? and FUNCTION_NAME=?";
		String[] selection_args = {"com.itsoft.everything", username, "dc_my"};
		String order_by = "KEY_ID";
		Cursor my_cursor = mBadgeDB.query("badge", columns, selection, selection_args, null, null, order_by);
		for (int i = 0; i<my_cursor.getCount(); i++) {
			my_cursor.moveToPosition(i);
			count_my+=my_cursor.getInt(4);
		}
		if(count_my>0&&count_my<=99){
			mTabWidgetOrder_circle.setVisibility(View.VISIBLE);
			mTabWidgetOrder_circle.setText(count_my+"");
		}else if(count_my>99){
			mTabWidgetOrder_circle.setVisibility(View.VISIBLE);
			mTabWidgetOrder_circle.setText("99+");
		}else {
			mTabWidgetOrder_circle.setVisibility(View.GONE);
		}
		selection_args = new String[]{"com.itsoft.everything", username, "dc_manage"};
		Cursor manage_cursor = mBadgeDB.query("badge", columns, selection, selection_args, null, null, order_by);
		for (int i = 0; i<manage_cursor.getCount(); i++) {
			manage_cursor.moveToPosition(i);
			count_manage += manage_cursor.getInt(4);
		}
		if(count_manage>0&&count_manage<=99){
			mTabWidgetManage_circle.setVisibility(View.VISIBLE);
			mTabWidgetManage_circle.setText(count_manage+"");
		}else if(count_manage>99){
			mTabWidgetManage_circle.setVisibility(View.VISIBLE);
			mTabWidgetManage_circle.setText("99+");
		}else {
			mTabWidgetManage_circle.setVisibility(View.GONE);
		}
		// Closing the database is the last step, because both queries read from it.
		mBadgeDB.close();
	}
	/**
	 * 设置tabwidget
	 */
	@SuppressWarnings("deprecation")
	private void setTabWidget(String tab)
	{
		// Highlights the named tab with its "click" icon and orange text and resets the other
		// three to white. A tag that matches none of the four leaves every indicator unchanged.
		if(tab.equals("my"))
		{
			mTabWidgetOrder_iv.setImageResource(R.drawable.mtabwidgetorder_click);
			mTabWidgetOrder_tv.setTextColor(this.getResources().getColor(R.color.orange));

			mTabWidgetZZ_iv.setImageResource(R.drawable.mtabwidgetzz_unclick);
			mTabWidgetZZ_tv.setTextColor(this.getResources().getColor(com.jingchen.pulltorefresh.R.color.white));

			mTabWidgetWM_iv.setImageResource(R.drawable.mtabwidgetwm_unclick);
			mTabWidgetWM_tv.setTextColor(this.getResources().getColor(com.jingchen.pulltorefresh.R.color.white));

			mTabWidgetManage_iv.setImageResource(R.drawable.mtabwidgetmanage_unclick);
			mTabWidgetManage_tv.setTextColor(this.getResources().getColor(com.jingchen.pulltorefresh.R.color.white));

		}
		else if(tab.equals("DINE"))
		{
			mTabWidgetOrder_iv.setImageResource(R.drawable.mtabwidgetorder_unclick);
			mTabWidgetOrder_tv.setTextColor(this.getResources().getColor(com.jingchen.pulltorefresh.R.color.white));

			mTabWidgetZZ_iv.setImageResource(R.drawable.mtabwidgetzz_click);
			mTabWidgetZZ_tv.setTextColor(this.getResources().getColor(R.color.orange));

			mTabWidgetWM_iv.setImageResource(R.drawable.mtabwidgetwm_unclick);
			mTabWidgetWM_tv.setTextColor(this.getResources().getColor(com.jingchen.pulltorefresh.R.color.white));

			mTabWidgetManage_iv.setImageResource(R.drawable.mtabwidgetmanage_unclick);
			mTabWidgetManage_tv.setTextColor(this.getResources().getColor(com.jingchen.pulltorefresh.R.color.white));
		}
		else if(tab.equals("TOGO"))
		{
			mTabWidgetOrder_iv.setImageResource(R.drawable.mtabwidgetorder_unclick);
			mTabWidgetOrder_tv.setTextColor(this.getResources().getColor(com.jingchen.pulltorefresh.R.color.white));

			mTabWidgetZZ_iv.setImageResource(R.drawable.mtabwidgetzz_unclick);
			mTabWidgetZZ_tv.setTextColor(this.getResources().getColor(com.jingchen.pulltorefresh.R.color.white));

			mTabWidgetWM_iv.setImageResource(R.drawable.mtabwidgetwm_click);
			mTabWidgetWM_tv.setTextColor(this.getResources().getColor(R.color.orange));

			mTabWidgetManage_iv.setImageResource(R.drawable.mtabwidgetmanage_unclick);
			mTabWidgetManage_tv.setTextColor(this.getResources().getColor(com.jingchen.pulltorefresh.R.color.white));
		}
		else if(tab.equals("manage"))
		{
			mTabWidgetOrder_iv.setImageResource(R.drawable.mtabwidgetorder_unclick);
			mTabWidgetOrder_tv.setTextColor(this.getResources().getColor(com.jingchen.pulltorefresh.R.color.white));

			mTabWidgetZZ_iv.setImageResource(R.drawable.mtabwidgetzz_unclick);
			mTabWidgetZZ_tv.setTextColor(this.getResources().getColor(com.jingchen.pulltorefresh.R.color.white));

			mTabWidgetWM_iv.setImageResource(R.drawable.mtabwidgetwm_unclick);
			mTabWidgetWM_tv.setTextColor(this.getResources().getColor(com.jingchen.pulltorefresh.R.color.white));

			mTabWidgetManage_iv.setImageResource(R.drawable.mtabwidgetmanage_click);
			mTabWidgetManage_tv.setTextColor(this.getResources().getColor(R.color.orange));
		}
	}
	/**
	 * 添加监听
	 */
	private void addListener()
	{
		TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener()
		{
			@Override
			public void onTabChanged(String tabId) {
				// Switching into dine-in while the stored mode is take-away empties the
				// selected-dish table, so dishes chosen for one mode never carry into the other. A
				// missing DCTYPE defaults to the opposite mode, so the first switch always clears.
				if(tabId.equals("DINE")){
					if(sp.getString("DCTYPE", "TOGO").equals("TOGO"))
					{
						SelectedDishDB selectedDishDB = new SelectedDishDB(DC_main.this);
						SQLiteDatabase mSelectedDishDB=selectedDishDB.getSelectedDishDatabase();
						mSelectedDishDB.delete("selecteddish", null, null);
						mSelectedDishDB.close();
					}
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("DCTYPE", "DINE");
					editor.commit();
				}else if(tabId.equals("TOGO")){
					if(sp.getString("DCTYPE", "DINE").equals("DINE"))
					{
						SelectedDishDB selectedDishDB = new SelectedDishDB(DC_main.this);
						SQLiteDatabase mSelectedDishDB=selectedDishDB.getSelectedDishDatabase();
						mSelectedDishDB.delete("selecteddish", null, null);
						mSelectedDishDB.close();
					}
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("DCTYPE", "TOGO");
					editor.commit();
				}
				// The "my" and "manage" tabs only change the highlight and leave DCTYPE and the
				// selected dishes as they are.
				setTabWidget(tabId);
			}
		};
		mHost.setOnTabChangedListener(listener);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		SharedPreferences.Editor editor=sp.edit();
		// Clearing the flag makes the next instance's first build restore the saved DCTYPE instead
		// of a stale current tab.
		editor.putString("FIRSTTIME", "");
		editor.commit();
	}
}
