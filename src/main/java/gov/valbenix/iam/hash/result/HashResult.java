/*
 * Holds a response's code, message, data and service serial as strings; Lombok @Data supplies
 * accessors, and the Result constructor copies them in.
 */
package gov.valbenix.iam.hash.result;

import gov.valbenix.iam.response.Result;
import lombok.Data;

@Data
public class HashResult {
    private String code;
    private String msg;
    private String data;
    private String serviceSn;

    public HashResult() {
    }

    public HashResult(Result result) {
        this.code = result.getCode();
        this.msg = result.getMsg();
        this.data = result.getResultData();
        this.serviceSn = result.getServiceSn();
    }

}
