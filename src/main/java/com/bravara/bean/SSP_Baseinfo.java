/*
 * Holds one record of text values as a Serializable data carrier. It can be built all at once
 * through a positional constructor, or created empty and then filled field by field. Every field
 * is public as well as having a getter and setter, so code may read or write either way, and the
 * accessors add no checks. Numeric-looking values such as counts and times stay strings. The
 * all-argument constructor fills every field except name, which only setName or direct access
 * sets.
 */
package com.bravara.bean;

import java.io.Serializable;

public class SSP_Baseinfo implements Serializable {
	/**
	 * Java serialization compares this fixed value with the one stored in a stream. Keeping it at
	 * 1L lets streams written before a compatible change still load. Renaming a field, though,
	 * means the value stored under the old name is not restored and the new field reads null.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * name is not a constructor parameter, so after either constructor it is null until setName or
	 * a direct assignment sets it.
	 */
	public String name;
	/**
	 * The 42 fields in this one declaration are public Strings, so counts such as GCount,
	 * ReadCount and InfoCount must be parsed by callers before any arithmetic; for example, a
	 * ReadCount of "7" has to be converted to 7, incremented and written back as "8". ReplayCount
	 * and ReplyCount are separate fields, each with its own constructor position and accessors.
	 */
	public String InfoID,// ":"信息ID",
			AcceptDept,// ":"处理单位ID",
			AcceptDeptName,// ":"处理单位名称",
			AcceptPersonMobile,// ":"处理单位联系电话",
			AcceptPersonName,// ":"处理单位联系人",
			Baddress,// ":"详细地址",
			Bcontent,// ":"信息内容",
			Bserial,// ":"信息流水号",
			Bsource,// ":"信息来源 微信,平台,APP",
			BsourceIP,
			Bstate,// ":"信息状态",
			Btime,// ":"发表时间",
			BuserID,// ":"用户ID",
			BuserName,// ":"用户名称",
			CheckTime,// ":"审核时间",
			Essence,// ":"是否精华",
			GCount,// ":"顶次数",
			InfoCount,// ":"办件量",
			IsCheck,// ":"是否审核",
			IsOpen,
			KfID,// ":"客服ID",
			KfName,// ":"客服名称",
			LastReplyTime,// ":"最后处理时间",
			LastReplyUser,// ":"最后处理人ID",
			Mobile,// ":"手机号",
			MobileID,// ":"手机ID",
			MobileType,// ":"平台类型Android,IOS",
			PID,// ":"父ID",
			Priase,
			Project_Name,// ":"项目名称",
			Project_Serial,// ":"项目编号",
			ReadCount,// ":"阅读次数",
			ReplayCount,// ":"回复次数",
			ReplyCount,
			ReplyTime,// ":"处理时间",
			SID,// ":"自定义编码",
			Title,// ":"标题",
			TypeID,// ":"分类ID",
			TypeName,// ":"分类名称",
			Type_Color,// ":"分类颜色",
			goTop,
			isDel;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Arguments bind by position only, and since all 42 are Strings the compiler cannot catch a
	 * swap: passing a value meant for replyCount (34th) in the replayCount slot (33rd) compiles
	 * and silently stores it in the wrong field. Adding a field means adding the parameter, the
	 * assignment and the argument at every call site, all in the same order.
	 */
	public SSP_Baseinfo(String infoID, String acceptDept,
			String acceptDeptName, String acceptPersonMobile,
			String acceptPersonName, String baddress, String bcontent,
			String bserial, String bsource, String bsourceIP, String bstate,
			String btime, String buserID, String buserName, String checkTime,
			String essence, String gCount, String infoCount, String isCheck,
			String isOpen, String kfID, String kfName, String lastReplyTime,
			String lastReplyUser, String mobile, String mobileID,
			String mobileType, String pID, String priase,
			String project_Name, String project_Serial, String readCount,
			String replayCount, String replyCount, String replyTime, String sID,
			String title, String typeID, String typeName, String type_Color,
			String goTop, String isDel) {
		super();
		// Fields start with a capital and parameters with a lower-case letter, so these
		// assignments reach the fields without this.
		InfoID = infoID;
		AcceptDept = acceptDept;
		AcceptDeptName = acceptDeptName;
		AcceptPersonMobile = acceptPersonMobile;
		AcceptPersonName = acceptPersonName;
		Baddress = baddress;
		Bcontent = bcontent;
		Bserial = bserial;
		Bsource = bsource;
		BsourceIP = bsourceIP;
		Bstate = bstate;
		Btime = btime;
		BuserID = buserID;
		BuserName = buserName;
		CheckTime = checkTime;
		Essence = essence;
		GCount = gCount;
		InfoCount = infoCount;
		IsCheck = isCheck;
		IsOpen = isOpen;
		KfID = kfID;
		KfName = kfName;
		LastReplyTime = lastReplyTime;
		LastReplyUser = lastReplyUser;
		Mobile = mobile;
		MobileID = mobileID;
		MobileType = mobileType;
		PID = pID;
		Priase = priase;
		Project_Name = project_Name;
		Project_Serial = project_Serial;
		ReadCount = readCount;
		ReplayCount = replayCount;
		ReplyCount = replyCount;
		ReplyTime = replyTime;
		SID = sID;
		Title = title;
		TypeID = typeID;
		TypeName = typeName;
		Type_Color = type_Color;
		// goTop and isDel share their names with the parameters, so this. is required here;
		// without it each line would assign the parameter to itself and leave the field null.
		this.goTop = goTop;
		this.isDel = isDel;
	}

	/**
	 * The no-argument constructor leaves every field null, for code that creates the object first
	 * and fills it through setters or the public fields.
	 */
	public SSP_Baseinfo() {
		super();
	}

	public String getInfoID() {
		return InfoID;
	}

	/**
	 * Setters store whatever they receive, null or empty included, and the public field can be
	 * written directly anyway, so no rule about a field's content is enforced anywhere in this
	 * class.
	 */
	public void setInfoID(String infoID) {
		InfoID = infoID;
	}

	public String getAcceptDept() {
		return AcceptDept;
	}

	public void setAcceptDept(String acceptDept) {
		AcceptDept = acceptDept;
	}

	public String getAcceptDeptName() {
		return AcceptDeptName;
	}

	public void setAcceptDeptName(String acceptDeptName) {
		AcceptDeptName = acceptDeptName;
	}

	public String getAcceptPersonMobile() {
		return AcceptPersonMobile;
	}

	public void setAcceptPersonMobile(String acceptPersonMobile) {
		AcceptPersonMobile = acceptPersonMobile;
	}

	public String getAcceptPersonName() {
		return AcceptPersonName;
	}

	public void setAcceptPersonName(String acceptPersonName) {
		AcceptPersonName = acceptPersonName;
	}

	public String getBaddress() {
		return Baddress;
	}

	public void setBaddress(String baddress) {
		Baddress = baddress;
	}

	public String getBcontent() {
		return Bcontent;
	}

	public void setBcontent(String bcontent) {
		Bcontent = bcontent;
	}

	public String getBserial() {
		return Bserial;
	}

	public void setBserial(String bserial) {
		Bserial = bserial;
	}

	public String getBsource() {
		return Bsource;
	}

	public void setBsource(String bsource) {
		Bsource = bsource;
	}

	public String getBsourceIP() {
		return BsourceIP;
	}

	public void setBsourceIP(String bsourceIP) {
		BsourceIP = bsourceIP;
	}

	public String getBstate() {
		return Bstate;
	}

	public void setBstate(String bstate) {
		Bstate = bstate;
	}

	public String getBtime() {
		return Btime;
	}

	public void setBtime(String btime) {
		Btime = btime;
	}

	public String getBuserID() {
		return BuserID;
	}

	public void setBuserID(String buserID) {
		BuserID = buserID;
	}

	public String getBuserName() {
		return BuserName;
	}

	public void setBuserName(String buserName) {
		BuserName = buserName;
	}

	public String getCheckTime() {
		return CheckTime;
	}

	public void setCheckTime(String checkTime) {
		CheckTime = checkTime;
	}

	public String getEssence() {
		return Essence;
	}

	public void setEssence(String essence) {
		Essence = essence;
	}

	public String getGCount() {
		return GCount;
	}

	public void setGCount(String gCount) {
		GCount = gCount;
	}

	public String getInfoCount() {
		return InfoCount;
	}

	public void setInfoCount(String infoCount) {
		InfoCount = infoCount;
	}

	public String getIsCheck() {
		return IsCheck;
	}

	public void setIsCheck(String isCheck) {
		IsCheck = isCheck;
	}

	public String getIsOpen() {
		return IsOpen;
	}

	public void setIsOpen(String isOpen) {
		IsOpen = isOpen;
	}

	public String getKfID() {
		return KfID;
	}

	public void setKfID(String kfID) {
		KfID = kfID;
	}

	public String getKfName() {
		return KfName;
	}

	public void setKfName(String kfName) {
		KfName = kfName;
	}

	public String getLastReplyTime() {
		return LastReplyTime;
	}

	public void setLastReplyTime(String lastReplyTime) {
		LastReplyTime = lastReplyTime;
	}

	public String getLastReplyUser() {
		return LastReplyUser;
	}

	public void setLastReplyUser(String lastReplyUser) {
		LastReplyUser = lastReplyUser;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getMobileID() {
		return MobileID;
	}

	public void setMobileID(String mobileID) {
		MobileID = mobileID;
	}

	public String getMobileType() {
		return MobileType;
	}

	public void setMobileType(String mobileType) {
		MobileType = mobileType;
	}

	public String getPID() {
		return PID;
	}

	public void setPID(String pID) {
		PID = pID;
	}

	public String getPriase() {
		return Priase;
	}

	public void setPriase(String priase) {
		Priase = priase;
	}

	public String getProject_Name() {
		return Project_Name;
	}

	public void setProject_Name(String project_Name) {
		Project_Name = project_Name;
	}

	public String getProject_Serial() {
		return Project_Serial;
	}

	public void setProject_Serial(String project_Serial) {
		Project_Serial = project_Serial;
	}

	public String getReadCount() {
		return ReadCount;
	}

	public void setReadCount(String readCount) {
		ReadCount = readCount;
	}

	public String getReplayCount() {
		return ReplayCount;
	}

	public void setReplayCount(String replayCount) {
		ReplayCount = replayCount;
	}

	public String getReplyCount() {
		return ReplyCount;
	}

	public void setReplyCount(String replyCount) {
		ReplyCount = replyCount;
	}

	public String getReplyTime() {
		return ReplyTime;
	}

	public void setReplyTime(String replyTime) {
		ReplyTime = replyTime;
	}

	public String getSID() {
		return SID;
	}

	public void setSID(String sID) {
		SID = sID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getTypeID() {
		return TypeID;
	}

	public void setTypeID(String typeID) {
		TypeID = typeID;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		TypeName = typeName;
	}

	public String getType_Color() {
		return Type_Color;
	}

	public void setType_Color(String type_Color) {
		Type_Color = type_Color;
	}

	public String getGoTop() {
		return goTop;
	}

	public void setGoTop(String goTop) {
		this.goTop = goTop;
	}

	/**
	 * isDel is text rather than a boolean, so whatever marker the caller stored is returned as is;
	 * no value is interpreted here.
	 */
	public String getIsDel() {
		return isDel;
	}

	public void setIsDel(String isDel) {
		this.isDel = isDel;
	}

}
