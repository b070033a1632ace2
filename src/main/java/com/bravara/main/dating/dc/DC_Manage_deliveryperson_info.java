package com.bravara.main.dating.dc;

import android.app.Activity;

/**
 * 派送人员信息（extras：panduan=tianjia|zhanshi、id、yuangongId、name、tel、img、status）；派送人员的新增与编辑属于餐厅管理一方
 */
public class DC_Manage_deliveryperson_info extends Activity {
}
