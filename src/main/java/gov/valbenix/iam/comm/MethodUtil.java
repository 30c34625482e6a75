/*
 * Collects operation names as public static final String constants, so the class holds no state
 * and needs no instance. TacsCorpClient passes GET_CORP_TOKEN as the first argument of
 * DoUtil.doCorpCommon. Several entries share a stem but carry different values, such as REAL_3 and
 * REAL_3_2 or NA and NA_BACK_LOGIN. A caller must therefore pick the exact constant for the
 * operation it means, because two near-identical names send different strings.
 */
package gov.valbenix.iam.comm;

public class MethodUtil {
	// 真实身份核验
	public final static String REAL_4 = "simpleWithPic";

	public final static String REAL_4_2 = "simpleTwoWithPic";

	// 人脸
	public final static String REAL_5_1 = "getSn";

	public final static String REAL_5_2 = "simpleWithPicAndDn";

	// 返回 二要素 、人像
	public final static String RS_REAL_3 = "two";

	public final static String RS_REAL_4 = "pic";

	// 反馈证书
	public final static String RS_REAL_5 = "card";

	// 真实身份核验
	public final static String REAL_3 = "simple";

	public final static String REAL_3_2 = "simpleTwo";

	// 自助生成
	public final static String NA = "na";

	public final static String NA_BACK_LOGIN = "naBackLogin";

	// 二维码
	public final static String CHECK_QR_CODE = "checkQrCode";

	public final static String DELAY_TOKEN = "delayToken";

	public final static String GET_QR_CODE = "getQrCode";

	// cp
	public final static String CP = "cp";

	public final static String CP_BACK_LOGIN = "cpBackLogin";

	public static final String CORR_ALL = "corrAll";

	public static final String LOGOUT = "logout";

	public static final String GET_TICKET = "getTicket";

	// 获取自然人登录用户信息及认证信息
	public static final String GET_NATURAL_USER = "getNaturalUser";
	
	public static final String GET_CORP_USER = "getCorpUser";
	
	public static final String GET_CORP_USER_ACCOUNT = "getCorpUserAccount";

	public static final String APPLY_PROGRESS = "applyProgress";

	public static final String USER_ACTIVE = "userActive";

	public static final String CERTS_INFO_AND_NUM = "certsInfoAndNum";

	public static final String GS_HASH = "genGSHash";

	public static final String GA_HASH = "genGAHash";

	public static final String GC_HASH = "genCommon";

	public static final String GET_NATU_TOKEN = "getNaturalToken";

	public static final String GET_TOKEN_WITH_TICKET = "getTokenWithTicket";

	/**
	 * TacsCorpClient.getCorpToken passes this value to DoUtil.doCorpCommon, so changing the string
	 * changes the name that call receives.
	 */
	public static final String GET_CORP_TOKEN = "getCorpToken";

	public static final String SF = "sf";

	public static final String CC_HASH = "genCreditCodeHash";

	public static final String TW_HASH = "genTWHash";

	public static final String LG_HASH = "genLoginNoHash";

	public static final String SHZZHY = "shzzhy";

	public static final String JG_HASH = "genJGHash";

	public static final String GET_LICENCE = "getLicence";

	public static final String CERT_HASH = "genCertHash";

	public static final String HZ_HASH = "genHZHash";
	
	public static final String CH_HASH = "genCertHashWithMobile";
	
	public static final String CM_HASH = "genCertHashWithMail";

	public static final String SF_HASH = "genStaffHash";
	
	public static final String MAIL_HASH = "genMailHash";
	
	public static final String MOBILE_HASH = "genMobileHash";
	
	public static final String EPBCHECK = "epbCheck";
	
	public static final String IMMI_CHECK = "immiCheck";
	
	public static final String IMMI_CHECK_FACE = "immiFace";
	
	// 获取电子证照正本数据
	public static final String GET_ELE_PERMITS = "getElePermits";
	
	//省港澳取入出境信息
    public static final String IN_OUT_CARD_INFO = "getInOutCardInfo";
    
    //省港澳入出境信息
	public static final String IN_OUT_INFO = "getInOutInfo";
}
