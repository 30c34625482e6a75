/*
 * Result subclass for the basic corporate lookup. Construct it from a raw Result to copy the code,
 * message and service serial number, then call dealData on the same Result to parse its JSON
 * object into CorpData.
 */
package gov.valbenix.iam.data.response;

import com.alibaba.fastjson.JSON;

import gov.valbenix.iam.comm.StringUtils;
import gov.valbenix.iam.response.Result;

public class CorpResult extends Result {

	public CorpResult(Result r) {
		this.code = r.getCode();
        this.msg = r.getMsg();
        this.serviceSn = r.getServiceSn();
	}
	
	public CorpResult() {
	}

	private static final long serialVersionUID = -4849753594849206742L;
	
	private CorpData data;

	public CorpData getData() {
		return data;
	}

	public void setData(CorpData data) {
		this.data = data;
	}

	/**
	 * When resultData is empty, data keeps its prior value, which is null after construction, so
	 * callers must check for null. Returns this for chaining.
	 */
	public CorpResult dealData(Result r) {
		if(StringUtils.isNotEmpty(r.getResultData())){
        	setData(JSON.parseObject(r.getResultData(), CorpData.class));
		}
		return this;
	}
	
	/**
	 * Static so fastjson can create instances without an enclosing CorpResult. Fields are matched
	 * to the JSON keys through the setters.
	 */
	public static class CorpData{
		private String entName;
		private String regCode;
		private String address;
		private String legalper;
		private String comdep;
		private String regDate;

		public String getEntName() {
			return entName;
		}

		public void setEntName(String entName) {
			this.entName = entName;
		}

		public String getRegCode() {
			return regCode;
		}

		public void setRegCode(String regCode) {
			this.regCode = regCode;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getLegalper() {
			return legalper;
		}

		public void setLegalper(String legalper) {
			this.legalper = legalper;
		}

		public String getComdep() {
			return comdep;
		}

		public void setComdep(String comdep) {
			this.comdep = comdep;
		}

		public String getRegDate() {
			return regDate;
		}

		public void setRegDate(String regDate) {
			this.regDate = regDate;
		}
	}
}
