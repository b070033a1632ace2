/*
 * Repair request form. A signed-out user is sent to the login screen. Otherwise phone and address
 * come from the session and the last area from the Area preferences, and a receiver is registered
 * for the two pick broadcasts. Picked values live in fields until submit. submit checks content,
 * area and project, then on a background thread uploads the chosen pictures, adds their names as
 * PhotoURL and posts the form. myHandler shows the outcome on the main thread.
 */
package com.bravara.woyao;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.main.YDHQ_Login;
import com.bravara.utils.Constants;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;
import com.bravara.utils.UploadImagesUtil;

import java.util.ArrayList;

import library.picturespickup.imageloader.ImgsSelectActivity;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * 我要报修：报修内容、区域（AreaListActivity）、地址、项目和维修单位（ProjectListActivity）、
 * 电话、照片，提交后出现在我的报修和维修受理中。两个选择界面的结果通过广播返回。
 */
public class WY_BaoXiu extends Activity {
	private EditText et_content, et_address, et_tel;
	private TextView tv_area, tv_project, tv_dept, tv_piccount;
	private String userID, UserName;
	private String area_name = "", area_no = "", project_name = "", project_no = "";
	/**
	 * Dept_Name through IsSF are set only by a project pick. They are sent unchanged as the
	 * accepting department and person.
	 */
	private String Dept_Name = "", Dept_Serial = "", Person_Name = "", Person_Mobile = "", IsSF = "";
	private ArrayList<String> local_pics = new ArrayList<String>();

	/** 选择区域、项目后的广播 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("AREA_ACTION".equals(intent.getAction())) {
				area_name = intent.getStringExtra("area_name");
				area_no = intent.getStringExtra("area_no_small");
				tv_area.setText(area_name);
				// 换了区域，原来的项目不一定还有
				project_name = "";
				project_no = "";
				tv_project.setText("");
				// The department fields keep their old values, but submit needs a project again,
				// and the next project pick overwrites them.
				tv_dept.setText("");
			} else {
				// Only AREA_ACTION and PROJECT_ACTION pass the filter, so this branch handles a
				// project pick.
				project_name = intent.getStringExtra("project_name");
				project_no = intent.getStringExtra("project_no_small");
				Dept_Name = intent.getStringExtra("Dept_Name");
				Dept_Serial = intent.getStringExtra("Dept_Serial");
				Person_Name = intent.getStringExtra("Person_Name");
				Person_Mobile = intent.getStringExtra("Person_Mobile");
				IsSF = intent.getStringExtra("IsSF");
				tv_project.setText(project_name);
				tv_dept.setText("维修单位：" + Dept_Name + " " + Person_Mobile);
			}
		}
	};

	/**
	 * Created with the Activity on the main thread, so its messages run there. msg.obj is the
	 * saveRepair reply with its quotes removed, or "" when the upload or the post failed.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if ("ok".equals(msg.obj)) {
				ToastUtil.show(WY_BaoXiu.this, "报修成功");
				finish();
			} else {
				ToastUtil.show(WY_BaoXiu.this, "报修失败，请检查网络");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		SharedPreferences sp = getSharedPreferences("passwordFile", 0);
		// 大厅“更多”进来时没有检查登录
		if (!"true".equals(sp.getString("loginState", ""))) {
			// finish and return skip setContentView, so the views stay null and no receiver is
			// registered; onDestroy relies on that.
			startActivity(new Intent(this, YDHQ_Login.class));
			finish();
			return;
		}
		setContentView(R.layout.woyao_baoxiu);
		userID = sp.getString("MID", "");
		UserName = sp.getString("UserName", "");
		et_content = (EditText) findViewById(R.id.woyao_baoxiu_content);
		et_address = (EditText) findViewById(R.id.woyao_baoxiu_address);
		et_tel = (EditText) findViewById(R.id.woyao_baoxiu_tel);
		tv_area = (TextView) findViewById(R.id.woyao_baoxiu_area);
		tv_project = (TextView) findViewById(R.id.woyao_baoxiu_project);
		tv_dept = (TextView) findViewById(R.id.woyao_baoxiu_dept);
		tv_piccount = (TextView) findViewById(R.id.woyao_baoxiu_piccount);
		et_tel.setText(sp.getString("Mobile", ""));
		et_address.setText(sp.getString("Address", ""));
		// 上次选过的区域
		SharedPreferences area = getSharedPreferences("Area", 0);
		area_name = area.getString("area_name", "");
		// The saved area fills area_no, so the project list opens without picking an area again.
		area_no = area.getString("area_no", "");
		tv_area.setText(area_name);

		IntentFilter filter = new IntentFilter("AREA_ACTION");
		filter.addAction("PROJECT_ACTION");
		// The flag form of registerReceiver exists from API 33; RECEIVER_NOT_EXPORTED limits the
		// receiver to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		addListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 未登录时没有注册广播
		if (et_content != null) {
			unregisterReceiver(receiver);
		}
	}

	private void addListener() {
		findViewById(R.id.woyao_baoxiu_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		tv_area.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(WY_BaoXiu.this, AreaListActivity.class));
			}
		});
		tv_project.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 项目列表按区域取
				if (area_no.equals("")) {
					ToastUtil.show(WY_BaoXiu.this, "请先选择报修区域");
				} else {
					startActivity(new Intent(WY_BaoXiu.this, ProjectListActivity.class));
				}
			}
		});
		findViewById(R.id.woyao_baoxiu_addpic).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(WY_BaoXiu.this, ImgsSelectActivity.class);
				// The picker is told how many pictures are already chosen. Its results are
				// appended, so pictures add up over several picks.
				intent.putExtra("imgCount", local_pics.size());
				startActivityForResult(intent, 0);
			}
		});
		findViewById(R.id.woyao_baoxiu_submit).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				submit();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any request code is accepted. A result without the mSelectedImage list changes nothing.
		if (data != null && data.getStringArrayListExtra("mSelectedImage") != null) {
			local_pics.addAll(data.getStringArrayListExtra("mSelectedImage"));
			tv_piccount.setText("已选" + local_pics.size() + "张照片");
		}
	}

	private void submit() {
		// The content must be non-blank after trimming, but the untrimmed text is what gets sent.
		if (et_content.getText().toString().trim().equals("")) {
			ToastUtil.show(this, "请填写报修内容");
			return;
		}
		if (area_no.equals("")) {
			ToastUtil.show(this, "请选择报修区域");
			return;
		}
		if (project_no.equals("")) {
			ToastUtil.show(this, "请选择报修项目");
			return;
		}
		// The body copies the fields as they are now; picks made after this do not change the
		// request.
		final JSONObject body = new JSONObject();
		try {
			body.put("Bcontent", et_content.getText().toString());
			body.put("Baddress", et_address.getText().toString());
			body.put("Mobile", et_tel.getText().toString());
			body.put("Area_Name", area_name);
			body.put("Area_Serial", area_no);
			body.put("Project_Name", project_name);
			body.put("Project_Serial", project_no);
			body.put("AcceptDept", Dept_Serial);
			body.put("AcceptDeptName", Dept_Name);
			body.put("AcceptPersonName", Person_Name);
			body.put("AcceptPersonMobile", Person_Mobile);
			body.put("IsSF", IsSF);
			body.put("BuserID", userID);
			body.put("BuserName", UserName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		new Thread(new Runnable() {
			public void run() {
				String result = "";
				try {
					String photos = "";
					// Pictures go up first so their names can be sent with the form; with no
					// pictures, PhotoURL is "". A failed upload returns "", which new JSONObject
					// rejects with an exception. The repair is then not posted, and the handler
					// gets "" and shows the failure toast.
					if (local_pics.size() > 0) {
						// 返回的 picurl 形如 "a.jpg;b.jpg;"
						JSONObject obj = new JSONObject(UploadImagesUtil.uploadImgs(Constants.BASE_ADDRESS
								+ "/rspwcf/RspService/UploadPic", local_pics.size(), local_pics));
						photos = StringUtils.avoidJsonNotContainArg(obj, "picurl");
						// A trailing separator is cut: "a.jpg;b.jpg;" becomes "a.jpg;b.jpg".
						if (photos.endsWith(";")) {
							photos = photos.substring(0, photos.length() - 1);
						}
					}
					body.put("PhotoURL", photos);
					result = HttpUtil.sendPost(Constants.BASE_ADDRESS + "/rspwcf/RspService/saveRepair",
							new StringEntity(body.toString(), "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent in every case, so the user always sees a result toast.
				myHandler.sendMessage(myHandler.obtainMessage(0, result.replace("\"", "")));
			}
		}).start();
	}
}
