/*
 * Submits a rating or a follow-up visit for one repair record. tp from the intent picks the title
 * and is sent along; submit posts the score, the text, InfoID and the stored user as JSON. A reply
 * that reads ok once quotes are removed closes the screen. Any other reply, or a network failure,
 * only shows a toast.
 */
package com.bravara.main.pingtai.wxfw.wxhf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.utils.Constants;
import com.bravara.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 维修评价（tp=2，报修人评价自己的报修单）和维修回访（tp=1，回访人记录回访结果）
 */
public class WoDe_PingJia extends Activity {
	/**
	 * Both come from the starting intent and are sent unchanged. tp 1 titles the screen as a
	 * follow-up visit; any other value, including none, titles it as a rating.
	 */
	private String InfoID, tp;
	private RadioGroup rg_score;
	private EditText et_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode_pingjia);
		InfoID = getIntent().getStringExtra("InfoID");
		tp = getIntent().getStringExtra("tp");
		((TextView) findViewById(R.id.wode_pingjia_title)).setText("1".equals(tp) ? "维修回访" : "维修评价");
		rg_score = (RadioGroup) findViewById(R.id.wode_pingjia_score);
		et_content = (EditText) findViewById(R.id.wode_pingjia_content);
		findViewById(R.id.wode_pingjia_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.wode_pingjia_submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		SharedPreferences sp = getSharedPreferences("passwordFile", 0);
		// 满意 5 分，基本满意 3 分，不满意 1 分
		int checked = rg_score.getCheckedRadioButtonId();
		// Any checked id other than the two lower grades, including no selection (-1), scores 5,
		// so an untouched group submits the top score.
		String score = checked == R.id.wode_pingjia_bmy ? "1" : checked == R.id.wode_pingjia_jbmy ? "3" : "5";
		Map<String, String> map = new HashMap<String, String>();
		map.put("InfoID", InfoID);
		map.put("tp", tp);
		map.put("EScore", score);
		map.put("LogDesc", et_content.getText().toString());
		// User id and name come from the passwordFile preferences, and are empty when absent.
		map.put("UserID", sp.getString("id", ""));
		map.put("UserName", sp.getString("UserName", ""));
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Accept", "application/json");
			client.post(this, Constants.BASE_ADDRESS + "/rspwcf/RspService/pjSave",
					new StringEntity(new JSONObject(map).toString(), "UTF-8"), "application/json;charset=utf-8",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							// Quotes are stripped first, so a JSON string reply ok matches as well
							// as a plain ok.
							if (new String(arg2).replace("\"", "").equals("ok")) {
								ToastUtil.show(WoDe_PingJia.this, "提交成功");
								finish();
							} else {
								ToastUtil.show(WoDe_PingJia.this, "提交失败");
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
							ToastUtil.show(WoDe_PingJia.this, "提交失败，请检查网络");
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
