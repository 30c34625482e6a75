/*
 * Drives a DeviceReader over an EidCardStandIn card built from a PKCS#12 file and a PIN, and
 * checks the result code of each call against TeIDResultCode. The @Before method opens the device
 * again for each test. The tests then follow the login, signInit, signUpdate, signFinal order.
 * Where signing succeeds, the signature is checked with the public key of the certificate read
 * back from the card. Failures are expected to show up as result codes, not exceptions.
 */
package cn.telvotec.mobile.opensdk.openapi.asyn.nfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.telvotec.mobile.opensdk.openapi.asyn.defines.HashDataFrom;
import cn.telvotec.mobile.opensdk.openapi.asyn.defines.PinResult;
import cn.telvotec.mobile.opensdk.openapi.asyn.defines.SignResult;
import cn.telvotec.mobile.opensdk.openapi.asyn.defines.TeIDCertInfo;
import cn.telvotec.mobile.opensdk.openapi.asyn.defines.TeIDSignAlg;
import cn.telvotec.mobile.opensdk.openapi.resp.TeIDResultCode;

import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import standin.eidcard.EidCardStandIn;

/**
 * DeviceReader over EidApi with a caller's CardReader: the stand-in eID card.
 */
public class DeviceReaderTest {
    /**
     * A successful call returns RC_00's index as a long, so expected failures are compared through
     * getIndex() of other codes in the same way.
     */
    static final long OK = TeIDResultCode.RC_00.getIndex();
    DeviceReader reader;

    @Before
    public void open() throws Exception {
        reader = new DeviceReader(new EidCardStandIn("target/eid-card.p12", "123456"));
        assertEquals(OK, reader.openDevice());
    }

    @Test
    public void signsDataThatVerifiesWithTheCardsCertificate() throws Exception {
        assertEquals(OK, reader.login("123456", new PinResult()));
        assertEquals(OK, reader.signInit(TeIDSignAlg.TEID_ALG_SHA1_WITH_RSA, HashDataFrom.ORIGINAL));
        // The data goes in as two pieces, and the verifier below is fed the joined text "hello " +
        // "eID" = "hello eID". Verification therefore passes only if the card hashes every update
        // in order.
        assertEquals(OK, reader.signUpdate("hello ".getBytes(StandardCharsets.UTF_8)));
        assertEquals(OK, reader.signUpdate("eID".getBytes(StandardCharsets.UTF_8)));
        SignResult signature = new SignResult();
        assertEquals(OK, reader.signFinal(signature));

        TeIDCertInfo cert = new TeIDCertInfo();
        // The certificate is read after signing. Its DER bytes are parsed with the JDK factory,
        // and its public key checks the signature with SHA1withRSA, the algorithm chosen in
        // signInit.
        assertEquals(OK, reader.getCert(cert));
        assertTrue(cert.subject, cert.subject.contains("eID Holder"));
        X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(cert.der));
        Signature v = Signature.getInstance("SHA1withRSA");
        v.initVerify(x509.getPublicKey());
        v.update("hello eID".getBytes(StandardCharsets.UTF_8));
        assertTrue(v.verify(signature.signature));
        assertEquals(OK, reader.logout());
        assertEquals(OK, reader.closeDevice());
    }

    @Test
    public void aWrongPinIsTheCardsRefusal() {
        PinResult pin = new PinResult();
        // With a wrong PIN, login returns RC_03 and fills the PinResult with the card's status
        // word and a retry count of 2.
        assertEquals(TeIDResultCode.RC_03.getIndex(), reader.login("654321", pin));
        assertEquals(0x63C2, pin.sw);
        assertEquals(2, pin.retries);
        // signInit still succeeds after the failed login, and the refusal comes out only at
        // signFinal as RC_03, so a caller must check the final result.
        assertEquals(OK, reader.signInit(TeIDSignAlg.TEID_ALG_SHA1_WITH_RSA, HashDataFrom.ORIGINAL));
        reader.signUpdate(new byte[] {1});
        assertEquals(TeIDResultCode.RC_03.getIndex(), reader.signFinal(new SignResult()));
    }

    @Test
    public void anAlgorithmTheCardLacksIsRefused() {
        assertEquals(OK, reader.login("123456", new PinResult()));
        // The card accepts the SM3-with-SM2 choice at signInit and refuses it only at signFinal,
        // with RC_07; the signUpdate result is not checked.
        assertEquals(OK, reader.signInit(TeIDSignAlg.TEID_ALG_SM3_WITH_SM2, HashDataFrom.ORIGINAL));
        reader.signUpdate(new byte[] {1});
        assertEquals(TeIDResultCode.RC_07.getIndex(), reader.signFinal(new SignResult()));
    }
}
