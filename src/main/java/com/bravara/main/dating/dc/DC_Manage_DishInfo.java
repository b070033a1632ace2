/*
 * Shows a dish form and posts its fields as one JSON object. The launching intent supplies the
 * mode, the canteen name and, in zhanshi mode, the existing values and picture; the same intent is
 * read again in save for ID and ctid. The reply text decides the outcome: a reply containing ok
 * closes the screen, and any other reply is shown as it is.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 菜品信息：panduan=zhanshi 显示并修改菜品 ID，panduan=tianjia 在餐厅 ctid 新增菜品；
 * 保存成功后关闭，菜品列表在 onResume 中重新加载
 */
public class DC_Manage_DishInfo extends Activity {
	private static final String SAVE_DISH_URL = "http://canteen.example/cyfw/cyfwWcf/SaveCpxx";
	private EditText name, lbmc, price, dw, kcsl, kw;
	private CheckBox iswm, iszz;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, so it comes first here.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dc_manage_dishinfo);
		final Intent it = getIntent();
		name = (EditText) findViewById(R.id.dc_manage_dishinfo_name);
		lbmc = (EditText) findViewById(R.id.dc_manage_dishinfo_lbmc);
		price = (EditText) findViewById(R.id.dc_manage_dishinfo_price);
		dw = (EditText) findViewById(R.id.dc_manage_dishinfo_dw);
		kcsl = (EditText) findViewById(R.id.dc_manage_dishinfo_kcsl);
		kw = (EditText) findViewById(R.id.dc_manage_dishinfo_kw);
		iswm = (CheckBox) findViewById(R.id.dc_manage_dishinfo_iswm);
		iszz = (CheckBox) findViewById(R.id.dc_manage_dishinfo_iszz);
		((TextView) findViewById(R.id.dc_manage_dishinfo_ctname)).setText(it.getStringExtra("CtName"));
		if ("zhanshi".equals(it.getStringExtra("panduan"))) {
			name.setText(it.getStringExtra("CpName"));
			lbmc.setText(it.getStringExtra("Lbmc"));
			price.setText(it.getStringExtra("CpPrice"));
			dw.setText(it.getStringExtra("CpDw"));
			kcsl.setText(it.getStringExtra("kcsl"));
			kw.setText(it.getStringExtra("Cpkw"));
			// Flags arrive as "1" or "0" strings; any other value, or a missing extra, leaves the
			// box unchecked.
			iswm.setChecked("1".equals(it.getStringExtra("Iswm")));
			iszz.setChecked("1".equals(it.getStringExtra("Iszz")));
			String img = it.getStringExtra("img");
			if (img != null && img.length() > 0) {
				ImageLoader.getInstance().displayImage(img.startsWith("http://") ? img : "http://dining.example" + img,
						(ImageView) findViewById(R.id.dc_manage_dishinfo_img));
			}
		}
		findViewById(R.id.dc_manage_dishinfo_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.dc_manage_dishinfo_save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// it is final so this listener can hand the launching intent to save.
				save(it);
			}
		});
	}

	/** 提交菜品（ID 为空时新增），服务器回复 ok 则关闭 */
	private void save(Intent it) {
		try {
			JSONObject dish = new JSONObject();
			// In tianjia mode the ID extra is missing, and JSONObject.put with null removes the
			// key, so the request then carries no ID.
			dish.put("ID", it.getStringExtra("ID"));
			dish.put("CtID", it.getStringExtra("ctid"));
			dish.put("CpName", name.getText().toString().trim());
			dish.put("Lbmc", lbmc.getText().toString().trim());
			dish.put("CpPrice", price.getText().toString().trim());
			dish.put("CpDw", dw.getText().toString().trim());
			dish.put("kcsl", kcsl.getText().toString().trim());
			dish.put("Cpkw", kw.getText().toString().trim());
			// Checkboxes go back as "1" or "0", the same encoding they were read in.
			dish.put("Iswm", iswm.isChecked() ? "1" : "0");
			dish.put("Iszz", iszz.isChecked() ? "1" : "0");
			new AsyncHttpClient().post(this, SAVE_DISH_URL, new StringEntity(dish.toString(), "UTF-8"),
					"application/json;charset=utf-8", new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							// Decoded with the platform's default charset.
							String reply = new String(responseBody);
							if (reply.contains("ok")) {
								Toast.makeText(DC_Manage_DishInfo.this, "保存成功", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								// A reply without ok is shown as it is, so the server's own
								// message reaches the user.
								Toast.makeText(DC_Manage_DishInfo.this, reply, Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							Toast.makeText(DC_Manage_DishInfo.this, "保存失败", Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			// JSON and encoding errors are only logged, and the screen stays open.
			e.printStackTrace();
		}
	}
}
