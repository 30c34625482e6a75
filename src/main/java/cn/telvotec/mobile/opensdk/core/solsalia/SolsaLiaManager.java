package cn.telvotec.mobile.opensdk.core.solsalia;

import android.content.Context;

import cn.telvotec.mobile.opensdk.core.common.CommonUtils;
import cn.telvotec.mobile.opensdk.defines.ContextData;
import cn.telvotec.mobile.opensdk.defines.FciTag;
import cn.telvotec.mobile.opensdk.openapi.resp.StringResult;
import cn.telvotec.mobile.opensdk.openapi.resp.TeIDChannel;
import cn.telvotec.mobile.opensdk.openapi.resp.TeIDChannelList;

import com.solvetec.eid.api.IVCardApiInterface;
import com.solvetec.eid.bean.Result;
import com.solvetec.eid.constant.ChannelType;
import com.solvetec.eid.manager.VCardApi_FFT;

import org.solsalia.sdk.defines.SolsaLiaChannelSelectPolicy;

import java.util.ArrayList;
import java.util.Base64;

/**
 * SIM卡eID应用的管理：经VCardApi_FFT选择OMA或UICC通道，读取eID载体，透传签名指令。
 */
public class SolsaLiaManager {
    /** SIM卡上eID应用的AID */
    public static final String AID = "A0000000034549440101";
    /** READ BINARY：读取eID载体 */
    private static final byte[] READ_CARRIER = {0x00, (byte) 0xB0, 0x00, 0x00, 0x00};
    private static SolsaLiaManager instance;

    private final Context context;
    private IVCardApiInterface api;
    private ChannelType channel;
    private String message = "";

    private SolsaLiaManager(Context context) {
        this.context = context;
    }

    public static synchronized SolsaLiaManager getInstance(Context context) {
        if (instance == null) {
            instance = new SolsaLiaManager(context);
        }
        return instance;
    }

    public String getMessage() {
        return message;
    }

    /**
     * 打开到eID应用的通道，把找到的通道写入list；policy为null时只列出通道。
     */
    public long selectChannel(SolsaLiaChannelSelectPolicy policy, TeIDChannelList list) {
        api = VCardApi_FFT.getInstance(context);
        ArrayList<ChannelType> types = api.openChannel(AID);
        list.channels = new ArrayList<>();
        if (types == null || types.isEmpty()) {
            message = SolsaLiaResultCode.RC_01.getMeaning() + detail();
            return SolsaLiaResultCode.RC_01.getIndex();
        }
        for (ChannelType t : types) {
            list.channels.add(t == ChannelType.CHANNEL_OMA ? TeIDChannel.CH_OMA : TeIDChannel.CH_UICC);
        }
        if (policy == SolsaLiaChannelSelectPolicy.CH_OMA || policy == SolsaLiaChannelSelectPolicy.CH_UICC) {
            channel = policy == SolsaLiaChannelSelectPolicy.CH_OMA ? ChannelType.CHANNEL_OMA : ChannelType.CHANNEL_UICC;
            if (!types.contains(channel)) {
                channel = null;
                message = SolsaLiaResultCode.RC_02.getMeaning() + "：" + policy;
                return SolsaLiaResultCode.RC_02.getIndex();
            }
        } else {
            channel = types.contains(ChannelType.CHANNEL_OMA) ? ChannelType.CHANNEL_OMA : ChannelType.CHANNEL_UICC;
        }
        message = "";
        return SolsaLiaResultCode.RC_00.getIndex();
    }

    /**
     * 从eID应用读出载体信息，Base64编码后写入contextData.appSecret；FCI写入session。
     */
    public long execute(ContextData contextData) {
        if (channel == null) {
            long ret = selectChannel(SolsaLiaChannelSelectPolicy.CH_AUTO, new TeIDChannelList());
            if (ret != SolsaLiaResultCode.RC_00.getIndex()) {
                return ret;
            }
        }
        StringResult carrier = new StringResult();
        long ret = transmitApdu(READ_CARRIER, carrier);
        if (ret != SolsaLiaResultCode.RC_00.getIndex()) {
            return ret;
        }
        contextData.appSecret = Base64.getEncoder().encodeToString(CommonUtils.hexToBytes(carrier.data));
        contextData.session = FciTag.parse(api.getOpenChannelResponse(channel));
        return SolsaLiaResultCode.RC_00.getIndex();
    }

    /**
     * 在所选通道上发送一条APDU；状态字为9000时把应答数据（十六进制，不含状态字）写入result。
     */
    public long transmitApdu(byte[] apdu, StringResult result) {
        if (api == null || channel == null) {
            message = SolsaLiaResultCode.RC_02.getMeaning();
            return SolsaLiaResultCode.RC_02.getIndex();
        }
        Result r = api.sendApdu(channel, apdu);
        if (r == null || !r.isFlag()) {
            message = SolsaLiaResultCode.RC_03.getMeaning() + (r == null ? "" : "：" + r.getMessage());
            return SolsaLiaResultCode.RC_03.getIndex();
        }
        String resp = r.getMessage();
        if (resp.length() < 4 || !resp.endsWith("9000")) {
            message = SolsaLiaResultCode.RC_04.getMeaning() + "：" + resp;
            return SolsaLiaResultCode.RC_04.getIndex();
        }
        result.data = resp.substring(0, resp.length() - 4);
        message = "";
        return SolsaLiaResultCode.RC_00.getIndex();
    }

    /**
     * 关闭通道，下次使用时重新打开。
     */
    public void release() {
        if (api != null) {
            api.closeChannel();
            api.releaseChannel();
        }
        api = null;
        channel = null;
    }

    private String detail() {
        String info = api.getErrorInfo();
        return info == null || info.isEmpty() ? "" : "（" + info + "）";
    }
}
