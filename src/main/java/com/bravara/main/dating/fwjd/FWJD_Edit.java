/*
 * Lets the user rewrite one follow-up: onCreate fills the editor from the content extra and keeps
 * the cid extra, and the confirm button sends both to the edit endpoint. The activity closes only
 * when the server answers ok. Any other answer, or a network failure, leaves it open with a
 * failure toast and the text intact, so the user can try again.
 */
package com.bravara.main.dating.fwjd;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.utils.Constants;
import com.bravara.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 编辑自己的跟帖（extras: content 原内容, cid 跟帖ID），保存后返回跟帖页面（onResume 重新获取跟帖）
 */
public class FWJD_Edit extends Activity implements OnClickListener {
	private EditText et_content;
	private String cid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fwjd_edit);
		// cid is read once here and sent unchanged by save(); it is never shown on screen.
		cid = getIntent().getStringExtra("cid");
		et_content = (EditText) findViewById(R.id.fwjd_edit_content);
		et_content.setText(getIntent().getStringExtra("content"));
		findViewById(R.id.fwjd_edit_back).setOnClickListener(this);
		findViewById(R.id.fwjd_edit_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fwjd_edit_back:
			finish();
			break;
		case R.id.fwjd_edit_ok:
			save();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a JSON body with cid and content from the stored id and the current editor text, then
	 * posts it as UTF-8. The reply handlers run later, after save() has already returned.
	 */
	private void save() {
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("cid", cid);
			map.put("content", et_content.getText().toString());
			client.post(this, Constants.FWJD_GT_EDIT, new StringEntity(new JSONObject(map).toString(), "UTF-8"),
					"application/json;charset=utf-8", new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							// The reply may arrive as a JSON string, so quotes are stripped first;
							// a body of "ok" with its quotes becomes ok and counts as success.
							if (new String(responseBody).replace("\"", "").equals("ok")) {
								ToastUtil.show(FWJD_Edit.this, "修改成功");
								finish();
							} else {
								ToastUtil.show(FWJD_Edit.this, "修改失败！");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							ToastUtil.show(FWJD_Edit.this, "修改失败！");
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
