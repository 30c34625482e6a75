/*
 * Holds the fixed strings and the few settable values that the rest of the client shares: endpoint
 * paths, base service addresses, request and response key names, validation patterns and the
 * messages used when an input check fails. The nested classes group these by role. ReqestUrl is
 * the only one with behaviour: setAgentUrl rebuilds the heart and trust addresses from the agent
 * address. The base addresses and the two timeouts are non-final statics, so a change made at run
 * time is seen by every later reader, while all other fields are final.
 */
package gov.valbenix.iam.comm;

import java.io.File;

/**
 * 通用常量
 **/
public class Constants {

    /*版本号*/
    public static final String VL_1 = "1.0";
    /**
     * VL_2 holds the same "2.0" text as VERSION below, so a check against either field matches the
     * same input, but changing one does not change the other.
     */
    public static final String VL_2 = "2.0";
    public static final String VL_3 = "3.0";

    /**
     * 协议版本号
     */
    public static final String VERSION = "2.0";

    public static final String CERTIFICATE_SNO = "法人社会信用代码";

    /**
     * A relative path, so java.io.File resolves it against the process working directory, not
     * against the location of this class or its jar.
     */
    public static final String DEFAULT_PATH = "./";
    /**
     * Begins with File.separator, read when the class is initialised, so the value is "/tacs.cer"
     * on Unix-like systems and "\tacs.cer" on Windows, with no directory part of its own.
     */
    public static final String CER_CONFIG_PATH = File.separator + "tacs.cer";

    /**
     * Path suffixes for the remote services; every entry begins with "/" and carries no scheme or
     * host, so a base address has to be put in front of it before a request can be sent. The
     * entries fall into a "/rest/1.0/..." family, an "/agent/..." family and the single heart
     * path.
     */
    public static class Url {
        public static final String VERIFY_CORP="/rest/1.0/res/corp/verifyCorpInfo"             ;//法人信息验证接口
        public static final String VERIFY_CORP4="/rest/1.0/res/corp/companySysCheck"        ;//法人信息验证4.0接口
        public static final String CORP_INFO="/rest/1.0/res/corp/getCorpInfo"               ;//获取法人信息接口
        public static final String EPB_CHECK="/rest/1.0/res/epbopercheck"                   ;//编制类型校验接口
        public static final String CHECK_SYDW="/rest/1.0/res/corp/checkSydwCorpInfo"         ;//事业单位核验接口
        public static final String IMMI_CHECK="/rest/1.0/res/realCheck"                      ;//实名自然人核验接口(身份证/港澳居住证/港澳回乡证/港澳通行证/台湾居住证/台湾通行证/台湾身份证)
        public static final String ST_CORP_INFO="/rest/1.0/res/resourceShareNdrc/resourceShareNDRC";// 获取统一社会信用代码信息
        public static final String DATA_CORE_INFO="/rest/1.0/resourceShareData/resourceShareDa";// 获取政务核心数据
        public static final String CHECK_NDRC="/rest/1.0/resourceShareNdrc/resourceShareCheckNDRC"; //核验统一社会信用代码
        public static final String GET_NATURAL_INFO = "/rest/1.0/resourceShare/resourceShareBasicIn";//获取自然人信息
        public static final String VERIFY_NATURAL = "/rest/1.0/resourceShare/resourceShareRealName";//获取自然人核验
        /**
         * 统一登录代办Heart
         */
        public static final String HEART = "/heart";

        /**
         *  本地生物识别接口
         */
        public static final String RS_REAL_NAME = "/rest/1.0/res/mollss/realNameMolss";// 姓名核验（包括实有人口）
        /**
         * RS_REAL_NAME, RS_REAL_CARD and RS_REAL_PERSON share the "/rest/1.0/res/mollss/" prefix
         * and differ only in the last segment.
         */
        public static final String RS_REAL_CARD = "/rest/1.0/res/mollss/realCardMolss";// 身份核验（包括实有人口）
        public static final String RS_REAL_PERSON = "/rest/1.0/res/mollss/realPeopleMolss";// 实有人口库核验
        /**
         * 用户登录相关接口
         */
        public static final String GEN_LOGIN_NO_HASH = "/agent/genLoginNoHash";//获取用户名登录hash
        public static final String GEN_ST_HASH = "/agent/genST";//获取用户名登录hash临时代码
        public static final String GET_TICKET = "/agent/getTicket";//获取票据
        public static final String GET_CORP_USER = "/agent/getCorpUser";//获取法人用户
        public static final String GET_URLS = "/agent/getServiceUrl";//获取服务地址

        /**
         * The hash paths from here on differ only in the segment after "/agent/"; the two combined
         * variants end in WithMail and WithMobile and, per their comments, pair the certificate
         * hash with one contact field.
         */
        public static final String GEN_MOBILE_HASH = "/agent/genMobileHash";//获取手机号hash的接口地址
        public static final String GEN_MAIL_HASH = "/agent/genMailHash";//获取邮箱hash的接口地址
        public static final String GEN_CERT_HASH = "/agent/genCertHash";//获取证件号码hash的接口地址
        public static final String GEN_CERT_MAIL_HASH = "/agent/genCertHashWithMail";//获取邮箱和证件号码hash的接口地址
        public static final String GEN_CERT_MOBILE_HASH = "/agent/genCertHashWithMobile";//获取手机号hash和证件号码hash的接口地址

        public static final String GEN_COMMON_HASH = "/agent/genCommon";//获取通用类型 的接口地址

        /**
         * The document-type hash paths follow one "/agent/gen...Hash" pattern, and the credit code
         * variant spells out CreditCode in full.
         */
        public static final String GEN_TW_HASH = "/agent/genTWHash";//获取台湾身份证号码hash的接口地址
        public static final String GEN_HZ_HASH = "/agent/genHZHash";//获取护照号码hash的接口地址
        public static final String GEN_GA_HASH = "/agent/genGAHash";//获取港澳通行证号码hash的接口地址
        public static final String GEN_JG_HASH = "/agent/genJGHash";//获取军官证号码hash的接口地址
        public static final String GEN_GS_HASH = "/agent/genGSHash";//获取工商注册号hash的接口地址
        public static final String GEN_CREDIT_HASH = "/agent/genCreditCodeHash";//获取信用代码hash的接口地址

        public static final String GEN_STAFF_HASH = "/agent/genStaffHash";//获取政务人员账号hash的接口地址

        public static final String CORP_TOEKN_GET = "/agent/getCorpToken";
        public static final String CORR_ALL = "/agent/corrAll";
        public static final String APPLY_PROGRESS = "/agent/applyProgress";

        /**
         * 从电子证照共享数据库获取营业执照信息接口
         **/
        public static final String GET_LICENCE = "/agent/getLicence";

        public static final String IN_OUT_CARD_INFO = "/agent/getInOutCardInfo";
        public static final String IN_OUT_INFO = "/agent/getInOutInfo";

        // 人像核验
        public static final String IMMI_CHECK_FACE = "/agent/immiFace";

        /**
         * GET_SYDW_INFO sits under "/rest/1.0/res/corp/" with CHECK_SYDW, whereas the three sync
         * paths that follow share "/rest/1.0/data/sync/" and end with the kind of record being
         * synced.
         */
        public static final String GET_SYDW_INFO = "/rest/1.0/res/corp/getSydwCorpInfo";
        public static final String DATA_SYNC_CORP = "/rest/1.0/data/sync/corp";
        public static final String DATA_SYNC_STAFF = "/rest/1.0/data/sync/staff";
        public static final String DATA_SYNC_NATURAL = "/rest/1.0/data/sync/natural";

        /**
         * 获取流水号
         */
        public static final String GET_STREAM_NUM = "/agent/getStreamNum";

        /**
         * 根据流水号，获取在线查询二维码
         */
        public static final String GET_QR_CODE_URL = "/agent/getQrCode";

        /**
         * 查询二维码扫码状态
         */
        public static final String CHECK_QR_CODE_URL = "/agent/checkQrCode";

        /**
         * 个体用户信息接口
         */
        public static final String NATURAL_TOEKN_GET = "/agent/getNaturalToken";//获取个体用户信息(ticket换token)
        public static final String GET_NATURALTOKEN = "/agent/getTokenWithTicket";//manager,user统一ticket换token接口
        public static final String GET_CORP_USER_ACCOUNT = "/agent/getCorpUserAccount";//自然人代办获取法人子账号列表
        public static final String GET_NATURAL_USER = "/agent/getNaturalUser";//获取自然人用户名

        public static final String NATRUAL_LOGOUT = "/agent/natrualLogout";//自然人退出接口
        public static final String DELAY_TOKEN = "/agent/delayToken";
        public static final String GET_ELE_PERMITS = "/agent/getElePermits";// 根据证书类别获取对应的电子证书列表

        public static final String SEND_SMS="/agent/sendMessage";//发送短信接口

        public static final String CERTS_INFO_AND_NUM = "/agent/certsInfoAndNum";//用户证件信息以及用户下证件个数

        /**
         * The four signing paths form two pairs, simple and two-step, and each pair has a variant
         * whose name ends in WithPicture.
         */
        public static final String SIMPLE_PATTERN = "/agent/simplePattern";//简单签名接口
        public static final String SIMPLE_TWO_PATTERN = "/agent/simpleTwoPattern";//二步签名接口
        public static final String SIMPLE_PATTERN_WITH_PICTURE = "/agent/simplePatternWithPicture";//简单签名签章代办接口(带图片)
        public static final String SIMPLE_TWO_PATTERN_WITH_PICTURE = "/agent/simpleTwoPatternWithPicture";//二步方案签名签章代办接口(带图片)

        //CA接口
        public static final String SHZZHZ = "/rest/1.0/res/shzzhy";//证书核验

        //数字证书签名
        public static final String SIMPLE_PATTERN_WITH_DN = "/agent/simplePatternWithDN";//签名接口

        public static final String USER_ACTIVE = "/agent/userActive";
    }

    /**
     * Matches exactly 11 digits that start with 1 and a second digit from 3 to 9. The whole string
     * must match because of the ^ and $ anchors.
     */
    public static final String USER_MOBILE_REGEX = "^1[3-9][0-9]{9}$";

    /**
     * Matches an 18-character identity number as a whole string: a first digit 1 to 9 and five
     * more digits, then a year made of 18, 19, 2x or 3x plus two digits (1800 to 3999), a month 01
     * to 12, and a day 01 to 31 with 00 rejected. Three more digits follow, and the last character
     * is a digit or X in either case. Day and month are checked separately, so a day of 31 passes
     * with any month, and the last character is matched by shape only.
     */
    public static final String USER_CERT_REGEX = "^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$";

    /**
     * Texts used when a required input is empty or malformed. Several entries share identical
     * text, such as EXP_DATE_NULL and CERT_EXP_DATE_NULL, or PIC_CONTROL_VERSION_NULL and
     * PICTURECONTROLS_VERSION_NULL, so the message alone cannot tell which field was checked.
     */
    public static final String USER_MOBILE_NULL = "手机号为空";
    public static final String SUBJECTS_NULL = "身份证号为空";
    public static final String USER_NO_NULL = "用户名为空";
    public static final String USER_NAME_NULL = "姓名为空";
    public static final String EFF_DATE_NULL = "身份证有效起始日期为空";
    public static final String EXP_DATE_NULL = "身份证有效结束日期为空";
    public static final String CERT_EFF_DATE_NULL = "身份证有效开始日期为空";
    public static final String CERT_EXP_DATE_NULL = "身份证有效结束日期为空";
    public static final String STREAM_NUM_NULL = "流水号为空";
    public static final String REAL_LVL_NULL = "实名等级为空";
    public static final String CERTKEY_NULL = "身份证hash为空";
    public static final String CORP_TYPE_IS_NULL = "法人类型为空";
    public static final String CORP_NAME_IS_NULL = "法人名称为空";
    public static final String CORP_LOGIN_NO_IS_NULL = "法人用户名为空";
    public static final String CORP_PWD = "法人登陆密码为空";
    public static final String LEGAL_USER_NAME_IS_NULL = "法定代表人姓名为空";
    public static final String LEGAL_USER_CERT_IS_NULL = "法定代表人身份证号为空";
    public static final String ENTNAME_UNISCID_NULL = "主体名称和统一社会信用代码至少填写一项";
    public static final String CURRENT_LOGINNO_NULL = "当前登录法人账号/管理员账号为空";
    public static final String SUB_ACCOUNT_LOGINNO_NULL = "被授权人关联子账号为空";
    public static final String SUB_ACCOUNT_LOGINPWD_NULL = "被授权人关联子账号密码为空";
    public static final String OLD_SUB_ACCOUNT_LOGINPWD_NULL = "被授权人关联子账号旧密码为空";
    public static final String NEW_SUB_ACCOUNT_LOGINPWD_NULL = "被授权人关联子账号新密码为空";
    public static final String DICT_TYPE_NULL = "字典索引为空";
    public static final String SYNC_DATA_NULL = "同步数据为空";
    public static final String ID_CONTROL_VERSION_NULL = "读卡控件版本号为空";
    public static final String PIC_CONTROL_VERSION_NULL = "人像控件版本号为空";
    public static final String PICTURECONTROLS_VERSION_NULL = "人像控件版本号为空";
    public static final String PICTUREFILE_NULL = "人像图片为空";
    public static final String PIC_NULL = "照片为空";
    public static final String DN_NULL = "dn数据为空";
    public static final String PROTYPE_NULL = "协议类型为空";
    public static final String CORP_ALL_NULL = "法人社会信用代码和用户名为空";
    public static final String KEY_TYPE_NULL = "服务地址码为空";
    public static final String USER_PWD = "用户密码为空";
    public static final String OLD_USER_PWD = "原密码为空";
    public static final String SUBJECTS_ERROR_FORMAT = "身份证号格式不正确";
    public static final String DATE_ERROR_FORMAT = "日期格式不正确";
    public static final String MOBILE_ERROR_FORMAT = "手机号格式不正确";
    public static final String CALL_SERVICE_ERROR = "调用远程服务失败";
    public static final String RETURN_MSG_ERROR = "服务返回数据异常";
    public static final String AUTH_CODE_NULL = "认证授权码为空";
    public static final String TOKEN_SNO_NULL = "令牌号为空";
    public static final String SUB_ACCOUNT_DESC_NULL = "子账号性质为空";
    public static final String CERT_TYPE_NULL = "证件类型为空";
    public static final String WXUSER_ID_NULL = "微信用户ID为空";
    public static final String ZFBUSER_ID_NULL = "支付宝用户ID为空";

    /**
     * 被授权人关联子账号
     **/
    public static final String AUTHORIZED_CERTKEY_NULL = "被授权人身份证号hash为空";
    public static final String AGENTER_LOGINNO_NULL = "被授权用户名为空";

    /**
     * 删除法人子账号接口
     **/
    public static final String DELETED_SUBACCOUNT_LOGINNO_NULL = "被删除子账号为空";

    /**
     * Holds the base service addresses as public non-final statics that start from built-in
     * defaults; one call to setAgentUrl rewrites all three, deriving the heart and trust addresses
     * from the agent address.
     */
    public static class ReqestUrl{
        public static String AGENT_URL ="https://login.gjzwfw.gov.cn:13080/tacs-agent-web";
        /**
         * Starts with the same text as AGENT_URL and only gets its own "app-trust-agent" address
         * once setAgentUrl runs.
         */
        public static String TRUST_URL ="https://login.gjzwfw.gov.cn:13080/tacs-agent-web";

        /**
         * Shares the scheme, host and port of the defaults above but ends in "tacs-heart";
         * setAgentUrl rebuilds it with the same last segment.
         */
        public static String HEART_URL ="https://login.gjzwfw.gov.cn:13080/tacs-heart";
        /**
         * AGENT_URL is assigned before the try, so it keeps the new value even when the
         * derivations below throw; a null argument makes lastIndexOf throw a NullPointerException,
         * which lands in the catch.
         */
        public static void setAgentUrl(String agentUrl){
            ReqestUrl.AGENT_URL=agentUrl;
            try {
                // Keeps everything up to and including the last "/" and appends the sibling name,
                // so "x/y/agent" gives "x/y/tacs-heart". With no "/" at all, lastIndexOf returns
                // -1, the +1 makes the prefix empty and HEART_URL becomes just "tacs-heart". A
                // trailing "/" keeps the whole input, so "x/y/" gives "x/y/tacs-heart".
                ReqestUrl.HEART_URL=ReqestUrl.AGENT_URL.substring(0,ReqestUrl.AGENT_URL.lastIndexOf("/")+1) +"tacs-heart";
                // Uses the same prefix rule as the line above, so after a call that does not
                // throw, TRUST_URL and HEART_URL share one parent path; "x/y/agent" gives
                // "x/y/app-trust-agent".
                ReqestUrl.TRUST_URL=ReqestUrl.AGENT_URL.substring(0,ReqestUrl.AGENT_URL.lastIndexOf("/")+1) +"app-trust-agent";
            } catch (Exception e) {
                // Only HEART_URL falls back to its built-in default here; AGENT_URL keeps the
                // argument and TRUST_URL keeps whatever value it had before the call.
                ReqestUrl.HEART_URL ="https://login.gjzwfw.gov.cn:13080/tacs-heart";

            }
        }


    }

    //超时时间
    public static int CONNECTTIMEOUT = 60000;
    /**
     * CONNECTTIMEOUT and READTIMEOUT are non-final, so a value assigned at run time replaces the
     * default for every later reader of these fields.
     */
    public static int READTIMEOUT = 60000;

    /**
     * The codes are kept as strings, so they compare as text: "80020" and "080020" are not equal.
     */
    public static class ResultFail{
        public static final String NET_TIME_OUT  = "80020";
        public static final String DESIGN_FAIL = "80060";
    }
	/**
	 * Fixed texts for empty inputs. Some repeat top-level fields, for example LOGIN_NO_IS_NULL
	 * matches USER_NO_NULL and MOBILE_IS_NULL matches USER_MOBILE_NULL, so a text alone does not
	 * show which group produced it.
	 */
	public static class Message{
        public static final String NET_TIME_OUT = "网络超时";
        public static final String LOGIN_NO_IS_NULL = "用户名为空";
        public static final String TOKEN_IS_NULL = "令牌不能为空";
        public static final String TICKET_IS_NULL = "票据不能为空";
        public static final String NAME_IS_NULL = "姓名不能为空";
        public static final String CERTKET_IS_NULL = "证件号码不能为空";
        public static final String EMAIL_IS_NULL = "邮箱为空";
        public static final String MOBILE_IS_NULL = "手机号为空";
        public static final String COMMON_IS_NULL = "输入为空";
        public static final String STAFF_ORG_IS_NULL = "政务人员组织为空";
        public static final String CERTIFICA_IS_NULL = "统一社会信用代码为空";
        public static final String STAFF_NO_IS_NULL = "政务人员账号为空";
        public static final String PROVINCE_ORG_IS_NULL = "省份为空";
        public static final String TW_IS_NULL = "台湾身份证号为空";
        public static final String GA_IS_NULL = "港澳通行证号为空";
        public static final String HZ_IS_NULL = "护照为空";
        public static final String GS_IS_NULL = "工商注册号为空";
        public static final String JG_IS_NULL = "军官证号为空";
	}

    /**
     * Key names for request fields. Most use camelCase, while the REAL_ group uses snake_case such
     * as "stream_num", and several keys keep odd casing such as "tW" or "hZ", so a key has to be
     * copied exactly as written rather than rebuilt from the constant name.
     */
    public static class ParamKey {

        public static final String INPUT = "input";


        public static final String CORP_NAME = "corpName";              // 法人名称
        public static final String CORP_TYPE = "corpType";              // 法人类型
        public static final String LEGAL_USER_NAME = "legalUserName";   // 法定代表人姓名
        public static final String LEGAL_USER_CERT = "legalUserCert";   // 法定代表人身份证号
        public static final String LEGAL_USER_MOBILE = "legalUserMobile";   // 法人手机号
        public static final String CORP_KEY = "corpKey";
        public static final String USER_NAME = "userName";
        public static final String LOGIN_NO = "loginNo";
        public static final String CERT_NO = "certNo";
        public static final String CERT_TYPE = "certType";
        public static final String CERTIFICA = "certificateSno";
        public static final String AUTH_CODE = "authCode";
        public static final String KEY_TYPE = "keyType";
        public static final String EFF_DATE = "effDate";
        public static final String EXP_DATE = "expDate";
        public static final String QR_ID = "qrid";
        public static final String CORP_UNISCID = "uniscid";
        public static final String CORP_REGNO = "regno";
        public static final String CORP_ENTNAME = "entname";
        public static final String CORP_ENTTYPECN = "enttypeCn";
        public static final String CORP_DOM = "dom";
        public static final String CORP_ESTDATE = "estdate";
        public static final String CORP_APPRDATE = "apprdate";
        public static final String CORP_REGORGCN = "regorgCn";
        public static final String CORP_OPFROM = "opfrom";
        public static final String CORP_OPTO = "opto";
        public static final String CORP_REGCAP = "regcap";
        public static final String CORP_REGCAPCURCN = "regcapcurCn";
        public static final String CORP_REGSTATECN = "regstateCn";
        public static final String CORP_OPSCOPE = "opscope";
        /**
         * TOKEN and TICKET keep the "SNO" suffix in their key text even though the constant names
         * drop it.
         */
        public static final String TOKEN = "tokenSNO";
        public static final String TICKET = "ticketSNO";
        public static final String LEGALPER = "legalper";
        public static final String PIC_FILE = "pictureFile";
        public static final String PIC_TYPE = "picType";
        public static final String EPB_NO = "epbno";//BO单位编码
        public static final String SS_XX = "ssxx";//所属税务所

        public static final String ID_NUMBER = "idNumber";
        public static final String ID_TYPE = "idType";

        public static final String CARD_NO = "cardNo";
        public static final String ISSUER_DATE = "issuerDate";
        public static final String ISSUER_SNO = "issuerSno";
        public static final String REAL_USER_NAME = "user_name";                // 姓名
        public static final String CERT_KEY = "certKey";                        // 身份证证号hash
        public static final String REAL_DN = "dn";                              // 数字证书DN
        public static final String REAL_STREAM_NUM = "stream_num";              // 流水号
        public static final String REAL_EFF_DATE = "eff_date";                  // 身份证有效起始日期
        public static final String REAL_EXP_DATE = "exp_date";                  // 身份证有效结束日期
        public static final String REAL_CERT_NO = "cert_no";                    // 身份证号
        public static final String REAL_PICTURE = "picture";                    // 照片，base64编码
        public static final String REAL_IDCARD_CONTROLS_VERSION = "idcard_controls_version";  // 读卡控件版本号
        public static final String REAL_PICTURE_CONTROLS_VERSION = "picture_controls_version"; // 人像控件版本号

        public static final String STAFF_ORG = "staffOrg";//政务组织
        public static final String STAFF_NO = "staffNo";//政务账号
        public static final String PROVINCE = "province";//省份
        public static final String TW = "tW";//台湾身份证
        public static final String GA = "gA";//港澳通行证
        public static final String HZ = "hZ";//护照
        public static final String GS = "gS";//工商注册号
        public static final String JG = "jG";//军官证
        public static final String CREDIT = "credit";//统一社会信用代码
        public static final String EMAIL = "email";//邮箱
        public static final String MOBILE = "mobile";//手机号
        public static final String NAME = "name";//名称
        public static final String NDRC_CODE = "code";//统一社会信用代码 NDRC接口
        public static final String NDRC_CODE_TYPE = "codeType";//统一社会信用代码 NDRC接口
        public static final String AREA_CODE = "areaCode";//区域代码
        public static final String LICENSE_SN = "licenseSn";// 营业执照编号
        public static final String LICENSE_EXPIRE = "licenseExpire";//有效期
        public static final String SIGN = "sign";//证书签名

        public static final String JASON = "jason";//回调
        public static final String BUSI_TYPE = "businessType";//业务模式 三证合一 、五证合一
        public static final String ACCOUNT_TYPE = "accountType";//法人或自然人标识
        public static final String TRACE_SNO = "tracsSNO";//请求标识
        public static final String DATA_STAMP = "dataStamp";//时间戳

        public static final String REFRESH_TOKEN = "refreshToken";
        public static final String ACCESS_ID = "accessId";


        public static final String NONCE="nonce";
        public static final String NATION="nation";

        public static final String VERSION = "version"; // 版本号
        public static final String VL = "vl";                           // 版本

        /**
         * 短信接口参数
         */
        public static final String SMS_MOBILE="mobile";
        /**
         * SMS_MOBILE above has the same "mobile" text as MOBILE, so both constants name one key.
         */
        public static final String SMS_BIZ_CODE="bizCode";
        public static final String SMS_PARAMS="params";
    }


    /**
     * Response key names. RESULT_CODE shares the text "code" with ParamKey.NDRC_CODE, and
     * RESULT_DATA_TICKET shares "ticketSNO" with ParamKey.TICKET, so the same key string can
     * appear on both the request and the response side.
     */
    public static class  ResultParams{

        public static final String RESULT_CODE = "code";        // 返回码
        public static final String RESULT_MSG = "msg";          // 错误信息

        public static final String RESULT_DATA = "data";        // 返回信息
        public static final String RESULT_USER = "user";        // 返回自然人信息
        public static final String RESULT_DATA_TICKET = "ticketSNO";

        public static final String SERVICE_SN = "serviceSn";    // 服务流水号
        public static final String SALT_RESULT = "result";      // 核验结果
    }

}
