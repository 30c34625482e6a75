package gov.valbenix.iam.real.client;

import gov.valbenix.iam.data.request.EnterpriseRequest;
import gov.valbenix.iam.exception.TacsException;
import gov.valbenix.iam.real.request.NaturalRequest;
import gov.valbenix.iam.real.request.NaturalVerifyRequest;
import gov.valbenix.iam.real.response.EnterpriseResult;
import gov.valbenix.iam.real.response.NaturalVerifyResult;
import gov.valbenix.iam.real.response.RealResult;

import java.util.List;

/**
 * 实人认证
 */
public interface RealClient {

	/**
	 * 简单模式
	 * 
	 * @param request
	 * @return
	 * @throws TacsException
	 */
	RealResult simplePattern(NaturalRequest request) throws TacsException;

	/**
	 * 简单模式(回传照片)
	 * 
	 * @param request
	 * @return
	 * @throws TacsException
	 */
	RealResult simplePatternWithPicture(NaturalRequest request) throws TacsException;

	/**
	 * 简单模式(回传DN结果和照片)
	 * 
	 * @param request
	 * @return
	 * @throws TacsException
	 */
	RealResult simplePatternWithDN(NaturalRequest request) throws TacsException;

	/**
	 * 获取流水号
	 * 
	 * @param request
	 * @return
	 * @throws TacsException
	 */
	RealResult getStreamNum(NaturalRequest request) throws TacsException;

	/**
	 * 企业认证
	 * 
	 * @param request
	 * @return
	 * @throws TacsException
	 */
	EnterpriseResult verifyEnterpriseInfo(EnterpriseRequest request) throws TacsException;

	/**
	 * 企业认证（四要素校验）
	 *
	 * @param request
	 * @return
	 * @throws TacsException
	 */
	EnterpriseResult verifyEnterpriseInfoWithFourEle(EnterpriseRequest request) throws TacsException;

	/**
	 * 多企业关联自然人信息核验（不含照片）
	 * 
	 * @param naturalList
	 * @return
	 * @throws TacsException
	 */
	NaturalVerifyResult verifyNaturalInfo(List<NaturalVerifyRequest> naturalList) throws TacsException;

	/**
	 * 简单模式(个人不亮屏)
	 * 
	 * @param request
	 * @return
	 * @throws TacsException
	 */
	RealResult simpleTwoPattern(NaturalRequest request) throws TacsException;

	/**
	 * 简单模式(回传照片)(个人不亮屏)
	 * 
	 * @param request
	 * @return
	 * @throws TacsException
	 */
	RealResult simpleTwoPatternWithPicture(NaturalRequest request) throws TacsException;

	/**
	 * 简单模式(个人不亮屏):rs模式，不需要调用sdk
	 * 
	 * @param request
	 * @return
	 * @throws TacsException
	 */
	RealResult simpleTwoPatternRs(NaturalRequest request) throws TacsException;

	/**
	 * 简单模式(个人不亮屏)(回传照片):rs模式，不需要调用sdk
	 * 
	 * @param request
	 * @return
	 * @throws TacsException
	 */
	RealResult simpleTwoPatternRsWithPic(NaturalRequest request) throws TacsException;

	/**
	 * 简单模式(个人不亮屏)(卡权限):rs模式，不需要调用sdk
	 * 
	 * @param request
	 * @return
	 * @throws TacsException
	 */
	RealResult simpleTwoPatternRsWithCard(NaturalRequest request) throws TacsException;

}
