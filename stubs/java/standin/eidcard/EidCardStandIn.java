/*
 * Stand-in for an eID card in a card reader (a device): a CardReader whose card holds an RSA key
 * pair and its certificate (from a PKCS#12 file the build makes, target/eid-card.p12), checks the
 * PIN (three tries), and signs the hash it is given. It answers SELECT of the eID application and
 * of the certificate file, READ BINARY, VERIFY, CHANGE REFERENCE DATA, MSE SET, PSO HASH and
 * COMPUTE DIGITAL SIGNATURE, and GET CHALLENGE; anything else gets 6D00.
 */
package standin.eidcard;

import cn.telvotec.mobile.opensdk.openapi.asyn.reader.CardReader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.Arrays;

public class EidCardStandIn implements CardReader {
    static final byte[] AID = {(byte) 0xA0, 0, 0, 0, 0x03, 0x45, 0x49, 0x44, 0x01, 0x01};
    /** DigestInfo prefix of a SHA-1 hash (PKCS #1). */
    static final byte[] SHA1_INFO = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2B, 0x0E, 0x03, 0x02, 0x1A, 0x05, 0x00, 0x04, 0x14};

    private final PrivateKey key;
    private final byte[] cert;
    private String pin;
    private int tries = 3;
    private boolean selected;
    private boolean certSelected;
    private boolean verified;
    private int alg;
    private byte[] hash;

    public EidCardStandIn(String keystore, String pin) throws Exception {
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, "changeit".toCharArray());
        }
        key = (PrivateKey) ks.getKey("eidcard", "changeit".toCharArray());
        cert = ks.getCertificate("eidcard").getEncoded();
        this.pin = pin;
    }

    @Override
    public byte[] transmit(byte[] apdu) throws IOException {
        int ins = apdu[1] & 0xFF;
        int p1 = apdu[2] & 0xFF;
        byte[] body = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF)) : new byte[0];
        if (ins == 0xA4 && p1 == 0x04) {
            selected = Arrays.equals(body, AID);
            verified = false;
            byte[] fci = new byte[4 + AID.length];
            fci[0] = 0x6F;
            fci[1] = (byte) (2 + AID.length);
            fci[2] = (byte) 0x84;
            fci[3] = (byte) AID.length;
            System.arraycopy(AID, 0, fci, 4, AID.length);
            return selected ? ok(fci) : sw(0x6A82);
        }
        if (!selected) {
            return sw(0x6985);
        }
        switch (ins) {
            case 0xA4:
                certSelected = Arrays.equals(body, new byte[] {(byte) 0xC0, 0x01});
                return certSelected ? sw(0x9000) : sw(0x6A82);
            case 0xB0:
                int offset = (p1 << 8) | (apdu[3] & 0xFF);
                if (!certSelected || offset >= cert.length) {
                    return sw(certSelected ? 0x6B00 : 0x6986);
                }
                // An Le of 00 reads no bytes here and still answers 90 00, whereas ISO 7816-4
                // takes a short Le of 00 as up to 256 bytes.
                return ok(Arrays.copyOfRange(cert, offset, Math.min(cert.length, offset + (apdu[4] & 0xFF))));
            case 0x20:
                if (p1 == 0xFF) {
                    verified = false;
                    return sw(0x9000);
                }
                // A VERIFY without data counts as a wrong PIN here, while ISO 7816-4 answers it
                // with the PIN status and uses no try.
                return checkPin(new String(body, StandardCharsets.US_ASCII), null);
            case 0x24:
                String given = new String(body, StandardCharsets.US_ASCII);
                return checkPin(given.substring(0, Math.min(pin.length(), given.length())), given.substring(Math.min(pin.length(), given.length())));
            case 0x22:
                alg = body.length == 3 ? body[2] : 0;
                return sw(alg == 0x01 ? 0x9000 : 0x6A81);
            case 0x2A:
                if (p1 == 0x90) {
                    hash = Arrays.copyOfRange(body, 2, body.length);
                    return sw(alg == 0x01 && hash.length == 20 ? 0x9000 : 0x6A80);
                }
                return sign();
            case 0x84:
                // Le 00 gives an empty challenge here, not 256 bytes as in ISO 7816-4.
                byte[] challenge = new byte[apdu[4] & 0xFF];
                new SecureRandom().nextBytes(challenge);
                return ok(challenge);
            default:
                return sw(0x6D00);
        }
    }

    /** A right PIN verifies (and, with a new one, changes it); a wrong one costs a try. */
    private byte[] checkPin(String given, String newPin) {
        if (tries == 0) {
            return sw(0x6983);
        }
        if (!pin.equals(given)) {
            tries--;
            return sw(tries == 0 ? 0x6983 : 0x63C0 | tries);
        }
        tries = 3;
        verified = true;
        if (newPin != null && !newPin.isEmpty()) {
            pin = newPin;
        }
        return sw(0x9000);
    }

    private byte[] sign() {
        if (!verified) {
            return sw(0x6982);
        }
        if (hash == null) {
            return sw(0x6985);
        }
        try {
            Signature s = Signature.getInstance("NONEwithRSA");
            s.initSign(key);
            s.update(SHA1_INFO);
            s.update(hash);
            hash = null;
            return ok(s.sign());
        } catch (java.security.GeneralSecurityException e) {
            return sw(0x6F00);
        }
    }

    private static byte[] ok(byte[] data) {
        byte[] out = Arrays.copyOf(data, data.length + 2);
        out[data.length] = (byte) 0x90;
        return out;
    }

    private static byte[] sw(int sw) {
        return new byte[] {(byte) (sw >> 8), (byte) sw};
    }
}
