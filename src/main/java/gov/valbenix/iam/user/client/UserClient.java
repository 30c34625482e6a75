/*
 * A contract for user operations: each takes a UserRequest, returns a UserResult and may throw
 * TacsException. TacsNaturalClient implements it and adds further calls outside it.
 */
package gov.valbenix.iam.user.client;

import gov.valbenix.iam.exception.TacsException;
import gov.valbenix.iam.user.request.UserRequest;
import gov.valbenix.iam.user.response.UserResult;

public interface UserClient {

	public UserResult logout(UserRequest request) throws TacsException;

	public UserResult getNaturalToken(UserRequest request) throws TacsException;
	
	public UserResult getQrCode(UserRequest request) throws TacsException;
	
	public UserResult checkQrCode(UserRequest request) throws TacsException;
	
}
