/*
 * Declares a single operation that turns a CorpRequest into a CorpResult or throws TacsException.
 */
package gov.valbenix.iam.corp.client;

import gov.valbenix.iam.corp.request.CorpRequest;
import gov.valbenix.iam.corp.response.CorpResult;
import gov.valbenix.iam.exception.TacsException;

public interface CorpClient {
	CorpResult getCorpToken(CorpRequest corpRequest) throws TacsException;
}
