/*
 * Runs a singleton engine that first fetches eID carrier information over one channel (NFC, SMS,
 * OMA, eSE or UICC) and later turns a sign command into a sign packet for that same channel.
 * eID_GetInfo validates the request through checkReqParams, picks a channel from the policy, wraps
 * the carrier data in a typed EidPacket and records the chosen channel in chatType.
 * eID_PerformSign(String) refuses to run until chatType has been set. It then parses the command
 * and either builds an SMS reply, sends the APDU through SolsaLiaManager (OMA/UICC), or signs
 * through the wallet adapter (eSE). NFC is split: eID_ParseSignRequiringData extracts the data to
 * sign, and eID_PerformSign(TeIDSignResult) wraps a signature the caller produced. Every public
 * call writes lastError, which is cleared on success and read through eID_GetLastError; all of
 * this state lives in unsynchronized instance fields shared by the calls.
 */
package cn.telvotec.mobile.opensdk.openapi;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.text.TextUtils;

import cn.telvotec.mobile.opensdk.core.packet.EidPacket;
import cn.telvotec.mobile.opensdk.core.channel.ChannelUtil;
import cn.telvotec.mobile.opensdk.core.common.CommonUtils;
import cn.telvotec.mobile.opensdk.core.common.Logger;
import cn.telvotec.mobile.opensdk.core.eseid.EseIDChannel;
import cn.telvotec.mobile.opensdk.core.eseid.EseIDInfo;
import cn.telvotec.mobile.opensdk.core.eseid.SignResult;
import cn.telvotec.mobile.opensdk.core.eseid.TeSEeIDState;
import cn.telvotec.mobile.opensdk.core.eseid.wallet.WalletChannel;
import cn.telvotec.mobile.opensdk.core.solsalia.SolsaLiaManager;
import cn.telvotec.mobile.opensdk.core.solsalia.SolsaLiaResultCode;
import cn.telvotec.mobile.opensdk.defines.ContextData;
import cn.telvotec.mobile.opensdk.openapi.asyn.defines.TeIDSignAlg;
import cn.telvotec.mobile.opensdk.openapi.req.ReqParams;
import cn.telvotec.mobile.opensdk.openapi.req.TeIDChannelSelectPolicy;
import cn.telvotec.mobile.opensdk.openapi.req.TeIDSignResult;
import cn.telvotec.mobile.opensdk.openapi.resp.SignRequiringData;
import cn.telvotec.mobile.opensdk.openapi.resp.StringResult;
import cn.telvotec.mobile.opensdk.openapi.resp.TeIDChannel;
import cn.telvotec.mobile.opensdk.openapi.resp.TeIDChannelList;
import cn.telvotec.mobile.opensdk.openapi.resp.TeIDResultCode;

import java.util.ArrayList;

import org.solsalia.sdk.defines.SolsaLiaChannelSelectPolicy;

/**
 * eID签名引擎：获取eID载体信息，并按当前通道（NFC、SMS、OMA、eSE、UICC）处理签名指令。
 */
@SuppressWarnings("SpellCheckingInspection")
public class TeIDSignEngine
{

	/**
	 * 返回当前使用的eID版本号
	 */
	public final static String VERSION = "v3.1.14.5";
	/**
	 * 用作日志输出
	 */
	private static final String TAG = TeIDSignEngine.class.getName();
	/**
	 * Both the constructor and eID_EnableLog pass this tag to Logger.setEnabled.
	 */
	private static final String LOG_TAG = "eID-Sign-Engine";
	/**
	 * 日志使能标记：默认开启，eID_EnableLog可在取得实例前后设置。
	 */
	private static boolean logEnabled = true;
	/**
	 * 单例
	 */
	private volatile static TeIDSignEngine oneInstance;
	/**
	 * 环境
	 */
	private Context context = null;
	/**
	 * eID通道选择策略
	 */
	private TeIDChannelSelectPolicy eIDChannelSelectPolicy = TeIDChannelSelectPolicy.CH_NONE;
	/**
	 * chatType：当前使用的eID通道，也可能不存在eID
	 */
	private int chatType = 0xFF;
	/**
	 * strMobileNo：手机号
	 */
	private String strMobileNo = "";
	/**
	 * serviceId：eSE服务ID
	 */
	private String serviceId = "";
	/**
	 * 不存在eID时，是否新建
	 */
	private boolean createNow = false;
	/**
	 * eSE通道实例
	 */
	private EseIDChannel eSEeIDAdapter = null;
	/**
	 * 签名请求的关联ID
	 */
	private String strRelationId = "";
	/**
	 * lastError：存储最后一次SDK返回的错误信息。
	 */
	private String lastError = "";
	/**
	 * eSE eID状态标记
	 */
	private boolean eSEeIDOK = false;

	/**
	 * 构造实例
	 */
	private TeIDSignEngine()
	{
		// Logging starts enabled unless eID_EnableLog switched it off, before or after this.
		Logger.setEnabled(logEnabled, LOG_TAG);

		// Puts every mutable field in its idle state. The chatType value 0xFF is the sentinel that
		// eID_PerformSign(String), eID_ParseSignRequiringData and eID_GetUsedChannel treat as no
		// channel chosen yet.
		eIDChannelSelectPolicy = TeIDChannelSelectPolicy.CH_NONE;
		chatType = 0xFF;
		strMobileNo = "";
		serviceId = "";
		createNow = false;
		eSEeIDAdapter = null;
		strRelationId = "";
		lastError = "";
		eSEeIDOK = false;
	}

	/**
	 * 构造实例
	 *
	 * @param context
	 * 	环境
	 */
	private TeIDSignEngine(Context context)
	{
		// Chains to the no-argument constructor first so that logging is configured and fields are
		// reset before the context and adapter are stored.
		this();
		this.context = context;
		// The eSE adapter is created as a WalletChannel here, which is what lets checkReqParams
		// and eID_GetInfo cast it back to set the serviceId.
		this.eSEeIDAdapter = new WalletChannel(context);
	}

	/**
	 * 组装最后一次错误信息
	 *
	 * @param lIndex
	 * 	错误码
	 *
	 * @return 返回最后一次错误信息
	 */
	private String buildLastError(long lIndex)
	{
		// An empty message makes lastError just the meaning text of the result code.
		return buildLastError(lIndex, "");
	}

	/**
	 * 组装最后一次错误信息
	 *
	 * @param lIndex
	 * 	错误码
	 * @param strMessage
	 * 	错误提示信息
	 *
	 * @return 返回最后一次错误信息
	 */
	private String buildLastError(long lIndex, String strMessage)
	{
		// An empty mode means the message is appended in parentheses without a channel prefix.
		return buildLastError(lIndex, strMessage, "");
	}

	/**
	 * 组装最后一次错误信息
	 *
	 * @param lIndex
	 * 	错误码
	 * @param strMessage
	 * 	错误提示信息
	 * @param strMode
	 * 	错误类型
	 *
	 * @return 返回最后一次错误信息
	 */
	private String buildLastError(long lIndex, String strMessage, String strMode)
	{
		// The meaning text M comes from TeIDResultCode. With message "x" and mode "eSE" the result
		// is "M(eSE->x)"; with message "x" and empty mode it is "M(x)"; with an empty message it
		// is just "M", whatever the mode.
		String strError = TeIDResultCode.getEnum(lIndex).getMeaning();
		if (TextUtils.isEmpty(strMessage))
			lastError = strError;
		else if (TextUtils.isEmpty(strMode))
			lastError = strError + "(" + strMessage + ")";
		else
			lastError = strError + "(" + strMode + "->" + strMessage + ")";
		// The string is stored for eID_GetLastError as well as returned; the callers in this class
		// ignore the return value.
		return lastError;
	}

	/**
	 * 检查请求参数是否合法
	 * <p>
	 * 1）参数params为空，返回RC_01 <br>
	 * 2）eID通道选择策略非法，返回RC_01 <br>
	 * 3）eID通道选择策略等于短信方式，且手机号非法RC_01 <br>
	 * 4）eID通道选择策略等于eSE方式，且服务Id非法RC_01 <br>
	 * 
	 * @param params
	 *            参数
	 * @return 0:合法 <br>
	 *         非0：RC_01，不合法
	 */
	private long checkReqParams(ReqParams params)
	{

		// Stays RC_00 unless a check fails. Each failure stores its message and returns RC_01 at
		// once, so fields after the failing check keep their values from an earlier request.
		long lRet = TeIDResultCode.RC_00.getIndex();
		if (null == params) {
			String strMessage = "\u53c2\u6570params\u4e3a\u7a7a";
			buildLastError(TeIDResultCode.RC_01.getIndex(), strMessage);
			return TeIDResultCode.RC_01.getIndex();
		}

		// eID通道选择策略
		eIDChannelSelectPolicy = params.geteIDChannelSelectPolicy();
		// The policy was already copied into the field before this log. Even a rejected CH_NONE
		// overwrites the previous policy, although eID_GetInfo only reads it after all checks
		// pass.
		Logger.log("checkReqParams - eIDChannelSelectPolicy = "
				+ eIDChannelSelectPolicy);

		// CH_NONE is the only policy rejected outright; the other policies pass this point.
		if (TeIDChannelSelectPolicy.CH_NONE == eIDChannelSelectPolicy) {
			String strMessage = "\u53c2\u6570params\u7684eID\u901a\u9053\u9009\u62e9\u7b56\u7565\u65e0\u6548";
			buildLastError(TeIDResultCode.RC_01.getIndex(), strMessage);
			return TeIDResultCode.RC_01.getIndex();
		}

		// The mobile number is read and validated only for SMS. For the other policies strMobileNo
		// keeps whatever an earlier SMS request stored.
		if (TeIDChannelSelectPolicy.CH_SMS == eIDChannelSelectPolicy) {
			strMobileNo = params.getMobileNo();
			Logger.log("checkReqParams - mobileNo = " + strMobileNo);
			if (!EidPacket.isValidMobileNo(strMobileNo)) {
				String strMessage = "\u53c2\u6570params\u7684\u624b\u673a\u53f7\u65e0\u6548";
				buildLastError(TeIDResultCode.RC_01.getIndex(), strMessage);
				return TeIDResultCode.RC_01.getIndex();
			}
		}

		// eID不存在时是否创建
		createNow = params.isCreateNow();
		// Read for every policy but consulted only by the eSE and AUTO branches of eID_GetInfo,
		// where it decides whether a missing eID gets created.
		Logger.log("checkReqParams - createNow = " + createNow);

		// 服务Id
		serviceId = params.getServiceId();
		// Stored for every policy because the AUTO branch also uses it, but required to be valid
		// only for CH_ESE; AUTO just skips eSE when it is invalid.
		Logger.log("checkReqParams - serviceId = " + serviceId);
		// Only the explicit eSE policy validates the serviceId and pushes it into the wallet
		// adapter here; AUTO pushes it later, inside eID_GetInfo.
		if (TeIDChannelSelectPolicy.CH_ESE == eIDChannelSelectPolicy) {
			// 服务Id合法性检查
			if (!CommonUtils.isValid(serviceId)) {
				String strMessage = "\u53c2\u6570params\u7684\u670d\u52a1Id\uff08serviceId\uff09\u65e0\u6548";
				buildLastError(TeIDResultCode.RC_01.getIndex(), strMessage);
				return TeIDResultCode.RC_01.getIndex();
			}
			// 设置服务Id
			//noinspection ConstantConditions
			((WalletChannel) eSEeIDAdapter).setServiceId(serviceId);
		}

		// Reaching here means every check that applies to the chosen policy passed.
		return lRet;
	}

	/**
	 * eSE的eID是否可用
	 *
	 * @return true：可用
	 */
	private boolean eID_ESEAvailable()
	{
		// Availability is assumed until the adapter reports otherwise.
		boolean ok = true;
		Logger.log("eID_ESEAvailable - eSEeIDAdapter.eIDAvailable BEGIN");
		// Queries the adapter with whatever serviceId was last set on it, if any;
		// eID_ChannelAvailable calls this without setting one.
		long lRet = eSEeIDAdapter.checkEIDAvailable();
		Logger.log("eID_ESEAvailable - eSEeIDAdapter.eIDAvailable END");
		// Only the TEID_EID_AND_EID_DIGID state counts as available. Every other state, including
		// one where no eID exists yet, records RC_07 with the adapter's message under mode "eSE".
		if (TeSEeIDState.TEID_EID_AND_EID_DIGID.getValue() != lRet) {
			Logger.log("eID_ESEAvailable\uff1a" + eSEeIDAdapter.getMessage());
			buildLastError(TeIDResultCode.RC_07.getIndex(),
					eSEeIDAdapter.getMessage(), "eSE");
			ok = false;
		}
		return ok;
	}

	/**
	 * 使能日志
	 *
	 * @param bEnabled
	 * 	使能标记
	 */
	public static void eID_EnableLog(boolean bEnabled)
	{
		// Stored in a static so that an instance built later applies it in its constructor; it is
		// also applied to Logger immediately.
		logEnabled = bEnabled;
		Logger.setEnabled(bEnabled, LOG_TAG);
	}

	/**
	 * 获取单例实例
	 *
	 * @param context
	 * 	环境
	 *
	 * @return 返回单例
	 */
	@SuppressWarnings("unused")
	public static TeIDSignEngine eID_GetInstance(Context context)
	{
		// Double-checked locking on a volatile field. Only the first call's context is kept, and
		// later calls get the same instance whatever context they pass.
		if (null == oneInstance)
			synchronized (TeIDSignEngine.class) {
				// The second check inside the lock stops two threads that both saw null from each
				// building an instance.
				if (null == oneInstance)
					oneInstance = new TeIDSignEngine(context);
			}
		return oneInstance;
	}

	/**
	 * 查询当前eID版本号
	 *
	 * @return 返回版本号
	 */
	public static String eID_GetVersion()
	{
		return VERSION;
	}

	/**
	 * 判断NFC通道是否可用
	 *
	 * @return true：可用
	 */
	private boolean eID_NFCAvailable()
	{
		// getDefaultAdapter returns null only when the device has no NFC hardware, so NFC counts
		// as available even when the user has switched it off.
		NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
		return (null != nfcAdapter);
	}

	/**
	 * 准备NFC通道信息
	 *
	 * @return 返回NFC通道信息
	 */
	private String prepareNfcPacket()
	{
		// NFC启动
		EidPacket eidPacket = new EidPacket();
		// A type 1 start packet with no payload; the NFC sign packet built in
		// eID_PerformSign(TeIDSignResult) uses the same type.
		return eidPacket.start().setType(1).build();
	}

	/**
	 * OMA/UICC的eID载体信息
	 * 
	 * @param result
	 *            返回Base64编码的eID载体字符串
	 * @param strTag
	 *            错误类型（OMA/UICC）
	 * @return 0：成功，获取eID载体信息成功
	 */
	private long prepareOmaPacket(StringResult result, String strTag)
	{
		// Does not open or release any channel itself. The callers in eID_GetInfo open or select
		// the channel before calling and release it afterwards.
		String strEidPacket;

		// getInstance is called on each use, and the same manager is then released by the caller.
		SolsaLiaManager mgr = SolsaLiaManager.getInstance(context);
		ContextData contextData = new ContextData();
		// On success execute fills contextData, whose appSecret field holds the Base64 carrier
		// data read below.
		long lrc = mgr.execute(contextData);
		// Any non-RC_00 result from the manager becomes RC_02, with the manager's message tagged
		// by strTag ("OMA" or "UICC").
		if (SolsaLiaResultCode.RC_00.getIndex() != lrc) {
			String strMsg = mgr.getMessage();
			Logger.log("\u8bfb\u53d6eID\u8f7d\u4f53\u81ea\u5b9a\u4e49\u6807\u8bc6\u5931\u8d25\uff1a" + strMsg);
			buildLastError(TeIDResultCode.RC_02.getIndex(), strMsg, strTag);
			return TeIDResultCode.RC_02.getIndex();
		} else {
			// eID载体信息（Base64编码）
			String eidInfo = contextData.appSecret;
			Logger.log("prepareOmaPacket - idcarrier base64 = \"" + eidInfo
					+ "\"");
			// The Base64 text is decoded to raw bytes, and EidPacket then embeds those bytes in a
			// type 3 packet.
			byte[] idCarrierSystem = CommonUtils.base64Decode(eidInfo);
			EidPacket eidPacket = new EidPacket();
			strEidPacket = eidPacket.start().setType(3).setBytes(idCarrierSystem).build();
		}
		// result.data is written only on success; a failure leaves the caller's previous value
		// untouched.
		result.data = strEidPacket;
		setLastError("");
		return TeIDResultCode.RC_00.getIndex();
	}

	/**
	 * 短信通道的eID载体信息
	 *
	 * @param strMobileNo
	 * 	手机号
	 * 
	 * @return 返回短信通道eID载体信息
	 */
	private String prepareSmsPacket(String strMobileNo)
	{
		// The number was already checked by EidPacket.isValidMobileNo in checkReqParams, so it is
		// not revalidated here.
		Logger.log("prepareSmsPacket - mobileNo = \"" + strMobileNo + "\"");
		EidPacket eidPacket = new EidPacket();

		// A type 2 packet carrying only the mobile number; nothing is read from the device.
		return eidPacket.start().setType(2).setMobileNo(strMobileNo).build();
	}

	/**
	 * 准备eSE eID载体信息
	 *
	 * @param result
	 * 	结果
	 *
	 * @return 0：成功，获取eID载体信息成功
	 */
	private long prepareeSEPacket(StringResult result)
	{
		// The adapter's fetchEIDInfo result is compared against the TeIDResultCode RC_00 index,
		// not against a TeSEeIDState value.
		long lRet = 0;
		String strEidPacket;

		EseIDInfo eseIDInfo = new EseIDInfo();
		Logger.log("prepareeSEPacket - eSEeIDAdapter.geteIDInfo BEGIN");
		lRet = eSEeIDAdapter.fetchEIDInfo(eseIDInfo);
		Logger.log("prepareeSEPacket - eSEeIDAdapter.geteIDInfo END");
		// The raw adapter code is kept in the message. For example, adapter message "m" with code
		// 5 gives lastError "meaning(eSE->m(5))", and the method returns RC_02.
		if (TeIDResultCode.RC_00.getIndex() != lRet) {
			buildLastError(TeIDResultCode.RC_02.getIndex(),
					eSEeIDAdapter.getMessage() + "(" + lRet + ")", "eSE");
			return TeIDResultCode.RC_02.getIndex();
		} else {
			// eID载体信息（Base64编码）
			String eidInfo = eseIDInfo.idCarrier;
			Logger.log("idcarrier base64 = \"" + eidInfo + "\"");
			byte[] idCarrierSystem = CommonUtils.base64Decode(eidInfo);
			EidPacket eidPacket = new EidPacket();
			// Type 4 marks an eSE carrier packet; the idCarrier bytes are decoded from Base64 just
			// as on the OMA path.
			strEidPacket = eidPacket.start().setType(4).setBytes(idCarrierSystem).build();
		}
		result.data = strEidPacket;
		setLastError("");
		return TeIDResultCode.RC_00.getIndex();
	}

	/**
	 * 设置最后一次错误信息的描述
	 * 
	 * @param strLastError
	 *            最后一次错误信息的描述
	 */
	private void setLastError(String strLastError)
	{
		lastError = strLastError;
	}

	/**
	 * eID可用的通道列表
	 * 
	 * @param list
	 *            eID可用的通道列表。返回列表首项一定是SMS通道
	 * 
	 * @return 如果参数list为空，则返回false；否则返回true
	 */
	@SuppressWarnings("unused")
	public boolean eID_ChannelAvailable(TeIDChannelList list)
	{
		// 如果参数list为空
		if (null == list) {
			// A null list is the only way this method fails; it records RC_01 with no extra
			// message.
			buildLastError(TeIDResultCode.RC_01.getIndex());
			return false;
		}

		// 辅助变量
		// 清空列表
		if (null != list.channels) {
			// The caller's list object is reused and emptied, so stale entries from an earlier
			// call cannot survive.
			list.channels.clear();
		} else {
			list.channels = new ArrayList<>();
		}

		// 短信通道
		list.channels.add(TeIDChannel.CH_SMS);

		// eSE通道
		if (eID_ESEAvailable())
			list.channels.add(TeIDChannel.CH_ESE);

		// selectChannel is given a null policy and fills simChannels; only its OMA and UICC
		// entries are copied across, in the order it reports them.
		SolsaLiaManager mgr = SolsaLiaManager.getInstance(context);
		TeIDChannelList simChannels = new TeIDChannelList();
		long ret = mgr.selectChannel(null, simChannels);

		// When selectChannel fails, SIM channels are simply left out and no error is recorded.
		if (SolsaLiaResultCode.RC_00.getIndex() == ret) {
			for (TeIDChannel c : simChannels.channels) {
				if (c == TeIDChannel.CH_OMA) {
					list.channels.add(TeIDChannel.CH_OMA);
				}
				if (c == TeIDChannel.CH_UICC) {
					list.channels.add(TeIDChannel.CH_UICC);
				}
			}
		}

		// NFC通道
		if (eID_NFCAvailable()) {
			// The final order is SMS, then eSE if available, then any OMA/UICC entries, then NFC
			// if the hardware exists.
			list.channels.add(TeIDChannel.CH_NFC);
		}

		// 释放通道
		ChannelUtil.release(mgr);

		// Clears any RC_07 message that eID_ESEAvailable may have left, so a non-null list always
		// yields true with an empty lastError.
		setLastError("");
		return true;
	}

	/**
	 * 获取eID载体信息，chatType表示通道类型
	 * 
	 * @param reqParams
	 *            请求参数
	 * @param result
	 *            获取到的eID载体信息
	 * @return 返回TeIDResultCode枚举类的index，即long类型的错误码
	 */
	public long eID_GetInfo(ReqParams reqParams, StringResult result)
	{
		// 辅助
		long lRet = 0;
		// Request validation runs before the result check, so checkReqParams has already copied
		// the policy, mobile number, createNow and serviceId into fields.
		String strLastError;

		// 校验请求参数
		if (TeIDResultCode.RC_00.getIndex() != (lRet = checkReqParams(reqParams)))
			return lRet;

		// 如果参数result为空
		if (null == result) {
			// A null result is rejected only after those fields were updated, so a failed call
			// still changes the stored request parameters.
			strLastError = "\u53c2\u6570result\u4e3a\u7a7a";
			buildLastError(TeIDResultCode.RC_01.getIndex(), strLastError);
			return TeIDResultCode.RC_01.getIndex();
		}

		// 启用eID功能管理实例
		SolsaLiaManager mgr = SolsaLiaManager.getInstance(context);

		// AUTO tries eSE first, but only when eSE is supported and the serviceId is valid. It
		// accepts an existing eID, or creates one when createNow is set; any eSE failure falls
		// through silently to the SIM channels.
		if (TeIDChannelSelectPolicy.CH_AUTO == eIDChannelSelectPolicy) {
			// CH_ESE
			if (ChannelUtil.isEseSupported() && CommonUtils.isValid(serviceId)) {
				// 设置服务Id
				//noinspection ConstantConditions
				((WalletChannel) eSEeIDAdapter).setServiceId(serviceId);

				Logger.log("eSEeIDAdapter.eIDAvailable BEGIN");
				// The serviceId was pushed into the adapter just above, so this check uses the
				// current request's service.
				lRet = eSEeIDAdapter.checkEIDAvailable();
				Logger.log("eSEeIDAdapter.eIDAvailable END");

				// chatType is set only after the packet was built. A failed prepareeSEPacket
				// leaves lastError set, but the SIM attempt below overwrites it.
				if (TeSEeIDState.TEID_EID_AND_EID_DIGID.getValue() == lRet) {
					lRet = prepareeSEPacket(result);
					if (TeIDResultCode.RC_00.getIndex() == lRet) {
						chatType = 4;
						strLastError = "";
						setLastError(strLastError);
						return TeIDResultCode.RC_00.getIndex();
					}
				} else if (TeSEeIDState.TEID_NOT_AVAILABLE.getValue() == lRet) {
					// Without createNow a missing eID makes AUTO move on to the SIM channels
					// instead of creating one.
					if (createNow) {
						Logger.log("eSEeIDAdapter.createeID BEGIN");
						lRet = eSEeIDAdapter.createEID();
						Logger.log("eSEeIDAdapter.createeID END");
						// Only TEID_SUCCESS continues to packet building. A user cancel or any
						// other creation failure falls through to the SIM channels rather than
						// returning.
						if (TeSEeIDState.TEID_SUCCESS.getValue() == lRet) {
							lRet = prepareeSEPacket(result);
							if (TeIDResultCode.RC_00.getIndex() == lRet) {
								chatType = 4;
								strLastError = "";
								setLastError(strLastError);
								return TeIDResultCode.RC_00.getIndex();
							}
						}
					}
				}

			}// CH_ESE

			// CH_OMA CH_UICC
			TeIDChannelList channelList = new TeIDChannelList();
			// When the auto selection lists both OMA and UICC, OMA is tried first and UICC is not
			// attempted at all.
			lRet = mgr.selectChannel(SolsaLiaChannelSelectPolicy.CH_AUTO, channelList);
			if (SolsaLiaResultCode.RC_00.getIndex() == lRet) {
				if (channelList.channels.contains(TeIDChannel.CH_OMA)) {
					// 准备OMA通道信息
					lRet = prepareOmaPacket(result, "OMA");
					if (lRet == TeIDResultCode.RC_00.getIndex()) {
						// 释放通道
						Logger.log("releaseChannel begin");
						// The channel is released before returning so the next call can open it
						// again.
						ChannelUtil.release(mgr);
						Logger.log("releaseChannel end");

						// chatType 3 tells eID_PerformSign(String) to use the OMA path.
						chatType = 3;
						strLastError = "";
						setLastError(strLastError);
						return TeIDResultCode.RC_00.getIndex();
					}
				} else if (channelList.channels.contains(TeIDChannel.CH_UICC)) {
					// 准备UICC通道信息
					lRet = prepareOmaPacket(result, "UICC");
					if (lRet == TeIDResultCode.RC_00.getIndex()) {
						// 释放通道
						Logger.log("releaseChannel begin");
						ChannelUtil.release(mgr);
						Logger.log("releaseChannel end");

						// chatType 5 selects the UICC path in eID_PerformSign(String).
						chatType = 5;
						strLastError = "";
						setLastError(strLastError);
						return TeIDResultCode.RC_00.getIndex();
					}
				}
			}

			// 释放通道
			Logger.log("releaseChannel begin");
			// Reached when every AUTO candidate failed, including when selectChannel itself
			// failed; the manager is released on this path too.
			ChannelUtil.release(mgr);
			Logger.log("releaseChannel end");

			// Every earlier failure message from the eSE or SIM attempts is replaced by this
			// single RC_02 message.
			lRet = TeIDResultCode.RC_02.getIndex();
			String strMessage = "\u5f53\u524d\u8bbe\u5907\u6682\u4e0d\u652f\u6301AUTO\u7b56\u7565";
			buildLastError(lRet, strMessage);
			return lRet;

		} else if (TeIDChannelSelectPolicy.CH_ESE == eIDChannelSelectPolicy) {
			// When eSE is unsupported the branch skips straight to the shared failure message
			// below.
			if (ChannelUtil.isEseSupported()) {
				Logger.log("eSEeIDAdapter.eIDAvailable BEGIN");
				lRet = eSEeIDAdapter.checkEIDAvailable();
				Logger.log("eSEeIDAdapter.eIDAvailable END");

				// A user cancel while checking availability returns RC_04 without attempting
				// creation.
				if (TeSEeIDState.TEID_USER_CANNCELED.getValue() == lRet) {
					String strMessage = eSEeIDAdapter.getMessage();
					Logger.log(strMessage);
					buildLastError(TeIDResultCode.RC_04.getIndex(), strMessage,
							"eSE");
					return TeIDResultCode.RC_04.getIndex();
				} else if (TeSEeIDState.TEID_EID_AND_EID_DIGID.getValue() == lRet) {
					lRet = prepareeSEPacket(result);
					if (lRet == TeIDResultCode.RC_00.getIndex()) {
						chatType = 4;
						strLastError = "";
						setLastError(strLastError);
						return TeIDResultCode.RC_00.getIndex();
					}
					return lRet;
				} else if (TeSEeIDState.TEID_NOT_AVAILABLE.getValue() == lRet) {
					// Without createNow a missing eID falls through to the shared failure below
					// with RC_02.
					if (createNow) {
						Logger.log("eSEeIDAdapter.createeID BEGIN");
						lRet = eSEeIDAdapter.createEID();
						Logger.log("eSEeIDAdapter.createeID END");
						if (TeSEeIDState.TEID_SUCCESS.getValue() == lRet) {
							lRet = prepareeSEPacket(result);
							if (lRet == TeIDResultCode.RC_00.getIndex()) {
								chatType = 4;
								strLastError = "";
								setLastError(strLastError);
								return TeIDResultCode.RC_00.getIndex();
							}
							return lRet;
						} else if (TeSEeIDState.TEID_USER_CANNCELED.getValue() == lRet) {
							String strMessage = eSEeIDAdapter.getMessage();
							Logger.log(strMessage);
							buildLastError(TeIDResultCode.RC_04.getIndex(),
									strMessage, "eSE");
							return TeIDResultCode.RC_04.getIndex();
						} else {
							String strMessage = eSEeIDAdapter.getMessage();
							Logger.log(strMessage);
							buildLastError(TeIDResultCode.RC_08.getIndex(),
									strMessage, "eSE");
							return TeIDResultCode.RC_08.getIndex();
						}
					}// createNow
				}
			}// CH_ESE
			// Reached when eSE is unsupported, when the state is not one of the three handled
			// above, or when the eID is missing and createNow is false. The adapter's message is
			// appended only when it is non-empty.
			strLastError = "\u5f53\u524d\u8bbe\u5907\u6682\u4e0d\u652f\u6301eSE eID";
			if (!(eSEeIDAdapter.getMessage().equals("")))
				strLastError = strLastError + " \uff1a" + eSEeIDAdapter.getMessage();
			Logger.log(strLastError);
			buildLastError(TeIDResultCode.RC_02.getIndex(), strLastError, "eSE");
			return TeIDResultCode.RC_02.getIndex();
		}// CH_ESE
		else if (TeIDChannelSelectPolicy.CH_OMA == eIDChannelSelectPolicy) {
			StringResult channelResult = new StringResult();
			// The OMA policy opens the channel explicitly before reading. On failure
			// channelResult.data carries the reason that goes into lastError.
			boolean bOK = ChannelUtil.openChannel(
					SolsaLiaChannelSelectPolicy.CH_OMA, mgr, channelResult);
			if (!bOK) {
				Logger.log("releaseChannel begin");
				ChannelUtil.release(mgr);
				Logger.log("releaseChannel end");
				lRet = TeIDResultCode.RC_02.getIndex();
				buildLastError(lRet, channelResult.data, "OMA");
				return lRet;
			}

			// 准备OMA通道信息
			lRet = prepareOmaPacket(result, "OMA");

			// 释放通道
			Logger.log("releaseChannel begin");
			// Released whether or not packet building succeeded, so no failure path leaves the
			// channel open.
			ChannelUtil.release(mgr);
			Logger.log("releaseChannel end");

			// Success does not return here; it falls through to the final empty-packet check at
			// the end of the method.
			if (lRet == TeIDResultCode.RC_00.getIndex()) {
				chatType = 3;
				strLastError = "";
				setLastError(strLastError);
			} else {
				return lRet;
			}

		}// CH_OMA
		else if (TeIDChannelSelectPolicy.CH_UICC == eIDChannelSelectPolicy) {
			TeIDChannelList channelList = new TeIDChannelList();
			// UICC uses selectChannel with the UICC policy instead of openChannel, and a failure
			// maps to RC_0B rather than RC_02.
			lRet = mgr.selectChannel(SolsaLiaChannelSelectPolicy.CH_UICC,
					channelList);
			if (lRet != SolsaLiaResultCode.RC_00.getIndex()) {
				Logger.log("releaseChannel begin");
				ChannelUtil.release(mgr);
				Logger.log("releaseChannel end");
				buildLastError(TeIDResultCode.RC_0B.getIndex(), mgr.getMessage(), "UICC");
				return TeIDResultCode.RC_0B.getIndex();
			}

			// 准备UICC通道信息
			lRet = prepareOmaPacket(result, "UICC");

			// 释放通道
			Logger.log("releaseChannel begin");
			ChannelUtil.release(mgr);
			Logger.log("releaseChannel end");

			if (lRet == TeIDResultCode.RC_00.getIndex()) {
				chatType = 5;
				strLastError = "";
				setLastError(strLastError);
			} else {
				return lRet;
			}

		}// CH_UICC
		else if (TeIDChannelSelectPolicy.CH_NFC == eIDChannelSelectPolicy) {
			// NFC启动
			result.data = prepareNfcPacket();
			// chatType is set to 1 without consulting eID_NFCAvailable, so this succeeds even on
			// devices without NFC hardware.
			chatType = 1;
			strLastError = "";
			setLastError(strLastError);
		}// CH_NFC
		else if (TeIDChannelSelectPolicy.CH_SMS == eIDChannelSelectPolicy) {
			Logger.log("strMobileNo = \"" + strMobileNo + "\"");
			result.data = prepareSmsPacket(strMobileNo);
			// chatType 2 makes eID_PerformSign(String) answer with an SMS reply packet that needs
			// no device access.
			chatType = 2;
			strLastError = "";
			setLastError(strLastError);
		}// CH_SMS

		// Catches the branches that fall through (OMA, UICC, NFC, SMS). chatType is only ever set
		// to 0xFF in the constructor, so after any earlier success this mainly catches an empty
		// packet.
		if (0xFF == chatType || TextUtils.isEmpty(result.data)) {
			strLastError = "\u83b7\u53d6eID\u8f7d\u4f53\u4fe1\u606f\u4e3a\u7a7a";
			Logger.log(strLastError);
			buildLastError(TeIDResultCode.RC_02.getIndex(), strLastError);
			return TeIDResultCode.RC_02.getIndex();
		}

		return TeIDResultCode.RC_00.getIndex();
	}

	/**
	 * 获取最后一次的异常信息描述。
	 * 
	 * @return 最后一次的异常信息描述
	 */
	public String eID_GetLastError()
	{
		return lastError;
	}

	/**
	 * 获取最后使用的通道类型
	 * 
	 * @return 最后使用的通道类型
	 */
	@SuppressWarnings("unused")
	public TeIDChannel eID_GetUsedChannel()
	{
		// Returns null while chatType is 0xFF or any value outside 1 to 5; for example, chatType 5
		// maps to CH_UICC.
		TeIDChannel type = null;
		if (0xFF != chatType) {
			switch (chatType) {
				case 1:
					type = TeIDChannel.CH_NFC;
					break;
				case 2:
					type = TeIDChannel.CH_SMS;
					break;
				case 3:
					type = TeIDChannel.CH_OMA;
					break;
				case 4:
					type = TeIDChannel.CH_ESE;
					break;
				case 5:
					type = TeIDChannel.CH_UICC;
					break;
			}
		}
		return type;
	}

	/**
	 * NFC eID签名前解析签名指令获取签名数据
	 * 
	 * @param signCmd
	 *            签名指令
	 * @param signRequiringData
	 *            签名数据
	 * @return 如果成功，返回0；否则，返回失败的错误码RC_XX
	 */
	@SuppressWarnings("unused")
	public long eID_ParseSignRequiringData(String signCmd,
			SignRequiringData signRequiringData)
	{
		// Only chatType 1 (NFC) parses here. Any other value, including 0xFF before eID_GetInfo
		// succeeded, returns RC_07.
		Logger.log("eID_ParseSignRequiringData - signCmd = \"" + signCmd + "\"");
		Logger.log("eID_ParseSignRequiringData - chatType = \"" + chatType
				+ "\"");

		// 仅NFC通道需要解析签名数据

		if (0xFF != chatType && 1 == chatType) {
			if (!CommonUtils.isValid(signCmd)) {
				String strMessage = "\u53c2\u6570signCmd\u65e0\u6548";
				buildLastError(TeIDResultCode.RC_01.getIndex(), strMessage);
				return TeIDResultCode.RC_01.getIndex();
			}

			if (null == signRequiringData) {
				String strMessage = "\u53c2\u6570signRequiringData\u4e3a\u7a7a";
				buildLastError(TeIDResultCode.RC_01.getIndex(), strMessage);
				return TeIDResultCode.RC_01.getIndex();
			}

			EidPacket eidPacket = new EidPacket();
			// Parsing uses chatType, so the command is read in the NFC packet format; a parse
			// failure returns RC_06 with the parser's own error text.
			if (!eidPacket.parse(chatType, signCmd)) {
				buildLastError(TeIDResultCode.RC_06.getIndex(),
						eidPacket.getError());
				return TeIDResultCode.RC_06.getIndex();
			}

			// 签名请求的关联ID
			String strRelationId = eidPacket.getRelationId();
			Logger.log("eID_PerformSign - relationId = \"" + strRelationId
					+ "\"");
			// The relation ID reaches the caller only through signRequiringData, because a local
			// variable shadows the field. eID_PerformSign(TeIDSignResult) therefore depends on the
			// caller passing it back in signResult.
			signRequiringData.setRelationId(strRelationId);

			// 签名数据
			String strDataToSignFromSignCmd = eidPacket.getDataToSign();
			Logger.log("eID_PerformSign - strDataToSignFromSignCmd = \""
					+ strDataToSignFromSignCmd + "\"");
			signRequiringData.setDataToSign(strDataToSignFromSignCmd);

			setLastError("");
			return TeIDResultCode.RC_00.getIndex();
		} else {
			// 其他通道不需要解析签名数据
			buildLastError(TeIDResultCode.RC_07.getIndex());
			return TeIDResultCode.RC_07.getIndex();
		}
	}

	/**
	 * 将NFC eID签名结果组装为统一签名封包
	 * 
	 * @param signResult
	 *            签名结果
	 * @param eIDSignPacket
	 *            统一签名封包
	 * @return 返回TeIDResultCode枚举类的index，即long类型的错误码
	 */
	@SuppressWarnings("unused")
	public long eID_PerformSign(TeIDSignResult signResult,
			StringResult eIDSignPacket)
	{
		// 辅助
		long lRet = 0;
		String strLastError;

		// 签名结果参数为空
		if (null == signResult) {
			// This overload does not look at chatType. It checks the arguments in a fixed order
			// (relationId, signature, algorithm, serial number, issuer, issuer serial), and the
			// first invalid one returns RC_01.
			strLastError = "\u53c2\u6570signResult\u4e3a\u7a7a";
			buildLastError(TeIDResultCode.RC_01.getIndex(), strLastError);
			return TeIDResultCode.RC_01.getIndex();
		}

		// 签名封包参数为空
		if (null == eIDSignPacket) {
			strLastError = "\u53c2\u6570eIDSignPacket\u4e3a\u7a7a";
			buildLastError(TeIDResultCode.RC_01.getIndex(), strLastError);
			return TeIDResultCode.RC_01.getIndex();
		}

		// 校验relationId
		String relationId = signResult.getRelationId();
		Logger.log("eID_PerformSign - relationId = \"" + relationId + "\"");
		if (!CommonUtils.isValid(relationId)) {
			strLastError = "\u53c2\u6570signResult\u7684\u5173\u8054ID\u65e0\u6548";
			buildLastError(TeIDResultCode.RC_01.getIndex(), strLastError);
			return TeIDResultCode.RC_01.getIndex();
		}

		// 校验eIDSign
		String strEidSign = signResult.geteIDSign();
		Logger.log("eID_PerformSign - eIDSign = \"" + strEidSign + "\"");
		if (!CommonUtils.isValid(strEidSign)) {
			strLastError = "\u53c2\u6570signResult\u7684eIDSign\u65e0\u6548";
			buildLastError(TeIDResultCode.RC_01.getIndex(), strLastError);
			return TeIDResultCode.RC_01.getIndex();
		}

		// 校验eIDSignAlg
		String strEidSignAlg = signResult.geteIDSignAlg();
		Logger.log("eID_PerformSign - eIDSignAlg = \"" + strEidSignAlg + "\"");
		if (!CommonUtils.isValid(strEidSignAlg)) {
			strLastError = "\u53c2\u6570signResult\u7684eIDSignAlg\u65e0\u6548";
			buildLastError(TeIDResultCode.RC_01.getIndex(), strLastError);
			return TeIDResultCode.RC_01.getIndex();
		} else if (!(strEidSignAlg.equals(TeIDSignAlg.TEID_ALG_SHA1_WITH_RSA
				.getValue()) || strEidSignAlg
				.equals(TeIDSignAlg.TEID_ALG_SM3_WITH_SM2.getValue()))) {
			strLastError = "\u53c2\u6570signResult\u7684eIDSignAlg\u4e0d\u652f\u6301";
			buildLastError(TeIDResultCode.RC_01.getIndex(), strLastError);
			return TeIDResultCode.RC_01.getIndex();
		}

		// 校验certSN
		String strCertSN = signResult.geteIDCertSN();
		Logger.log("eID_PerformSign - certSN = \"" + strCertSN + "\"");
		if (!CommonUtils.isValid(strCertSN)) {
			strLastError = "\u53c2\u6570signResult\u7684eIDCertSN\u65e0\u6548";
			buildLastError(TeIDResultCode.RC_01.getIndex(), strLastError);
			return TeIDResultCode.RC_01.getIndex();
		}

		// 校验certIssuer
		String strCertIssuer = signResult.geteIDCertIssuer();
		// The escaped issuer is used only to validate; the packet below is built from the
		// unescaped strCertIssuer.
		String strCertIssuerEscape = CommonUtils.escape(strCertIssuer);
		Logger.log("eID_PerformSign - certIssuer = \"" + strCertIssuer + "\"");
		if (TextUtils.isEmpty(strCertIssuer)
				|| TextUtils.isEmpty(strCertIssuerEscape)) {
			strLastError = "\u53c2\u6570signResult\u7684eIDCertIssuer\u65e0\u6548";
			buildLastError(TeIDResultCode.RC_01.getIndex(), strLastError);
			return TeIDResultCode.RC_01.getIndex();
		}

		// 校验certIssuerSN
		String strCertIssuerSN = signResult.geteIDCertIssuerSN();
		Logger.log("eID_PerformSign - certIssuerSN = \"" + strCertIssuerSN
				+ "\"");
		if (!CommonUtils.isValid(strCertIssuerSN)) {
			strLastError = "\u53c2\u6570signResult\u7684eIDCertIssuerSN\u65e0\u6548";
			buildLastError(TeIDResultCode.RC_01.getIndex(), strLastError);
			return TeIDResultCode.RC_01.getIndex();
		}

		EidPacket eidPacket = new EidPacket();
		// A type 1 packet joins the relation ID with the signature details so that it matches the
		// NFC start packet type.
		eIDSignPacket.data = eidPacket.start().setType(1)
				.setRelationId(relationId)
				.setSignInfo(strEidSignAlg, strCertSN, strCertIssuer,
						strCertIssuerSN, strEidSign)
				.build();
		Logger.log("eID_PerformSign - CH_NFC - result.data = \""
				+ eIDSignPacket.data + "\"");
		lRet = TeIDResultCode.RC_00.getIndex();
		strLastError = "";
		setLastError(strLastError);
		return lRet;
	}

	/**
	 * 根据当前通道处理签名指令并组装统一签名封包
	 * 
	 * @param signCmd
	 *            签名指令
	 * @param eIDSignPacket
	 *            统一签名封包
	 * @return 返回TeIDResultCode枚举类的index，即long类型的错误码
	 */
	@SuppressWarnings("unused")
	public long eID_PerformSign(String signCmd, StringResult eIDSignPacket)
	{
		// 辅助
		long lRet = 0;
		String strLastError;

		Logger.log("eID_PerformSign - signCmd = \"" + signCmd + "\"");

		// 尚未获取eID载体信息
		if (0xFF == chatType) {
			// The sign path needs a channel chosen by eID_GetInfo; until one has succeeded this
			// returns RC_05.
			buildLastError(TeIDResultCode.RC_05.getIndex());
			return TeIDResultCode.RC_05.getIndex();
		}

		// 签名指令无效
		if (!CommonUtils.isValid(signCmd)) {
			strLastError = "\u53c2\u6570signCmd\u65e0\u6548";
			buildLastError(TeIDResultCode.RC_01.getIndex(), strLastError);
			return TeIDResultCode.RC_01.getIndex();
		}

		// 签名封包参数为空
		if (null == eIDSignPacket) {
			strLastError = "\u53c2\u6570eIDSignPacket\u4e3a\u7a7a";
			buildLastError(TeIDResultCode.RC_01.getIndex(), strLastError);
			return TeIDResultCode.RC_01.getIndex();
		}

		EidPacket eidPacket = new EidPacket();
		// The command is parsed in the format of the recorded channel. A command built for a
		// different channel fails here with RC_06.
		if (!eidPacket.parse(chatType, signCmd)) {
			buildLastError(TeIDResultCode.RC_06.getIndex(),
					eidPacket.getError());
			return TeIDResultCode.RC_06.getIndex();
		}

		// 签名请求的关联ID
		strRelationId = eidPacket.getRelationId();
		// Stored in the field and echoed into every reply packet so the receiver can match the
		// reply to its request.
		Logger.log("eID_PerformSign - strRelationId = \"" + strRelationId + "\"");

		// 根据chatType签名处理
		switch (chatType) {
			// NFC通道：签名指令由eID_ParseSignRequiringData解析，签名结果由eID_PerformSign(TeIDSignResult)组包
			case 1: {
				// NFC is rejected here because it signs through the two-step path:
				// eID_ParseSignRequiringData followed by eID_PerformSign(TeIDSignResult).
				buildLastError(TeIDResultCode.RC_07.getIndex());
				return TeIDResultCode.RC_07.getIndex();
			}

			// SMS通道
			case 2: {
				Logger.log("TYPE_SMS");
				EidPacket replyPacket = new EidPacket();
				// The SMS reply carries only the relation ID; no device is contacted.
				eIDSignPacket.data = replyPacket.start().setType(2)
						.setRelationId(strRelationId).build();
				Logger.log("TYPE_SMS - result.data = \""
						+ eIDSignPacket.data + "\"");
			}
			break;

			// OMA通道
			case 3: {
				// The APDU arrives as hex text and is converted to bytes just before sending.
				String apdu = eidPacket.getApdu();
				Logger.log("TYPE_OMA - apdu = \"" + apdu + "\"");

				// 启用eID功能管理实例
				SolsaLiaManager mgr = SolsaLiaManager.getInstance(context);
				// 启动通道及选择
				StringResult channelResult = new StringResult();
				// The channel is opened anew because eID_GetInfo released it after reading the
				// carrier data.
				boolean bOK = ChannelUtil.openChannel(
						SolsaLiaChannelSelectPolicy.CH_OMA, mgr, channelResult);
				if (!bOK) {
					strLastError = channelResult.data;
					buildLastError(TeIDResultCode.RC_03.getIndex(),
							strLastError, "OMA");
					Logger.log("releaseChannel begin");
					ChannelUtil.release(mgr);
					Logger.log("releaseChannel end");
					return TeIDResultCode.RC_03.getIndex();
				}

				byte[] apduBytes = CommonUtils.hexToBytes(apdu);
				StringResult signResult = new StringResult();
				lRet = mgr.transmitApdu(apduBytes, signResult);
				// A transmit failure releases the channel and reports RC_03, with the manager's
				// message appended to the escaped prefix.
				if (SolsaLiaResultCode.RC_00.getIndex() != lRet) {
					strLastError = "\u6267\u884c\u7b7e\u540d\u6307\u4ee4\u5931\u8d25\uff1a" + mgr.getMessage();
					buildLastError(TeIDResultCode.RC_03.getIndex(),
							strLastError, "OMA");
					Logger.log("releaseChannel begin");
					ChannelUtil.release(mgr);
					Logger.log("releaseChannel end");
					return TeIDResultCode.RC_03.getIndex();
				}

				Logger.log("signPacket = " + signResult.data);

				// An empty card response is treated as a failure even when transmitApdu reported
				// success.
				if ((null == signResult.data) || (signResult.data.length() <= 0)) {
					strLastError = "\u6267\u884c\u7b7e\u540d\u6307\u4ee4\u5931\u8d25\uff1a\u5361\u7247\u54cd\u5e94\u4e3a\u7a7a\u3002";
					Logger.log("releaseChannel begin");
					ChannelUtil.release(mgr);
					Logger.log("releaseChannel end");
					buildLastError(TeIDResultCode.RC_03.getIndex(),
							strLastError, "OMA");
					return TeIDResultCode.RC_03.getIndex();
				}

				String strSignResultData = signResult.data;
				Logger.log("signPacket = \"" + strSignResultData + "\"");

				// 关闭通道
				Logger.log("releaseChannel begin");
				// Released before the reply is built, so the channel is freed on the success path
				// as well as on every error path.
				ChannelUtil.release(mgr);
				Logger.log("releaseChannel end");

				EidPacket replyPacket = new EidPacket();
				// A type 3 reply carries the relation ID and the card's response as the sign data.
				eIDSignPacket.data = replyPacket.start().setType(3)
						.setRelationId(strRelationId)
						.setSignData(strSignResultData).build();
				Logger.log("CH_OMA - result.data = \"" + eIDSignPacket.data
						+ "\"");
			}
			break;

			// eSE通道
			case 4: {
				String apdu = eidPacket.getApdu();
				Logger.log("TYPE_ESE - signCmd = \"" + apdu + "\"");

				// 签名
				SignResult signData = new SignResult();

				Logger.log("eSEeIDAdapter.sign BEGIN");
				// The adapter signs the APDU directly, with no SolsaLiaManager channel involved;
				// its result is compared against the RC_00 index.
				lRet = eSEeIDAdapter.sign(apdu, signData);
				Logger.log("eSEeIDAdapter.sign END");

				if (TeIDResultCode.RC_00.getIndex() != lRet) {
					// A user cancel becomes RC_04 and any other signing failure becomes RC_03,
					// both tagged "eSE".
					if (TeSEeIDState.TEID_USER_CANNCELED.getValue() == lRet) {
						String strMessage = eSEeIDAdapter.getMessage();
						Logger.log(strMessage);
						buildLastError(TeIDResultCode.RC_04.getIndex(),
								strMessage, "eSE");
						return TeIDResultCode.RC_04.getIndex();
					} else {
						buildLastError(TeIDResultCode.RC_03.getIndex(),
								eSEeIDAdapter.getMessage(), "eSE");
						return TeIDResultCode.RC_03.getIndex();
					}
				}

				String strSignResultData = signData.signedData;
				Logger.log("TYPE_ESE - signResultData = \""
						+ strSignResultData + "\"");

				EidPacket replyPacket = new EidPacket();
				// Type 4 marks the eSE reply, carrying the adapter's signedData.
				eIDSignPacket.data = replyPacket.start().setType(4)
						.setRelationId(strRelationId)
						.setSignData(strSignResultData).build();
				Logger.log("TYPE_ESE - result.data = \""
						+ eIDSignPacket.data + "\"");
			}
			break;

			// UICC通道，封包类型与OMA相同
			case 5: {
				// Follows the same steps as the OMA case, except that it opens the channel with
				// the UICC policy and tags errors "UICC".
				String apdu = eidPacket.getApdu();
				Logger.log("TYPE_UICC - apdu = \"" + apdu + "\"");

				// 启用eID功能管理实例
				SolsaLiaManager mgr = SolsaLiaManager.getInstance(context);
				// 启动通道及选择
				StringResult channelResult = new StringResult();
				boolean bOK = ChannelUtil.openChannel(
						SolsaLiaChannelSelectPolicy.CH_UICC, mgr, channelResult);
				if (!bOK) {
					strLastError = channelResult.data;
					buildLastError(TeIDResultCode.RC_03.getIndex(),
							strLastError, "UICC");
					Logger.log("releaseChannel begin");
					ChannelUtil.release(mgr);
					Logger.log("releaseChannel end");
					return TeIDResultCode.RC_03.getIndex();
				}

				byte[] apduBytes = CommonUtils.hexToBytes(apdu);
				StringResult signResult = new StringResult();
				lRet = mgr.transmitApdu(apduBytes, signResult);
				if (SolsaLiaResultCode.RC_00.getIndex() != lRet) {
					strLastError = "\u6267\u884c\u7b7e\u540d\u6307\u4ee4\u5931\u8d25\uff1a" + mgr.getMessage();
					buildLastError(TeIDResultCode.RC_03.getIndex(),
							strLastError, "UICC");
					Logger.log("releaseChannel begin");
					ChannelUtil.release(mgr);
					Logger.log("releaseChannel end");
					return TeIDResultCode.RC_03.getIndex();
				}

				Logger.log("signPacket = " + signResult.data);

				if ((null == signResult.data) || (signResult.data.length() <= 0)) {
					strLastError = "\u6267\u884c\u7b7e\u540d\u6307\u4ee4\u5931\u8d25\uff1a\u5361\u7247\u54cd\u5e94\u4e3a\u7a7a\u3002";
					Logger.log("releaseChannel begin");
					ChannelUtil.release(mgr);
					Logger.log("releaseChannel end");
					buildLastError(TeIDResultCode.RC_03.getIndex(),
							strLastError, "UICC");
					return TeIDResultCode.RC_03.getIndex();
				}

				String strSignResultData = signResult.data;
				Logger.log("signPacket = \"" + strSignResultData + "\"");

				// 关闭通道
				Logger.log("releaseChannel begin");
				ChannelUtil.release(mgr);
				Logger.log("releaseChannel end");

				EidPacket replyPacket = new EidPacket();
				// UICC replies reuse packet type 3, the same type as OMA, so the receiver cannot
				// tell the two apart by type.
				eIDSignPacket.data = replyPacket.start().setType(3)
						.setRelationId(strRelationId)
						.setSignData(strSignResultData).build();
				Logger.log("TYPE_UICC - result.data = \""
						+ eIDSignPacket.data + "\"");
			}
		}// switch

		// Reached only after the SMS, OMA, eSE or UICC case has filled eIDSignPacket.data, so
		// lastError is cleared.
		setLastError("");
		lRet = TeIDResultCode.RC_00.getIndex();
		return lRet;
	}

}
