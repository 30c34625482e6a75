/*
 * Singleton client that asks the remote agent for service URLs. getUrls validates the request,
 * takes the default parameter map from the TacsHttpClient base, adds keyType and vl, passes the
 * map through getDealParam, posts it to the agent endpoint and turns the reply into a UrlResult.
 * The reply data is read either as a UrlInfo list or as one address string, chosen by the key
 * type's suffix.
 */
package gov.valbenix.iam.dict.client;

import com.alibaba.fastjson.JSON;

import gov.valbenix.iam.client.TacsHttpClient;
import gov.valbenix.iam.comm.Constants;
import gov.valbenix.iam.comm.StringUtils;
import gov.valbenix.iam.comm.WebUtils;
import gov.valbenix.iam.dict.request.UrlRequest;
import gov.valbenix.iam.dict.response.UrlInfo;
import gov.valbenix.iam.dict.response.UrlResult;
import gov.valbenix.iam.exception.TacsException;
import gov.valbenix.iam.response.Result;

import java.io.IOException;
import java.util.Map;

public class TacsDictClient extends TacsHttpClient implements DictClient {

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and the JVM's class
     * initialisation makes that creation thread-safe.
     */
    private static class LazyHolder {
        private static final TacsDictClient INSTANCE = new TacsDictClient();
    }

    public static TacsDictClient getInstance() {
        return LazyHolder.INSTANCE;
    }

    @Override
    public UrlResult getUrls(UrlRequest urlRequest) throws TacsException {
        // Stays null, and is returned as null, when checkUrlParams returns false.
        UrlResult urlResult = null;
        if (urlRequest.checkUrlParams()) {
            //1.获取默认参数
            Map<String, String> param = getDefaultParam();
            //2.填充请求参数
            param.put("keyType", urlRequest.getKeyType());
            param.put("vl", "1.0");
            //3.得到新参数
            param = getDealParam(param);
            try {
                String resultStr = WebUtils.doPost(Constants.ReqestUrl.AGENT_URL + "/agent/getServiceUrl", param, Constants.CONNECTTIMEOUT, Constants.READTIMEOUT);
                if (StringUtils.isNotEmpty(resultStr)) {
                    Result result = getResult(resultStr);
                    urlResult = new UrlResult(result);
                    // substring(4) keeps everything after the fourth character: "ABCD00" gives
                    // "00" and the data is parsed as a UrlInfo list, while "ABCD01" stores the raw
                    // data as one address; a key shorter than four characters throws
                    // StringIndexOutOfBoundsException.
                    if("00".equals(urlRequest.getKeyType().substring(4))){
                        urlResult.setUrls(JSON.parseArray(result.getResultData(),UrlInfo.class));
                    }else{
                        urlResult.setUrlAddress(result.getResultData());
                    }
                } else {
                    // An empty reply is treated as an error rather than an empty result.
                    throw new TacsException("服务返回数据异常");
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Network failures surface to callers only as TacsException.
                throw new TacsException("调用远程服务失败");
            }
        }
        return urlResult;
    }
}
