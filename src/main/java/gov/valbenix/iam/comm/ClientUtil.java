package gov.valbenix.iam.comm;

import gov.valbenix.iam.client.TacsHttpClient;
import gov.valbenix.iam.exception.TacsException;
import gov.valbenix.iam.response.Result;

import java.io.IOException;
import java.util.Map;

public class ClientUtil {
    /**
     * Signs (and for vl 3.0 encrypts) params, posts them to url and parses the reply.
     */
    public static Result req(String url, Map<String, String> params) throws TacsException {
        params = TacsHttpClient.getDealParam(params);
        String resultStr;
        try {
            resultStr = WebUtils.doPost(url, params, Constants.CONNECTTIMEOUT, Constants.READTIMEOUT);
        } catch (IOException e) {
            e.printStackTrace();
            throw new TacsException(Constants.CALL_SERVICE_ERROR);
        }
        if (StringUtils.isEmpty(resultStr)) {
            throw new TacsException(Constants.RETURN_MSG_ERROR);
        }
        return TacsHttpClient.getResult(resultStr);
    }
}
