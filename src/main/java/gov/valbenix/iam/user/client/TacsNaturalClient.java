/*
 * A singleton client for user operations. Each method passes the request to DoUtil.doUserCommon
 * together with a string naming the operation, and that string is the only thing that differs
 * between calls. Four methods implement UserClient; five more can be reached only through this
 * concrete type.
 */
package gov.valbenix.iam.user.client;

import gov.valbenix.iam.client.TacsHttpClient;
import gov.valbenix.iam.comm.DoUtil;
import gov.valbenix.iam.exception.TacsException;
import gov.valbenix.iam.user.request.UserRequest;
import gov.valbenix.iam.user.response.UserResult;

public class TacsNaturalClient extends TacsHttpClient implements UserClient {

	/**
	 * Created on the first getInstance call; class initialization makes this happen once even
	 * under concurrent calls.
	 */
	private static class LazyHolder {
		private static final TacsNaturalClient INSTANCE = new TacsNaturalClient();
	}

	public static TacsNaturalClient getInstance() {
		return LazyHolder.INSTANCE;
	}

	@Override
	public UserResult logout(UserRequest request) throws TacsException {
		// Each literal in this class equals the name of the method that passes it.
		return DoUtil.doUserCommon("logout", request);
	}

	@Override
	public UserResult getNaturalToken(UserRequest request) throws TacsException {
		return DoUtil.doUserCommon("getNaturalToken", request);
	}


	@Override
	public UserResult getQrCode(UserRequest request) throws TacsException {
		return DoUtil.doUserCommon("getQrCode", request);
	}

	@Override
	public UserResult checkQrCode(UserRequest request) throws TacsException {
		return DoUtil.doUserCommon("checkQrCode", request);
	}

	/**
	 * From here on the methods are outside UserClient, so code holding only a UserClient reference
	 * cannot call them.
	 */
	public UserResult getInOutCardInfo(UserRequest request) throws TacsException {
		return DoUtil.doUserCommon("getInOutCardInfo", request);
	}

	public UserResult getInOutInfo(UserRequest request) throws TacsException {
		return DoUtil.doUserCommon("getInOutInfo", request);
	}

	public UserResult applyProgress(UserRequest request) throws TacsException {
		return DoUtil.doUserCommon("applyProgress", request);
	}

	public UserResult certsInfoAndNum(UserRequest request) throws TacsException {
		return DoUtil.doUserCommon("certsInfoAndNum", request);
	}

	public UserResult corrAll(UserRequest request) throws TacsException {
		return DoUtil.doUserCommon("corrAll", request);
	}

}
