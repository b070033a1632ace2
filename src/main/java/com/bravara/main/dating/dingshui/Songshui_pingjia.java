/*
 * Lets the user rate an order, identified by the id intent extra, on two star bars with optional
 * text, then posts the review as JSON. onCreate reads the order id and the user id from shared
 * preferences, and init wires the views. The submit button calls diaoqipingjia only when both bars
 * have a nonzero rating. Each bar's change listener shows a label for its whole-star value.
 */
package com.bravara.main.dating.dingshui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.main.dating.dc.flippingloading.FlippingLoadingDialog;
import com.bravara.utils.ToastUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class Songshui_pingjia extends Activity {
	ImageView back;
	Button pingjia;
	EditText context;
	TextView fuwuzhiliang_pingji,xiangyingsudu_pingji;
	RatingBar fuwuzhiliang,xiangyingsudu;
	String ADD_ADDRESS_URL;
	private SharedPreferences sp;
	private String ManageID;
	private FlippingLoadingDialog fld;
	String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.songshui_woyaopingjia);
		id = getIntent().getStringExtra("id");
		// ManageID falls back to an empty string when the key is absent, and that empty value is
		// still posted as userid.
		sp = getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		ManageID = sp.getString("ManageID", "");
		init();
	}

	private void init() {
		fuwuzhiliang_pingji = (TextView) findViewById(R.id.jibie1);
		xiangyingsudu_pingji = (TextView) findViewById(R.id.jibie);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		pingjia = (Button) findViewById(R.id.tijiaopingjia);
		// This listener reads fuwuzhiliang and xiangyingsudu, which are assigned further down in
		// init; that works because a click can only arrive after init has returned.
		pingjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (fuwuzhiliang.getRating() == 0 || xiangyingsudu.getRating() == 0) {
					// A duration of 0 is Toast.LENGTH_SHORT.
					Toast.makeText(Songshui_pingjia.this, "请选择星数", 0).show();
				}else {
					diaoqipingjia();
				}
				
			}
		});
		context = (EditText) findViewById(R.id.pingjianeirong);
		fuwuzhiliang = (RatingBar) findViewById(R.id.fuwuzhiliang);
		xiangyingsudu = (RatingBar)findViewById(R.id.xiangyingsudu);
		fuwuzhiliang.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					@Override
					public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
						// The float rating is truncated, so 3.5 stars shows the label for 3; 0
						// matches no case and leaves the previous label in place.
						int aaa = (int) rating;
						fuwujiebie(aaa);
					}
				});
		xiangyingsudu.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				int aaa = (int) rating;
				xiangyingjiebie(aaa);
			}
		});
	}

	/**
	 * Maps the values 1 to 5 onto five fixed label strings; any other value leaves the text
	 * unchanged.
	 */
	public void fuwujiebie(int aaa) {
		switch (aaa) {
			case 1:
				fuwuzhiliang_pingji.setText("差");
				break;
			case 2:
				fuwuzhiliang_pingji.setText("一般");
				break;
			case 3:
				fuwuzhiliang_pingji.setText("满意");
				break;
			case 4:
				fuwuzhiliang_pingji.setText("很满意");
				break;
			case 5:
				fuwuzhiliang_pingji.setText("非常满意");
				break;
			default:
				break;
		}
	}
	public void xiangyingjiebie(int aaa) {
		switch (aaa) {
			case 1:
				xiangyingsudu_pingji.setText("差");
				break;
			case 2:
				xiangyingsudu_pingji.setText("一般");
				break;
			case 3:
				xiangyingsudu_pingji.setText("满意");
				break;
			case 4:
				xiangyingsudu_pingji.setText("很满意");
				break;
			case 5:
				xiangyingsudu_pingji.setText("非常满意");
				break;
			default:
				break;
		}
	}

	/**
	 * Shows a FlippingLoadingDialog with a waiting message, builds the JSON body and posts it;
	 * both response callbacks dismiss the dialog in every branch.
	 */
	public void diaoqipingjia() {
		fld = new FlippingLoadingDialog(this, "正在评价，请稍后...");
		fld.show();
		ADD_ADDRESS_URL = "http://api.campus.example:88/smart/cppj/save";
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("ddid", id);
			jsonObject.put("userid", ManageID);
			jsonObject.put("pjnr", context.getText().toString());
			// Ratings are sent as the raw float values from the bars, so a half star arrives as,
			// for example, 3.5, unlike the truncated label.
			jsonObject.put("fwzl", fuwuzhiliang.getRating());
			jsonObject.put("xysd", xiangyingsudu.getRating());

			client.addHeader("Accept", "application/json");
			client.addHeader("Content-type", "application/json");
			client.post(this, ADD_ADDRESS_URL, new StringEntity(jsonObject.toString(), "UTF-8"), "application/json;charset=utf-8", new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					// Only status 200 counts as success and closes the screen; any other status
					// keeps the form open so the user can submit again.
					if (200 == statusCode) {
						System.out.println("=====new String(arg2)=================" + new String(responseBody));
						ToastUtil.show(Songshui_pingjia.this, "评价成功");
						fld.dismiss();
						finish();
					} else {
						fld.dismiss();
						ToastUtil.show(Songshui_pingjia.this, "评价失败");
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					fld.dismiss();
					ToastUtil.show(Songshui_pingjia.this, "评价失败");
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
