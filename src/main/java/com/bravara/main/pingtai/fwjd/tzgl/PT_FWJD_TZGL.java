/*
 * Reuses the YDHQ_FWJD screen. It sets flag to 1 before super.onCreate, so the parent's setup
 * already sees it, and then renames the title.
 */
package com.bravara.main.pingtai.fwjd.tzgl;

import android.os.Bundle;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.main.dating.fwjd.YDHQ_FWJD;

/**
 * 帖子管理（最新发帖）：全部帖子按时间倒序并显示内容，点击进入跟帖回复页面处理
 */
public class PT_FWJD_TZGL extends YDHQ_FWJD {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		flag = "1";
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.ydhq_fwjd_title)).setText("帖子管理");
	}
}
