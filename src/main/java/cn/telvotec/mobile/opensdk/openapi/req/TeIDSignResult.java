package cn.telvotec.mobile.opensdk.openapi.req;

/**
 * NFC通道由调用方完成签名后交回的签名结果。
 */
public class TeIDSignResult {
    /**
     * All fields start as empty strings, not null, so an unset field reads as "".
     */
    private String relationId = "";
    private String eIDSign = "";
    private String eIDSignAlg = "";
    private String eIDCertSN = "";
    private String eIDCertIssuer = "";
    private String eIDCertIssuerSN = "";

    public String getRelationId() {
        return relationId;
    }

    /**
     * Setters return this, so a result can be built in one chained expression.
     */
    public TeIDSignResult setRelationId(String relationId) {
        this.relationId = relationId;
        return this;
    }

    /**
     * Writing "get" or "set" followed by a lower-case e keeps the bean property equal to the
     * field, eIDSign. A getEIDSign accessor would give the property EIDSign instead.
     */
    public String geteIDSign() {
        return eIDSign;
    }

    public TeIDSignResult seteIDSign(String eIDSign) {
        this.eIDSign = eIDSign;
        return this;
    }

    public String geteIDSignAlg() {
        return eIDSignAlg;
    }

    public TeIDSignResult seteIDSignAlg(String eIDSignAlg) {
        this.eIDSignAlg = eIDSignAlg;
        return this;
    }

    public String geteIDCertSN() {
        return eIDCertSN;
    }

    public TeIDSignResult seteIDCertSN(String eIDCertSN) {
        this.eIDCertSN = eIDCertSN;
        return this;
    }

    public String geteIDCertIssuer() {
        return eIDCertIssuer;
    }

    public TeIDSignResult seteIDCertIssuer(String eIDCertIssuer) {
        this.eIDCertIssuer = eIDCertIssuer;
        return this;
    }

    public String geteIDCertIssuerSN() {
        return eIDCertIssuerSN;
    }

    public TeIDSignResult seteIDCertIssuerSN(String eIDCertIssuerSN) {
        this.eIDCertIssuerSN = eIDCertIssuerSN;
        return this;
    }
}
