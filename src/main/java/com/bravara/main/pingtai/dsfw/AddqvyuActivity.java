/*
 * Form screen that creates or edits one named record and can delete it, following the same flow as
 * the sibling form but without a parent id. onCreate reads the extras and sets the title. The save
 * button posts a JSON body, and the title's right icon opens a delete confirmation. A successful
 * save or delete finishes the activity.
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
public class AddqvyuActivity extends BaseActivity  implements View.OnClickListener{
	ImageView back;
	Button baocun;
	 EditText qvyumingcheng;
	String panduan;
	 String name;
	 String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		panduan=getIntent().getStringExtra("panduan");
        name=getIntent().getStringExtra("name");
        id=getIntent().getStringExtra("id");
		// A non-empty id means edit mode: the title changes and the delete icon becomes visible,
		// which makes rightClick reachable from the title bar.
		if(id!=null&&id.length()>0){
			setTitleImg( 0, "编辑区域", R.drawable.shanchudizhi );
		}else{
			setTitleImg( 0, "新增区域", 0);
		}
		setTitleBg( R.color.bg_blue, R.color.white);
		init();
	}




	private void init() {
		baocun = (Button) findViewById(R.id.delivery_modify_save);
		qvyumingcheng = (EditText) findViewById(R.id.delivery_modify_value);
		baocun.setOnClickListener(this);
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
			String URL;
			JSONObject jsonObject = new JSONObject();
			// panduan must be non-null. "0" picks the save URL and sends only qymc; any other
			// value picks the update URL and also sends id as qyid.
			if(panduan.equals("0")){
				URL = "http://service.school.example:88/smart/qy/saveqy";
			}else{
				URL = "http://service.school.example:88/smart/qy/updateqy";
				jsonObject.put("qyid", id);
			}
			jsonObject.put("qymc", qvyumingcheng.getText().toString());
			StringEntity entity = new StringEntity(jsonObject.toString(), "UTF-8");
			client.addHeader("Accept","application/json");
			client.addHeader("Content-type", "application/json");
			// The check trims, so "   " is rejected with a toast and no request is sent, but the
			// name goes out as typed, spaces included.
			if(qvyumingcheng.getText().toString().trim().equals("")){
				Toast.makeText(AddqvyuActivity.this, "区域不能为空", Toast.LENGTH_SHORT).show();
			}else{
				client.post(this, URL, entity, "application/json;charset=utf-8", new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int i, Header[] headers, byte[] bytes) {
						// The body is decoded with the platform default charset only to print it;
						// the result does not change what the user sees.
						String response = new String(bytes);
						System.out.println("============================="+ response);
						Toast.makeText(AddqvyuActivity.this, "保存成功", Toast.LENGTH_SHORT).show();

						finish();

					}

					@Override
					public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
						Log.i("SAVE_DELIVERYER_URL", "Failure");
						Toast.makeText(AddqvyuActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
					}
				});
			}

		} catch (JSONException | UnsupportedEncodingException e) {
			// JSON or encoding errors end the save with a printed stack trace and no toast.
			e.printStackTrace();
		}

	}

	@Override
	protected void rightClick() {
dialog();
	}
	private void dialog(){
		// id comes from the onCreate extras and is appended to the delete URL as a path segment.
		final String url_delete= "http://service.school.example:88/smart/qy/deleteqy/"+id;
		final AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setMessage("你确定要删除此区域？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AsyncHttpClient client = new AsyncHttpClient();
				client.post(url_delete,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// Any 2xx response reaches onSuccess, but only 200 finishes the screen;
						// other 2xx codes show the failure toast.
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
