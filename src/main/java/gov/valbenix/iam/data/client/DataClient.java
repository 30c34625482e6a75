package gov.valbenix.iam.data.client;

import gov.valbenix.iam.data.request.CorpCodeType;
import gov.valbenix.iam.data.request.EnterpriseRequest;
import gov.valbenix.iam.data.request.NaturalQueryRequest;
import gov.valbenix.iam.data.response.CorpResult;
import gov.valbenix.iam.data.response.EnterpriseQueryResult;
import gov.valbenix.iam.data.response.NaturalQueryResult;
import gov.valbenix.iam.exception.TacsException;
import gov.valbenix.iam.response.Result;

import java.util.List;

/**
 * Sync and lookup operations of the data service. Every method declares TacsException.
 * TacsDataClient, the implementation here, hands each call straight to DoUtil.
 */
public interface DataClient {

	/**
	 * 自然人数据同步
	 * 
	 * @param dataStr
	 * @return
	 * @throws TacsException
	 */
	public Result naturalDataSync(String dataStr) throws TacsException;

	/**
	 * 企业数据同步
	 * 
	 * @param dataStr
	 * @return
	 * @throws TacsException
	 */
	public Result corpDataSync(String dataStr) throws TacsException;

	/**
	 * 政府人员数据同步
	 * 
	 * @param dataStr
	 * @return
	 * @throws TacsException
	 */
	public Result staffDataSync(String dataStr) throws TacsException;

	/**
	 * 查询自然人信息
	 * 
	 * @param naturalList
	 * @return
	 * @throws TacsException
	 */
	public NaturalQueryResult getNaturalInfo(List<NaturalQueryRequest> naturalList)
			throws TacsException;

	/**
	 * 查询企业信息
	 * 
	 * @param request
	 * @return
	 * @throws TacsException
	 */
	public EnterpriseQueryResult getEnterpriseInfo(EnterpriseRequest request) throws TacsException;

	/**
	 * 查询企业基本信息
	 * 
	 * @param codeType
	 * @param code
	 * @return
	 * @throws TacsException
	 */
	public CorpResult getCorpInfo(CorpCodeType codeType, String code) throws TacsException;
	
	/**
	 * Checks the entity name, code and legal person together. It has no Javadoc, unlike the
	 * methods above. TacsDataClient passes the three arguments unchanged to DoUtil.checkNDRC.
	 */
	public Result checkNDRC(String entName, String code,String legalper) throws TacsException;
	
	/**
	 * Same three arguments as checkNDRC, but handled by DoUtil.checkSydwCorpInfo.
	 */
	public Result checkSydwCorpInfo(String entName,String code,String legalper) throws TacsException;
}
