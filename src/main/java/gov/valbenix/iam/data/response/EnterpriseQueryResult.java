/*
 * Result subclass for enterprise queries that may match several entities. Construct it from the
 * raw Result to copy the code, message and service serial number, then call dealData on that same
 * Result to parse its JSON array into a list of EnterpriseQueryData. Both steps are needed,
 * because the constructor reads no data and dealData copies no status fields.
 */
package gov.valbenix.iam.data.response;

import com.alibaba.fastjson.JSON;

import gov.valbenix.iam.comm.StringUtils;
import gov.valbenix.iam.response.Result;

import java.util.List;

public class EnterpriseQueryResult extends Result {
	private static final long serialVersionUID = 2676767051477542035L;

	public EnterpriseQueryResult() {
	}

	/**
	 * Reads only code, msg and serviceSn; resultData is left for dealData.
	 */
	public EnterpriseQueryResult(Result r) {
		this.code = r.getCode();
        this.msg = r.getMsg();
        this.serviceSn = r.getServiceSn();
	}

	/**
	 * Stays null until dealData parses non-empty data, so callers must check for null before
	 * iterating.
	 */
	private List<EnterpriseQueryData> data;

	/**
	 * Uses parseArray, so resultData must hold a JSON array. For example, the string [] yields an
	 * empty list, while data that StringUtils.isNotEmpty rejects leaves this field untouched.
	 * Returns this so the call chains after the constructor.
	 */
	public EnterpriseQueryResult dealData(Result r) {
		if(StringUtils.isNotEmpty(r.getResultData())){
        	setData(JSON.parseArray(r.getResultData(), EnterpriseQueryData.class));
		}
		return this;
	}

	public List<EnterpriseQueryData> getData() {
		return data;
	}

	public void setData(List<EnterpriseQueryData> data) {
		this.data = data;
	}


	/**
	 * Static so fastjson can build list elements without an enclosing result. Its fields mirror
	 * EnterpriseRequest, except that it has no certNo or sExtNodenum.
	 */
	public static class EnterpriseQueryData {
		/**
		 * 主体名称
		 */
		private String entName;
		/**
		 * 统一社会信用代码
		 */
		private String uniscId;
		/**
		 * 注册号
		 */
		private String regno;
		/**
		 * 经营类型
		 */
		private String enttypeCn;
		/**
		 * 注册资本
		 */
		private String regcap;
		/**
		 * 注册资本币种
		 */
		private String regcapcurCn;
		/**
		 * 成立日期
		 */
		private String estdate;
		/**
		 * 核准日期
		 */
		private String apprdate;
		/**
		 * 登记状态
		 */
		private String regstateCn;
		/**
		 * 登记机关
		 */
		private String regorgCn;
		/**
		 * 营业期限自
		 */
		private String opfrom;
		/**
		 * 营业期限至
		 */
		private String opto;
		/**
		 * 住所
		 */
		private String dom;
		/**
		 * 法定代表人
		 */
		private String name;
		/**
		 * 经营范围
		 */
		private String opscope;

		public String getEntName() {
			return entName;
		}

		public void setEntName(String entName) {
			this.entName = entName;
		}

		public String getUniscId() {
			return uniscId;
		}

		public void setUniscId(String uniscId) {
			this.uniscId = uniscId;
		}

		public String getRegno() {
			return regno;
		}

		public void setRegno(String regno) {
			this.regno = regno;
		}

		public String getEnttypeCn() {
			return enttypeCn;
		}

		public void setEnttypeCn(String enttypeCn) {
			this.enttypeCn = enttypeCn;
		}

		public String getRegcap() {
			return regcap;
		}

		public void setRegcap(String regcap) {
			this.regcap = regcap;
		}

		public String getRegcapcurCn() {
			return regcapcurCn;
		}

		public void setRegcapcurCn(String regcapcurCn) {
			this.regcapcurCn = regcapcurCn;
		}

		public String getEstdate() {
			return estdate;
		}

		public void setEstdate(String estdate) {
			this.estdate = estdate;
		}

		public String getApprdate() {
			return apprdate;
		}

		public void setApprdate(String apprdate) {
			this.apprdate = apprdate;
		}

		public String getRegstateCn() {
			return regstateCn;
		}

		public void setRegstateCn(String regstateCn) {
			this.regstateCn = regstateCn;
		}

		public String getRegorgCn() {
			return regorgCn;
		}

		public void setRegorgCn(String regorgCn) {
			this.regorgCn = regorgCn;
		}

		public String getOpfrom() {
			return opfrom;
		}

		public void setOpfrom(String opfrom) {
			this.opfrom = opfrom;
		}

		public String getOpto() {
			return opto;
		}

		public void setOpto(String opto) {
			this.opto = opto;
		}

		public String getDom() {
			return dom;
		}

		public void setDom(String dom) {
			this.dom = dom;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getOpscope() {
			return opscope;
		}

		public void setOpscope(String opscope) {
			this.opscope = opscope;
		}
	}

}
