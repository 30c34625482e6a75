/*
 * Implements CorpClient by forwarding each token request, under the GET_CORP_TOKEN name, to
 * DoUtil.doCorpCommon, and exposes one lazily built shared instance.
 */
package gov.valbenix.iam.corp.client;

import gov.valbenix.iam.client.TacsHttpClient;
import gov.valbenix.iam.comm.DoUtil;
import gov.valbenix.iam.comm.MethodUtil;
import gov.valbenix.iam.corp.request.CorpRequest;
import gov.valbenix.iam.corp.response.CorpResult;
import gov.valbenix.iam.exception.TacsException;

public class TacsCorpClient extends TacsHttpClient implements CorpClient {

	/**
	 * The JVM initializes this nested holder class only when getInstance first reads INSTANCE, and
	 * class initialization creates it exactly once, even with concurrent callers.
	 */
	private static class LazyHolder {
		private static final TacsCorpClient INSTANCE = new TacsCorpClient();
	}

	public static TacsCorpClient getInstance() {
		return LazyHolder.INSTANCE;
	}

	/**
	 * 获取法人token
	 * @param corpRequest
	 * @return CorpResult
	 * @throws TacsException
	 */
	@Override
	public CorpResult getCorpToken(CorpRequest corpRequest) throws TacsException {
		return DoUtil.doCorpCommon(MethodUtil.GET_CORP_TOKEN, corpRequest);
	}
}
