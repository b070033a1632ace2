package com.bravara.main.dating.dianfeichongzhi;

import android.app.Activity;

/**
 * 充值记录（extras：xiaoqvid、roomid、dkcj）
 */
public class Activity_chongzhijilu extends Activity {
}
