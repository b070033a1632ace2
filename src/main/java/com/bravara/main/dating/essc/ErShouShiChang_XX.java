/*
 * Detail screen for one second-hand listing. onCreate wires the views and buttons, then fetches
 * the record for the ID extra. A reply with errcode "0" is split into an info map and a picture
 * list and handed to show, which fills the texts, the description web view and the picture list.
 * The phone text that show fills is the number the call and message buttons use, and piclist, also
 * set in show, supplies the addresses for the full-screen viewer.
 */
package com.bravara.main.dating.essc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.utils.DateFormatUtils;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.StringUtils;

import java.util.List;
import java.util.Map;

import library.picturesbrowser.ImagePagerActivity;
import library.view.MenuListView;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 二手市场详情：按列表传来的 ID 读取一条出售/求购信息，显示内容和图片；
 * 可拨打电话、发短信，点图片看大图。
 */
public class ErShouShiChang_XX extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView essc_xx_title, essc_xx_bt, essc_xx_jg, essc_xx_fbsj, essc_xx_clicks,
			essc_xx_linkman, essc_xx_dh, essc_xx_qq, essc_xx_email, essc_xx_dz, essc_xx_author;
	private WebView essc_xx_nr;
	private MenuListView lv_pics;
	private List<Map<String, String>> piclist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ydhq_main_essc_xx);
		essc_xx_title = (TextView) findViewById(R.id.essc_xx_title);
		essc_xx_bt = (TextView) findViewById(R.id.essc_xx_bt);
		essc_xx_jg = (TextView) findViewById(R.id.essc_xx_jg);
		essc_xx_fbsj = (TextView) findViewById(R.id.essc_xx_fbsj);
		essc_xx_clicks = (TextView) findViewById(R.id.essc_xx_clicks);
		essc_xx_nr = (WebView) findViewById(R.id.essc_xx_nr);
		essc_xx_linkman = (TextView) findViewById(R.id.essc_xx_linkman);
		essc_xx_dh = (TextView) findViewById(R.id.essc_xx_dh);
		essc_xx_qq = (TextView) findViewById(R.id.essc_xx_qq);
		essc_xx_email = (TextView) findViewById(R.id.essc_xx_email);
		essc_xx_dz = (TextView) findViewById(R.id.essc_xx_dz);
		essc_xx_author = (TextView) findViewById(R.id.essc_xx_author);
		lv_pics = (MenuListView) findViewById(R.id.lv_essc_pics);
		((ImageView) findViewById(R.id.essc_xx_back)).setOnClickListener(this);
		findViewById(R.id.essc_xx_call).setOnClickListener(this);
		findViewById(R.id.essc_xx_msg).setOnClickListener(this);
		lv_pics.setOnItemClickListener(this);

		// The ID is added to the request path as received from the list screen.
		String ID = getIntent().getStringExtra("ID");
		new AsyncHttpClient().get("http://ehq.campus.example/dshwcf/DshApp/GetMarketInfo/" + ID,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						try {
							// The body is decoded as UTF-8 explicitly so Chinese text comes out
							// right.
							JSONObject obj = new JSONObject(new String(responseBody, "UTF-8"));
							// Any other errcode leaves the screen unfilled, with no message.
							if ("0".equals(obj.getString("errcode"))) {
								show(ParseUtil.parseJsonstrToMap(obj.getString("marketinfo")),
										ParseUtil.parseJsonstrToList(obj.getString("piclist"), null));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						System.out.println("访问失败");
					}
				});
	}

	// 显示一条信息：MarketType 0 为出售，1 为求购
	private void show(Map<String, String> info, List<Map<String, String>> pics) {
		// Any MarketType other than "1", including a missing one, is shown as a sale.
		essc_xx_title.setText("1".equals(info.get("MarketType")) ? "求购详情" : "出售详情");
		essc_xx_bt.setText(("1".equals(info.get("MarketType")) ? "【求购】" : "【出售】")
				+ StringUtils.avoidNULL(info.get("title")));
		essc_xx_jg.setText("价格：" + StringUtils.avoidNULL(info.get("Price")) + "元");
		essc_xx_fbsj.setText("发布时间：" + DateFormatUtils.formatDate2yyMMddHHss(info.get("UpdateTime")));
		essc_xx_clicks.setText("浏览量：" + info.get("Clicks"));
		// The description is inserted into the page as HTML, so markup in it is rendered, not
		// shown as text.
		essc_xx_nr.loadDataWithBaseURL(null, "<html><body>物品描述：" + info.get("Description")
				+ "</body></html>", "text/html", "UTF-8", null);
		essc_xx_linkman.setText(StringUtils.avoidNULL(info.get("Linkman")));
		essc_xx_dh.setText(StringUtils.avoidNULL(info.get("Mobile")));
		essc_xx_qq.setText(StringUtils.avoidNULL(info.get("QQ")));
		essc_xx_email.setText(StringUtils.avoidNULL(info.get("Email")));
		essc_xx_dz.setText(StringUtils.avoidNULL(info.get("Address")));
		essc_xx_author.setText(StringUtils.avoidNULL(info.get("UserName")));
		// Kept for onItemClick, which builds the viewer's addresses from it.
		piclist = pics;
		// When there are no pictures, no adapter is set and the picture list stays empty.
		if (pics != null && pics.size() > 0) {
			lv_pics.setAdapter(new AdapterPIC(this, pics));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.essc_xx_back:
			finish();
			break;
		case R.id.essc_xx_call: // 调用系统拨打电话界面
			// ACTION_DIAL and ACTION_SENDTO only open the system screens with the number filled
			// in; nothing is dialled or sent until the user acts.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + essc_xx_dh.getText())));
			break;
		case R.id.essc_xx_msg: // 调用系统发短信界面
			startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + essc_xx_dh.getText())));
			break;
		}
	}

	// 点图片看大图
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Addresses are copied in list order, so the tapped position is also the right image_index
		// in the viewer.
		String[] urls = new String[piclist.size()];
		for (int i = 0; i < urls.length; i++) {
			urls[i] = piclist.get(i).get("PicID");
		}
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("image_index", position);
		intent.putExtra("image_urls", urls);
		startActivity(intent);
	}
}
