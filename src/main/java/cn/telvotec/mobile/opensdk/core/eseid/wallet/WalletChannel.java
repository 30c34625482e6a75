package cn.telvotec.mobile.opensdk.core.eseid.wallet;

import android.content.Context;

import cn.telvotec.mobile.opensdk.core.eseid.EseIDChannel;
import cn.telvotec.mobile.opensdk.core.eseid.EseIDInfo;
import cn.telvotec.mobile.opensdk.core.eseid.SignResult;
import cn.telvotec.mobile.opensdk.core.eseid.TeSEeIDState;

import com.huawei.wallet.eidsdk.EIDAuthApi;
import com.huawei.wallet.eidsdk.SigneIDApplyRequest;
import com.huawei.wallet.eidsdk.SigneIDApplyResult;
import com.huawei.wallet.eidsdk.SigneIDRequest;
import com.huawei.wallet.eidsdk.SigneIDResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * eSE eID通道：经手机钱包的eID服务（EIDAuthApi）。
 */
public class WalletChannel implements EseIDChannel {
    private final EIDAuthApi api;
    private String serviceId = "";
    private String message = "";

    public WalletChannel(Context context) {
        api = new EIDAuthApi(context);
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public String getMessage() {
        return message;
    }

    private long fail(long code, String desc) {
        message = desc == null ? "" : desc;
        return code;
    }

    private static String describe(int code) {
        switch (code) {
            case EIDAuthApi.RETURN_CODE_ERROR_NOT_INSTALL_WALLET:
                return "未安装钱包";
            case EIDAuthApi.RETURN_CODE_ERROR_NOT_HUAWEI_PHONE:
                return "设备不支持钱包eID";
            case 1:
                return "钱包中未开通eID";
            default:
                return "钱包服务错误：" + code;
        }
    }

    @Override
    public long checkEIDAvailable() {
        int state = api.eIDAvailable();
        return fail(state, state == TeSEeIDState.TEID_EID_AND_EID_DIGID.getValue() ? "" : describe(state));
    }

    @Override
    public long createEID() {
        int state = api.createeID();
        return fail(state, state == TeSEeIDState.TEID_SUCCESS.getValue() ? "" : describe(state));
    }

    @Override
    public long fetchEIDInfo(EseIDInfo info) {
        SigneIDApplyResult r = api.signApply(new SigneIDApplyRequest(serviceId));
        if (!"0".equals(r.getResultCode()) || r.geteIDInfo() == null) {
            return fail(Long.parseLong(r.getResultCode()), r.getResultDesc());
        }
        info.idCarrier = r.geteIDInfo().getIdcarrier();
        return fail(0, "");
    }

    @Override
    public long sign(String apdu, SignResult result) {
        String signData;
        try {
            signData = new JSONObject().put("signCmd", apdu).toString();
        } catch (JSONException e) {
            return fail(1000, e.toString());
        }
        SigneIDResult r = api.sign(new SigneIDRequest(serviceId, signData));
        if (!"0".equals(r.getResultCode())) {
            return fail(Long.parseLong(r.getResultCode()), r.getResultDesc());
        }
        result.signedData = r.getSignResultData();
        return fail(0, "");
    }
}
