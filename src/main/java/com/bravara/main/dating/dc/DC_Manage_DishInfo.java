package com.bravara.main.dating.dc;

import android.app.Activity;

/**
 * 菜品信息（extras：panduan=tianjia|zhanshi、ctid、ID 及菜品各字段）；菜品管理的新增与编辑属于餐厅管理一方
 */
public class DC_Manage_DishInfo extends Activity {
}
