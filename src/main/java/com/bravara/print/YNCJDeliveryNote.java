/*
 * Holds the fields of one canteen order for PrintYNCJ, all kept as display strings. Most accessors
 * store and return values unchanged. setPayType and setOrderType instead turn raw codes into the
 * labels PrintYNCJ compares against. The nine-argument constructor leaves pay type, order type,
 * canteen and contact fields null, so those setters must run before printing.
 */
package com.bravara.print;

import java.util.List;

public class YNCJDeliveryNote {

    /**
     * Default header text, printed after the three-character order suffix.
     */
    private String title = "蓝湾·食堂";
    /**
     * Default closing line, printed above the canteen phone.
     */
    private String ad = "吃喝在食堂,安全、卫生有保障!";
    private String orderNo;
    private String tel;
    private String name;
    private String address;
    private String orderTime;
    private String deliverTime;
    /**
     * Dish rows printed in list order; PrintYNCJ reads the name, count and total of each.
     */
    private List<Dish> item;
    private String deliveryPrice;
    private String remark;
    private String total;
    private String chargeName;
    private String chargeTel;
    private String payType;
    private String canteenName;
    private String orderType;

    public YNCJDeliveryNote() {
    }
    public YNCJDeliveryNote(String orderNo, String tel, String name, String address,
            String orderTime, List<Dish> item, String deliveryPrice, String remark, String total) {
        super();
        this.orderNo = orderNo;
        this.tel = tel;
        this.name = name;
        this.address = address;
        this.orderTime = orderTime;
        this.item = item;
        this.deliveryPrice = deliveryPrice;
        this.remark = remark;
        this.total = total;
    }
    public String getDeliverTime() {
        return deliverTime;
    }
    public void setDeliverTime(String deliverTime) {
        this.deliverTime = deliverTime;
    }
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getOrderNo() {
        return orderNo;
    }
    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
    public String getTel() {
        return tel;
    }
    public void setTel(String tel) {
        this.tel = tel;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getAddress() {
        return address;
    }
    public void setAddress(String address) {
        this.address = address;
        if (address.contains("自取")) {

        }
    }
    public String getOrderTime() {
        return orderTime;
    }
    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }
    public List<Dish> getItem() {
        return item;
    }
    public void setItem(List<Dish> item) {
        this.item = item;
    }
    public String getDeliveryPrice() {
        return deliveryPrice;
    }
    public void setDeliveryPrice(String deliveryPrice) {
        this.deliveryPrice = deliveryPrice;
    }
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public String getTotal() {
        return total;
    }
    public void setTotal(String total) {
        this.total = total;
    }
    public String getAd() {
        return ad;
    }
    public void setAd(String ad) {
        this.ad = ad;
    }
    public String getChargeTel() {
        return chargeTel;
    }
    public void setChargeTel(String chargeTel) {
        this.chargeTel = chargeTel;
    }
    public String getChargeName() {
        return chargeName;
    }
    public void setChargeName(String chargeName) {
        this.chargeName = chargeName;
    }
    public String getPayType() {
        return payType;
    }
    public void setPayType(String payType) {

        // Maps "1" to cash, "2" to online and "3" to signed bill. Any other code leaves the
        // previous label (null on a new note), and a null argument throws. PrintYNCJ checks for
        // the online label to print zero due.
        if (payType.equals("1")) {
            this.payType = "现金支付";
        } else if (payType.equals("2")) {
            this.payType = "在线支付";
        } else if (payType.equals("3")) {
            this.payType = "签单";
        }
    }
    public String getCanteenName() {
        return canteenName;
    }
    public void setCanteenName(String canteenName) {
        this.canteenName = canteenName;
    }
    public String getOrderType() {
        return orderType;
    }
    public void setOrderType(String orderType) {
        // Empty input becomes "点餐", which hides delivery details in PrintYNCJ. "餐厅自取" becomes
        // "自取", and any other text becomes "外卖". A null argument throws.
        if (orderType.length() == 0) {
            this.orderType = "点餐";
        } else if (orderType.equals("餐厅自取")) {
            this.orderType = "自取";
        } else {
            this.orderType = "外卖";
        }

    }
}
