/*
 * A common reply envelope: a status code, a message, a service serial number and the raw payload
 * string that subclasses parse in their dealData methods.
 */
package gov.valbenix.iam.response;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok keeps the hand-written accessors and adds equals, hashCode and toString.
 */
@Data
public class Result implements Serializable {
	private static final long serialVersionUID = 8245044799504689074L;
	/**
	 * Protected so subclasses in other packages can copy these three directly in their
	 * constructors.
	 */
	protected String code;
	protected String msg;
	protected String serviceSn;
	private String resultData;

	public Result() {
		super();
	}

	/**
	 * Leaves serviceSn and resultData null.
	 */
	public Result(String code, String msg) {
		this.msg = msg;
		this.code = code;
	}

	public String getResultData() {
		return resultData;
	}

	public void setResultData(String resultData) {
		this.resultData = resultData;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getServiceSn() {
		return serviceSn;
	}

	public void setServiceSn(String serviceSn) {
		this.serviceSn = serviceSn;
	}

}
