/*
 * Stand-in for the phone wallet app's eID service (another company's app, not served). It holds
 * one eID, whose carrier and key pair come from stubs/eid/wallet-eid.properties, and signs what it
 * is given with that key. The Robolectric host installs the wallet package and binds this service
 * for EIDAuthApi's action.
 */
package standin.wallet;

import cn.telvotec.mobile.opensdk.core.common.CommonUtils;

import com.huawei.wallet.eidcard.service.EidResponse;
import com.huawei.wallet.eidcard.service.EidService;
import com.huawei.wallet.eidcard.service.SignRequest;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.Properties;

public class WalletEidService extends EidService.Stub {
    public static final String PACKAGE = "com.huawei.wallet";
    public static final String ACTION = "com.huawei.wallet.eid.service.VERIFY_EID";
    public static final int USER_CANCELED = 1009;

    private final Properties eid = load();
    private boolean opened;
    /** When set, the user cancels the next request on the phone's confirmation screen. */
    public boolean cancelNext;
    /** When set, the next signature is damaged on its way (one bit flipped). */
    public boolean damageNext;

    public WalletEidService(boolean opened) {
        this.opened = opened;
    }

    public static Properties load() {
        Properties p = new Properties();
        try (InputStream in = WalletEidService.class.getResourceAsStream("/wallet-eid.properties")) {
            p.load(new java.io.InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return p;
    }

    private EidResponse ok(String data) {
        return new EidResponse(0, "success", data);
    }

    private EidResponse refuse() {
        if (cancelNext) {
            cancelNext = false;
            return new EidResponse(USER_CANCELED, "用户取消", null);
        }
        return opened ? null : new EidResponse(1, "eID未开通", null);
    }

    @Override
    public EidResponse checkAvailable() {
        return ok(opened ? "2" : "1");
    }

    @Override
    public EidResponse createEID() {
        if (cancelNext) {
            return refuse();
        }
        opened = true;
        return ok(null);
    }

    @Override
    public EidResponse signApply(SignRequest request) {
        EidResponse r = refuse();
        if (r != null) {
            return r;
        }
        String carrier = Base64.getEncoder().encodeToString(eid.getProperty("carrier").getBytes(StandardCharsets.UTF_8));
        return ok(String.join("|", eid.getProperty("issuer"), carrier, "eSE", "1.0", "1.0", "stand-in", "1.0"));
    }

    /** Signs the bytes of the hex signCmd with the eID's key; one slice, no leftIndex. */
    @Override
    public EidResponse sign(SignRequest request) {
        EidResponse r = refuse();
        if (r != null) {
            return r;
        }
        try {
            String cmd = new JSONObject(request.getData()).getString("signCmd");
            byte[] data = CommonUtils.hexToBytes(cmd);
            PrivateKey key = KeyFactory.getInstance("EC").generatePrivate(
                    new PKCS8EncodedKeySpec(Base64.getDecoder().decode(eid.getProperty("private_key"))));
            Signature s = Signature.getInstance("SHA256withECDSA");
            s.initSign(key);
            s.update(data);
            byte[] signature = s.sign();
            if (damageNext) {
                damageNext = false;
                signature[signature.length / 2] ^= 1;
            }
            return ok(new JSONObject().put("data", Base64.getEncoder().encodeToString(signature)).toString());
        } catch (Exception e) {
            return new EidResponse(1003, e.toString(), null);
        }
    }

    @Override
    public EidResponse getAppeIDCode(SignRequest request) {
        EidResponse r = refuse();
        return r != null ? r : ok(Base64.getEncoder().encodeToString(
                eid.getProperty("appeidcode").getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public EidResponse authCode(SignRequest request) {
        EidResponse r = refuse();
        if (r != null) {
            return r;
        }
        return eid.getProperty("appeidcode").equals(request.getData()) ? ok(null) : new EidResponse(1006, "鉴权失败", null);
    }

    @Override
    public EidResponse supportImageCompress() {
        return ok("1");
    }

    @Override
    public EidResponse walletVersion() {
        return new EidResponse(0, "10.0.0.stand-in", null);
    }
}
