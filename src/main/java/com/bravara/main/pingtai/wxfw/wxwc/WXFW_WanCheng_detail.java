/*
 * Completion screen built on WXFW_Work_Base. It supplies the title, the hour-item catalogue and
 * save addresses, and the two adapters, and adds before and after photos. Each photo view opens
 * ImgsSelectActivity with its own request code. onActivityResult shows the first returned path and
 * stores it in qian or hou. When prepare is called, each stored photo is uploaded and the returned
 * name is put into the body.
 */
package com.bravara.main.pingtai.wxfw.wxwc;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.main.pingtai.wxfw.WXFW_Work_Base;
import com.bravara.utils.Constants;
import com.bravara.utils.StringUtils;
import com.bravara.utils.UploadImagesUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import library.picturespickup.imageloader.ImgsSelectActivity;

import org.json.JSONObject;

/**
 * 维修完成：选工时项目，可拍完工前、完工后照片各一张
 */
public class WXFW_WanCheng_detail extends WXFW_Work_Base {
	/**
	 * Request codes that also decide which ImageView and which field receive a picked photo.
	 */
	private static final int QIAN = 1, HOU = 2;
	/**
	 * Local paths of the picked photos; each stays null until a photo is picked.
	 */
	private String qian, hou;

	protected String title() {
		return "维修完成";
	}

	protected String catalogueUrl() {
		return Constants.BASE_ADDRESS + "/rspwcf/RspService/getRepair_Gs/" + Project_Serial;
	}

	protected String saveUrl() {
		return Constants.BASE_ADDRESS + "/rspwcf/RspService/wgwcSave";
	}

	protected BaseAdapter chosenAdapter(List<Map<String, String>> list) {
		return new AdapterProject(this, list);
	}

	protected BaseAdapter selectAdapter(List<Map<String, String>> list) {
		return new AdapterProjectSelect(this, list);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.pingtai_wxfw_completed_detail_photos).setVisibility(View.VISIBLE);
		pick(R.id.pingtai_wxfw_completed_detail_qian, QIAN);
		pick(R.id.pingtai_wxfw_completed_detail_hou, HOU);
	}

	private void pick(int viewId, final int requestCode) {
		findViewById(viewId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(WXFW_WanCheng_detail.this, ImgsSelectActivity.class);
				intent.putExtra("imgCount", 0);
				startActivityForResult(intent, requestCode);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns no data or an empty list, and nothing changes in that case.
		ArrayList<String> pics = data == null ? null : data.getStringArrayListExtra("mSelectedImage");
		if (pics == null || pics.isEmpty()) {
			return;
		}
		String path = pics.get(0);
		// Any code other than QIAN is treated as the after photo, both here and when storing the
		// path.
		ImageView iv = (ImageView) findViewById(requestCode == QIAN ? R.id.pingtai_wxfw_completed_detail_qian
				: R.id.pingtai_wxfw_completed_detail_hou);
		iv.setImageBitmap(BitmapFactory.decodeFile(path));
		if (requestCode == QIAN) {
			qian = path;
		} else {
			hou = path;
		}
	}

	/** 先上传照片，服务器返回的照片名随维修记录一起提交 */
	@Override
	protected void prepare(JSONObject body) throws Exception {
		// The two uploads run in this order. Any exception propagates out of prepare to its
		// caller.
		body.put("qian", upload(qian));
		body.put("hou", upload(hou));
	}

	private String upload(String path) throws Exception {
		// A photo that was never picked sends an empty string and skips the upload.
		if (path == null) {
			return "";
		}
		ArrayList<String> pics = new ArrayList<String>();
		pics.add(path);
		JSONObject obj = new JSONObject(UploadImagesUtil.uploadImgs(Constants.BASE_ADDRESS
				+ "/rspwcf/RspService/UploadPic", 1, pics));
		// The picurl value is read from the upload reply with every semicolon removed, so "a.jpg;"
		// becomes "a.jpg".
		return StringUtils.avoidJsonNotContainArg(obj, "picurl").replace(";", "");
	}
}
