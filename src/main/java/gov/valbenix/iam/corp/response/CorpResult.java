/*
 * Adapts a generic Result into a corporate reply. The constructor copies the code, message and
 * service serial number, and dealCorpToken then fills the token from the same result's JSON data.
 * Lombok supplies the accessors.
 */
package gov.valbenix.iam.corp.response;

import com.alibaba.fastjson.JSON;

import gov.valbenix.iam.auth.response.Token;
import gov.valbenix.iam.comm.StringUtils;
import gov.valbenix.iam.corp.request.Corporator;
import gov.valbenix.iam.response.Result;
import gov.valbenix.iam.user.request.Agent;
import lombok.Data;

@Data
public class CorpResult extends Result {

	/**
	 * When the data is empty, token is left unchanged. Returns this so the call can be chained
	 * after the constructor.
	 */
	public CorpResult dealCorpToken(Result result){
		if(StringUtils.isNotEmpty(result.getResultData())){
            setToken(JSON.parseObject(result.getResultData(), Token.class));
        }
		return this;
	}

    public CorpResult(Result r) {
        this.code = r.getCode();
        this.msg = r.getMsg();
        this.serviceSn = r.getServiceSn();
    }

    private static final long serialVersionUID = -559552159282743702L;
    private String code;
    private String msg;
    private Agent agentor;
    private Corporator corporator;
    private Token token;
}
