/*
 * Singleton HTTP client whose only call hands off to DoUtil.doHeartBeat.
 */
package gov.valbenix.iam.heart.client;

import gov.valbenix.iam.client.TacsHttpClient;
import gov.valbenix.iam.comm.DoUtil;
import gov.valbenix.iam.exception.TacsException;
import gov.valbenix.iam.heart.result.HeartResult;

public class TacsHeartClient extends TacsHttpClient {

	public static TacsHeartClient getInstance() {
		return LazyHolder.INSTANCE;
	}

	/**
	 * Loaded only on the first getInstance call, so the instance is built lazily and JVM class
	 * initialization prevents double construction.
	 */
	private static class LazyHolder {
		private static final TacsHeartClient INSTANCE = new TacsHeartClient();
	}

	public HeartResult getHeart() throws TacsException {
		return DoUtil.doHeartBeat();
	}

}
