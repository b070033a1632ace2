package com.bravara.main.dating.df;

/**
 * 充值记录（JlActivity中仅作列表的元素类型）
 */
public class Paymen {
}
