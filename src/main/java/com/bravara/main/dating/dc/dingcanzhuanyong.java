/*
 * Holds a time slot's ID and name as plain strings with getters and setters.
 */
package com.bravara.main.dating.dc;

/*
 * 时间段的实体类
 */
public class dingcanzhuanyong {

	String TimeID;
	String TimeName;
	
	public String getTimeName() {
		return TimeName;
	}
	public void setTimeName(String timeName) {
		TimeName = timeName;
	}
	public String getTimeID() {
		return TimeID;
	}
	public void setTimeID(String timeID) {
		TimeID = timeID;
	}
	
}
