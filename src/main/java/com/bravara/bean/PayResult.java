/*
 * Carries a flat set of values with a getter and setter for each field, and does no checks,
 * parsing or conversion. Each setter stores its argument as given, null included, and each getter
 * returns it unchanged. Most fields are text, including ones that hold amounts, counts and times,
 * so any arithmetic or date handling falls to callers. Only BookState, BookType and return_code
 * are ints.
 */
package com.bravara.bean;

public class PayResult {
	/**
	 * Field names start with a capital, but the accessors follow JavaBeans naming, so
	 * introspection-based tools see property names that differ from the fields. getAmount yields
	 * amount and getCtID yields ctID, while getID and getHM_Name keep ID and HM_Name because their
	 * first two letters are capitals. A mapper that binds by field name sees Amount and CtID
	 * instead.
	 */
	private String Amount;
	private String BookInfo_Item;
	/**
	 * BookState and BookType read 0 until they are set, which cannot be told apart from a stored
	 * 0.
	 */
	private int BookState;
	private String BookTime;
	private int BookType;
	private String CtID;
	private String CtName;
	private String CtPhone;
	private String CtPic;
	private String HM_Name;
	private String ID;
	private String OrderBm;
	/**
	 * PayNum, like Amount, is held as text, so a value such as "12.50" is kept exactly as
	 * received: no rounding or format check happens here, and a value that is not a number passes
	 * through unchanged.
	 */
	private String PayNum;
	private String PayType;
	private String PsUserID;
	private String PsUserMemo;
	private String PsUserTime;
	private String SendUserID;
	private String SignDept;
	private String SignTel;
	private String SignUser;
	private String SlUserID;
	private String SlUserMemo;
	private String SlUserTime;
	private String StateName;
	private String UserAddress;
	private String UserID;
	private String UserMemo;
	private String UserName;
	private String UserTel;
	private String UserTime;
	private String UserType;
	private String UserTypeName;
	private String WcUserID;
	private String WcUserMemo;
	private String WcUserTime;
	private String dcNum;
	private String dcTime;

	/**
	 * These fields use lower-case underscore names and their accessors keep the underscore, so the
	 * derived property names match the field names exactly: getOut_trade_no gives out_trade_no and
	 * getReturn_code gives return_code.
	 */
	private String out_trade_no;
	private String prepay_id;
	private String psf;
	/**
	 * return_code is an int, so a bean whose code was never set reports 0, the same as one
	 * explicitly set to 0.
	 */
	private int return_code;
	private String transaction_id;
	private String refund_id;
	private String refundtime;

	public String getRefund_id() {
		return refund_id;
	}

	public void setRefund_id(String refund_id) {
		this.refund_id = refund_id;
	}

	public String getRefundtime() {
		return refundtime;
	}

	public void setRefundtime(String refundtime) {
		this.refundtime = refundtime;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		// The parameter name differs in case from the field, so the bare name Amount already
		// refers to the field and no this. is needed; if a parameter were renamed to match its
		// field exactly, this line would assign the parameter to itself.
		Amount = amount;
	}

	public String getBookInfo_Item() {
		return BookInfo_Item;
	}

	public void setBookInfo_Item(String bookInfo_Item) {
		BookInfo_Item = bookInfo_Item;
	}

	public int getBookState() {
		return BookState;
	}

	public void setBookState(int bookState) {
		BookState = bookState;
	}

	public String getBookTime() {
		return BookTime;
	}

	public void setBookTime(String bookTime) {
		BookTime = bookTime;
	}

	public int getBookType() {
		return BookType;
	}

	public void setBookType(int bookType) {
		BookType = bookType;
	}

	public String getCtID() {
		return CtID;
	}

	public void setCtID(String ctID) {
		CtID = ctID;
	}

	public String getCtName() {
		return CtName;
	}

	public void setCtName(String ctName) {
		CtName = ctName;
	}

	public String getCtPhone() {
		return CtPhone;
	}

	public void setCtPhone(String ctPhone) {
		CtPhone = ctPhone;
	}

	public String getCtPic() {
		return CtPic;
	}

	public void setCtPic(String ctPic) {
		CtPic = ctPic;
	}

	public String getHM_Name() {
		return HM_Name;
	}

	public void setHM_Name(String hM_Name) {
		HM_Name = hM_Name;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getOrderBm() {
		return OrderBm;
	}

	public void setOrderBm(String orderBm) {
		OrderBm = orderBm;
	}

	public String getPayNum() {
		return PayNum;
	}

	public void setPayNum(String payNum) {
		PayNum = payNum;
	}

	public String getPayType() {
		return PayType;
	}

	public void setPayType(String payType) {
		PayType = payType;
	}

	public String getPsUserID() {
		return PsUserID;
	}

	public void setPsUserID(String psUserID) {
		PsUserID = psUserID;
	}

	public String getPsUserMemo() {
		return PsUserMemo;
	}

	public void setPsUserMemo(String psUserMemo) {
		PsUserMemo = psUserMemo;
	}

	public String getPsUserTime() {
		return PsUserTime;
	}

	public void setPsUserTime(String psUserTime) {
		PsUserTime = psUserTime;
	}

	public String getSendUserID() {
		return SendUserID;
	}

	public void setSendUserID(String sendUserID) {
		SendUserID = sendUserID;
	}

	public String getSignDept() {
		return SignDept;
	}

	public void setSignDept(String signDept) {
		SignDept = signDept;
	}

	public String getSignTel() {
		return SignTel;
	}

	public void setSignTel(String signTel) {
		SignTel = signTel;
	}

	public String getSignUser() {
		return SignUser;
	}

	public void setSignUser(String signUser) {
		SignUser = signUser;
	}

	public String getSlUserID() {
		return SlUserID;
	}

	public void setSlUserID(String slUserID) {
		SlUserID = slUserID;
	}

	public String getSlUserMemo() {
		return SlUserMemo;
	}

	public void setSlUserMemo(String slUserMemo) {
		SlUserMemo = slUserMemo;
	}

	public String getSlUserTime() {
		return SlUserTime;
	}

	public void setSlUserTime(String slUserTime) {
		SlUserTime = slUserTime;
	}

	public String getStateName() {
		return StateName;
	}

	public void setStateName(String stateName) {
		StateName = stateName;
	}

	public String getUserAddress() {
		return UserAddress;
	}

	public void setUserAddress(String userAddress) {
		UserAddress = userAddress;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getUserMemo() {
		return UserMemo;
	}

	public void setUserMemo(String userMemo) {
		UserMemo = userMemo;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserTel() {
		return UserTel;
	}

	public void setUserTel(String userTel) {
		UserTel = userTel;
	}

	public String getUserTime() {
		return UserTime;
	}

	public void setUserTime(String userTime) {
		UserTime = userTime;
	}

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	public String getUserTypeName() {
		return UserTypeName;
	}

	public void setUserTypeName(String userTypeName) {
		UserTypeName = userTypeName;
	}

	public String getWcUserID() {
		return WcUserID;
	}

	public void setWcUserID(String wcUserID) {
		WcUserID = wcUserID;
	}

	public String getWcUserMemo() {
		return WcUserMemo;
	}

	public void setWcUserMemo(String wcUserMemo) {
		WcUserMemo = wcUserMemo;
	}

	public String getWcUserTime() {
		return WcUserTime;
	}

	public void setWcUserTime(String wcUserTime) {
		WcUserTime = wcUserTime;
	}

	public String getDcNum() {
		return dcNum;
	}

	public void setDcNum(String dcNum) {
		// Here the parameter and the field share the name dcNum, so this. is what directs the
		// value to the field.
		this.dcNum = dcNum;
	}

	public String getDcTime() {
		return dcTime;
	}

	public void setDcTime(String dcTime) {
		this.dcTime = dcTime;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getPrepay_id() {
		return prepay_id;
	}

	public void setPrepay_id(String prepay_id) {
		this.prepay_id = prepay_id;
	}

	public String getPsf() {
		return psf;
	}

	public void setPsf(String psf) {
		this.psf = psf;
	}

	public int getReturn_code() {
		return return_code;
	}

	public void setReturn_code(int return_code) {
		this.return_code = return_code;
	}

	/**
	 * transaction_id, like out_trade_no and prepay_id, is stored as text, so identifiers keep any
	 * leading zeros and exact length that a numeric type would lose.
	 */
	public String getTransaction_id() {
		return transaction_id;
	}

	public void setTransaction_id(String transaction_id) {
		this.transaction_id = transaction_id;
	}

}
