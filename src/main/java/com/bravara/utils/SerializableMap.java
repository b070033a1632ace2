/*
 * Wraps a HashMap of strings in a Serializable holder.
 */
package com.bravara.utils;

import java.io.Serializable;
import java.util.HashMap;

public class SerializableMap implements Serializable {
	private HashMap<String, String> mHashMap= new HashMap<String, String>(); //将map包装成实体类

	public HashMap<String, String> getmHashMap() {
		return mHashMap;
	}
	private static final long serialVersionUID = 1L;

	/**
	 * Stores the caller's map reference itself, so later changes to it show through.
	 */
	public void setmHashMap(HashMap<String, String> HashMap) {  
	        this.mHashMap = HashMap;  
	    } 
}
