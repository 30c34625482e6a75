/*
 * Result built from another Result, copying only its code and msg.
 */
package gov.valbenix.iam.heart.result;

import gov.valbenix.iam.response.Result;

public class HeartResult extends Result {

    public HeartResult(Result result) {
        this.code = result.getCode();
        this.msg = result.getMsg();
    }
}
