package gov.valbenix.iam.data.response;

import com.alibaba.fastjson.JSON;

import gov.valbenix.iam.comm.StringUtils;
import gov.valbenix.iam.response.Result;
import lombok.Data;

import java.util.List;

/**
 * Result of getNaturalInfo, with one entry in data per queried person.
 */
public class NaturalQueryResult extends Result{
	private static final long serialVersionUID = -7594446588948216998L;
	
	private List<NaturalData> data; 

	public NaturalQueryResult() {
		
	}
	
	public NaturalQueryResult(Result r) {
		this.code = r.getCode();
        this.msg = r.getMsg();
        this.serviceSn = r.getServiceSn();
	}

	public List<NaturalData> getData() {
		return data;
	}

	public void setData(List<NaturalData> data) {
		this.data = data;
	}

	/**
	 * An empty payload leaves data unchanged. Returns this for chaining.
	 */
	public NaturalQueryResult dealData(Result r) {
		if(StringUtils.isNotEmpty(r.getResultData())){
        	setData(JSON.parseArray(r.getResultData(), NaturalData.class));
		}
		return this;
	}
	
	/**
	 * A static class, so the parser can make instances with no enclosing NaturalQueryResult. Lombok
	 * generates its accessors.
	 */
	@Data
	public static class NaturalData {
		private String certNo;   		//证件号
		private String name;     		//姓名
		private String gender;   		//性别
		private String nation;  		//民族
		private String birthday;		//出生日期
		private String homePlace1;     	//籍贯一
		private String homePlace2;    	//籍贯二
		private String deathFlag;     	//标准死亡标识
	}
}
