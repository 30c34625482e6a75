package cn.telvotec.mobile.opensdk.openapi.asyn.nfc;

import cn.telvotec.mobile.opensdk.core.stdeid.EidApi;
import cn.telvotec.mobile.opensdk.defines.FinancialCardInfo;
import cn.telvotec.mobile.opensdk.defines.HashAlg;
import cn.telvotec.mobile.opensdk.defines.RandomLen;
import cn.telvotec.mobile.opensdk.defines.AbilityInfo;
import cn.telvotec.mobile.opensdk.defines.AppInfo;
import cn.telvotec.mobile.opensdk.defines.VerifyResult;
import cn.telvotec.mobile.opensdk.defines.ApduResult;
import cn.telvotec.mobile.opensdk.defines.HashAlgList;
import cn.telvotec.mobile.opensdk.defines.HashResult;
import cn.telvotec.mobile.opensdk.defines.PinRange;
import cn.telvotec.mobile.opensdk.defines.SignAlgList;
import cn.telvotec.mobile.opensdk.openapi.asyn.defines.HashDataFrom;
import cn.telvotec.mobile.opensdk.openapi.asyn.defines.PinResult;
import cn.telvotec.mobile.opensdk.openapi.asyn.defines.SignResult;
import cn.telvotec.mobile.opensdk.openapi.asyn.defines.TeIDCertInfo;
import cn.telvotec.mobile.opensdk.openapi.asyn.defines.TeIDSignAlg;
import cn.telvotec.mobile.opensdk.openapi.asyn.reader.CardReader;
import cn.telvotec.mobile.opensdk.openapi.resp.StringResult;

/**
 * nfc连接设备的 eID同步实现类
 */
public class DeviceReader {
    /**
     * Not read by any method of this class.
     */
    private static final boolean USE_CERT_SN = true;

    private EidApi api = null;
    private CardReader cardReader = null;

    /**
     * One EidApi is created per reader; the card reader is kept and passed to it on openDevice.
     */
    public DeviceReader(CardReader cardReader) {
        super();
        api = new EidApi();
        this.cardReader = cardReader;
    }

    /**
     * 被 读卡器桥接读取卡
     */
    private CardReader getCardReader() {
        return cardReader;
    }

    /**
     * @see EidApi#getAbilityInfo(AbilityInfo)
     */
    private long getAbilityInfo(AbilityInfo param) {
        return api.getAbilityInfo(param);
    }

    /**
     * 获取随机数
     *
     * @see EidApi#getRandom(RandomLen, ApduResult)
     */
    private long getRandom(RandomLen random, ApduResult param) {
        return api.getRandom(random, param);
    }

    /**
     * @see EidApi#verifyInit(SignResult, HashDataFrom, boolean)
     */
    private long verifyInit(SignResult result, HashDataFrom hashDataFrom) {
        // Always passes true as the third argument to EidApi.verifyInit.
        return api.verifyInit(result, hashDataFrom, true);
    }

    // --------------------------------------
    /**
     * 1.打开设备
     *
     * @return 0为正确码，否则为错误码
     */
    public long openDevice() {
        // A session is opened only when connect returns 0; otherwise the connect error code is
        // returned as is. When the session does not open, the connection is dropped again.
        long ret = api.connect(cardReader);
        if(0 == ret) {
            ret = api.openSession();
            if(0 != ret) {
                api.disconnect();
            }
        }

        return ret;
    }

    /**
     * 2.关闭设备
     *
     * @return 0为正确码，否则为错误码
     */
    public long closeDevice() {
        // Disconnect runs even when closeSession fails; that error is then returned.
        long ret = api.closeSession();
        if(0 == ret) {
            ret = api.disconnect();
        } else {
            api.disconnect();
        }

        return ret;
    }

    /**
     * 3.登录
     *
     * @param mPin
     * @return 为0 正确
     */
    public long login(String mPin, PinResult pinRet) {
        // Results of the PIN check are written into pinRet; the return value is 0 on success.
        return api.login(mPin, pinRet);
    }

    /**
     * 5.注销
     *
     * @return 为0 正确
     */
    public long logout()  {
        return api.logout();
    }

    /**
     * 12.生成哈希
     *
     * @param hashAlg
     * @param hashDataFrom
     *
     * @return 为0 正确
     */
    private long hashInit(HashAlg hashAlg, HashDataFrom hashDataFrom) {
        return api.hashInit(hashAlg, hashDataFrom);
    }

    /**
     * 14.HASH单步更新
     *
     * @param input
     * @return 为0 正确
     */
    private long hashUpdate(byte[] input) {
        return api.hashUpdate(input);
    }

    /**
     * 15.HASH完成
     *
     * @param hashResult
     * @return 为0 正确
     */
    private long hashFinal(HashResult hashResult) {
        return api.hashFinal(hashResult);
    }

    // SignBus --------------------------------

    /**
     * 16.调用签名接口签名
     *
     * @param signAlg       算法标示
     * @param dataFrom      数据来源类型
     * @return 为0 正确
     */
    public long signInit(TeIDSignAlg signAlg, HashDataFrom dataFrom) {
        // Always passes true as the third argument; callers cannot choose otherwise through this
        // class.
        return api.signInit(signAlg, dataFrom, true);
    }

    /**
     * 17．签名更新  单步签名
     *
     * @param input
     * @return 为0 正确
     */
    public long signUpdate(byte[] input) {
        // Expected between signInit and signFinal on the same open session.
        return api.signUpdate(input);
    }

    /**
     * 18．签名完成
     *
     * @param signResult
     * @return
     */
    public long signFinal(SignResult signResult) {
        return api.signFinal(signResult);
    }

    // VerifyBus-----------------------

    /**
     * 21．验证签名
     *
     * @param input
     * @return 为0 正确
     */
    private long verifyUpdate(byte[] input) {
        return api.verifyUpdate(input);
    }

    /**
     * 22．验签完成
     *
     * @param verifyResult
     * @return 为0 正确
     */
    private long verifyFinal(VerifyResult verifyResult) {
        return api.verifyFinal(verifyResult);
    }

    // MngBus-----------------------------
    /**
     * 23.修改 PIN Code
     *
     * @param oldPinCode
     * @param newPinCode
     * @return 为0 正确
     */
    private long changePin(String oldPinCode, String newPinCode, PinResult pinRet) {
        return api.changePin(oldPinCode, newPinCode, pinRet);
    }

    /**
     * 24.查询 PIN 范围
     *
     * @param pinRange
     * @return 为0 正确
     */
    private long getPinRange(PinRange pinRange) {
        return api.getPinRange(pinRange);
    }

    /**
     * 25.重置卡
     *
     * @return 为0 正确
     */
    private long reset() {
        return api.reset();
    }

    /**
     * 26.查询卡信息
     *
     * @param appInfo
     * @return 为0 正确
     */
    private long getAppInfo(AppInfo appInfo) {
        return api.getAppInfo(appInfo);
    }

    /**
     * 27.锁定
     *
     * @return 为0 正确
     */
    private long lock() {
        return api.lock();
    }

    /**
     * 28.解锁
     *
     * @return 为0 正确
     */
    private long unlock() {
        return api.unlock();
    }

    /**
     * 10.确认是否eID卡
     *
     * @param isEcard 是否eID卡的结果
     * @return
     */
    private long iseIDCard(VerifyResult isEcard) {
        return api.iseIDCard(isEcard);
    }

    /**
     * 6.获取证书
     *
     * @param certInfo
     * @return
     * @see EidApi#getCert(TeIDCertInfo)
     */
    public long getCert(TeIDCertInfo certInfo) {
        return api.getCert(certInfo);
    }

    /**
     * 8.读取hash的 apud指令
     *
     * @param hashAlgList
     * @return
     */
    private long getHashAlgs(HashAlgList hashAlgList) {
        return api.getHashAlgs(hashAlgList);
    }

    /**
     * 9.查询算法列表
     *
     * @param signAlgList
     * @return
     */
    private long getSignAlgs(SignAlgList signAlgList) {
        return api.getSignAlgs(signAlgList);
    }

    /**
     * 统一的获取证书接口
     */
    private long getCert(ApduResult apduResult) {
        // Overload of the public getCert that takes the raw APDU result instead of parsed
        // certificate info.
        return api.getCert(apduResult);
    }

    private long getCardBankNO(StringResult bankNO) {
        return api.getCardBankNO(bankNO);
    }
    private long getFinancialCardInfo(FinancialCardInfo info) {
        return api.getFinancialCardInfo(info);
    }
}
