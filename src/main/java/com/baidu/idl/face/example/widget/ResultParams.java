/*
 * Serializable holder for a request's tag, URL, success flag and extra payload. build fills in the
 * outcome on the same object and returns it for chaining, and isSuccess compares a result code
 * with "00".
 */
package com.baidu.idl.face.example.widget;

import java.io.Serializable;

public class ResultParams implements Serializable {

	private static final long serialVersionUID = 7943978240383120670L;

	public static final String RESULT_CODE = "00";

	public String envTag ;
	public String reqUrl ;
	public boolean isOK ;
	public String more ;
	
	public ResultParams() {
		envTag = "";
		reqUrl = "";
		isOK = false;
		more = "";
	}

	public ResultParams(String tag, String url) {
		this();
		
		this.envTag = tag;
		this.reqUrl = url;
		this.isOK = false;
		this.more = "";
	}
	
	public ResultParams build(boolean isOk, String json) {
		this.isOK = isOk;
		this.more = json;
		return this;
	}
	
	/**
	 * The comparison ignores case, and a null code gives false.
	 */
	public static boolean isSuccess(String resultCode) {
		return RESULT_CODE.equalsIgnoreCase(resultCode);
	}
	
}
