/*
 * Implements DataClient by passing every call straight to a static DoUtil helper and returning its
 * result unchanged, so request building, transport and parsing all happen there. One shared
 * instance is reached through getInstance.
 */
package gov.valbenix.iam.data.client;

import gov.valbenix.iam.client.TacsHttpClient;
import gov.valbenix.iam.comm.DoUtil;
import gov.valbenix.iam.data.request.CorpCodeType;
import gov.valbenix.iam.data.request.EnterpriseRequest;
import gov.valbenix.iam.data.request.NaturalQueryRequest;
import gov.valbenix.iam.data.response.CorpResult;
import gov.valbenix.iam.data.response.EnterpriseQueryResult;
import gov.valbenix.iam.data.response.NaturalQueryResult;
import gov.valbenix.iam.data.response.SydwResult;
import gov.valbenix.iam.exception.TacsException;
import gov.valbenix.iam.response.Result;

import java.util.List;

public class TacsDataClient extends TacsHttpClient implements DataClient {

	/**
	 * The JVM initializes LazyHolder on its first access, so the instance is built once, on the
	 * first call, even when callers arrive concurrently.
	 */
	public static TacsDataClient getInstance() {
		return LazyHolder.instance;
	}

	/**
	 * The three sync methods share doSyncCommon and differ only in the type code they pass: na, cp
	 * or sf.
	 */
	public Result naturalDataSync(String dataStr) throws TacsException {
		return DoUtil.doSyncCommon("na", dataStr);
	}

	public Result corpDataSync(String dataStr) throws TacsException {
		return DoUtil.doSyncCommon("cp", dataStr);
	}

	public Result staffDataSync(String dataStr) throws TacsException {
		return DoUtil.doSyncCommon("sf", dataStr);
	}

	public NaturalQueryResult getNaturalInfo(List<NaturalQueryRequest> naturalList) throws TacsException {
		return DoUtil.doFindNa(naturalList);
	}

	public EnterpriseQueryResult getEnterpriseInfo(EnterpriseRequest request) throws TacsException {
		return DoUtil.doFindCp(request);
	}

	public CorpResult getCorpInfo(CorpCodeType codeType, String code) throws TacsException {
		return DoUtil.doGetCorpInfo(codeType, code);
	}


	/**
	 * This method is not declared in DataClient, so callers need a TacsDataClient reference to
	 * reach it.
	 */
	public SydwResult querySydwCorpInfo(String ssxx) throws TacsException {
		return DoUtil.dosSydwCheck(ssxx);
	}

	private static class LazyHolder {
		private static final TacsDataClient instance = new TacsDataClient();
	}

	@Override
	public Result checkNDRC(String entName, String code, String legalper) throws TacsException {
		return DoUtil.checkNDRC(entName, code, legalper);
	}

	@Override
	public Result checkSydwCorpInfo(String entName, String code,String legalper) throws TacsException {
		return DoUtil.checkSydwCorpInfo(entName, code, legalper);
	}
}
