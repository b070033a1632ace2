package com.bravara.main.dating.dianfeichongzhi;

import android.app.Activity;

/**
 * 电费查询
 */
public class Activity_chaxun extends Activity {
}
