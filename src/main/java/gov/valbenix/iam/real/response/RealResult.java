/*
 * Follows the same pattern as the list result, but parses the payload as a single JSON object into
 * RealData. Copy the status fields from a Result first, then call dealData with that same Result
 * to fill data.
 */
package gov.valbenix.iam.real.response;

import com.alibaba.fastjson.JSON;

import gov.valbenix.iam.comm.StringUtils;
import gov.valbenix.iam.response.Result;

public class RealResult extends Result {

	private static final long serialVersionUID = 3345861915072629182L;

	private RealData data;

	public RealResult() {
		super();
	}

	/**
	 * Leaves resultData unset on the copy, which is why dealData takes the source Result as its
	 * argument.
	 */
	public RealResult(Result result) {
		this.code = result.getCode();
		this.msg = result.getMsg();
		this.serviceSn = result.getServiceSn();
	}
	
	public RealData getData() {
		return data;
	}

	public void setData(RealData data) {
		this.data = data;
	}

	/**
	 * Returns this; an empty payload leaves data unchanged.
	 */
	public RealResult dealData(Result r) {
		if (StringUtils.isNotEmpty(r.getResultData()))
			this.setData(JSON.parseObject(r.getResultData(), RealData.class));

		return this;
	}

	/**
	 * Bound by fastjson through the setters, so JSON keys must match these property names.
	 */
	public static class RealData {
        private String realLevel;
		private String streamNumber;
		private String randomData;

		public String getRealLevel() {
			return realLevel;
		}

		public void setRealLevel(String realLevel) {
			this.realLevel = realLevel;
		}

		public String getStreamNumber() {
			return streamNumber;
		}

		public void setStreamNumber(String streamNumber) {
			this.streamNumber = streamNumber;
		}

		public String getRandomData() {
			return randomData;
		}

		public void setRandomData(String randomData) {
			this.randomData = randomData;
		}
	}
}
