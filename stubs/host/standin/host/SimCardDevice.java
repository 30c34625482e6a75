/*
 * Stand-in for the phone's SIM card (a device) with the eID applet, behind the platform's own
 * classes: the secure-element service (android.se.omapi, OMA) and the telephony logical channels
 * (UICC). The applet answers SELECT with its FCI and 90 00, gives the eID carrier on READ BINARY,
 * and signs the data of the server's sign command (80 F0) with the eID's key (stubs/eid).
 */
package standin.host;

import android.telephony.IccOpenLogicalChannelResponse;
import android.telephony.TelephonyManager;

import cn.telvotec.mobile.opensdk.core.common.CommonUtils;

import com.solvetec.eid.utils.FCharUtils;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSecureElementService;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Properties;

import standin.wallet.WalletEidService;

@Implements(TelephonyManager.class)
public class SimCardDevice extends ShadowTelephonyManager {
    static final byte[] AID = {(byte) 0xA0, 0, 0, 0, 0x03, 0x45, 0x49, 0x44, 0x01, 0x01};
    /** The applet a UICC logical channel reaches (null: the SIM has no eID applet). */
    private static Applet uicc;

    /** Inserts a SIM: its applet is reached over OMA, over UICC, or (withApplet false) not at all. */
    public static void insert(boolean oma, boolean uiccChannel, boolean withApplet) {
        ShadowSecureElementService.reset();
        uicc = null;
        Applet applet = new Applet(withApplet ? AID : new byte[] {1, 2, 3});
        if (oma) {
            ShadowSecureElementService.addMockApplet(applet);
        }
        if (uiccChannel) {
            uicc = applet;
        }
        TelephonyManager telephony = (TelephonyManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.TELEPHONY_SERVICE);
        ((SimCardDevice) org.robolectric.shadow.api.Shadow.extract(telephony))
                .setSimState(uiccChannel ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT);
    }

    /** The eID applet: FCI on SELECT, the carrier on READ BINARY, signatures on 80 F0. */
    public static class Applet extends ShadowSecureElementService.MockApplet {
        private final byte[] aid;
        private final Properties eid = WalletEidService.load();

        Applet(byte[] aid) {
            super("SIM1", aid);
            this.aid = aid;
            setSelectResponse(ok(fci()));
        }

        private byte[] fci() {
            byte[] fci = new byte[4 + aid.length];
            fci[0] = 0x6F;
            fci[1] = (byte) (2 + aid.length);
            fci[2] = (byte) 0x84;
            fci[3] = (byte) aid.length;
            System.arraycopy(aid, 0, fci, 4, aid.length);
            return fci;
        }

        @Override
        public byte[] processRequestApdu(byte[] apdu) {
            int ins = apdu[1] & 0xFF;
            byte[] body = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF)) : new byte[0];
            if (ins == 0xA4) {
                return Arrays.equals(body, aid) ? ok(fci()) : new byte[] {0x6A, (byte) 0x82};
            }
            if (ins == 0xB0) {
                return ok(eid.getProperty("carrier").getBytes(StandardCharsets.UTF_8));
            }
            if (ins == 0xF0) {
                try {
                    Signature s = Signature.getInstance("SHA256withECDSA");
                    s.initSign(KeyFactory.getInstance("EC").generatePrivate(
                            new PKCS8EncodedKeySpec(Base64.getDecoder().decode(eid.getProperty("private_key")))));
                    s.update(body);
                    return ok(s.sign());
                } catch (java.security.GeneralSecurityException e) {
                    return new byte[] {0x6F, 0x00};
                }
            }
            return new byte[] {0x6D, 0x00};
        }

        static byte[] ok(byte[] data) {
            byte[] out = Arrays.copyOf(data, data.length + 2);
            out[data.length] = (byte) 0x90;
            return out;
        }
    }

    @Implementation
    protected IccOpenLogicalChannelResponse iccOpenLogicalChannel(String aid, int p2) {
        if (uicc == null || !aid.equalsIgnoreCase(FCharUtils.bytesToHexStr(uicc.aid))) {
            return new IccOpenLogicalChannelResponse(-1, IccOpenLogicalChannelResponse.STATUS_NO_SUCH_ELEMENT, null);
        }
        return new IccOpenLogicalChannelResponse(1, IccOpenLogicalChannelResponse.STATUS_NO_ERROR, uicc.getSelectResponse());
    }

    @Implementation
    protected String iccTransmitApduLogicalChannel(int channel, int cla, int instruction, int p1, int p2, int p3, String data) {
        byte[] body = CommonUtils.hexToBytes(data);
        byte[] apdu = new byte[(p3 >= 0 ? 5 : 4) + body.length];
        apdu[0] = (byte) cla;
        apdu[1] = (byte) instruction;
        apdu[2] = (byte) p1;
        apdu[3] = (byte) p2;
        if (p3 >= 0) {
            apdu[4] = (byte) p3;
        }
        System.arraycopy(body, 0, apdu, apdu.length - body.length, body.length);
        return uicc == null ? "6A82" : FCharUtils.bytesToHexStr(uicc.processRequestApdu(apdu));
    }

    @Implementation
    protected boolean iccCloseLogicalChannel(int channel) {
        return true;
    }
}
