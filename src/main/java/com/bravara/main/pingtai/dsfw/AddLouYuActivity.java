/*
 * Form screen that creates or edits one named record under a parent id, and can delete it.
 * onCreate reads the Intent extras, sets the title bar through BaseActivity, and init fills the
 * text field with the passed name. The save button posts a JSON body to a save or update URL, and
 * the title's right icon opens a confirmation dialog that posts a delete. A successful save or
 * delete closes the screen.
 */
package com.bravara.main.pingtai.dsfw;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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

@ContentView(R.layout.activity_addqvyu)
public class AddLouYuActivity extends BaseActivity implements View.OnClickListener {
	ImageView back;
	Button baocun;
	EditText qvyumingcheng;
	String panduan;
	TextView louyu;
	String name;
	String id;
	String qvid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All four extras are read once here, and saveDeliveryerInfo and dialog use these copies,
		// so id must be set for update and delete.
		panduan=getIntent().getStringExtra("panduan");
        name=getIntent().getStringExtra("name");
        id=getIntent().getStringExtra("id");
		qvid=getIntent().getStringExtra("qvyuid");
		// A non-empty building id switches the title to edit mode and shows the delete icon, which
		// routes to rightClick.
		if(id!=null&&id.length()>0){
			setTitleImg( 0, "编辑楼宇", R.drawable.shanchudizhi );
		}else{
			setTitleImg( 0, "新增楼宇", 0);
		}
		setTitleBg( R.color.bg_blue, R.color.white);
		init();
	}


	private void init() {
		louyu = (TextView) findViewById(R.id.delivery_modify_name);
		louyu.setText("楼宇名称：");
		baocun = (Button) findViewById(R.id.delivery_modify_save);
		qvyumingcheng = (EditText) findViewById(R.id.delivery_modify_value);
		baocun.setOnClickListener(this);
		// A null name, as when adding a record, leaves the field empty.
		qvyumingcheng.setText(name);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.delivery_modify_save:
				saveDeliveryerInfo();
				break;

		}
	}


	private void saveDeliveryerInfo() {

		try {
			AsyncHttpClient client = new AsyncHttpClient();
			String URL ;
			JSONObject jsonObject = new JSONObject();
			// panduan must be non-null. "0" selects the save URL, and any other value selects the
			// update URL; only the update body carries lyid, so the server knows which record to
			// change.
			if(panduan.equals("0")){
                URL = "http://service.school.example:88/smart/qy/savely";

            }else{
                URL = "http://service.school.example:88/smart/qy/updately";
			jsonObject.put("lyid", id);
            }
			// The name is sent as typed, so " A " stays " A ", while the blank check below trims
			// it.
			jsonObject.put("lymc", qvyumingcheng.getText().toString());
			jsonObject.put("qyid",qvid);
			System.out.println("============================="+id);
			System.out.println("============================="+qvid);
			StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
			client.addHeader("Accept","application/json");
			client.addHeader("Content-type", "application/json");
			// The body is already built, but a name of only spaces stops here with a toast and no
			// request is sent.
			if(qvyumingcheng.getText().toString().trim().equals("")){
				Toast.makeText(AddLouYuActivity.this, "楼宇不能为空", Toast.LENGTH_SHORT).show();
			}else{
				// AsyncHttpResponseHandler calls onSuccess for 2xx responses, so any such status
				// counts as saved; the response body is ignored.
				client.post(this, URL, entity, "application/json;charset=utf-8", new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers, byte[] bytes) {
						Toast.makeText(AddLouYuActivity.this, "保存成功", Toast.LENGTH_SHORT).show();

						finish();

					}

					@Override
					public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
						Log.i("SAVE_DELIVERYER_URL", "Failure");
						Toast.makeText(AddLouYuActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

		} catch (JSONException | UnsupportedEncodingException e) {
			// Errors while building the JSON or the entity only print a stack trace; the user sees
			// no message.
			e.printStackTrace();
		}

	}

	@Override
	protected void rightClick() {
		dialog();

	}
	private void dialog(){
		// The id from onCreate is appended as a path segment. The right icon that opens this
		// dialog is shown only when that id is non-empty.
		final String url_delete= "http://service.school.example:88/smart/qy/deletely/"+id;
		final AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage("你确定要删除此楼宇？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AsyncHttpClient client = new AsyncHttpClient();
				client.post(url_delete,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// Only 200 counts as deleted: a 204, for example, still reaches onSuccess
						// but shows the failure toast and keeps the screen open.
						if (200 == statusCode) {
							ToastUtil.show("删除成功");
							finish();
						}else{
							ToastUtil.show("删除失败");
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						ToastUtil.show("删除失败");
					}
				});
			}

		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
