package gov.valbenix.iam.real.client;

import gov.valbenix.iam.client.TacsHttpClient;
import gov.valbenix.iam.comm.DoUtil;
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
public class TacsRealClient extends TacsHttpClient implements RealClient {

	/**
	 * 单例模式
	 * 
	 * @return
	 */
	public static TacsRealClient getInstance() {
		// The holder class loads on first call, giving a lazily created, thread-safe singleton
		// with no synchronization.
		return LazyHolder.instance;
	}

	private static class LazyHolder {
		private static final TacsRealClient instance = new TacsRealClient();
	}

	/**
	 * 简单模式
	 * 
	 * @param request
	 * @return
	 * @throws TacsException
	 */
	@Override
	public RealResult simplePattern(NaturalRequest request) throws TacsException {
		// The string passed to DoUtil selects the service mode, so each method here must keep its
		// exact value.
		return DoUtil.doRealCommon("simple", request);
	}

	/**
	 * 简单模式(回传照片)
	 * 
	 * @param request
	 * @return
	 * @throws TacsException
	 */
	@Override
	public RealResult simplePatternWithPicture(NaturalRequest request) throws TacsException {
		return DoUtil.doRealCommon("simpleWithPic", request);
	}

	/**
	 * 简单模式(回传DN结果和照片)
	 * 
	 * @param request
	 * @return
	 * @throws TacsException
	 */
	@Override
	public RealResult simplePatternWithDN(NaturalRequest request) throws TacsException {
		// Same common path as simple mode; only the mode string differs.
		return DoUtil.doRealCommon("simpleWithPicAndDn", request);
	}

	/**
	 * 获取流水号
	 * 
	 * @param request
	 * @return
	 * @throws TacsException
	 */
	@Override
	public RealResult getStreamNum(NaturalRequest request) throws TacsException {
		// The stream number from this call is what checkDnParams later requires in streamNum for
		// the DN mode.
		return DoUtil.doRealCommon("getSn", request);
	}

	/**
	 * 企业认证
	 * 
	 * @param request
	 * @return
	 * @throws TacsException
	 */
	@Override
	public EnterpriseResult verifyEnterpriseInfo(EnterpriseRequest request) throws TacsException {
		return DoUtil.doCorpRealCommon(request);
	}

	/**
	 * 多企业关联自然人信息核验（不含照片）
	 * 
	 * @param naturalList
	 * @return
	 * @throws TacsException
	 */
	@Override
	public NaturalVerifyResult verifyNaturalInfo(List<NaturalVerifyRequest> naturalList) throws TacsException {
		return DoUtil.verifyNaturalInfo(naturalList);
	}

	/**
	 * 简单模式(个人不亮屏)
	 * 
	 * @param request
	 * @return
	 * @throws TacsException
	 */
	@Override
	public RealResult simpleTwoPattern(NaturalRequest request) throws TacsException {
		return DoUtil.doRealCommon("simpleTwo", request);
	}

	/**
	 * 简单模式(回传照片)(个人不亮屏)
	 * 
	 * @param request
	 * @return
	 * @throws TacsException
	 */
	@Override
	public RealResult simpleTwoPatternWithPicture(NaturalRequest request) throws TacsException {
		return DoUtil.doRealCommon("simpleTwoWithPic", request);
	}

	/**
	 * 简单模式(个人不亮屏):rs模式，不需要调用sdk
	 * 
	 * @param request
	 * @return
	 * @throws TacsException
	 */
	@Override
	public RealResult simpleTwoPatternRs(NaturalRequest request) throws TacsException {
		// The rs modes go through DoUtil.doRs rather than doRealCommon; the first argument selects
		// the variant.
		return DoUtil.doRs("two", request);
	}

	/**
	 * 简单模式(个人不亮屏)(回传照片):rs模式，不需要调用sdk
	 * 
	 * @param request
	 * @return
	 * @throws TacsException
	 */
	@Override
	public RealResult simpleTwoPatternRsWithPic(NaturalRequest request) throws TacsException {
		return DoUtil.doRs("pic", request);
	}

	/**
	 * 简单模式(个人不亮屏)(卡权限):rs模式，不需要调用sdk
	 * 
	 * @param request
	 * @return
	 * @throws TacsException
	 */
	@Override
	public RealResult simpleTwoPatternRsWithCard(NaturalRequest request) throws TacsException {
		return DoUtil.doRs("card", request);
	}

	@Override
	public EnterpriseResult verifyEnterpriseInfoWithFourEle(EnterpriseRequest request) throws TacsException {
		// Four-element enterprise check; it uses a separate DoUtil entry point from
		// verifyEnterpriseInfo.
		return DoUtil.doCorpRealCommon_4(request);
	}
}
