package gov.valbenix.iam.comm;

import gov.valbenix.iam.client.TacsHttpClient;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * SM4 in ECB mode with PKCS#7 padding; the key is the 32 hex digits of access_secret, and the
 * cipher text travels as Base64.
 */
public class ClientEncryUtil {
    public static String encryptSM4(String data, String key) {
        byte[] out = run(true, data.getBytes(StandardCharsets.UTF_8), key);
        return Base64.getEncoder().encodeToString(out);
    }

    public static String decryptSM4(String data, String key) {
        return new String(run(false, Base64.getDecoder().decode(data), key), StandardCharsets.UTF_8);
    }

    /**
     * Decrypts a field of a server reply with the client's access_secret.
     */
    public static String decrypt(String data) {
        return decryptSM4(data, TacsHttpClient.accessSecret);
    }

    private static byte[] run(boolean encrypt, byte[] input, String key) {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine());
        cipher.init(encrypt, new KeyParameter(Hex.decode(key)));
        byte[] out = new byte[cipher.getOutputSize(input.length)];
        int len = cipher.processBytes(input, 0, input.length, out, 0);
        try {
            len += cipher.doFinal(out, len);
        } catch (InvalidCipherTextException e) {
            throw new IllegalArgumentException("SM4 " + (encrypt ? "encryption" : "decryption") + " failed", e);
        }
        byte[] result = new byte[len];
        System.arraycopy(out, 0, result, 0, len);
        return result;
    }
}
