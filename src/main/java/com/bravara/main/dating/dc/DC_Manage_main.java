package com.bravara.main.dating.dc;

import android.app.Activity;

/**
 * 餐饮管理（DC_main 的“管理”标签页）；其中的入口属于餐厅管理一方
 */
public class DC_Manage_main extends Activity {
}
