/*
 * Edits the user's profile, stored in the passwordFile preferences and on the server. Cached
 * values appear at once; loadInfo then fetches fresh ones on a worker thread and posts them as
 * message 1. Avatar changes pass through PicSelectUtils request codes 0 to 2, and the cropped file
 * is uploaded on a worker thread whose reply arrives as message 2. Saving posts the fields as JSON
 * and writes them back to the preferences when the server agrees.
 */
package com.bravara.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.bravara.utils.MessageDataServer;
import com.bravara.utils.PicSelectUtils;
import com.bravara.utils.ToastUtil;
import com.bravara.utils.UploadImagesUtil;
import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

import library.view.CircleImageView;

/**
 * 个人资料：查看并保存昵称、手机号、地址和头像
 */
@SuppressLint("HandlerLeak")
public class YDHQ_Personel extends com.bravara.main.pingtai.dsfw.BaseActivity implements View.OnClickListener {
	private static final String BASE = "http://app.campus.example";
	private SharedPreferences sp;
	private String MID;
	private CircleImageView civ_tx;
	private EditText et_nickname, et_mobile, et_address;
	private Button btn_save;
	private PicSelectUtils picSelect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ydhq_personel);
		setTitleImg(0, getString(R.string.personel_title), 0);
		sp = getSharedPreferences("passwordFile", Activity.MODE_PRIVATE);
		// Trimmed because it is spliced into request paths and the avatar file name.
		MID = sp.getString("MID", "").trim();
		picSelect = new PicSelectUtils(this);
		civ_tx = (CircleImageView) findViewById(R.id.civ_personel_tx);
		et_nickname = (EditText) findViewById(R.id.et_personel_nickname);
		et_mobile = (EditText) findViewById(R.id.et_personel_mobile);
		et_address = (EditText) findViewById(R.id.et_personel_address);
		btn_save = (Button) findViewById(R.id.btn_personel_save);
		// Shows cached values at once; message 1 may overwrite them when the server replies.
		et_nickname.setText(sp.getString("NickName", ""));
		et_mobile.setText(sp.getString("Mobile", ""));
		et_address.setText(sp.getString("Address", ""));
		ImageLoader.getInstance().displayImage(avatarUrl(), civ_tx);
		civ_tx.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		loadInfo();
	}

	private String avatarUrl() {
		// The address is fixed per user (MID 42 gives a file named 42_big.jpg), which is why a new
		// upload must evict it from the caches before it is shown again.
		return BASE + "/pc/UserAvatar/" + MID + "_big.jpg";
	}

	/** 装载个人信息 */
	private void loadInfo() {
		new Thread() {
			public void run() {
				// getParsedData returns its result directly, so it runs on this worker thread and
				// the map reaches the UI through message 1.
				Map<String, Object> info = MessageDataServer.getParsedData(BASE + "/rspwcf/RspService/myinfo/" + MID);
				handler.sendMessage(handler.obtainMessage(1, info));
			}
		}.start();
	}

	/**
	 * Created with the activity, so it exists before either worker thread can post to it.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Map<String, Object> info = (Map<String, Object>) msg.obj;
				// A missing key leaves the cached text in place.
				if (info.get("Nickname") != null) et_nickname.setText((String) info.get("Nickname"));
				if (info.get("Mobile") != null) et_mobile.setText((String) info.get("Mobile"));
				if (info.get("Address") != null) et_address.setText((String) info.get("Address"));
				break;
			case 2:
				// Success means this exact text appears in the reply; a null result becomes "null"
				// through valueOf and so counts as a failure.
				if (String.valueOf(msg.obj).contains("\"errcode\":\"0\"")) {
					// Both caches hold the old picture under the unchanged address, so both are
					// cleared before it is displayed again.
					MemoryCacheUtils.removeFromCache(avatarUrl(), ImageLoader.getInstance().getMemoryCache());
					DiskCacheUtils.removeFromCache(avatarUrl(), ImageLoader.getInstance().getDiskCache());
					ImageLoader.getInstance().displayImage(avatarUrl(), civ_tx);
					ToastUtil.show(YDHQ_Personel.this, "头像已更新");
				} else {
					ToastUtil.show(YDHQ_Personel.this, "头像上传失败");
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.civ_personel_tx:
			picSelect.dialog();
			break;
		case R.id.btn_personel_save:
			save();
			break;
		}
	}

	/** 保存个人信息 */
	private void save() {
		final String nickname = et_nickname.getText().toString().trim();
		final String mobile = et_mobile.getText().toString().trim();
		final String address = et_address.getText().toString().trim();
		// Nickname and mobile are required after trimming, while address may be empty.
		if (nickname.equals("")) {
			ToastUtil.show(this, "请输入昵称");
			return;
		} else if (mobile.equals("")) {
			ToastUtil.show(this, "请输入手机号");
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("MID", MID);
			json.put("Nickname", nickname);
			json.put("Mobile", mobile);
			json.put("Address", address);
			new AsyncHttpClient().post(this, BASE + "/rspwcf/RspService/saveinfo", new StringEntity(json.toString(), "UTF-8"),
					"application/json;charset=utf-8", new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							// Any reply that contains ok counts as saved.
							if (new String(responseBody).contains("ok")) {
								// The nickname is written under both NickName, which onCreate
								// reads, and nickname.
								sp.edit().putString("NickName", nickname).putString("nickname", nickname)
										.putString("Mobile", mobile).putString("Address", address).commit();
								ToastUtil.show(YDHQ_Personel.this, "保存成功");
								finish();
							} else {
								ToastUtil.show(YDHQ_Personel.this, "保存失败");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							ToastUtil.show(YDHQ_Personel.this, "保存失败，请检查网络");
						}
					});
		} catch (Exception e) {
			// Catches the JSON and encoding exceptions and only logs them, so the user sees no
			// message.
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) return;
		switch (requestCode) {
		case 0: // 相册
			picSelect.cropImageUriByTakePhoto(data.getData());
			break;
		case 1: // 拍照
			picSelect.cropImageUriByTakePhoto();
			break;
		case 2: // 裁剪后上传
			final ArrayList<String> paths = new ArrayList<String>();
			// The cropped image's path; the upload sends only this one file.
			paths.add(picSelect.photoUri.getPath());
			new Thread() {
				public void run() {
					// The upload returns its reply synchronously, so it runs on this thread and
					// the reply goes to message 2.
					String result = UploadImagesUtil.uploadImgs(BASE + "/pc/UserAvatar/upload/" + MID, 1, paths);
					handler.sendMessage(handler.obtainMessage(2, result));
				}
			}.start();
			break;
		}
	}
}
