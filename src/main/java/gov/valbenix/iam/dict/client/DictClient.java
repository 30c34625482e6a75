/*
 * Contract for fetching service URLs by key type, failing with TacsException.
 */
package gov.valbenix.iam.dict.client;

import gov.valbenix.iam.dict.request.UrlRequest;
import gov.valbenix.iam.dict.response.UrlResult;
import gov.valbenix.iam.exception.TacsException;

public interface DictClient {
    UrlResult getUrls(UrlRequest urlRequest) throws TacsException;
}
