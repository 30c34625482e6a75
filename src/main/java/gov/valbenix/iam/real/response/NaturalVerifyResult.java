/*
 * Wraps a service reply whose payload is a JSON array of person records. The copy constructor
 * takes the status fields from a plain Result. dealData then parses that Result's raw resultData
 * string into a list of NaturalData beans with fastjson, so callers chain new
 * NaturalVerifyResult(r).dealData(r) with the same r.
 */
package gov.valbenix.iam.real.response;

import com.alibaba.fastjson.JSON;

import gov.valbenix.iam.comm.StringUtils;
import gov.valbenix.iam.response.Result;

import java.util.List;

public class NaturalVerifyResult extends Result {
    private static final long serialVersionUID = -7594446588948216998L;

    /**
     * Stays null until dealData finds a non-empty payload or setData is called.
     */
    private List<NaturalData> data;

    public NaturalVerifyResult() {
		super();
	}

	/**
	 * Copies only code, msg and serviceSn. resultData is not carried over, so getResultData on the
	 * new object returns null and the payload has to be handed to dealData separately.
	 */
	public NaturalVerifyResult(Result r) {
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
     * Returns this so it can be chained after the constructor. When StringUtils.isNotEmpty rejects
     * the payload, data keeps whatever it held before rather than being cleared.
     */
    public NaturalVerifyResult dealData(Result r) {
       if (StringUtils.isNotEmpty(r.getResultData()))
           this.setData(JSON.parseArray(r.getResultData(), NaturalData.class));
       
       return this;
    }
    
    /**
     * One element of the payload array. fastjson fills each field through its setter by matching
     * JSON keys to property names, so renaming a setter changes which key is read. Every value
     * stays a string, the flags and birthday included.
     */
    public static class NaturalData{
        
        private String birthday;
        private String certNo;
        private String deathFlag;
        private String existFlag;
        private String gender;
        private String homePlace1;
        private String homePlace2;
        private String name;
        private String nation;
        public String getCertNo() {
            return certNo;
        }
        public void setCertNo(String certNo) {
            this.certNo = certNo;
        }
        public String getName() {
            return name;
        }
        public void setName(String name) {
            this.name = name;
        }
        public String getGender() {
            return gender;
        }
        public void setGender(String gender) {
            this.gender = gender;
        }
        public String getNation() {
            return nation;
        }
        public void setNation(String nation) {
            this.nation = nation;
        }
        public String getBirthday() {
            return birthday;
        }
        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }
        public String getHomePlace1() {
            return homePlace1;
        }
        public void setHomePlace1(String homePlace1) {
            this.homePlace1 = homePlace1;
        }
        public String getHomePlace2() {
            return homePlace2;
        }
        public void setHomePlace2(String homePlace2) {
            this.homePlace2 = homePlace2;
        }
        public String getDeathFlag() {
            return deathFlag;
        }
        public void setDeathFlag(String deathFlag) {
            this.deathFlag = deathFlag;
        }
        public String getExistFlag() {
            return existFlag;
        }
        public void setExistFlag(String existFlag) {
            this.existFlag = existFlag;
        }
    }

}
