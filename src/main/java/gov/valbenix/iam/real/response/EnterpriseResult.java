package gov.valbenix.iam.real.response;

import gov.valbenix.iam.comm.StringUtils;
import gov.valbenix.iam.response.Result;

/**
 * Result of an enterprise verification; data holds the server's verdict as it was sent.
 */
public class EnterpriseResult extends Result {
    private static final long serialVersionUID = -3005736245118453925L;

    private String data;

    public EnterpriseResult(Result r) {
        this.code = r.getCode();
        this.msg = r.getMsg();
        this.serviceSn = r.getServiceSn();
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * Takes the reply's data when there is any, and returns this.
     */
    public EnterpriseResult dealData(Result r) {
        if (StringUtils.isNotEmpty(r.getResultData())) {
            this.setData(r.getResultData());
        }
        return this;
    }
}
