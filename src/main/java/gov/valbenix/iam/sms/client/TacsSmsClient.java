/*
 * A singleton client that hands each SMS request to DoUtil.doSmsCommon and returns its result
 * unchanged.
 */
package gov.valbenix.iam.sms.client;

import gov.valbenix.iam.client.TacsHttpClient;
import gov.valbenix.iam.comm.DoUtil;
import gov.valbenix.iam.exception.TacsException;
import gov.valbenix.iam.sms.request.SmsRequest;
import gov.valbenix.iam.sms.response.SmsResult;

public class TacsSmsClient extends TacsHttpClient {

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * makes that creation happen once even under concurrent calls.
     */
    private static class LazyHolder {
        private static final TacsSmsClient instance = new TacsSmsClient();
    }

    public static TacsSmsClient getInstance() {
        return LazyHolder.instance;
    }

    public SmsResult sendSms(SmsRequest request) throws TacsException {
        return DoUtil.doSmsCommon(request);
    }

}
