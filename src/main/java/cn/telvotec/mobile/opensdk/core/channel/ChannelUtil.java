package cn.telvotec.mobile.opensdk.core.channel;

import android.os.Build;

import cn.telvotec.mobile.opensdk.core.solsalia.SolsaLiaManager;
import cn.telvotec.mobile.opensdk.core.solsalia.SolsaLiaResultCode;
import cn.telvotec.mobile.opensdk.openapi.resp.StringResult;
import cn.telvotec.mobile.opensdk.openapi.resp.TeIDChannelList;

import org.solsalia.sdk.defines.SolsaLiaChannelSelectPolicy;

public class ChannelUtil {
    /**
     * eSE eID经手机钱包提供，只有华为手机有。
     */
    public static boolean isEseSupported() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * 按策略打开SIM卡通道；失败时把原因写入result并返回false。
     */
    public static boolean openChannel(SolsaLiaChannelSelectPolicy policy, SolsaLiaManager mgr, StringResult result) {
        if (SolsaLiaResultCode.RC_00.getIndex() != mgr.selectChannel(policy, new TeIDChannelList())) {
            result.data = mgr.getMessage();
            return false;
        }
        return true;
    }

    public static void release(SolsaLiaManager mgr) {
        mgr.release();
    }
}
