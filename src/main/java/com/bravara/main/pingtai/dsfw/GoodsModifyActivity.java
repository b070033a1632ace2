/*
 * Adds or edits one product. TYPE sets the title and decides whether save posts to save or to
 * update, and the form is prefilled from intent extras. Saving and the delete dialog both go
 * through post, which reads a {code,message} reply: the message is toasted, and the screen closes
 * when code is true.
 */
package com.bravara.main.pingtai.dsfw;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.utils.ToastUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 商品新增/修改：TYPE 0 新增，TYPE 1 修改（带商品字段，标题右边的图标删除该商品）。
 */
@ContentView(R.layout.pingtai_dsfw_goods_modify)
public class GoodsModifyActivity extends BaseActivity {
	private static final int GOODS_MOD = 1;
	/**
	 * Every request path is this base plus save, update, or delete/ followed by the product id.
	 */
	private static final String BASE = "http://service.example:88/smart/cpml/";
	@ViewInject(R.id.goods_modify_name)
	private EditText cpmc;
	@ViewInject(R.id.goods_modify_intro)
	private EditText cpjj;
	@ViewInject(R.id.goods_modify_psjg)
	private EditText psjg;
	@ViewInject(R.id.goods_modify_ztjg)
	private EditText ztjg;
	@ViewInject(R.id.goods_modify_kc)
	private EditText cpkc;
	/**
	 * TYPE from the intent; any value other than GOODS_MOD, including a missing extra, is handled
	 * as adding.
	 */
	private int type;
	private String cpid;
	private String img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra("TYPE", 0);
		cpid = getIntent().getStringExtra("cpid");
		// The id and image are not editable here and are passed through unchanged into the
		// request.
		img = getIntent().getStringExtra("img");
		if (type == GOODS_MOD) {
			setTitleImg(0, "修改商品", R.drawable.shanchudizhi);
		} else {
			setTitleImg(0, "新增商品", 0);
		}
		setTitleBg(R.color.bg_blue, R.color.white);
		cpmc.setText(getIntent().getStringExtra("cpmc"));
		cpjj.setText(getIntent().getStringExtra("cpjj"));
		psjg.setText(getIntent().getStringExtra("psjg"));
		ztjg.setText(getIntent().getStringExtra("ztjg"));
		cpkc.setText(getIntent().getStringExtra("cpkc"));
	}

	@Event(R.id.goods_modify_save)
	private void save(View v) {
		if (cpmc.getText().toString().trim().length() == 0) {
			ToastUtil.show("商品名称不能为空");
			return;
		}
		try {
			JSONObject json = new JSONObject();
			String url = BASE + "save";
			if (type == GOODS_MOD) {
				url = BASE + "update";
				// Only an update body carries cpid.
				json.put("cpid", cpid);
			}
			json.put("cpmc", cpmc.getText().toString().trim());
			json.put("cpjj", cpjj.getText().toString().trim());
			json.put("psjg", psjg.getText().toString().trim());
			json.put("ztjg", ztjg.getText().toString().trim());
			json.put("cpkc", cpkc.getText().toString().trim());
			json.put("sptp", img);
			// The body is JSON text encoded as UTF-8, matching the charset declared in post.
			post(url, new StringEntity(json.toString(), "UTF-8"));
		} catch (JSONException | UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void rightClick() {
		new AlertDialog.Builder(this).setMessage("你确定要删除此商品？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Delete sends no body; the product is named only by the id in the path.
						post(BASE + "delete/" + cpid, null);
					}
				}).setNegativeButton("取消", null).show();
	}

	private void post(String url, StringEntity entity) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.post(this, url, entity, "application/json;charset=utf-8", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject op = new JSONObject(new String(responseBody, "UTF-8"));
					ToastUtil.show(op.getString("message"));
					// A reply that isn't JSON or lacks message or code falls into the catch and
					// shows the save-failed toast, the same toast an HTTP failure shows.
					if (op.getBoolean("code")) {
						finish();
					}
				} catch (Exception e) {
					ToastUtil.show("保存失败");
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.show("保存失败");
			}
		});
	}
}
