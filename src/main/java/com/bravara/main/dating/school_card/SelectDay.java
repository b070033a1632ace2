package com.bravara.main.dating.school_card;

/**
 * 选择日期。XiaoYuanKa_XFJL 只声明了这个类型的字段，没有调用它的任何成员；日期改用日历选择。
 */
public class SelectDay {
}
