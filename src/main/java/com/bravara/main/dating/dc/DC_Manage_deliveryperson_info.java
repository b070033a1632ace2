/*
 * Edits or adds one delivery person for a restaurant. When panduan is "zhanshi", onCreate fills
 * the form from the launching intent; otherwise the form starts blank with the box ticked. Tapping
 * the user row opens DC_Manage_RestauntList_name for a result, and onActivityResult keeps the
 * chosen account id in mid. save takes the person and restaurant ids from the launching intent and
 * adds the form fields and mid. It posts them as JSON and closes the screen only when the reply
 * contains "ok".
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
 * 派送人员信息：panduan=zhanshi 显示并修改派送人 yuangongId，panduan=tianjia 给餐厅 id 新增派送人；
 * “选择派送人”从管理员中选出对应的账号（DC_Manage_RestauntList_name），保存成功后关闭
 */
public class DC_Manage_deliveryperson_info extends Activity {
	private static final String SAVE_PERSON_URL = "http://app.campus.example/cyfw/cyfwWcf/SavePsUser";
	private EditText name, tel;
	private CheckBox status;
	private TextView user;
	/** 选中的管理员账号 MID，未选时为空（修改时服务器保留原账号） */
	private String mid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dc_manage_deliveryperson_info);
		final Intent it = getIntent();
		name = (EditText) findViewById(R.id.dc_manage_deliveryperson_info_name);
		tel = (EditText) findViewById(R.id.dc_manage_deliveryperson_info_tel);
		status = (CheckBox) findViewById(R.id.dc_manage_deliveryperson_info_status);
		user = (TextView) findViewById(R.id.dc_manage_deliveryperson_info_user);
		// Ticked means active, so new people start active; the zhanshi branch below overrides this
		// from the status extra.
		status.setChecked(true);
		if ("zhanshi".equals(it.getStringExtra("panduan"))) {
			name.setText(it.getStringExtra("name"));
			tel.setText(it.getStringExtra("tel"));
			// Only a status of "0" ticks the box; any other value, or a missing extra, leaves it
			// unticked.
			status.setChecked("0".equals(it.getStringExtra("status")));
			ImageLoader.getInstance().displayImage("http://app.campus.example/cyfw/PsrImg.ashx?id=" + it.getStringExtra("img"),
					(ImageView) findViewById(R.id.dc_manage_deliveryperson_info_img));
		}
		user.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 is the one onActivityResult checks before it reads the chosen
				// account.
				startActivityForResult(new Intent(DC_Manage_deliveryperson_info.this, DC_Manage_RestauntList_name.class), 1);
			}
		});
		findViewById(R.id.dc_manage_deliveryperson_info_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.dc_manage_deliveryperson_info_save).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The launching intent is final so the listener can hand it to save, which reads
				// yuangongId and id from it when the button is tapped.
				save(it);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelling the picker gives a result other than RESULT_OK, so mid and the form stay as
		// they were.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			mid = data.getStringExtra("id");
			user.setText(data.getStringExtra("name"));
			// The picked name only fills an empty field, so a name already typed or loaded in
			// zhanshi mode is kept.
			if (name.getText().length() == 0) {
				name.setText(data.getStringExtra("name"));
			}
		}
	}

	/** 提交派送人（ID 为空时新增），服务器回复 ok 则关闭 */
	private void save(Intent it) {
		try {
			JSONObject person = new JSONObject();
			// ID and CtID come from the launching intent at save time, not from anything on the
			// form.
			person.put("ID", it.getStringExtra("yuangongId"));
			person.put("CtID", it.getStringExtra("id"));
			person.put("MID", mid);
			person.put("HM_Name", name.getText().toString().trim());
			person.put("HM_Tel", tel.getText().toString().trim());
			// Ticked is sent as "0" and unticked as "1", the same mapping onCreate uses when it
			// reads the status extra back.
			person.put("Isxj", status.isChecked() ? "0" : "1");
			new AsyncHttpClient().post(this, SAVE_PERSON_URL, new StringEntity(person.toString(), "UTF-8"),
					"application/json;charset=utf-8", new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							String reply = new String(responseBody);
							// Any reply that contains the substring counts as success; otherwise
							// the raw reply is shown so the server's message reaches the user.
							if (reply.contains("ok")) {
								Toast.makeText(DC_Manage_deliveryperson_info.this, "保存成功", Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(DC_Manage_deliveryperson_info.this, reply, Toast.LENGTH_SHORT).show();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							Toast.makeText(DC_Manage_deliveryperson_info.this, "保存失败", Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			// A failure while building the JSON or the entity is only logged; no request goes out
			// and the screen stays open.
			e.printStackTrace();
		}
	}
}
