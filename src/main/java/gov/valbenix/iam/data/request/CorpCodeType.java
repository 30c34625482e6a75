package gov.valbenix.iam.data.request;

/**
 * 企业码类型枚举
 *
 */
public enum CorpCodeType {

	/**
	 * Passed to DoUtil.doGetCorpInfo to say what the code argument holds.
	 */
	entname,  // 企业名称
	credcode, // 统一社会信用代码
	regcode   // 内资注册号/海外注册号（原工商注册号）
}
