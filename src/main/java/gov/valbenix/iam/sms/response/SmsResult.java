package gov.valbenix.iam.sms.response;

import gov.valbenix.iam.response.Result;

public class SmsResult extends Result {
    private static final long serialVersionUID = 7733914405736421902L;

    public SmsResult(Result r) {
        this.code = r.getCode();
        this.msg = r.getMsg();
        this.serviceSn = r.getServiceSn();
    }
}
